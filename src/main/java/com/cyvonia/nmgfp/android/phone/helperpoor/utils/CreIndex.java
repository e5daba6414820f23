/*
 * Builds two inverted indexes over a household list: one keyed by each pinyin syllable and one
 * keyed by each name character, both pointing to the household's position in that list. The
 * constructor fills both index objects passed in before it returns. SearchByType later turns those
 * positions back into households with conList.get, so the list it is given must keep the same
 * order as plist.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.utils;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.InvertedPhonetic;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

public class CreIndex {

	private ArrayList<Poor> poorList;
	private Index4phonetic index4phonetic;
	private Index4Str index4name;

	/**
	 * 保存贫困户列表,并创建拼音及姓名索引 . <br/>
	 * @param plist 贫困户数据
	 * @param index4phonetic 拼音索引
	 * @param index4name 姓名索引
	 */
	public CreIndex(ArrayList<Poor> plist, Index4phonetic index4phonetic, Index4Str index4name) {
		this.poorList = plist;
		this.index4phonetic = index4phonetic;
		this.index4name = index4name;
		createIndex4Phonetic();
		createIndex4Name();
	}

	/**
	 * createIndex4Phonetic: 创建拼音索引 . <br/>
	 */
	public void createIndex4Phonetic() {

		// A null list indexes nothing.
		int prenum = 0;
		if (poorList != null) {
			prenum = poorList.size();
		}

		for (int i = 0; i < prenum; i++) {
			Poor poor = poorList.get(i);
			indexItem4phonetic(poor, i);
		}
	}

	/**
	 * indexItem4phonetic: 建立每个贫困户数据的拼音索引 <br/>
	 * @param poor 贫困户数据
	 * @param index 贫困户数据在列表中的下标
	 */
	private void indexItem4phonetic(Poor poor, int index) {

		int loc = 0;// 每个汉字的拼音按字符串的顺序的次序

		String phonetic = poor.getPhonetic();
		if (!StringUtil.isEmpty(phonetic)) {
			String[] singlePinyin = phonetic.split(PoorSearchUtil.SPLIT_CHAR);

			for (String pyitem : singlePinyin) {

				// Example: phonetic "zhang;san" at list position 3 yields entries ("zhang",0,3)
				// and ("san",1,3).
				InvertedPhonetic invertedPhonetic = new InvertedPhonetic(pyitem, loc, index);

				index4phonetic.put(invertedPhonetic);

				loc++;
			}
		}
		
	}

	public void createIndex4Name() {

		int prenum = 0;
		if (poorList != null) {
			prenum = poorList.size();
		}

		for (int i = 0; i < prenum; i++) {
			Poor poor = poorList.get(i);
			indexItem4name(poor, i);
		}
	}

	/**
	 * indexItem4name: 建立每个贫困户数据的姓名索引 <br/>
	 * @param poor 贫困户数据
	 * @param index 贫困户数据在列表中的下标
	 */
	private void indexItem4name(Poor poor, int index) {
		String name = poor.getName();
		for (int i = 0; i < name.length(); i++) {
			// Each character is stored with its place in the name and the household's position. A
			// two-character name at position 5 gives (0,5) under the first character and (1,5)
			// under the second.
			InvertedIndex invertedIndex = new InvertedIndex(i, index);
			index4name.put(name.charAt(i), invertedIndex);
		}
	}
}
