/*
 * Search helpers for check records. They derive initials and a joined spelling from a
 * ";"-separated spelling, and filter records by a query treated either as a number or as text.
 */
package com.cyvonia.nmgfp.android.phone.poor.util;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckRecord;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 搜索辅助类
 */
public class SearchUtil {

	public static final String SPLIT_CHAR = ";";

	/**
	 * Takes the first character of each non-empty segment, so "zhang;san" gives "zs"; null or
	 * empty input gives "".
	 */
	public static String getSimpleSpell(String fullSpell) {
		// fullSpell 全拼
		String simpleSpell = "";
		if (null != fullSpell && fullSpell.length() > 0) {
			String[] tempStr = fullSpell.split(SearchUtil.SPLIT_CHAR);
			for (String s : tempStr) {
				if (s.length() > 0)
					simpleSpell += s.charAt(0);
			}
		}
		return simpleSpell;
	}

	public static String getWholeSpell(String fullSpell) {
		try {
			// Drops every ";", so "zhang;san" becomes "zhangsan". A null input throws inside the
			// try and comes back as null.
			fullSpell = fullSpell.replaceAll(SearchUtil.SPLIT_CHAR, "");
		} catch (Exception e) {

		}

		return fullSpell;
	}

	public static ArrayList<CheckRecord> search(ArrayList<CheckRecord> sbList,
												String str) {
		ArrayList<CheckRecord> result = new ArrayList<>();
		// 判断字符串是否以数字或+、/开头
		if (str.matches("^([0-9]|[/+]).*")) {
			// 去掉所有的横线和空白符号
			str = str.replaceAll("\\-|\\s", "");
			for (CheckRecord sk : sbList) {
				if (sk.getPhonetic() != null) {
					if (sk.getCheckPeople().contains(str)) {
						if (!result.contains(sk))
							result.add(sk);
					}
				}
			}
		} else {
			for (CheckRecord sr : sbList) {
				if (!StringUtil.isEmpty(sr.getCheckPeople())
						&& !StringUtil.isEmpty(sr.getSimpleSpell())
						&& !StringUtil.isEmpty(sr.getWholeSpell())) {
					if ((sr.getCheckPeople()
							.toLowerCase(Locale.CHINESE)
							.contains(str.toLowerCase(Locale.CHINESE)) || sr
							.getSimpleSpell()
							.toLowerCase(Locale.CHINESE)
							.contains(str.toLowerCase(Locale.CHINESE)))
							|| sr.getWholeSpell()
							.toLowerCase(Locale.CHINESE)
							.contains(str.toLowerCase(Locale.CHINESE))) {
						if (!result.contains(sr))
							result.add(sr);
					}
				}
			}

		}

		return result;
	}
}
