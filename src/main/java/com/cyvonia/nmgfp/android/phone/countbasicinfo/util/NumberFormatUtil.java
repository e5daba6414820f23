/*
 * Formats doubles with the default locale's number format, always showing at least two decimals
 * and at most three; for example 1234.5 becomes "1,234.50" in an English locale.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.util;

import java.text.NumberFormat;

/**
 * 
 * 保留两位小数，并加千分位，格式化成现金
 * 
 */
public class NumberFormatUtil {
	public static String formatToCurrency(double val){
		NumberFormat nfinstance = NumberFormat.getNumberInstance();
		nfinstance.setMinimumFractionDigits(2);
		nfinstance.setGroupingUsed(true);
		return nfinstance.format(val);
	}
	
	public static String formatToDigit2(double val){
		NumberFormat nfinstance = NumberFormat.getNumberInstance();
		nfinstance.setMinimumFractionDigits(2);
		nfinstance.format(val);
		return nfinstance.format(val);
	}
}
