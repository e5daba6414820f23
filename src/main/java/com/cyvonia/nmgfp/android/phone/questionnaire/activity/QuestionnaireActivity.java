package com.cyvonia.nmgfp.android.phone.questionnaire.activity;

import android.app.Activity;
import android.net.Uri;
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
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 问卷详情界面：以extra_title为标题，在网页中打开一户(code)的问卷。
 * 问卷页在摸底排查列表所在的H5服务器上，带verifycontent、户编码code和户类型poortype(0贫困户，1边缘户)
 */
public class QuestionnaireActivity extends Activity {
	/** 问卷页在H5服务器上的路径 */
	private static final String QUESTIONNAIRE_PAGE = "/h5/questionnaire";

	private RelativeLayout naviLay;// 导航栏
	private LinearLayout mWebViewLay;
	private WebView mWebView;
	private RelativeLayout baffleLay;

	/**
	 * 导航栏返回：网页能后退则后退，否则关闭界面
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == NavigationViewCommon.MESSAGE_GOBACK) {
				goBack();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_detail);

		naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		naviLay.addView(new NavigationViewCommon(this, handler, null, getIntent().getStringExtra("extra_title")));
		mWebViewLay = (LinearLayout) findViewById(R.id.webview_lay);
		mWebView = new WebView(FPApp.getInstance().getApplicationContext());
		mWebViewLay.addView(mWebView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// 等待遮挡层
		baffleLay = (RelativeLayout) findViewById(R.id.baffle_layout);
		baffleLay.addView(new WaitingForView(this, null));

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 在当前WebView中打开链接
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				baffleLay.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(getQuestionnaireUrl());
		baffleLay.setVisibility(View.VISIBLE);
	}

	/**
	 * 与摸底排查列表同一H5服务器：reqWeb返回[列表地址, "?verifycontent=设备标识"]
	 */
	private String getQuestionnaireUrl() {
		String[] web = FPApp.getInstance().getReqUrl().reqWeb(ReqUrl.Path.GetQueryShowList);
		Uri listUri = Uri.parse(web[0]);
		return listUri.getScheme() + "://" + listUri.getEncodedAuthority() + QUESTIONNAIRE_PAGE + web[1]
				+ "&code=" + Uri.encode(getIntent().getStringExtra("code"))
				+ "&poortype=" + getIntent().getIntExtra("poorType", 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		baffleLay.setVisibility(View.GONE);
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			mWebView.removeAllViews();
			mWebViewLay.removeView(mWebView);
			mWebView.destroy();
			finish();
		}
	}
}
