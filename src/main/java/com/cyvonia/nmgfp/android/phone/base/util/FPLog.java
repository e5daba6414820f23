/*
 * Thin wrappers over android.util.Log, with a default tag for d(msg).
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.util.Log;

/**
 * The app's log.
 */
public class FPLog {

	private static final String TAG = "FPLog";

	public static void v(String tag, String msg) {
		// String.valueOf turns a null message into the text "null", so no call passes null to Log.
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
