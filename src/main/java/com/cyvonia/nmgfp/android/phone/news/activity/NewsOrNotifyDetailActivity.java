/*
 * Shows the page at the "url" extra in a WebView, with the "title" extra in the navigation bar.
 * onCreate prefixes a missing scheme, then builds the views and loads the page. A wait layer is
 * shown from loadUrl until onPageFinished. The navigation bar's back (what 1) and the hardware
 * back key both go through goBack. goBack steps back in the page history if it can. Otherwise it
 * detaches and destroys the WebView and closes the screen.
 */
package com.cyvonia.nmgfp.android.phone.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 新闻、通知公告详情：在网页视图中显示传入的"url"，标题为传入的"title"。
 */
public class NewsOrNotifyDetailActivity extends Activity {
	private RelativeLayout naviLay;// 导航栏
	private LinearLayout mWebViewLay;
	private WebView mWebView;
	private RelativeLayout baffleLay;

	/**
	 * After onCreate it either has a scheme or is null or empty.
	 */
	private String linkAddr;

	/**
	 * 导航栏返回（what 1）与返回键相同：网页可后退时后退，否则关闭页面。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) { // 返回
				goBack();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		linkAddr = getIntent().getStringExtra("url");
		if (!StringUtil.isEmpty(linkAddr)) {
			if (!linkAddr.startsWith("http://") && !linkAddr.startsWith("https://")) {
				linkAddr = "http://" + linkAddr;
			}
		}
		initView(getIntent().getStringExtra("title"));
		initData();
	}

	private void initData() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true);// 自动适应手机屏幕缩放网页
		webSettings.setUseWideViewPort(true);// 支持双击放大缩小
		webSettings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
		webSettings.setSupportZoom(true); // 设置支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false); // 设置不显示缩放按钮
		// 在当前WebView中打开链接
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				showbaffle(false);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this view.
				view.loadUrl(url);
				return true;
			}
		});
		// With an empty url nothing is loaded, and this code never shows the wait layer.
		if (!StringUtil.isEmpty(linkAddr)) {
			mWebView.loadUrl(linkAddr);
			// Hidden again in onPageFinished.
			showbaffle(true);
		}
	}

	private void initView(String title) {
		// 导航栏
		naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		NavigationViewCommon navView = new NavigationViewCommon(this, handler, null,
				title == null ? "" : title);
		naviLay.addView(navView);

		mWebViewLay = (LinearLayout) findViewById(R.id.webview_lay);
		// Built in code with the application context, not inflated with the activity, and added to
		// the container. That lets goBack remove and destroy it.
		mWebView = new WebView(FPApp.getInstance().getApplicationContext());
		mWebViewLay.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// 等待遮挡层
		baffleLay = (RelativeLayout) findViewById(R.id.baffle_layout);
		baffleLay.addView(new WaitingForView(this, null));
	}

	private void goBack() {
		// Hidden first so the wait layer never stays over a page the user is leaving.
		showbaffle(false);
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// The view is emptied, detached from its container and destroyed before finish, so it
			// is released before the screen closes.
			mWebView.removeAllViews();
			mWebViewLay.removeView(mWebView);
			mWebView.destroy();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the key, so the default back handling never finishes the
			// screen while page history remains.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示或隐藏等待遮挡层
	 */
	private void showbaffle(boolean beShow) {
		baffleLay.setVisibility(beShow ? View.VISIBLE : View.GONE);
	}
}
