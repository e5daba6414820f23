/*
 * Splash screen that finds a device id and sends it, with build details, to MobileFwdTask. The id
 * is looked up in preferences first, then in the private file kyqq.txt, then through
 * BindConfigInSD. verifyUserHandler receives the reply. It either opens FPActivity after the
 * splash time, or first runs QueryAreaTask, whose results reach handler, which then opens
 * FPActivity. With no id, or on server code 101, it goes to BindActivity instead. When the launch
 * intent has no action, a background thread first watches the notice-click flag for about a second
 * and then posts STARTLOGIN to start verification.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.task.QueryAreaTask;
import com.cyvonia.nmgfp.android.phone.home.util.HomeUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.login.activity.BindActivity;
import com.cyvonia.nmgfp.android.phone.login.bean.Frontward;
import com.cyvonia.nmgfp.android.phone.login.task.MobileFwdTask;
import com.cyvonia.nmgfp.android.phone.login.util.BindConfigInSD;
import com.cyvonia.nmgfp.android.phone.login.util.BindUtil;
import com.cyvonia.nmgfp.android.phone.login.util.SDNotMntException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Scanner;

/**
 * 广告图
 */
public class ADActivity extends Activity {

	private Frontward fwd;
	public static final String NEED_LOGIN = "need_login";
	private String deviceid;
	/**
	 * Minimum time in milliseconds the splash stays visible before FPActivity opens, counted from
	 * startTime.
	 */
	private final int AD_SHOW_TIME = 1000;
	/**
	 * Set in onCreate after the view is built, and later subtracted from the reply time to get the
	 * remaining delay.
	 */
	private long startTime = 0;
	public static final String FROM_ADSPLASH = "fromadsplash";
	public static final int STARTLOGIN = 3;
	/**
	 * Cleared by a runnable posted one second after onCreate; clearing it ends the polling loop in
	 * checkIsClickNotice.
	 */
	private boolean isCanCheckClick = true;
	private CornerDialog tipDialog;
	/**
	 * Set only when the id came from BindConfigInSD; it makes a successful reply always re-query
	 * administrative areas.
	 */
	private boolean isDeviceidFromSD = false;

	/**
	 * Receives MobileFwdTask results: what 0 carries a Frontward in obj, and what 2 carries an
	 * error code in arg1 and the message text in obj.
	 */
	private Handler verifyUserHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				fwd = (Frontward) msg.obj;
				// Before querying, the stored division version for this user is reset to 0.
				// Returning here leaves navigation to handler once the area query answers. If fwd
				// is null, nothing further happens on this path.
				if (isDeviceidFromSD) {
					// deviceid来源来源于sd卡或手机卡的情况下，才进行下面操作
					if (fwd != null) {
						/* 查询行政地区 */
						QueryAreaTask qAreaTask = new QueryAreaTask(ADActivity.this,
								handler, null);
						SharedPreferences preferences = ADActivity.this
								.getSharedPreferences("division_version",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putLong(FPApp.getInstance().getUserId_2(), 0);
						editor.commit();
						qAreaTask.post(0);
					}
					return;
				} else {
					HashMap<String, AdmDivision> divisionMap = FPApp.getInstance()
							.getDivisionMap();
					// Only a non-null empty map triggers the area query; a null or filled map
					// falls through to the timed navigation below.
					if (divisionMap != null && divisionMap.size() <= 0) {
						QueryAreaTask qAreaTask = new QueryAreaTask(ADActivity.this,
								handler, null);

						SharedPreferences preferences = ADActivity.this
								.getSharedPreferences("division_version",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putLong(FPApp.getInstance().getUserId_2(), 0);
						editor.commit();
						qAreaTask.post(0);
						return;
					}
				}
				// 判断何时结束此页面
				long tempTime = System.currentTimeMillis();
				tempTime = tempTime - startTime;
				// Remaining splash time: a reply after 300 ms waits 700 ms more, while a reply
				// after 1500 ms gives -500, which is clamped to 0.
				tempTime = AD_SHOW_TIME - tempTime;
				if (tempTime < 0) {
					tempTime = 0;
				}
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent it = new Intent(ADActivity.this, FPActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (fwd != null) {
							it.putExtra("extra_home_info", fwd);
						}
						it.putExtra(FROM_ADSPLASH, true);
						// The notification extra from the launch intent is passed on only when
						// FPApp reports a push start.
						if(FPApp.getInstance().isPush()){
							it.putExtra("notification", getIntent().getIntExtra("notification", -1));
						}
						startActivity(it);
						ADActivity.this.finish();

					}
				}, tempTime);
				break;
			case 2:
				/* 首先判断是否运行错误码 */
				if (msg.arg1 == 101) {
					// 需要去注册
					bindUser();
					BindConfigInSD.clearBindConfigInSD();
				} else if (msg.arg1 == 105) {
					BaseAsyncTask.clearDeviceId(ADActivity.this);
					saveDiviceId("");
					showNoRoleDialog((String) msg.obj);
				} else {

					T.showLong(ADActivity.this, (String) msg.obj);
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Full-screen flags are set before super.onCreate and before the content view is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_ad);
		} catch (Throwable th) {
			FPLog.e("respone", "acactivity" + th.toString());
			System.gc();
			System.exit(0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.setClass(ADActivity.this, ADActivity.class);
					startActivity(intent);
				}
			}, 1000l);
		}
		// The fpApp query parameter of the launch URI is only logged.
		Uri uri = getIntent().getData();
		if (uri != null) {
			String i = uri.getQueryParameter("fpApp");
			FPLog.e("result", "ad fpApp=" + i);
		}
		initView();
		startTime = System.currentTimeMillis();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				isCanCheckClick = false;
			}
		}, 1000l);
		// Launches without an action wait for the polling thread before verifying; launches with
		// an action verify at once.
		if (getIntent().getAction() == null) {
			new Thread(new checkIsClickNotice()).start();
		} else {
			verifyUser();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		TextView version_v = (TextView) findViewById(R.id.version);
		String versionName = HomeUtil.getVersionName(this);
		if (!StringUtil.isEmpty(versionName)) {
			version_v.setText("v " + versionName);
		}
	}

	/**
	 * 验证用户，从而获得登录页面数据
	 */
	private void verifyUser() {
		// 从缓存getSharePreferences 取deviceid
		SharedPreferences sp = getSharedPreferences("sp_identity",
				Context.MODE_PRIVATE);
		deviceid = sp.getString("device_id", "");
		if (StringUtil.isEmpty(deviceid)) {
			// read yields an empty buffer when kyqq.txt is missing or unreadable, so deviceid
			// stays empty and the SD lookup runs.
			StringBuffer sb = read();
			deviceid = sb.toString();
		}
		// 从缓存中getSharePreferences取不到，则从SD卡或电话卡中取deviceid
		if (StringUtil.isEmpty(deviceid)) {
			// 从SD卡中取deviceid
			try {
				deviceid = BindConfigInSD.getDeviceID();
				// The flag is set only after getDeviceID returns. Every listed exception leaves
				// deviceid empty, which leads to bindUser below.
				isDeviceidFromSD = true;

			} catch (FileNotFoundException e) {
				// 不做处理，统一跳绑定界面
				FPLog.e("ADActivity", e.toString());
				e.printStackTrace();

			} catch (IOException e) {
				// 不做处理，统一跳绑定界面
				FPLog.e("ADActivity", e.toString());
				e.printStackTrace();

			} catch (SDNotMntException e) {
				// 不做处理，统一跳绑定界面
				FPLog.e("ADActivity", e.toString());
				e.printStackTrace();
			} catch (NullPointerException e) {
				// 不做处理，统一跳绑定界面
				FPLog.e("ADActivity", e.toString());
				e.printStackTrace();
			}
			// 如果SD卡或电话卡中deviceid，则将deviceid存入SharedPreferences
			if (!StringUtil.isEmpty(deviceid)) {
				SharedPreferences preferences = getSharedPreferences(
						"sp_identity", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("device_id", deviceid);
				editor.commit();
				FPApp.getInstance().getReqUrl().setIdentity(deviceid);
				saveDiviceId(deviceid);
			}
		}
		// 如果deviceid为空 则 跳绑定界面
		if (StringUtil.isEmpty(deviceid)) {
			FPLog.v("ADActivity", "baidu,gotobindUser");
			bindUser();
		} else {
			FPApp.getInstance().getReqUrl().setIdentity(deviceid);
			int versionCode = BindUtil.getVersionCode();
			String brand = android.os.Build.BRAND;
			String model = Build.MODEL;
			String manufacturer = Build.MANUFACTURER;// 设备的厂商
			String release = android.os.Build.VERSION.RELEASE;
			String hardware = Build.HARDWARE;
			final MobileFwdTask mFwdTask = new MobileFwdTask(ADActivity.this,
					verifyUserHandler, null);
			mFwdTask.exe(deviceid, versionCode, brand, manufacturer, model,
					release, hardware);
		}

	}

	/**
	 * Joins the whitespace-separated tokens of kyqq.txt without separators. Any exception returns
	 * whatever was read so far.
	 */
	private StringBuffer read() {
		StringBuffer sb = new StringBuffer();
		try {
			FileInputStream is = super.openFileInput("kyqq.txt");
			Scanner sc = new Scanner(is);
			while (sc.hasNext()) {
				sb.append(sc.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;

	}

	/**
	 * 绑定界面
	 */
	private void bindUser() {
		Intent it = new Intent(this, BindActivity.class);
		startActivity(it);
		ADActivity.this.finish();
	}

	/**
	 * 存储deviceid到文件中
	 * 
	 * @param deviceid
	 */
	private void saveDiviceId(String deviceid) {
		FileOutputStream out = null;
		PrintStream ps = null;
		try {
			// 覆盖写入，保存空串时可清除旧的deviceid
			out = super.openFileOutput("kyqq.txt", MODE_PRIVATE);
			ps = new PrintStream(out);
			// println appends a line break, which the Scanner in read skips, so the stored id
			// reads back unchanged. Saving "" leaves a file that reads back empty.
			ps.println(deviceid);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed only when opening the file succeeded; ps is created right
			// after out, so it is non-null here.
			if (out != null) {
				try {
					out.close();
					ps.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * 消息处理
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 行政地区获取到后，进入主界面
				FPApp.getInstance().getDivisionMap();
				Intent it = new Intent(ADActivity.this, FPActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (fwd != null) {
					it.putExtra("extra_home_info", fwd);
				}
				it.putExtra(FROM_ADSPLASH, true);
				// Of the three navigation branches, only this one forwards the notification extra.
				if(FPApp.getInstance().isPush()){
					it.putExtra("notification", getIntent().getIntExtra("notification", -1));
				}
				startActivity(it);
				ADActivity.this.finish();
				break;
			case 1:
				FPApp.getInstance().getDivisionMap();
				Intent it2 = new Intent(ADActivity.this, FPActivity.class);
				it2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (fwd != null) {
					it2.putExtra("extra_home_info", fwd);
				}
				it2.putExtra(FROM_ADSPLASH, true);
				startActivity(it2);
				ADActivity.this.finish();
				break;
			case 2:
				// 没有行政地区数据时提示退出，否则进入主界面
				if (FPApp.getInstance().getDivisions().size() <= 0) {
					final CornerDialog tipDialog = new CornerDialog(ADActivity.this);
					tipDialog.setTextContent("没请求到数据，请稍后再试");
					tipDialog.hideNegativeButton();
					tipDialog.setPositiveButton("退出", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ADActivity.this.finish();
						}
					});
					tipDialog.show();
				} else {
					FPApp.getInstance().getDivisionMap();
					Intent it1 = new Intent(ADActivity.this, FPActivity.class);
					it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (fwd != null) {
						it1.putExtra("extra_home_info", fwd);
					}
					it1.putExtra(FROM_ADSPLASH, true);
					startActivity(it1);
					ADActivity.this.finish();
				}
				break;
			case STARTLOGIN:
				verifyUser();
				break;
			default:
				break;
			}
		}
	};

	private class checkIsClickNotice implements Runnable {
		public void run() {
			// Busy-waits on the shared flag. If FPApp reports a notice click within that second,
			// the activity finishes without verifying; otherwise STARTLOGIN is posted.
			while (isCanCheckClick) {
				if (FPApp.getInstance().getIsClickNotice()) {
					ADActivity.this.finish();
					return;
				}
			}
			handler.sendEmptyMessage(STARTLOGIN);
		}
	}

	private void showNoRoleDialog(String msg) {
		// An empty message shows no dialog, and the activity stays open.
		if (StringUtil.isEmpty(msg)) {
			return;
		}
		tipDialog = new CornerDialog(ADActivity.this);
		tipDialog.setTitle("提示");
		tipDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				ADActivity.this.finish();
			}
		});
		tipDialog.hideNegativeButton();
		tipDialog.setTextContent(msg);
		tipDialog.showDialog();
	}
}
