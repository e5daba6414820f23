/*
 * Opens the link passed in the EXTRA_PIC_LINK intent extra inside the Tencent smtt WebView and
 * keeps all navigation inside that view. A waiting overlay, baffleLay, covers the page from the
 * start of loading until a page finishes. Once the page title arrives, it replaces the navigation
 * bar title. Back comes either as navigation bar message 1 or as the hardware key. It first steps
 * back through the web history, and only when none is left does it detach and destroy the WebView
 * and finish.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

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
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 扶贫工作台图片链接界面
 */
public class HomePicActivity extends Activity {
	private NavigationViewCommon navView;// 导航栏视图
	private RelativeLayout naviLay;// 导航栏
	private LinearLayout mWebViewLay;
	private WebView mWebView;
	private RelativeLayout baffleLay;

	private String linkAddr;
	/**
	 * Callers put the link string into the starting Intent under this key.
	 */
	public final static String EXTRA_PIC_LINK = "extra_pic_link";

	private Handler mHandler;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 comes from the navigation bar's back action and runs the same steps as the
			// hardware back key in onKeyDown.
			if (msg.what == 1) { // 返回
				showbaffle(false);
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					// With no history left, the view is detached from mWebViewLay and destroyed
					// before the activity finishes.
					mWebView.removeAllViews();
					mWebViewLay.removeView(mWebView);
					mWebView.destroy();
					finish();
				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_pic);
		linkAddr = getIntent().getStringExtra(EXTRA_PIC_LINK);
		// A null or empty link skips this step and goes to loadUrl unchanged.
		if (!StringUtil.isEmpty(linkAddr)) {
			if (!linkAddr.startsWith("http://") && !linkAddr.startsWith("https://")) {
				StringBuffer sb = new StringBuffer(linkAddr);
				sb.insert(0, "http://");
				linkAddr = sb.toString();

			}
		}

		mHandler = new Handler();

		// initView must run first, because initData configures mWebView and uses navView, and both
		// are created there.
		initView();
		initData();
	}

	private void initData() {

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Empty titles are ignored, so the navigation bar keeps its current title, which
				// is empty at start.
				if (!StringUtil.isEmpty(title)) {
					navView.resetTitle(title);
				}

			}
		};

		mWebView.setWebChromeClient(wvcc);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true);// 自动适应手机屏幕缩放网页
		webSettings.setUseWideViewPort(true);// 支持双击放大缩小
		webSettings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
		webSettings.setSupportZoom(true); // 设置支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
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
				// Each link followed in the page loads into this same view, and returning true
				// stops the default handling of the URL.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(linkAddr);
		// The overlay is shown right after the load call, and onPageFinished hides it again.
		showbaffle(true);
	}

	private void initView() {
		// 导航栏
		naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(HomePicActivity.this, handler, null, "");
		naviLay.addView(navView);

		mWebViewLay = (LinearLayout) findViewById(R.id.webview_lay);
		// Built in code with the application context rather than the activity, then added to the
		// placeholder layout.
		mWebView = new WebView(FPApp.getInstance().getApplicationContext());
		mWebViewLay.addView(mWebView);
		// 等待遮挡层
		baffleLay = (RelativeLayout) findViewById(R.id.baffle_layout);
		WaitingForView wfView = new WaitingForView(HomePicActivity.this, null);
		baffleLay.addView(wfView);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showbaffle(false);
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				mWebView.removeAllViews();
				mWebViewLay.removeView(mWebView);
				mWebView.destroy();
				finish();
			}
		}
		// Returns false for every key, back included, even after the back key has been handled
		// above.
		return false;
	}

	/**
	 * 显示或隐藏等待遮挡层
	 * 
	 * @param beShow
	 */
	private void showbaffle(boolean beShow) {
		if (beShow) {
			baffleLay.setVisibility(View.VISIBLE);
		} else {
			baffleLay.setVisibility(View.GONE);
		}

	}

}
