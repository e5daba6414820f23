/*
 * Shows toast messages through one shared Toast, so a new message replaces the text of the visible
 * one instead of queuing another toast. The first call creates the Toast with its context and
 * duration; later calls only change the text and show it again, so the duration and context from
 * that first call stay in effect. hideToast cancels the toast but keeps the object for reuse.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.content.Context;
import android.widget.Toast;

public class T {
	private static Toast toast;

	public static void showShort(Context context, CharSequence msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * The int overloads take a string resource id, which Toast resolves against the context.
	 */
	public static void showShort(Context context, int msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void showLong(Context context, CharSequence msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void showLong(Context context, int msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * len only matters when this call creates the Toast; on later calls it is ignored.
	 */
	public static void show(Context context, CharSequence msg, int len) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, len);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void show(Context context, int msg, int len) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, len);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
