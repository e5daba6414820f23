/*
 * Classifies a search string by which single character class fills it entirely, testing Chinese,
 * then letters, then digits.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.utils;

/**
 * 判断搜索内容的类型：汉字按姓名查，字母按拼音查，数字按手机号查
 */
public class JudgeSearchType {

	/** 汉字 */
	public static final int TYPE_CHINESE = 0;
	/** 拼音字母 */
	public static final int TYPE_PHONETIC = 1;
	/** 手机号数字 */
	public static final int TYPE_MOBILE = 2;
	/** 其他 */
	public static final int TYPE_OTHER = 3;

	/**
	 * 全是汉字为0，全是字母为1，全是数字为2，其余（混合、符号、空）为3
	 */
	public int judgeType(String text) {
		if (text == null || text.length() == 0) {
			return TYPE_OTHER;
		}
		// Only the range 4E00–9FA5 counts, so a space or any other character anywhere gives
		// TYPE_OTHER.
		if (text.matches("[\\u4e00-\\u9fa5]+")) {
			return TYPE_CHINESE;
		}
		if (text.matches("[a-zA-Z]+")) {
			return TYPE_PHONETIC;
		}
		// Any number of digits matches, so "123" is TYPE_MOBILE as well.
		if (text.matches("[0-9]+")) {
			return TYPE_MOBILE;
		}
		return TYPE_OTHER;
	}
}
