/*
 * Static helpers for binding: a fresh random device id, plus this package's version name and code
 * read from the PackageManager.
 */
package com.cyvonia.nmgfp.android.phone.login.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.login.bean.GUID;

public class BindUtil {

	/**
	 * Each call yields a new value, the MD5 of a random GUID joined with the current time, so a
	 * caller must keep the result to reuse it.
	 */
	public static String getDiviceId() {
		return MD5.encode(GUID.randomID().toString()
				+ System.currentTimeMillis());// 用于绑定，区别手机的唯一标识
	}

	public static String getVersionName() {
		PackageManager pm = FPApp.getInstance().getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(FPApp.getInstance()
					.getPackageName(), 0);
			return pi.versionName;
		} catch (NameNotFoundException e) {
		}
		return null;
	}

	/**
	 * Returns -1 when the package lookup fails, just as getVersionName returns null.
	 */
	public static int getVersionCode() {
		PackageManager pm = FPApp.getInstance().getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(FPApp.getInstance()
					.getPackageName(), 0);
			return pi.versionCode;
		} catch (NameNotFoundException e) {
		}
		return -1;
	}
}
