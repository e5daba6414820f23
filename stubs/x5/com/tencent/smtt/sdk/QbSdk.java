// Stand-in for the Tencent X5 (TBS) SDK's QbSdk: there is no X5 core to load; pages use the host's web view.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

	public interface PreInitCallback {
		void onCoreInitFinished();

		/** @param isX5Core 是否用上了X5内核 */
		void onViewInitFinished(boolean isX5Core);
	}

	/** 没有X5内核可加载：在主线程回调初始化完成，所用的是系统WebView（isX5Core为false） */
	public static void initX5Environment(Context context, final PreInitCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCoreInitFinished();
				callback.onViewInitFinished(false);
			}
		});
	}
}
