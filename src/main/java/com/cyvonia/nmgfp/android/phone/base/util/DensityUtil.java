/*
 * Converts dp and sp to pixels with the screen's density factors and reports the display's size in
 * pixels.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.content.Context;

/**
 * dp and sp to pixels, and the screen's size in pixels.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
		// giving 28px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
