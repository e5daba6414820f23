/*
 * Holds one tip with a title, content, an int layout and a function switch name/value pair, all
 * set by the single constructor, next to LEFT, CENTER and RIGHT valued 0, 1 and 2.
 */
package com.cyvonia.nmgfp.android.phone.home.bean;

import java.io.Serializable;

public class HomeFucTipBean implements Serializable {
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	public String title;// 显示
	public String content;
	public int layout;
	public String funcname;// 功能开关name
	public int function;// 功能开关value

	public HomeFucTipBean(String title, String content, int layout,
			String funcname, int function) {
		super();
		this.title = title;
		this.content = content;
		this.layout = layout;
		this.funcname = funcname;
		this.function = function;
	}

}
