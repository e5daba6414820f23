/*
 * Home-screen helpers that read flags from the FPApp singleton to decide how many table tabs to
 * show and whether yearly check-in is shown, measure text at a fixed 16dp size to scale table
 * cells, and read this app's own version from PackageManager; nothing is cached, so each call
 * queries afresh.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartUtil;

/**
 * 首页工具类
 * 
 */
public class HomeUtil {
	/**
	 * 获取首页table显示Tab个数
	 * 
	 * @return
	 */
	public static int getTabSize() {
		// Three tabs unless the app instance, its user and the isPovertyReduceOverview flag are
		// all present and true, in which case four.
		int tabSize = 3;
		if (FPApp.getInstance() == null
				|| FPApp.getInstance().getUser_2() == null
				|| !FPApp.getInstance().isPovertyReduceOverview) {
			tabSize = 3;
		} else {
			tabSize = 4;
		}
		return tabSize;
	}

	/**
	 * Ratio of text width to table width, capped at 0.5: a 120px string in a 200px table gives 0.5
	 * because 240 exceeds 200, while an 80px string gives 0.4.
	 */
	public static float getScale(Context mContext, String str, float tableWidth) {
		float stringWidth = getStringWidth(mContext, str);
		if (stringWidth * 2 > tableWidth) {
			return (float) 0.5;
		} else {
			return (stringWidth / tableWidth);
		}
	}

	/**
	 * 获取文字宽度
	 * 
	 * @param mContext
	 * @param str
	 * @return
	 */
	public static float getStringWidth(Context mContext, String str) {
		Paint paint = new Paint();
		// Width is measured at 16dp converted to pixels, so results scale with screen density.
		paint.setTextSize(DensityUtil.dip2px(mContext, 16));
		return BarChartUtil.getStringWidth(paint, str);
	}

	/**
	 * 查看是否显示年度签到
	 * 
	 * @return
	 */
	public static boolean isShowYearCheckDay() {
		if (FPApp.getInstance() == null
				|| FPApp.getInstance().getUser_2() == null
				|| !FPApp.getInstance().isCheckIn) {
			return false;
		}
		return true;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Returns null when the lookup throws, since the exception is only printed.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
}
