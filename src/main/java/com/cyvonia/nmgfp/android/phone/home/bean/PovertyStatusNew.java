/*
 * Serializable record of one area's code, name, color and count.
 */
package com.cyvonia.nmgfp.android.phone.home.bean;

import java.io.Serializable;

public class PovertyStatusNew implements Serializable {
	public String code;// 区域代码
	public String value;// 区域名称
	public String color;// 字体颜色
	public int num;// 人数
}
