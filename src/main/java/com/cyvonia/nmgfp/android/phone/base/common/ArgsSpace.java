package com.cyvonia.nmgfp.android.phone.base.common;

/**
 * Values are page positions in the outer MAINVIEW pager, so they must stay 0 to 3 in page order.
 */
public class ArgsSpace {
	
	/**
	 * 扶贫工作流  最外侧 MAINVIEW pager 第一页内容
	 */
	public static final int HOME = 0;
	
	/**
	 * 扶贫工作流  最外侧 MAINVIEW pager 第二页 内容
	 */
	public static final int FUNCTION = 1;
	
	/**
	 * 扶贫工作流  最外侧 MAINVIEW pager 第三页内容
	 */
	public static final int ADDRESS = 2;
	
	/**
	 * 扶贫工作流  最外侧 MAINVIEW pager 第四页内容
	 */
	public static final int MORE = 3;

}
