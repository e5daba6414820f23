/*
 * A Serializable data point filled by one of two constructors, either a percentage and color or a
 * year with two counts; the other form's fields stay zero.
 */
package com.cyvonia.nmgfp.android.phone.home.bean;

import java.io.Serializable;

public class PieDataEntity implements Serializable {

	public float value;// 百分比
	public int color = 0;// 用于画笔颜色、文字颜色、背景色

	public int year;
	public int removepoor;
	public int removemember;

	public PieDataEntity(float value, int color) {
		super();
		this.value = value;
		this.color = color;
	}

	public PieDataEntity(int year, int removepoor, int removemember) {
		super();
		this.year = year;
		this.removepoor = removepoor;
		this.removemember = removemember;
	}

}
