/*
 * Small static helpers for image loading that depend on the platform level or on storage.
 */
package com.cyvonia.nmgfp.android.phone.base.imageworker;

import android.os.Build;
import android.os.Environment;

/**
 * 图片加载用到的系统版本相关工具
 */
public class Utils {

	/**
	 * Android 2.2之前HttpURLConnection复用连接有问题，关闭keep-alive
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// Set process-wide, so on those old versions every HttpURLConnection opens a fresh
			// connection.
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * 外部存储是否可移除（如SD卡）
	 */
	public static boolean isExternalStorageRemovable() {
		return Environment.isExternalStorageRemovable();
	}
}
