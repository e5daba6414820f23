/*
 * Binds a phone number to this device, then opens the home screen. Tapping the get-code button
 * sends the number through VefiricationTask. Its reply fills in the code and starts a countdown
 * thread that reports to DisUIHandler once a second. Submitting sends the number, the code and
 * device details through BindTask; on success bindHandler saves the returned device id and
 * verifyUser runs MobileFwdTask, whose reply starts QueryAreaTask, whose result in handler opens
 * FPActivity. The progress dialog shown before each request is hidden by whichever handler ends
 * that chain.
 */
package com.cyvonia.nmgfp.android.phone.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.task.QueryAreaTask;
import com.cyvonia.nmgfp.android.phone.helperpoor.task.CleanDataAsyncTask;
import com.cyvonia.nmgfp.android.phone.home.activity.FPActivity;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.login.bean.Frontward;
import com.cyvonia.nmgfp.android.phone.login.bean.VerCode;
import com.cyvonia.nmgfp.android.phone.login.task.BindTask;
import com.cyvonia.nmgfp.android.phone.login.task.MobileFwdTask;
import com.cyvonia.nmgfp.android.phone.login.task.VefiricationTask;
import com.cyvonia.nmgfp.android.phone.login.util.BindUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class BindActivity extends Activity {
	private Frontward fwd;
	private ProgressDialog progressDialog;
	private EditText phoneEdt, verifyEdt;
	private TextView getVerifyTv, submitTv;
	private View edtPhoneLine, edtverifyLine;
	private FPApp app;
	private Handler disUIhandler;//用来更改UI线程上UI
	/**
	 * Message codes for disUIHandler: 0 carries the countdown text in obj, 1 restores the button
	 * and raises the stop flag.
	 */
	public final int MSG_CHANGE_SENDPHONE_BTN_TEXT = 0;
	public final int MSG_RESET_SENDPHONE_BTN_TEXT = 1;
	private boolean isCanGetVerify = false;
	private boolean isCanLogin = false;
	private final String TOAST_NOVERIFYCODE = "请填写验证码";
	private final String TOAST_SERVER_ERROR = "服务器返回数据异常";
	private final String TOAST_ERROR_PHONENUM = "请输入正确的手机号码";
	private final String TOAST_EMPTY_PHONENUM = "请填写手机号码";
	private final String X_SECOND_LATER_ENBALE = "秒后可获取";
	private LayoutProportion lp;
	/**
	 * Countdown length in seconds, replaced by the enable time from each successful code reply
	 * before the countdown thread reads it.
	 */
	private int freezeSeconds = 60;
	/**
	 * Code returned by the server; when non-empty it is written straight into the code field,
	 * which fires that field's watcher.
	 */
	private String verCode = null;
	/**
	 * Read by the countdown thread on every loop check; set by the reset message and by onDestroy,
	 * cleared after a new code reply.
	 */
	private boolean isStopChangeSeconds = false;
	private String phoneNum = null;

	/**
	 * Underline colours: grey for an empty field, pink once any text is typed, valid or not.
	 */
	private final String DIVIDER_DISABLE = "#EEEEEE";
	private final String DIVIDER_ENABLE = "#F8ABA2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so these calls come before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		app = FPApp.getInstance();
		lp = app.getProportion();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		initView();
		new CleanDataAsyncTask(this).execute(0);
	}

	@Override
	protected void onDestroy() {
		// The countdown thread ends with its screen instead of ticking on for the rest of the wait.
		isStopChangeSeconds = true;
		super.onDestroy();
	}

	private void initView() {

		View tittleTopLayout = findViewById(R.id.titleTopLayout);
		View phoneTopLayout = findViewById(R.id.edtPhoneTopLayout);
		// Both top areas take their heights from the app-wide proportions, overriding the layout
		// file.
		tittleTopLayout.getLayoutParams().height = lp.loginTopViewH;
		phoneTopLayout.getLayoutParams().height = lp.loginEdtTopViewH;
		edtPhoneLine = findViewById(R.id.edtPhoneLine);
		edtverifyLine = findViewById(R.id.edtverifyLine);
		phoneEdt = (EditText) findViewById(R.id.edt_phone);
		verifyEdt = (EditText) findViewById(R.id.edt_verify);
		getVerifyTv = (TextView) findViewById(R.id.btn_getVerify);
		submitTv = (TextView) findViewById(R.id.btn_submit);

		// 添加编辑框监听
		phoneEdt.addTextChangedListener(new EdtPhoneOnChangeListener());
		verifyEdt.addTextChangedListener(new EdtGetVerifyOnChangeListener());

		// 添加按钮监听
		getVerifyTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取验证码
				phoneNum = phoneEdt.getText().toString().trim();
				verifyEdt.requestFocus();
				// The number is trimmed first, so a field holding only spaces counts as empty
				// here.
				if (TextUtils.isEmpty(phoneNum) || !Helper.isMobileNO(phoneNum)) {
					T.showShort(BindActivity.this, "请输入正确的手机号码");
				} else {
					doGetVerifycode(phoneNum);
				}
			}
		});
		submitTv.setOnClickListener(new SubmitClickListener());

		disUIhandler = new DisUIHandler();

		// setOnClickListener makes a view clickable, so both buttons are switched off again here;
		// the text watchers turn them on once the input allows it.
		getVerifyTv.setClickable(false);
		submitTv.setClickable(false);
	}

	private class EdtPhoneOnChangeListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence text, int arg1, int arg2,
				int after) {

		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable et) {
			String s = et.toString();
			if (TextUtils.isEmpty(s)) {
				edtPhoneLine.setBackgroundColor(Color
						.parseColor(DIVIDER_DISABLE));
			} else {
				if (Helper.isMobileNO(s)) {
					getVerifyTv.setBackgroundResource(R.drawable.btn_red_x);
					getVerifyTv.setClickable(true);
				} else {
					// A wrong number is reported only when its length is exactly 11, so shorter
					// partial input shows no toast.
					if (s.length() == 11) {
							T.showShort(BindActivity.this, "请输入正确的手机号码");
					}
					getVerifyTv.setBackgroundResource(R.drawable.btn_lightred_n);
					getVerifyTv.setClickable(false);
				}
				edtPhoneLine.setBackgroundColor(Color
						.parseColor(DIVIDER_ENABLE));
			}
		}

	}

	private class EdtGetVerifyOnChangeListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence text, int arg1, int arg2,
				int after) {

		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable et) {
			String s = et.toString();
			if (StringUtil.isEmpty(s)) {
				edtverifyLine.setBackgroundColor(Color
						.parseColor(DIVIDER_DISABLE));
				submitTv.setClickable(false);
			} else {
				submitTv.setClickable(true);
				// Four characters hide both keyboards; submit is enabled for any non-empty code,
				// whatever its length.
				if (s.length() == 4) {
					Helper.hideKeyboard(BindActivity.this, verifyEdt);
					Helper.hideKeyboard(BindActivity.this, phoneEdt);
				}
				submitTv.setBackgroundResource(R.drawable.btn_red_x);
				edtverifyLine.setBackgroundColor(Color
						.parseColor(DIVIDER_ENABLE));
			}
		}

	}

	private class SubmitClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(BindActivity.this, phoneEdt);
			Helper.hideKeyboard(BindActivity.this, verifyEdt);
			String phoneNum = phoneEdt.getText().toString().trim();
			// Checks run in order: empty number, number format, empty code; only when all pass is
			// the bind request sent.
			if (TextUtils.isEmpty(phoneNum)) {
				T.showShort(BindActivity.this, TOAST_EMPTY_PHONENUM);
			} else if (Helper.isMobileNO(phoneNum)) {
				String verifyCode = verifyEdt.getText().toString().trim();
				if (verifyCode.length() == 0)
					T
							.showShort(BindActivity.this, TOAST_NOVERIFYCODE);
				else if(phoneNum.length() == 0){
					T.showShort(BindActivity.this, TOAST_ERROR_PHONENUM);
				}else {
					doValidataVerifycode(phoneNum, verifyCode);
				}
			} else {
				T.showShort(BindActivity.this, TOAST_ERROR_PHONENUM);
			}
		}

	}

	private class DisUIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CHANGE_SENDPHONE_BTN_TEXT:
				getVerifyTv.setClickable(false);
				getVerifyTv.setBackgroundResource(R.drawable.btn_lightred_n);
				getVerifyTv.setText((String) msg.obj);
				break;
			case MSG_RESET_SENDPHONE_BTN_TEXT:
				getVerifyTv.setBackgroundResource(R.drawable.btn_red_x);
				getVerifyTv.setClickable(true);
				getVerifyTv.setText("获取验证码");
				// The flag stays raised until the next successful code reply clears it.
				isStopChangeSeconds = true;
				break;
			}
		}

	}

	/**
	 * Starts false, so the first failed code request is silently dropped and only later failures
	 * reach the user.
	 */
	private boolean isquery;
	@SuppressLint("HandlerLeak")
	private Handler verifyCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Hidden for every reply, success or failure, since this handler ends the code
			// request.
			Helper.hideProgress(progressDialog, BindActivity.this);
			switch (msg.what) {
			case 0:
				VerCode verCode = (VerCode) msg.obj;
				if (verCode != null) {
					submitTv.setBackgroundResource(R.drawable.btn_red_x);
					freezeSeconds = verCode.getEnableTime();
					BindActivity.this.verCode = verCode.getVerCode();
					if (!StringUtil.isEmpty(BindActivity.this.verCode)) {
						verifyEdt.setText(BindActivity.this.verCode);
					}
					// The new thread starts from the freezeSeconds value set just above.
					new Thread(new ChangeRemainSeconds()).start();
					isStopChangeSeconds = false;

				}
				break;
			case 2:// 请求失败
				if (!isquery) {
					isquery = true;
				} else {
					// Code 105 clears the stored device id through BaseAsyncTask and empties the
					// saved file before showing the message; 100 shows a dismissable dialog; any
					// other failure is a long toast.
					if(msg.arg1 == 105 ){
						BaseAsyncTask.clearDeviceId(BindActivity.this);
						saveDiviceId("");
						showNoRoleDialog((String) msg.obj, false);
					}  else if(msg.arg1 == 100){
						showDialog((String)msg.obj);
					}  else {
						T.showLong(BindActivity.this, (String) msg.obj);
					}
				}
				break;

			}
		};
	};
	// 保存到/data/data/当前应用程序包名/files目录下
	@SuppressWarnings("unused")
	private void saveDiviceId(String did) {

		FileOutputStream out = null;
		PrintStream p = null;
		try {
			// MODE_PRIVATE replaces the file's content, so each call leaves one line holding did;
			// passing an empty string leaves just a blank line.
			out = openFileOutput("kyqq.txt", Context.MODE_PRIVATE);
			p = new PrintStream(out);
			p.println(did);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				// 关闭输出流
				try {
					out.close();
					p.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	private Handler bindHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// On success the dialog stays up, because verifyUser starts the next request at
				// once.
				saveDiviceId((String) msg.obj);
				verifyUser();
				break;
			case 2:// 请求失败
				Helper.hideProgress(progressDialog, BindActivity.this);
				if(msg.arg1 == 105 ){
					BaseAsyncTask.clearDeviceId(BindActivity.this);
					saveDiviceId("");
					showNoRoleDialog((String) msg.obj, false);
				}  else if(msg.arg1 == 100){
					showDialog((String)msg.obj);
				}  else {
					T.showLong(BindActivity.this, (String) msg.obj);
				}
				break;
			default:
				Helper.hideProgress(progressDialog, BindActivity.this);
			}

		};
	};
	
	private void verifyUser() {
		// The device id comes from the sp_identity preferences, not from the file that
		// saveDiviceId writes.
		SharedPreferences sp = getSharedPreferences("sp_identity", 0);
		String diviceId = sp.getString("device_id", "");
		int versionCode = BindUtil.getVersionCode();
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		String maker = android.os.Build.MANUFACTURER;
		String release = android.os.Build.VERSION.RELEASE;
		String harware = android.os.Build.HARDWARE;

		MobileFwdTask mst = new MobileFwdTask(this, verifyUserHandler, null);
		mst.exe(diviceId, versionCode, brand, maker, model, release, harware);

	}
	
	private Handler verifyUserHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				fwd = (Frontward) msg.obj;
				if (fwd != null) {
					QueryAreaTask qat = new QueryAreaTask(BindActivity.this,
							handler, null);
					SharedPreferences divisionVersionSP = getSharedPreferences(
							"division_version", 0);
					SharedPreferences.Editor editor = divisionVersionSP.edit();
					// Resets this user's stored division version to 0 before the area query, which
					// is itself posted with 0.
					editor.putLong(app.getUserId_2(), 0);
					editor.commit();

					qat.post(0l);
				}
				break;
			case 2:// 请求失败
				Helper.hideProgress(progressDialog, BindActivity.this);
				T.showLong(BindActivity.this, (String) msg.obj);
				break;
			default:
				Helper.hideProgress(progressDialog, BindActivity.this);
			}
		};
	};

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Helper.hideProgress(progressDialog, BindActivity.this);
			switch (msg.what) {
			// Results 0 and 1 take the same path: load the division map, open FPActivity with the
			// Frontward when one was received, and close this screen.
			case 0:
				FPApp.getInstance().getDivisionMap();
				Intent intent = new Intent(BindActivity.this, FPActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (fwd != null) {
					intent.putExtra("extra_home_info", fwd);
				}
				intent.putExtra("fromadsplash", true);
				startActivity(intent);
				finish();
				break;
			case 1:
				FPApp.getInstance().getDivisionMap();
				intent = new Intent(BindActivity.this, FPActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (fwd != null) {
					intent.putExtra("extra_home_info", fwd);
				}
				intent.putExtra("fromadsplash", true);
				startActivity(intent);
				finish();
				break;
			case 2:
				// On 2 the home screen still opens if divisions are already held; otherwise the
				// dialog offers only a button that closes this screen.
				if (FPApp.getInstance().getDivisions().size() > 0) {
					FPApp.getInstance().getDivisionMap();
					intent = new Intent(BindActivity.this, FPActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (fwd != null) {
						intent.putExtra("extra_home_info", fwd);
					}
					intent.putExtra("fromadsplash", true);
					startActivity(intent);
					finish();
				} else {
					final CornerDialog dialog = new CornerDialog(
							BindActivity.this);
					dialog.setTextContent("没请求到数据，请稍后再试");
					dialog.hideNegativeButton();
					dialog.setPositiveButton("退出", new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					dialog.show();
				}
				break;
			default:
				break;
			}
		};
	};

	private void doGetVerifycode(String phone) {
		progressDialog.show();
		VefiricationTask vt = new VefiricationTask(this, verifyCodeHandler,
				null);
		// For this one exact number the static ReqUrl.homeUrl is reassigned before the task
		// starts; nothing here sets it back.
		if("13800138000".equals(phone)){
			ReqUrl.homeUrl = "203.0.113.10";
		}
		vt.exe(phone);

	}
	
	private  void showDialog(String txt){
		// An empty or missing text shows no dialog at all.
		if(StringUtil.isEmpty(txt)){
			return;
		}
		tipDialog =  new CornerDialog(this);
		tipDialog.setTitle("提示");
		tipDialog.setPositiveButton("确定",new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});
		tipDialog.hideNegativeButton();
			tipDialog.setTextContent(txt);
			tipDialog.showDialog();
	}
	
	/**
	 * Shared by both dialog helpers, so each new dialog replaces the reference to the one before
	 * it.
	 */
	CornerDialog tipDialog;
	private  void showNoRoleDialog(String txt,final boolean isExit){
		if(StringUtil.isEmpty(txt)){
			return;
		}
		tipDialog =  new CornerDialog(this);
		tipDialog.setTitle("提示");
		tipDialog.setPositiveButton("确定",new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				// Only when isExit is true does confirming close the screen; both callers here
				// pass false.
				if(isExit){
					finish();
				}
			}
		});
		tipDialog.hideNegativeButton();
			tipDialog.setTextContent(txt);
			tipDialog.showDialog();
	}

	// 验证验证码
	private void doValidataVerifycode(String phoneNum, String verifyCode) {
		progressDialog.show();
		// Unlike verifyUser, the bind request takes its device id from BindUtil rather than from
		// preferences.
		String deviceId = BindUtil.getDiviceId();
		String brand = Build.BRAND;
		String model = Build.MODEL;
		String release = Build.VERSION.RELEASE;
		BindTask bt = new BindTask(this, bindHandler, null);
		bt.exe(phoneNum, verifyCode, deviceId, brand, model, release);
	}

	/**
	 * 线程类，不断向发送消息，更改UI
	 * 
	 */
	private class ChangeRemainSeconds implements Runnable {

		@Override
		public void run() {
			int seconds = BindActivity.this.freezeSeconds;
			// Counts down inclusively: a freezeSeconds of 60 sends texts for 60 through 0, 61
			// messages about a second apart, unless the flag stops it early.
			for (int i = seconds; i >= 0 && !isStopChangeSeconds; i--) {
				Message msg = new Message();
				msg.what = MSG_CHANGE_SENDPHONE_BTN_TEXT;
				msg.obj = String.valueOf(i) + X_SECOND_LATER_ENBALE;
				disUIhandler.sendMessage(msg);
				// An interrupted sleep is ignored and the countdown simply moves to the next
				// second.
				try {
					Thread.sleep(1000);
				} catch (Exception err) {

				}
			}
			// The reset is sent whether the loop ran out or was stopped, so the button comes back
			// even after an early stop.
			Message msg = new Message();
			msg.what = MSG_RESET_SENDPHONE_BTN_TEXT;
			disUIhandler.sendMessage(msg);

		}
	}
}
