/*
 * Builds two inverted indexes over a list of check-in records for people search: one keyed by
 * pinyin syllables and one keyed by the characters of the name. The constructor stores the list
 * and both index objects, then fills them at once. Each entry pairs a record's position in the
 * list with the position of the syllable or character inside the name.
 */
package com.cyvonia.nmgfp.android.phone.check.util;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.contact.utils.SearchUtil;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.InvertedPhonetic;

import java.util.ArrayList;

/**
 * Both indexes store a record's position in checkList, so SearchByType must resolve hits against
 * this same list in the same order.
 */
public class CreIndex {

	private ArrayList<CheckList> checkList;
	private Index4phonetic index4phonetic;
	private Index4Str index4name;

	/**
	 * 保存打卡记录列表,并创建打卡人拼音及姓名索引 . <br/>
	 * @param checkList 打卡记录
	 * @param index4phonetic 拼音索引
	 * @param index4name 姓名索引
	 */
	public CreIndex(ArrayList<CheckList> checkList, Index4phonetic index4phonetic, Index4Str index4name) {
		this.checkList = checkList;
		this.index4phonetic = index4phonetic;
		this.index4name = index4name;
		createIndex4Phonetic();
		createIndex4Name();
	}

	/**
	 * createIndex4Phonetic: 创建拼音索引 . <br/>
	 */
	public void createIndex4Phonetic() {
		// A null list leaves prenum at 0, so nothing is indexed instead of failing.
		int prenum = 0;
		if (checkList != null) {
			prenum = checkList.size();
		}
		for (int i = 0; i < prenum; i++) {
			indexItem4phonetic(checkList.get(i), i);
		}
	}

	/**
	 * indexItem4phonetic: 建立每条打卡记录打卡人的拼音索引 <br/>
	 * @param item 打卡记录
	 * @param index 打卡记录在列表中的下标
	 */
	private void indexItem4phonetic(CheckList item, int index) {
		String phonetic = item.getPhonetic();
		if (!StringUtil.isEmpty(phonetic)) {
			// Each syllable keeps its order in the name. For a three-syllable phonetic at record
			// 5, the entries are (syllable, 0, 5), (syllable, 1, 5) and (syllable, 2, 5).
			String[] singlePinyin = phonetic.split(SearchUtil.SPLIT_CHAR);
			for (int loc = 0; loc < singlePinyin.length; loc++) {
				index4phonetic.put(new InvertedPhonetic(singlePinyin[loc], loc, index));
			}
		}
	}

	public void createIndex4Name() {
		int prenum = 0;
		if (checkList != null) {
			prenum = checkList.size();
		}
		for (int i = 0; i < prenum; i++) {
			indexItem4name(checkList.get(i), i);
		}
	}

	/**
	 * indexItem4name: 建立每条打卡记录打卡人的姓名索引 <br/>
	 * @param item 打卡记录
	 * @param index 打卡记录在列表中的下标
	 */
	private void indexItem4name(CheckList item, int index) {
		String name = item.getCheckName();
		// Each character is keyed by itself with its offset. A two-character name at record 2
		// yields entries at offsets 0 and 1, both pointing to record 2.
		if (name == null) {
			return;
		}
		for (int i = 0; i < name.length(); i++) {
			index4name.put(name.charAt(i), new InvertedIndex(i, index));
		}
	}
}
