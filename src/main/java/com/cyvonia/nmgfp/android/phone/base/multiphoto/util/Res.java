/*
 * Stores the resources and package name of the given context; init must run before either holds a
 * value.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 相册模块使用的资源
 */
public class Res {
	private static Resources resources;
	private static String packageName;

	public static void init(Context context) {
		resources = context.getResources();
		packageName = context.getPackageName();
	}
}
