/*
 * Lets the user type feedback, shows how many of the 200 characters remain, and sends the text
 * with FeedbackCommitTask. The navigation bar reports taps to naviHandler, where message 1 closes
 * the screen and message 2 checks the text and starts the send. The task answers through
 * commitHandler with 0 for success and 2 for failure. Both handlers share the isCommiting flag, so
 * a second send is refused until a result arrives, and waitLay covers the screen while a send is
 * pending.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.task.FeedbackCommitTask;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;

public class FeedbackActivity extends Activity {

	private NavigationViewCommon navView;// 导航栏视图
	private RelativeLayout waitLay;// 发送反馈时的等待层
	private EditText feedbackEdt;// 反馈文本输入框
	private TextView wordCount;// 显示还剩下多少字可以输入

	private final String TITLE_FEEDBACK = "　意见反馈　";// 标题显示
	private final String COMMIT = "发送";// 提交按钮显示
	private final String WORD_COUNT_DEFAULT = "200字以内";// 字数提示默认显示
	private final String TIP_EMPTY = "请输入反馈内容";// 提示反馈内容为空
	private final String TIP_SUCCESS = "反馈成功";// 提示反馈成功
	private final String TIP_FAIL = "反馈失败，请稍后再试";// 提示反馈失败

	/**
	 * Used only to work out the remaining-character text in the listener.
	 */
	private final int MAX_WORD = 200;// 最大字数200

	/**
	 * Set when a send starts and cleared by commitHandler on any result message.
	 */
	private boolean isCommiting = false;// 是否在提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		CheckHitUtil.initSystemBar(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		initView();

		initData();

		// Runs after initView because the watcher is attached to feedbackEdt, which initView looks
		// up.
		setListener();

	}

	private void setListener() {
		// 反馈文本输入框监听
		feedbackEdt.addTextChangedListener(new FeedbackOnChangeListener());
	}

	private void initView() {
		LayoutProportion proportion = FPApp.getInstance().getProportion();

		// 导航栏
		RelativeLayout navLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(this, naviHandler, null, TITLE_FEEDBACK);
		navLay.addView(navView);
		navView.showRightTv(COMMIT);

		feedbackEdt = (EditText) findViewById(R.id.feedback);// 反馈文本输入框
		wordCount = (TextView) findViewById(R.id.word_count);// 字数提示框
		wordCount.setText(WORD_COUNT_DEFAULT);// 默认显示字数提示
		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);// 发送反馈时的等待层
		WaitingForView waitView = new WaitingForView(FeedbackActivity.this, null);
		waitLay.addView(waitView);
		// 反馈文本输入框
		feedbackEdt.setMinHeight((int) (proportion.layoutH * 0.2169));

	}

	private void initData() {

	}

	// 反馈文本输入框监听
	private class FeedbackOnChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String sCurrent = s.toString();
			// Empty text restores the default hint instead of showing 200.
			if (StringUtil.isEmpty(sCurrent)) {
				wordCount.setText(WORD_COUNT_DEFAULT);
			} else {
				// The remaining count is 200 minus the current length, so 150 typed characters
				// show 50, and past 200 the number goes below zero.
				int curWord = MAX_WORD - sCurrent.length();
				wordCount.setText(String.valueOf(curWord));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	private Handler naviHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 返回动作
				Helper.hideInputMethod(FeedbackActivity.this, feedbackEdt);
				finish();
				break;
			case 2:// 发送按钮
				// The overlay is shown before the checks, so each early return below has to hide
				// it again.
				waitLay.setVisibility(View.VISIBLE);// 显示等待
				// If a send is already running, this tap does nothing.
				if (isCommiting) {
					waitLay.setVisibility(View.GONE);// 去掉等待
					return;
				}
				// 取得反馈文本内容
				String sFeedback = feedbackEdt.getText().toString();
				if (StringUtil.isEmpty(sFeedback)) {
					T.showLong(FeedbackActivity.this, TIP_EMPTY);
					waitLay.setVisibility(View.GONE);// 去掉等待
					return;
				}
				Helper.hideInputMethod(FeedbackActivity.this, feedbackEdt);
				// Set before the task starts so that taps during the request are ignored until
				// commitHandler clears the flag.
				isCommiting = true;
				FeedbackCommitTask task = new FeedbackCommitTask(FeedbackActivity.this, commitHandler, null);
				task.exe(sFeedback);
				break;
			}
		}

	};

	private Handler commitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Cleared for every message code, so any result allows sending again.
			isCommiting = false;
			switch (msg.what) {
			case 0:// 提交反馈成功
				T.showShort(FeedbackActivity.this, TIP_SUCCESS);
				waitLay.setVisibility(View.GONE);// 去掉等待
				finish();
				break;
			// On failure the screen stays open and the typed text is kept.
			case 2:// 提交反馈失败
				waitLay.setVisibility(View.GONE);// 去掉等待
				T.showLong(FeedbackActivity.this, TIP_FAIL);
				break;
			}
			// Hides the overlay for any message code, including codes other than 0 and 2.
			waitLay.setVisibility(View.GONE);// 去掉等待

		}

	};
}
