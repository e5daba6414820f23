/*
 * Guide screen that reuses HomePicActivity's web view page; when no link extra is passed, it loads
 * the guide page bundled in the app's assets.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * 使用指南界面：在X5 WebView中显示传入的页面（extra_pic_link），与HomePicActivity相同；未传入时显示随应用提供的指南
 */
public class AppGuidActivity extends HomePicActivity {

	public static final String GUIDE_PAGE = "file:///android_asset/guide.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate has built the layout. The cast expects the WebView to be the
		// first child of webview_lay. An empty or missing extra both lead to the fallback.
		if (StringUtil.isEmpty(getIntent().getStringExtra(EXTRA_PIC_LINK))) {
			((WebView) ((ViewGroup) findViewById(R.id.webview_lay)).getChildAt(0)).loadUrl(GUIDE_PAGE);
		}
	}
}
