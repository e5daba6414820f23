// Stand-in for Tencent Bugly's CrashReport: crash reporting needs Bugly's servers, so it does nothing here.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	/** 不上报崩溃 */
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
