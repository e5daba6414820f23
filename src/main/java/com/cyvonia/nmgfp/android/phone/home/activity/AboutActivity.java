/*
 * About screen that shows the app version and sizes its top spacer and logo from the screen
 * proportions held by FPApp. It also links to PrivacyActivity. Ten logo taps within two seconds
 * open a dialog for choosing a service host, which is written to the "url_pref" preferences. The
 * navigation bar closes the screen by sending what 1 to naviHandler.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.util.HomeUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;

/**
 * 关于界面
 */
public class AboutActivity extends Activity {

	private NavigationViewCommon navView ;
	private final String TITLE = "关于";
	/**
	 * Host strings compared with ReqUrl.homeUrl to preselect an option, and saved when that option
	 * is confirmed.
	 */
	private final String releaseurl = "release.service.example";
	private final String testurl= "test.service.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about1);
		initView();
	}

	private void initView() {
		LayoutProportion lp = FPApp.getInstance().getProportion();
		RelativeLayout title_panel = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(this, naviHandler, null,TITLE);
		title_panel.addView(navView);
		
		TextView version_v = (TextView) findViewById(R.id.version);
		String versionName = HomeUtil.getVersionName(this);
		if (!StringUtil.isEmpty(versionName)) {
			version_v.setText("v "+versionName);
		}
		RelativeLayout topblank = (RelativeLayout) findViewById(R.id.top_blank);
		ViewGroup.LayoutParams topblankLP = topblank.getLayoutParams();
		// The spacer takes 15% of the height below the title: with screenH 1920 and titleH 120,
		// that is (1800 × 0.15) = 270 px.
		topblankLP.height = (int) ((lp.screenH - lp.titleH)*0.15);

		ImageView androidLogo = (ImageView) findViewById(R.id.logo);
		ViewGroup.LayoutParams androidLogoLP = androidLogo.getLayoutParams();
		// Keeps the logo at a 987:312 width-to-height ratio: a screenW of 1080 gives 1080*312/987
		// = 341 px.
		androidLogoLP.height = lp.screenW*312/987;
		View.OnClickListener ll = new LogoListener();
		androidLogo.setOnClickListener(ll);
		findViewById(R.id.privacyTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this,PrivacyActivity.class));
			}
		});
	}

	/**
	 * 连续快速点击logo时弹出服务地址切换框
	 */
	private class LogoListener implements View.OnClickListener {
		/**
		 * Holds the uptime of the last ten taps, oldest at index 0; the zeros left from
		 * construction are replaced as taps arrive.
		 */
		private long[] mHints = new long[10];
		@Override
		public void onClick(View v) {
			// Shifts out the oldest time and stores the newest. The dialog opens when the oldest
			// of ten taps is within 10 × 200 = 2000 ms of now.
			System.arraycopy(mHints, 1, mHints, 0, mHints.length-1);
			mHints[mHints.length-1] = SystemClock.uptimeMillis();
			if (SystemClock.uptimeMillis() - mHints[0] <= mHints.length*200) {
				showUrlDialog();
			}
		}
	}

	private void showUrlDialog() {
		final CornerDialog urldialog = new CornerDialog(this);


		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = DensityUtil.dip2px(this,10);
		lp.setMargins(margin,margin,margin,margin);

		final RadioGroup rg = new RadioGroup(this);
		final RadioButton releaseBtn = new RadioButton(this);
		releaseBtn.setText("生产环境");
		final RadioButton testBtn = new RadioButton(this);
		testBtn.setText("测试环境");
		final RadioButton otherBtn = new RadioButton(this);
		otherBtn.setText("其他");
		rg.addView(releaseBtn,lp);
		rg.addView(testBtn,lp);
		rg.addView(otherBtn,lp);
		final EditText urlEt = new EditText(this);
		urldialog.hideTitle();
		ll.addView(rg);
		ll.addView(urlEt,lp);
		urlEt.setVisibility(View.GONE);
		// Preselects the radio button whose host equals the current ReqUrl.homeUrl, falling back
		// to "其他" when neither host matches.
		if(releaseurl.equals(ReqUrl.homeUrl)){
			rg.check(releaseBtn.getId());
		}else if(testurl.equals(ReqUrl.homeUrl)){
			rg.check(testBtn.getId());
		}else{
			rg.check(otherBtn.getId());
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The edit box is shown only for the custom option; switching away hides it and
				// closes the soft keyboard.
				if(checkedId == otherBtn.getId()){
					urlEt.setVisibility(View.VISIBLE);
				}else {
					urlEt.setVisibility(View.GONE);
					Helper.hideInputMethod(AboutActivity.this,urlEt);
				}
			}
		});
		urldialog.setBody(ll);
		urldialog.isShowPoorBottomLayout(true);
		urldialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before validation, so an empty custom URL only shows a toast
				// and saves nothing.
				urldialog.dismiss();
				if(rg.getCheckedRadioButtonId() == releaseBtn.getId()){
				    saveurl(releaseurl);
				}else if(rg.getCheckedRadioButtonId() == testBtn.getId()){
					saveurl(testurl);
				}else {
					String url = urlEt.getText().toString();
					if(StringUtil.isEmpty(url)){
						T.showShort(AboutActivity.this,"url不能为空");
					}else {
						saveurl(url);
					}
				}
			}
		});
		urldialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				urldialog.dismiss();
			}
		});
		urldialog.showDialog();
	}
	/**
	 * Stores the host under key "url_pref" in preferences file "url_pref"; nothing in this class
	 * updates ReqUrl.homeUrl.
	 */
	private void saveurl(String url) {
		SharedPreferences sp = getSharedPreferences("url_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("url_pref", url);
		edit.commit();
	}



	private Handler naviHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 from the navigation view is handled, by closing the screen.
			if (msg.what == 1) {
				AboutActivity.this.finish();
			}
		}
	};
}
