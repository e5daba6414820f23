/*
 * Shows the user's profile screen: the avatar, name and unit of the app's current user, the yearly
 * attendance day count, and entries that open the feedback, about and app guide screens. onCreate
 * builds the views, fills in the user data and sets the click listeners. onResume registers the
 * avatar upload receiver once and, when HomeUtil allows it, asks for the attendance count, whose
 * answer arrives in checkDaysHandler. Avatar changes go through HeadUtils: taps open its dialog,
 * and picture results that reach onActivityResult are passed to its handler. HeadUtils exists only
 * when the user has an id, and every avatar path checks for it.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.home.task.ValidCheckDaysTask;
import com.cyvonia.nmgfp.android.phone.home.util.HeadUtils;
import com.cyvonia.nmgfp.android.phone.home.util.HomeUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;

public class MoreActivity extends Activity {

	private NavigationViewCommon navView;// 导航栏视图
	private CircleTextImageView faceImg;// 用户头像视图
	private ImageView modifyImg;// 修改头像按钮图标
	private TextView userName;// 用户姓名
	private TextView userUnit;// 用户的单位名称
	private RelativeLayout checkDaysLay;// 年度累计天数布局
	private TextView checkDaysTv;// 年度累计天数
	private TextView checkDaysUnderline;// 下划线
	private RelativeLayout feedbackLay;// 意见反馈布局
	private TextView aboutTv;// 关于视图

	private final String TITLE_MORE = "更多";// 标题显示
	private final String CHECK_DAYS_DEFAULT = "0天";// 在年度统计的天数没有数据时显示的默认值
	private final String CHECK_DAYS_EXPLANATION = "获取本年累计考勤天数失败，请稍后再试";// 考勤查询失败时提示
	private final String DAY = "天";

	private HeadUtils headUtil;
	/**
	 * Lets onResume register the receiver only once, however many times the screen resumes.
	 */
	private boolean fileReceiverRegistered = false;
	private FPApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any Throwable during setup is caught and dropped, so a failure in one step skips the
		// later steps and leaves the screen only partly set up.
		try {
			setContentView(R.layout.activity_more);
			initView();
			initData();
			setListeners();
		} catch (Throwable e) {

		}
	}

	@Override
	protected void onResume() {
		// headUtil exists only when initData found a user with an id. Without it, no upload
		// receiver is registered. It is registered once and stays until onDestroy.
		if (headUtil != null && !fileReceiverRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("fileupload_update_filter");
			Helper.registerAppReceiver(this, headUtil.getFileReceiver(), intentFilter);
			fileReceiverRegistered = true;
		}
		// 获得年度累计考勤天数
		if (HomeUtil.isShowYearCheckDay()) {
			// A new task runs on every resume, so the count is fetched again each time the screen
			// comes back to the foreground.
			ValidCheckDaysTask vcdt = new ValidCheckDaysTask(MoreActivity.this, checkDaysHandler, null);
			vcdt.exe();// 获得年度累计考勤天数
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters whenever the receiver exists, without checking fileReceiverRegistered, and
		// the catch absorbs the exception unregisterReceiver throws for a receiver that was never
		// registered.
		if (headUtil != null && headUtil.getFileReceiver() != null) {
			try {
				unregisterReceiver(headUtil.getFileReceiver());
			} catch (Throwable e) {
			}
		}
		super.onDestroy();
	}

	private void initData() {
		// 默认头像
		faceImg.setText("");

		// 显示用户姓名
		app = FPApp.getInstance();
		if (app != null) {
			UserBean user = FPApp.getInstance().getUser_2();
			// The name is set only when it is non-empty; otherwise the text from the layout stays.
			if (user != null && !(StringUtil.isEmpty(user.getName()))) {
				userName.setText(user.getName());
			}
		}
		if (app != null) {
			UserBean user = app.getUser_2();
			// The unit row is made visible only when unitname is non-empty; otherwise it keeps the
			// visibility set in the layout.
			if (user != null && !TextUtils.isEmpty(user.unitname)) {
				userUnit.setText(user.unitname);
				userUnit.setVisibility(View.VISIBLE);
			}
		}
		// 设置头像
		if (app != null) {
			UserBean user = FPApp.getInstance().getUser_2();
			// Without a user id no HeadUtils is made, which leaves avatar editing and the upload
			// receiver inactive.
			if (user != null && !StringUtil.isEmpty(user.getId())) {
				Contact contact = new Contact();
				contact.setId(user.getId());
				contact.setFileid(user.fileid);
				headUtil = new HeadUtils(MoreActivity.this, faceImg, contact);
				headUtil = new HeadUtils(MoreActivity.this, faceImg, contact);
				FileBean fileBean = new FileBean();
				// The FileBean holds type 2 and the contact's file id, and it is what the restored
				// avatar fetcher loads into faceImg as a circle.
				fileBean.setType(2);
				fileBean.setId(contact.getFileid());
				ImageFetcher avatarImageFetcher = app.getAvatarImageFetcher();
				avatarImageFetcher.restore();
				avatarImageFetcher.loadCircleImage(fileBean, faceImg, 0);
			}
		}
	}

	private void setListeners() {
		feedbackLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		// Both the edit icon and the avatar itself open the same avatar dialog.
		modifyImg.setOnClickListener(new ModifyFaceOnClickListener());
		faceImg.setOnClickListener(new ModifyFaceOnClickListener());
		aboutTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		LayoutProportion proportion = FPApp.getInstance().getProportion();

		// 导航栏
		RelativeLayout navLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		// No handler is given to the bar, and its back area is hidden.
		navView = new NavigationViewCommon(this, null, null, TITLE_MORE);
		navView.hideBackLay();
		navLay.addView(navView);

		// 用户头像、修改头像图标、用户姓名
		RelativeLayout userLay = (RelativeLayout) findViewById(R.id.user_info_layout);
		faceImg = (CircleTextImageView) findViewById(R.id.user_face);
		modifyImg = (ImageView) findViewById(R.id.user_face_modify);
		userName = (TextView) findViewById(R.id.user_name);
		userUnit = (TextView) findViewById(R.id.user_unit);

		// 年度累计出勤天数
		checkDaysLay = (RelativeLayout) findViewById(R.id.check_day_layout);
		checkDaysUnderline = (TextView) findViewById(R.id.check_day_underline);
		// When HomeUtil turns off the yearly count, its row and underline are hidden, and onResume
		// checks the same flag before asking for the count.
		if (!HomeUtil.isShowYearCheckDay()) {
			checkDaysLay.setVisibility(View.GONE);
			checkDaysUnderline.setVisibility(View.GONE);
		}
		checkDaysTv = (TextView) findViewById(R.id.check_day);
		// Shows 0天 until checkDaysHandler gets a result.
		checkDaysTv.setText(CHECK_DAYS_DEFAULT);

		// 意见反馈
		feedbackLay = (RelativeLayout) findViewById(R.id.feedback_layout);

		// 关于
		aboutTv = (TextView) findViewById(R.id.about);

		RelativeLayout appGuidLay=(RelativeLayout)findViewById(R.id.appGuidLay);
		ImageView appGuid=(ImageView)findViewById(R.id.appGuidImg);
		// The arrow icons are sized to 10 by 15 dp converted to pixels, the same as the feedback
		// and about arrows below.
		appGuid.getLayoutParams().width=DensityUtil.dip2px(this,10);
		appGuid.getLayoutParams().height=DensityUtil.dip2px(this,15);
		appGuidLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MoreActivity.this,AppGuidActivity.class);
				startActivity(intent);
			}
		});

		// 右侧进入箭头
		ImageView feedbackEnter = (ImageView) findViewById(R.id.feedback_enter);
		// The user area is 31.56% of layoutH plus half the bottom margin, so layoutH 1000 and
		// bottomMargin 40 give 315.6 + 20 = 335 px after truncation.
		userLay.getLayoutParams().height = (int) ((proportion.layoutH * 0.3156) + (proportion.bottomMargin / 2));
		feedbackEnter.getLayoutParams().width = DensityUtil.dip2px(this, 10);
		feedbackEnter.getLayoutParams().height = DensityUtil.dip2px(this, 15);

		ImageView aboutEnter = (ImageView) findViewById(R.id.about_enter);
		aboutEnter.getLayoutParams().width = DensityUtil.dip2px(this, 10);
		aboutEnter.getLayoutParams().height = DensityUtil.dip2px(this, 15);

		// The 0.1 factors cancel out, leaving layoutH * 200 / 1334, so a layout height of 1334
		// gives a 200 px square avatar and 667 gives 100 px.
		faceImg.getLayoutParams().height = (int) (proportion.layoutH * 200 * 0.1 / 1334 / 0.1);
		faceImg.getLayoutParams().width = (int) (proportion.layoutH * 200 * 0.1 / 1334 / 0.1);


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, so cancelled picks are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		ArrayList<String> selectedPhotos = null;
		Message msg = null;
		// Request codes 3001 to 3003 are passed on to the HeadUtils handler as messages with the
		// same code, and nothing is sent if headUtil is missing.
		switch (requestCode) {
			case 3001:// 多选图
				// For 3001, the chosen picture paths arrive as the image_urls list and travel in
				// the message object.
				selectedPhotos = (ArrayList<String>) data.getSerializableExtra("image_urls");
				msg = new Message();
				msg.what = 3001;// 不得少
				msg.obj = selectedPhotos;
				if (headUtil != null) {
					headUtil.getNotifyChangePhoto().sendMessage(msg);
				}
				break;
			case 3002:
				if (headUtil != null) {
					// For 3002, an empty message with no payload is sent.
					headUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
				}
				break;
			case 3003:// 相册
				// For 3003, a data intent is required even though the message takes nothing from
				// it, and a null intent shows a toast instead.
				if (data != null) {
					msg = new Message();
					msg.what = 3003;// 不得少
					if (headUtil != null) {
						headUtil.getNotifyChangePhoto().sendMessage(msg);
					}
				} else {
					T.showShort(FPApp.getInstance(), "获取图片失败");
				}
				break;
		}
	}

	// 显示修改头像对话框监听
	private class ModifyFaceOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a HeadUtils, for a user with no id, the tap does nothing.
			if (headUtil != null) {
				headUtil.showAvatarDialog();
			}
		}

	}

	private Handler checkDaysHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// 查询年度累计出勤天数成功
					if (checkDaysLay != null) {
						// Message 0 carries the day count in arg1, shown with the day suffix, so
						// an arg1 of 12 becomes 12天.
						checkDaysTv.setText(msg.arg1 + DAY);
					}
					break;
				case 2:// 查询年度累计出勤天数失败
					// On failure the previous count text stays, and a long toast is shown.
					T.showLong(MoreActivity.this, CHECK_DAYS_EXPLANATION);
					break;
			}
		};
	};

}
