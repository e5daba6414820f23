/*
 * Home constants: the strings "true" and "false", a no-update-dialog key, and the tab counts for
 * county rank (3) and prefecture rank (4).
 */
package com.cyvonia.nmgfp.android.phone.home.common;

public class HomeCon {
	public static String YES = "true";
	public static String NO = "false";
	public static String no_update_dialog = "noupdatedialog";
	// 县级排名
	public final static int TAB_SIZE_COUNTY_RANK_SUB = 3;
	// 地级排名
	public final static int TAB_SIZE_COUNTY_RANK = 4;
}
