/*
 * Maps search hits back to CheckList entries. The name and phonetic searches ask a prebuilt index
 * for InvertedIndex hits and use each hit's getIndex() as a position in conList. The mobile search
 * scans conList directly for a phone substring. The index positions must refer to the same list,
 * in the same order, that was passed to the constructor.
 */
package com.cyvonia.nmgfp.android.phone.check.util;

import android.util.Log;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.NullStringException;

import java.util.ArrayList;

public class SearchByType {

	private ArrayList<CheckList> conList;
	private ArrayList<CheckList> result = null;

	public SearchByType(ArrayList<CheckList> conList) {
		this.conList = conList;
		this.result = new ArrayList<CheckList>();
	}

	public ArrayList<CheckList> getByName(String nameSearch,
			Index4Str index4name) {
		 ArrayList<CheckList> newResult=new ArrayList<CheckList>();
		// Returns null, not an empty list, when the index is absent, when find throws
		// NullStringException or when find returns null, so callers must check for it. A hit whose
		// position lies past the end of conList throws IndexOutOfBoundsException.
		if (index4name == null) {
			return null;
		}else{
			ArrayList<InvertedIndex> find = null;
			try {
				find = index4name.find(nameSearch);
			} catch (NullStringException e) {
				return null;
			}
			if(find==null){
				Log.e("find", "find == null");
				return  null;
			}else{
				int len = find.size();
				for (int i = 0; i < len; i++) {
					newResult.add(conList.get(find.get(i).getIndex()));
				}
				Log.e("result", newResult.size()+"");
				return newResult;
			}
			
		}
	}

	public ArrayList<CheckList> getByPhonetic(String phoneticSearch,
			Index4phonetic index4phonetic) {
		ArrayList<CheckList> newResult = null;
		if (index4phonetic == null) {
			Log.e("1", "index4phonetic == null");
			return null;
		} else {
			ArrayList<InvertedIndex> find = null;
			try {
				// A semicolon separates several phonetic terms: "a;b" is split into {"a","b"} for
				// findByMultiPhonetic. A null phoneticSearch throws NullPointerException here.
				if (phoneticSearch.indexOf(";") != -1) {
					find = index4phonetic
							.findByMultiPhonetic(phoneticSearch.split(";"));
					if (find == null) {
						Log.e("2", "find is null");
					}
				} else {
					find = index4phonetic.find(phoneticSearch, true);
					if (find == null) {
						Log.e("3", "find is null");
					}
				}
			} catch (NullStringException e) {
				Log.e("3", "NullStringException ");
				return null;
			}
			if (find == null) {
				return null;
			} else {
				newResult = new ArrayList<CheckList>();
				int len = find.size();
				for (int i = 0; i < len; i++) {
					newResult.add(conList.get(find.get(i).getIndex()));
				}
				return newResult;
			}
		}
	}


	/**
	 * Always returns a list, possibly empty. Null entries and entries whose phone
	 * StringUtil.isEmpty reports empty are skipped. An empty MobileSearch matches every remaining
	 * entry because indexOf("") is 0.
	 */
	public ArrayList<CheckList> getByMobile(String MobileSearch) {
		ArrayList<CheckList> newResult =new ArrayList<CheckList>();
		for(int i=0;i<conList.size();i++){
			CheckList contact = conList.get(i);
			if(null != contact && !StringUtil.isEmpty(contact.getPhone()) && contact.getPhone().indexOf(MobileSearch)!=-1){
				newResult.add(contact);
			}
		}
		return newResult;
	}
}
