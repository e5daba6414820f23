// Stand-in for the Tencent X5 (TBS) SDK's WebView: the host's android.webkit.WebView, so pages load there.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

	private WebSettings settings;

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 系统WebView的设置，包成X5的WebSettings */
	@Override
	public WebSettings getSettings() {
		if (settings == null) {
			settings = new WebSettings(super.getSettings());
		}
		return settings;
	}
}
