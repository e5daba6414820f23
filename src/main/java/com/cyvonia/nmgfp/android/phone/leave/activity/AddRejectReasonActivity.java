/*
 * Lets an approver type a rejection reason for the leave request whose id arrives in the intent,
 * then submit it. The navigation bar reports what 1 for back and what 2 for submit to naviHandler.
 * Submit checks the trimmed text, sets isCommiting, shows the wait layer and starts
 * LeaveAuditTask. The task's result comes back to a RejectHandler that carries the submitted
 * reason. Success broadcasts the new state and finishes; failure only shows the returned message,
 * so the user can try again.
 */
package com.cyvonia.nmgfp.android.phone.leave.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.leave.task.LeaveAuditTask;
import com.cyvonia.nmgfp.android.phone.leave.util.LeaveConsts;

/**
 * 驳回请假单：填写驳回原因（30字以内）并提交。传入"id"为请假单ID。
 * 提交成功后广播"upload_todo_list_filter"（function 1，id，state 2 已驳回）通知列表刷新，并以RESULT_OK关闭。
 */
public class AddRejectReasonActivity extends Activity {

	private EditText reasonEdt;// 驳回原因输入框
	private TextView wordCount;// 剩余字数
	private RelativeLayout waitLay;// 提交时的等待层

	private String leaveId;
	/**
	 * Set just before the task starts and cleared by RejectHandler on any reply, so only one
	 * submission is in flight at a time.
	 */
	private boolean isCommiting = false;// 是否在提交

	private static final int MAX_WORD = 30;// 最大字数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrejectreason);
		leaveId = getIntent().getStringExtra(LeaveConsts.LEAVE_ID);
		initView();
	}

	private void initView() {
		RelativeLayout navLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		NavigationViewCommon navView = new NavigationViewCommon(this, naviHandler, null, "驳回原因");
		navLay.addView(navView);
		navView.showRightTv("提交");

		reasonEdt = (EditText) findViewById(R.id.reject_reason_edt);
		wordCount = (TextView) findViewById(R.id.word_count);
		// The counter starts at the full 30 and afterwards shows 30 minus the current length. It
		// is not clamped: 32 typed characters show -2, and submit then refuses the text.
		wordCount.setText(String.valueOf(MAX_WORD));
		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
		waitLay.addView(new WaitingForView(this, null));
		reasonEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				wordCount.setText(String.valueOf(MAX_WORD - s.length()));
			}
		});
	}

	private Handler naviHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 返回
					Helper.hideInputMethod(AddRejectReasonActivity.this, reasonEdt);
					finish();
					break;
				case 2:// 提交
					// Further taps on submit are ignored while a request is pending, so the same
					// rejection is never sent twice.
					if (isCommiting) {
						return;
					}
					// Trimming makes whitespace-only input count as empty. The length limit is
					// also checked on the trimmed text, so surrounding spaces never push a reason
					// over 30.
					String reason = reasonEdt.getText().toString().trim();
					if (StringUtil.isEmpty(reason)) {
						Toast.makeText(AddRejectReasonActivity.this, "请填写驳回原因", Toast.LENGTH_SHORT).show();
						return;
					}
					if (reason.length() > MAX_WORD) {
						Toast.makeText(AddRejectReasonActivity.this, "驳回原因超过30个字", Toast.LENGTH_SHORT).show();
						return;
					}
					Helper.hideInputMethod(AddRejectReasonActivity.this, reasonEdt);
					// The flag and the wait layer are set before the task starts, so a tap
					// arriving during the request is already blocked.
					isCommiting = true;
					waitLay.setVisibility(View.VISIBLE);
					LeaveAuditTask task = new LeaveAuditTask(AddRejectReasonActivity.this,
							new RejectHandler(reason), null);
					task.LeaveAudit(LeaveConsts.LEAVEAUDIT_REJECT, leaveId, reason);
					break;
			}
		}
	};

	private class RejectHandler extends Handler {
		private String mReason;

		public RejectHandler(String reason) {
			mReason = reason;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The flag and the wait layer are reset for every reply, before the reply is
			// inspected, so a failed request leaves the screen ready for another try.
			isCommiting = false;
			waitLay.setVisibility(View.GONE);
			switch (msg.what) {
				// what 0 means success. state 2 is the value the list screen's receiver treats as
				// rejected, and the rejection reason travels with it.
				case 0:
					// 发送广播通知请假单列表页面刷新
					Intent intent = new Intent(LeaveConsts.UPLOAD_TODO_LIST_FILTER);
					intent.putExtra(LeaveConsts.FUNCTION, 1);
					intent.putExtra(LeaveConsts.LEAVE_ID, leaveId);
					intent.putExtra(LeaveConsts.LEAVE_STATE, 2);
					intent.putExtra(LeaveConsts.LEAVE_REJECTREASON, mReason);
					sendBroadcast(intent);
					Toast.makeText(AddRejectReasonActivity.this, "驳回成功", Toast.LENGTH_SHORT).show();
					// RESULT_OK lets the screen that opened this one know the rejection went
					// through.
					setResult(RESULT_OK);
					finish();
					break;
				// what 2 carries an error message in msg.obj. The message is shown only when obj
				// is a String. Any other what value just clears the wait state.
				case 2:
					if (msg.obj instanceof String) {
						Toast.makeText(AddRejectReasonActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}
}
