/*
 * Colours the status bar on Lollipop and later; earlier versions keep the system default.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.cyvonia.nmgfp.android.phone.R;

/**
 * 沉浸式状态栏: the status bar takes the colour of the app's title bars.
 */
public class CheckHitUtil {

	public static void initSystemBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// setStatusBarColor has an effect only while this flag is set.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(R.color.title_bg));
		}
	}
}
