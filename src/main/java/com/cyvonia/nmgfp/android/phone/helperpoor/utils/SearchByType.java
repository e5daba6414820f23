/*
 * Turns hits from the name and pinyin inverted indexes back into households by reading conList at
 * each hit's stored position. Both lookups return null when the index is null, when the lookup
 * throws NullStringException or when it returns null. Otherwise they return a new list in the
 * order the index gave.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.utils;

import android.util.Log;

import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.NullStringException;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

public class SearchByType {
	private ArrayList<Poor> result = null;
	private ArrayList<Poor> conList;

	/**
	 * conlist must be the list the indexes were built from, in the same order, or the positions
	 * point at the wrong households.
	 */
	public SearchByType(ArrayList<Poor> conlist) {
		this.conList = conlist;
		result = new ArrayList<Poor>();
	}

	public ArrayList<Poor> getByName(String name, Index4Str index4name) {

		if (index4name == null) {
			return null;
		}

		ArrayList<InvertedIndex> find = null;
		try {
			find = index4name.find(name);

		} catch (NullStringException e) {

			return null;
		}

		if (find == null) {

			Log.e("find", "find == null");
			return null;
		}

		ArrayList<Poor> result = new ArrayList<Poor>();

		int size = find.size();
		for (int i = 0; i < size; i++) {
			result.add(conList.get(find.get(i).getIndex()));
		}

		Log.e("result", result.size() + "");
		return result;

	}

	public ArrayList<Poor> getByPhonetic(String pinyin, Index4phonetic index4phonetic) {
		if (index4phonetic == null) {
			Log.e("1", "index4phonetic == null");
			return null;
		}

		ArrayList<InvertedIndex> find = null;

		try {

			// A key containing ";" is looked up as several syllables, so "zhang;san" becomes
			// ["zhang","san"] for findByMultiPhonetic. A key without ";" goes to find as a single
			// string.
			if (pinyin.indexOf(";") != -1) {
				find = index4phonetic.findByMultiPhonetic(pinyin.split(";"));
				if (find == null) {
					Log.e("2", "find is null");
				}
			} else {
				find = index4phonetic.find(pinyin, true);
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
		}

		ArrayList<Poor> result = new ArrayList<Poor>();

		int size = find.size();

		for (int i = 0; i < size; i++) {
			result.add(conList.get(find.get(i).getIndex()));
		}

		return result;
	}

}
