package com.cyvonia.nmgfp.android.phone.helperpoor.utils;

import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoorSet {

	/**
	 * 首先判断拼音列表是不是空的,如果都不为空,比较两个拼音的大小,如果拼音相同,比较贫困户姓名大小
	 */
	public static void sort(List<Poor> poors) {
		// Orders by phonetic string, then by name. Entries with a null phonetic, then null Poor
		// entries, sort after all others.
		Collections.sort(poors, new Comparator<Poor>() {

			@Override
			public int compare(Poor poor1, Poor poor2) {
				if (poor1 == null || poor2 == null || poor1.getPhonetic() == null
						|| poor2.getPhonetic() == null) {

					return Integer.compare(rank(poor1), rank(poor2));
				}

				String pyt1 = poor1.getPhonetic();
				String pyt2 = poor2.getPhonetic();

				int comparePinyin = pyt1.compareTo(pyt2);

				if (comparePinyin == 0) {
					return poor1.getName().compareTo(poor2.getName());
				}
				return comparePinyin;
			}
		});
	}

	private static int rank(Poor poor) {
		if (poor == null) {
			return 2;
		}
		return poor.getPhonetic() == null ? 1 : 0;
	}
}
