/*
 * Holds the currently selected album images in one static list shared by every screen that uses
 * it.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.util;

import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import java.util.ArrayList;

/**
 * 相册中已选中的图片
 */
public class Bimp {
	public static ArrayList<FileBean> tempSelectBitmap = new ArrayList<FileBean>();
}
