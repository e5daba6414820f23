/*
 * Runs one location-checked check-in or check-out, chosen by EXTRA_IS_CHECK_OUT, in a dialog-sized
 * window. onCreate stops early with a dialog when both permission checks fail, when
 * PermissionUtil.isVirtual reports the device, or when mock locations are allowed. Otherwise it
 * sets up Tencent, Baidu and AMap location clients, and for a helper user it first shows a
 * household picker filled from PoorListTask. beginLocAll starts all three providers and a polling
 * thread. The provider callbacks write their fixes into shared volatile fields, and the thread
 * posts those fixes through CheckTask. CheckFinishHandler shows the outcome; when the reply asks
 * for a photo, the flow runs camera, compression, FileUploadService and then an upload broadcast
 * that sends a second request with the file id.
 */
package com.cyvonia.nmgfp.android.phone.check.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.NewCompressTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.check.adapter.PoorListAdapter;
import com.cyvonia.nmgfp.android.phone.check.bean.LocBean;
import com.cyvonia.nmgfp.android.phone.check.task.CheckTask;
import com.cyvonia.nmgfp.android.phone.check.util.AMapAddressListener;
import com.cyvonia.nmgfp.android.phone.check.util.LocalDate;
import com.cyvonia.nmgfp.android.phone.helplog.event.AdressListener;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorListTask;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 签到/签退界面
 */

public class CheckActivity extends Activity
{
	private LayoutProportion layoutProportion;
	public final static String HELPER_TITLE = "请选择帮扶对象"; 
	public final static String CHECK_TITLE = "提示";
	public final static String CHECK_SUCCESSTITLE = "成功";  
	private TencentLocationRequest request;
	private TencentLocationManager locationManager;
	/**
	 * Last fix from each provider: the unprefixed names hold Baidu, and the tencent and amap
	 * prefixes hold the other two. Provider callbacks write these fields and CheckLocRunnable
	 * reads them on its own thread; volatile makes each write visible to that thread. cleanLoc
	 * resets them to 0.
	 */
	private volatile float accuracy, tencentaccuracy, amapaccuracy;
	private volatile double latitude, longitude, tencentlatitude, tencentlongitude, amaplatitude, amaplongitude;
	private LocationClient position;
	private LocationClientOption option;
	private UploadFinish uploadFinish;
	private ImageFetcher poorImageFetcher;
	private WindowManager.LayoutParams windowParams = null;
	public static final int poorNum = 4;
	public static final String EXTRA_IS_CHECK_OUT = "extra_is_check_out";
	private PoorListAdapter poorListAdapter = null;
	private ArrayList<Poor> poors = null;
	private RelativeLayout body_lay, baffle_lay;
	private CornerDialog helpDialog, checkFinishDialog;
	private NoScrollGrid poor_gv;
	private ScrollView poor_sv;
	private AdressListener adressListener;
	private AMapAddressListener amapListener;
	/**
	 * selectPoor is the household id picked in the helper dialog, and is null when nothing is
	 * picked or the user is not a helper. recordId is the checkid from a reply that asked for a
	 * photo, and every follow-up posCheck(recordId, ...) reuses it.
	 */
	private String selectPoor = null, recordId;
	private ArrayList<FileBean> picList;
	private boolean isHelper = false, isGpsEnabled = true;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * beginLocAll sets this to false, and a delayed post sets it to true MAX_WAIT_TIME seconds
	 * later; the polling thread stops waiting once it is true.
	 */
	private volatile boolean isOutOfTime = false;
	/**
	 * Output file of the system camera, kept from gotoSystemCamera until onActivityResult; it is
	 * cleared when the capture is cancelled or when the upload reaches 100.
	 */
	private String photoPath = null;
	private com.cyvonia.nmgfp.android.phone.check.util.AdressListener mListener;
	private WaitingForView waitingForView;
	private boolean isCheckOut = false;
	/**
	 * 最大等待时间 15s
	 */
	public static final int MAX_WAIT_TIME = 15;

	/**
	 * 打开定位设置的请求码
	 */
	public static final int RESULT_OPENGPS = 1011;

	public static final int RESULT_PHOTO = 1012;
	
	public static final int RESULT_PHOTO_SYSTEM = 1034;
	
	public static final int ERROR_INVAID = 402;

	/**
	 * Height-to-width ratio above which isInfinityScreen chooses the system camera over
	 * CaptureActivity. For example, 2160/1080 = 2.0 is above it, while 1920/1080 ≈ 1.78 is not.
	 */
	public static final double MAX_ASPECT_RATIO = 1.86d;

	private FPApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read first because the 签到 or 签退 label in every later dialog, and the flag passed to
		// CheckTask.postCheck, depend on it.
		isCheckOut = getIntent().getBooleanExtra(EXTRA_IS_CHECK_OUT, false);
		app = FPApp.getInstance();
		isHelper = app.getUser_2().isHelper();
		layoutProportion = app.getProportion();
		setContentView(R.layout.activity_check);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		getWindowManager();
		windowParams = getWindow().getAttributes();
		// The window takes four fifths of the screen width, e.g. 1080 px → 864 px, so the activity
		// appears as a centred box.
		windowParams.width = dm.widthPixels * 4 / 5;
		getWindow().setAttributes(windowParams);
		getWindow().setGravity(Gravity.CENTER);
		this.poorImageFetcher = app.getPoorAvatarImageFetcher();
		this.poorImageFetcher.restore();
		
		// The refusal dialog appears only when both checkOp calls return false; if either one
		// passes, the flow continues. Both of its buttons finish the activity.
		if (!PermissionUtil.checkOp(this, 0)
				&& !PermissionUtil.checkOp(this, 1)) {
			checkFinishDialog = new CornerDialog(this);
			View body = LayoutInflater.from(this).inflate(R.layout.checkfinish_fail, null);
			TextView errorContent = (TextView) body.findViewById(R.id.error_tv);
			errorContent.setText("获取定位权限失败，请到“设置——内蒙古扶贫”开启定位权限");
			checkFinishDialog.isShowPoorBottomLayout(true);
			checkFinishDialog.setBody(body);
			checkFinishDialog.setPositiveButton("设置", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkFinishDialog.dismiss();
					finish();
					PermissionUtil.gotoMiuiPermission(CheckActivity.this);
				}
			});
			checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkFinishDialog.dismiss();
					finish();
				}
			});
			checkFinishDialog.showDialog();
			
		} 
		else {

			// Neither refusal branch calls initAllLoc or initView, so no location client exists
			// there; the null checks in stopLocAll keep onPause and onDestroy working in that
			// state.
			if (PermissionUtil.isVirtual(CheckActivity.this)) {
				String checkType = isCheckOut ? "签退" : "签到";
				final CornerDialog dialog = new CornerDialog(this);
				dialog.setTitle("提示");
				dialog.setTextContent("当前机型不支持" + checkType);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.hideNegativeButton();
				dialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.showDialog();
			} else if (FPApp.getInstance().isUserMockLocation()) {
				final CornerDialog dialog = new CornerDialog(this);
				dialog.setTitle("提示");
				dialog.setTextContent("请关闭允许模拟位置选项");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
						PermissionUtil.goDeveloperSettings(CheckActivity.this);
					}
				});
				dialog.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.showDialog();
			} else {
				// initAllLoc must run first: initView may call beginLocAll immediately, and
				// startLocation and startAmapLoc use position and locationClient without a null
				// check.
				initAllLoc();
				initView();
			}
		}
		// Registered on every branch, which matches the unconditional unregister in onDestroy.
		registerUploadSucReceiver();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Location stops whenever the activity leaves the foreground, including when a camera
		// activity opens for the photo step.
		stopLocAll();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// On key down, Back finishes the activity directly and returns true, so the default key
		// handling does not run.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void initData()
	{
		app.getUser_2().setHelper(true);
	}

	private void initView()
	{
		waitingForView = new WaitingForView(this);
		body_lay = (RelativeLayout) this.findViewById(R.id.check_body_lay);
		baffle_lay = (RelativeLayout) this.findViewById(R.id.check_baffle_lay);
		poor_sv = new ScrollView(this);
		poor_sv.setVerticalScrollBarEnabled(false);
		// The waiting view lives inside baffle_lay, so showing or hiding baffle_lay anywhere in
		// this class shows or hides the progress overlay.
		baffle_lay.addView(waitingForView);

		// 判断是否是帮扶干部，如果是，弹出框提示
		if (isHelper)
		{
			baffle_lay.setVisibility(View.VISIBLE);
			helpDialog = new CornerDialog(this);
			helpDialog.setTitle(HELPER_TITLE);
			helpDialog.setCancelable(false);
			helpDialog.setCanceledOnTouchOutside(false);
			helpDialog.setPositiveButton("签到", new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// 显示等待view 并且开启定位
					baffle_lay.setVisibility(View.VISIBLE);
					helpDialog.dismiss();
					// Location starts only after the household choice, so selectPoor already holds
					// the pick when reqCheck reads it.
					beginLocAll();
				}
			});
			helpDialog.setNegativeButton("取消", new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					helpDialog.dismiss();
					finish();
				}
			});
			// The grid is built here but filled only when GetPoorListHandler receives the list.
			poor_gv = new NoScrollGrid(this);
			poor_gv.setNumColumns(4);
			int poor_gv_margin = DensityUtil.dip2px(this, 10.0F);
			poor_gv.setVerticalSpacing(poor_gv_margin);
			isHelp();
		}
		else
		{

			// Non-helpers skip the household choice and start locating at once; reqCheck then
			// sends a null household id.
			beginLocAll();
		}
	}

	/**
	 * 开启百度获取定位
	 */
	private void startLocation()
	{

		// Shows the overlay on the UI thread, then starts Baidu updates with the 1000 ms scan span
		// set in initAllLoc.
		CheckActivity.this.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				baffle_lay.setVisibility(View.VISIBLE);
			}
		});
		position.start();
	}

	/**
	 * Configures the three providers without starting them. Tencent uses a 1000 ms interval and no
	 * cache; AMap uses high-accuracy mode, a 1000 ms interval and no cache; Baidu uses bd09ll
	 * coordinates with GPS on. Each listener forwards fixes to RefreshLocation,
	 * AmapRefreshLocation or GetRefreshLocation, which fill the shared fields.
	 */
	private void initAllLoc()
	{
		locationManager = TencentLocationManager.getInstance(this);
		request = TencentLocationRequest.create();
		request.setInterval(1000);
		request.setAllowCache(false);
		request.setRequestLevel(4);

		adressListener = new AdressListener();
		adressListener.setRefreshLocationistener(new RefreshLocation());
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setInterval(1000);
		// 关掉缓存机制
		locationOption.setLocationCacheEnable(false);
		locationClient.setLocationOption(locationOption);
		amapListener = new AMapAddressListener(this, locationClient);
		amapListener.setRefreshLocationistener(new AmapRefreshLocation());
		locationClient.setLocationListener(amapListener);
		
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setTimeOut(30);
		option.disableCache(true);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		position = new LocationClient(this);
		mListener = new com.cyvonia.nmgfp.android.phone.check.util.AdressListener(this, position);
		mListener.setRefreshLocationistener(new GetRefreshLocation());
		position.registerLocationListener(mListener);
		position.setLocOption(option);
	}

	/**
	 * 停止腾讯获取地址
	 */
	private void stopLoc()
	{

		try
		{
			if (locationManager != null)
			{// 获取地址接口
				locationManager.removeUpdates(adressListener);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 开启腾讯获取定位
	 */
	private void startLoc()
	{
		
		// Does nothing if initAllLoc has not run, which leaves the Tencent fields at zero.
		if(null!=locationManager&&null!=adressListener&&null!=request){
			CheckActivity.this.runOnUiThread(new Runnable()
			{
	
				@Override
				public void run()
				{
					baffle_lay.setVisibility(View.VISIBLE);
				}
			});
			locationManager.requestLocationUpdates(request, adressListener);
		}
	}

	/**
	 * 开启高德地图获取地址
	 */
	private void startAmapLoc()
	{
		CheckActivity.this.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{

				if (baffle_lay.getVisibility() != View.VISIBLE)
				{
					baffle_lay.setVisibility(View.VISIBLE);
				}
			}
		});

		locationClient.startLocation();
	}

	/**
	 * 关闭高德地图获取地址
	 */
	private void stopAmapLoc()
	{

		try
		{
			if (locationClient != null)
			{
				locationClient.stopLocation();
				// onDestroy releases the AMap client after it is stopped; exceptions from either
				// call are swallowed, so this step never throws out of stopLocAll.
				locationClient.onDestroy();
			}
		}
		catch (Throwable e)
		{

		}
	}

	private void isHelp()
	{
		baffle_lay.setVisibility(View.VISIBLE);
		// The reply arrives in GetPoorListHandler, which either shows the household grid or goes
		// straight to beginLocAll.
		new PoorListTask(this, new GetPoorListHandler(), null).getPoorList();
	}

	/**
	 * Builds the list only from providers whose fix Helper.isLocFailed does not reject, tagging
	 * Tencent 2, Baidu 1 and AMap 3. CheckLocRunnable calls reqCheck only after seeing at least
	 * one provider succeed. The reply goes to CheckFinishHandler.
	 */
	private void posCheck(String poorId)
	{

		baffle_lay.setVisibility(View.VISIBLE);
		CheckTask check = new CheckTask(this, new CheckFinishHandler(), null);
		ArrayList<LocBean> locs = new ArrayList<LocBean>();
		if (!Helper.isLocFailed(tencentlatitude, tencentlongitude))
		{
			locs.add(new LocBean(tencentaccuracy, tencentlatitude, tencentlongitude, 2));
		}
		if (!Helper.isLocFailed(latitude, longitude))
		{
			locs.add(new LocBean(accuracy, latitude, longitude, 1));
		}
		if (!Helper.isLocFailed(amaplatitude, amaplongitude))
		{
			locs.add(new LocBean(amapaccuracy, amaplatitude, amaplongitude, 3));
		}
		check.postCheck(locs, poorId, isCheckOut);
	}
	/**
	 * Request sent after the photo step. newFileId is the uploaded file's id, or null when the
	 * photo was cancelled, compression failed, or the broadcast carried no file bean. Its reply
	 * also goes to CheckFinishHandler.
	 */
	private void posCheck(String recordid, String newFileId)
	{
		
		baffle_lay.setVisibility(View.VISIBLE);
		CheckTask check = new CheckTask(this, new CheckFinishHandler(), null);
		check.postCheck(recordid, newFileId);
	}

	/**
	 * Rounds to six decimal places: 39.12345678 → 39123456.78 → 39123457 → 39.123457.
	 */
	public double getLimitNumber(double number)
	{

		return Math.round(number * 1000000) / 1000000.0;
	}

	@Override
	protected void onDestroy()
	{
		stopLocAll();
		unregisterUploadReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			// Only the location-settings button of the invalid-check dialog leads here; returning
			// from settings ends the activity rather than retrying.
			case RESULT_OPENGPS:
			{
				finish();
			}
				break;
			case RESULT_PHOTO:
			{
				if (resultCode == Activity.RESULT_OK)
				{
					picList = new ArrayList<FileBean>();
					// The file name handed to CaptureActivity by gotoCamera is read back from the
					// result and joined to the same directory that gotoCamera passed as picpath.
					String picname = data.getStringExtra("picname");
					FileBean fb = new FileBean();
					fb.setPath(FileUtils.getImageDownPathDir() + File.separator + picname);
					fb.setType(8);
					fb.isCamera = true;
					// Hashing a random UUID with MD5 gives each upload its own id.
					fb.setId(MD5.encode(UUID.randomUUID().toString()));
					picList.add(fb);
					// 压缩
					baffle_lay.setVisibility(View.VISIBLE);
					// Compression reports to CompressFinishHandler, which either starts the upload
					// or falls back to a request without a photo.
					new NewCompressTask(this, new CompressFinishHandler(), 8, picList).execute();
				}
				else
				{
					// Cancelling the camera still completes the record, sending it with no file
					// id.
					posCheck(recordId, null);
				}
			}
			break;
			case RESULT_PHOTO_SYSTEM:
			{
				if (resultCode == Activity.RESULT_OK)
				{
					picList = new ArrayList<FileBean>();
					FileBean fb = new FileBean();
					fb.setPath(photoPath);
					fb.setType(8);
					fb.isCamera = true;
					fb.setId(MD5.encode(UUID.randomUUID().toString()));
					picList.add(fb);
					baffle_lay.setVisibility(View.VISIBLE);
					new NewCompressTask(this, new CompressFinishHandler(), 8, picList).execute();
				}
				else
				{
					photoPath = null;
					posCheck(recordId, null);
				}
			}
			break;
			default:
			{

			}
		}
	}
	
	/**
	 * 停止获取地址接口
	 */
	private void stopLocAll()
	{

		// Each provider is stopped separately, with its own null check and exception handling, so
		// one failing stop does not keep the others running.
		if( null !=position ){
			try
			{// 获取地址接口
				position.stop();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		stopLoc();
		stopAmapLoc();
	}

	private void beginLocAll()
	{
		// Order matters: the fields are zeroed and the timeout flag cleared before the providers
		// start, so no fix from an earlier attempt can satisfy the new poll.
		cleanLoc();
		isOutOfTime = false;
		startLoc();
		startLocation();
		startAmapLoc();
		// The polling thread runs off the UI thread. The delayed post below uses the calling
		// thread's looper and ends the wait after MAX_WAIT_TIME * 1000 = 15000 ms.
		new Thread(new CheckLocRunnable()).start();
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{

				isOutOfTime = true;
			}
		}, MAX_WAIT_TIME * 1000);
	}

	/**
	 * 发起签到请求
	 */
	private void reqCheck()
	{
		// Skipped once the activity is finishing, because the polling thread can outlive it. The
		// request is built on the UI thread because posCheck touches baffle_lay.
		if(!isFinishing()){
			CheckActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (isHelper)
					{
						posCheck(selectPoor);
					}
					else
					{
						posCheck(null);
					}
				}
			});	
		}
	}

	private void cleanLoc()
	{

		accuracy = 0;
		tencentaccuracy = 0;
		tencentaccuracy = 0;
		latitude = 0;
		longitude = 0;
		tencentlatitude = 0;
		tencentlongitude = 0;
		amaplatitude = 0;
		amaplongitude = 0;
		amapaccuracy = 0;
	}

	/**
	 * Opens the in-app CaptureActivity with camera_position 0, a fresh file name and the image
	 * directory; the result returns under RESULT_PHOTO.
	 */
	private void gotoCamera()
	{
		Intent checkIntent = new Intent();
		checkIntent.setClass(this, CaptureActivity.class);
		checkIntent.putExtra("camera_position", 0);
		checkIntent.putExtra("picname", FileUtils.createTempFileName(8));
		checkIntent.putExtra("picpath", FileUtils.getImageDownPathDir());
		startActivityForResult(checkIntent, RESULT_PHOTO);
	}

	/**
	 * Polls every 100 ms, which is about 150 rounds over 15 s. It sends at once when all three
	 * providers have a fix. After the timeout it sends whatever succeeded; if nothing did, it
	 * hides the overlay and offers a retry that calls beginLocAll again.
	 */
	private class CheckLocRunnable implements Runnable
	{

		@Override
		public void run()
		{

			while (true)
			{

				if (isOutOfTime)
				{
					break;
				}
				if (!Helper.isLocFailed(latitude, longitude) && !Helper.isLocFailed(tencentlatitude, tencentlongitude)
						&& !Helper.isLocFailed(amaplatitude, amaplongitude))
				{
					// 发起签到请求
					reqCheck();
					return;
				}
				SystemClock.sleep(100);
			}
			// 判断三个是否都失败，如果都失败以提示框方式告诉用户获取地址失败
			if (Helper.isLocFailed(latitude, longitude) && Helper.isLocFailed(tencentlatitude, tencentlongitude)
					&& Helper.isLocFailed(amaplatitude, amaplongitude))
			{

				CheckActivity.this.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						// Checked on the UI thread because the user may have left while the poll
						// was waiting.
						if (!isFinishing())
						{

							CheckActivity.this.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									baffle_lay.setVisibility(View.GONE);
								}
							});

							final String type;
							if (isCheckOut)
							{
								type = "签退";
							}
							else
							{
								type = "签到";
							}

							checkFinishDialog = new CornerDialog(CheckActivity.this);
							checkFinishDialog.setTitle(CHECK_TITLE);
							checkFinishDialog.setTextContent("获取定位失败，请打开GPS到空旷处重新进行" + type);
							checkFinishDialog.setCancelable(false);
							checkFinishDialog.setCanceledOnTouchOutside(false);

							checkFinishDialog.setPositiveButton("重新" + type, new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{

									checkFinishDialog.dismiss();
									beginLocAll();
								}
							});
							checkFinishDialog.setNegativeButton("取消", new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{

									checkFinishDialog.dismiss();
									stopLocAll();
									finish();
								}
							});
							checkFinishDialog.showDialog();
						}
					}
				});
			}
			else
			{

				reqCheck();
			}
		}
	}

	/**
	 * 获取贫困户列表的回应
	 */
	private class GetPoorListHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{

			// The overlay is hidden for every reply, including codes not handled below.
			baffle_lay.setVisibility(View.GONE);

			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
				{

					Bundle bundle = msg.getData();
					poors = new ArrayList<Poor>();
					poors = (ArrayList<Poor>) bundle.getSerializable("poorlist");
					// A null or empty list leaves nobody to pick, so locating starts straight away
					// and selectPoor stays null.
					if (poors == null || poors.size() <= 0)
					{

						beginLocAll();
						break;
					}

					poorListAdapter = new PoorListAdapter(CheckActivity.this, new SelectPoorHandler(), poors, poorImageFetcher);
					LinearLayout body_ll = new LinearLayout(CheckActivity.this);
					body_ll.setOrientation(LinearLayout.VERTICAL);
					poor_gv.setAdapter(poorListAdapter);
					poor_sv.addView(poor_gv);

					body_ll.addView(poor_sv);
					helpDialog.setBody(body_ll);

					// 设置高度
					int specW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					// The body is measured with unlimited space to get its natural height, then
					// capped. For a screenH of 1920 the cap is (int)(1920 × 0.24272726) = 466 px
					// plus 10 dp converted to pixels.
					int specH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					body_ll.measure(specW, specH);
					int itemHeight = body_ll.getMeasuredHeight();
					int maxHeight = (int) (layoutProportion.screenH * 0.24272726F) + DensityUtil.dip2px(CheckActivity.this, 10.0F);
					if (itemHeight > maxHeight)
					{
						body_ll.getLayoutParams().height = maxHeight;
					}

					helpDialog.isShowPoorBottomLayout(true);
					helpDialog.showDialog();

				}
					break;
				// Code 2 shows the reply's text as a toast and closes the activity.
				case 2:
				{
					String content = (String) msg.obj;
					T.showShort(FPApp.getInstance(), content);
					finish();
				}
					break;

				default:
					break;
			}
		}
	}

	private class SelectPoorHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
				{
					Poor selectpoor = (Poor) msg.obj;
					// Keeps the chosen id for posCheck; until a pick, or after a deselect, it is null.
					selectPoor = selectpoor.isSelect() ? selectpoor.getPoorId() : null;
				}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Handles every CheckTask reply from both posCheck variants. Each message gets a new
	 * checkFinishDialog, which the button listeners below reach through the field. Code 0 either
	 * starts the photo step or shows the success summary. ERROR_INVAID and 2 offer a retry through
	 * beginLocAll, and any other code only offers to leave.
	 */
	private class CheckFinishHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			baffle_lay.setVisibility(View.GONE);
			checkFinishDialog = new CornerDialog(CheckActivity.this);
			switch (msg.what)
			{

				case 0:
				{

					// Locating ends with this reply; the later requests in the photo path reuse
					// recordId and send no coordinates.
					stopLocAll();
					Bundle data = msg.getData();
					boolean isCamera = data.getBoolean("isneedphoto");
					if (isCamera)
					{
						
						recordId = data.getString("checkid");
						// Tall screens (see MAX_ASPECT_RATIO) use the system camera through a
						// FileProvider URI; others use CaptureActivity.
						if (isInfinityScreen()) {
							gotoSystemCamera();
						}
						else {
							// camera
							gotoCamera();
						}
					}
					else
					{

						// The overlay stays visible behind the summary until the delayed finish
						// below.
						baffle_lay.setVisibility(View.VISIBLE);
						long time = data.getLong("time");
						String addr = data.getString("address");

						final String type;
						if (isCheckOut)
						{
							type = "签退";
						}
						else
						{
							type = "签到";
						}

						checkFinishDialog.setTitle(type + "成功");
						checkFinishDialog.setCancelable(true);
						checkFinishDialog.setCanceledOnTouchOutside(true);
						View body = LayoutInflater.from(CheckActivity.this).inflate(R.layout.checkfinish_success, null);
						TextView timetag = (TextView) body.findViewById(R.id.checktime_label);
						TextView addresstag = (TextView) body.findViewById(R.id.checkaddress_label);
						TextView timeContent = (TextView) body.findViewById(R.id.checktime_text);
						TextView addressContent = (TextView) body.findViewById(R.id.checkaddress_text);
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						LocalDate date = new LocalDate(time);
						// The date part comes from LocalDate with one added to getMonthOfYear, and
						// the clock part from HH:mm, giving the form year年month月day日HH:mm.
						String visitTime = "" + date.getYear() + "年" + (date.getMonthOfYear() + 1) + "月" + date.getDayOfMonth() + "日" + sdf.format(time);
						timetag.setText(type + "时间：");
						timeContent.setText(visitTime);
						addresstag.setText(type + "地点：");
						addressContent.setText(addr);
						checkFinishDialog.setBody(body);
						checkFinishDialog.hideNegativeButton();
						checkFinishDialog.hidePositiveButton();
						checkFinishDialog.showDialog();
						// The summary closes itself: after 2000 ms the dialog is dismissed and the
						// activity finished, unless it is already finishing.
						new Handler().postDelayed(new Runnable()
						{

							@Override
							public void run()
							{

								if (!CheckActivity.this.isFinishing())
								{

									try
									{
										checkFinishDialog.dismiss();
									}
									catch (Throwable e)
									{

									}
									finish();
								}
							}
						}, 2000);

					}
				}
				break;
				case ERROR_INVAID:
				{
					String type;
					if (isCheckOut)
					{
						type = "签退";
					}
					else
					{
						type = "签到";
					}

					// Three outcomes. GPS on gives a retry dialog. GPS off with a Baidu accuracy
					// above 500 gives a dialog that offers location settings. GPS off otherwise
					// gives the same retry dialog. In each case a non-empty text in msg.obj
					// replaces the default message.
					if (Helper.getGPSIsOpen(CheckActivity.this))
					{

						checkFinishDialog.setTitle(CHECK_TITLE);
						checkFinishDialog.setCancelable(false);
						checkFinishDialog.setCanceledOnTouchOutside(false);

						String content = (String) msg.obj;

						if (StringUtil.isEmpty(content))
						{
							content = "您未在所驻村" + type + "，" + type + "无效，请到空旷处" + type;
						}

						checkFinishDialog.setTextContent(content);
						checkFinishDialog.setPositiveButton("重新" + type, new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{

								checkFinishDialog.dismiss();
								beginLocAll();
							}
						});
						checkFinishDialog.setNegativeButton("取消", new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{

								checkFinishDialog.dismiss();
								stopLocAll();
								finish();
							}
						});
					}
					else
					{
						// 没有开启定位
						if (accuracy > 500)
						{
							checkFinishDialog.setTitle(CHECK_TITLE);
							checkFinishDialog.setCancelable(false);
							checkFinishDialog.setCanceledOnTouchOutside(false);

							String content = (String) msg.obj;
							if (StringUtil.isEmpty(content))
							{
								content = "您未在所驻村" + type + "，" + type + "无效";
							}
							checkFinishDialog.setTextContent(content + ",请打开GPS到空旷处重新进行" + type);
							checkFinishDialog.setPositiveButton("去设置", new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{

									checkFinishDialog.dismiss();
									try
									{
										Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
										// Returning from settings lands in onActivityResult under
										// RESULT_OPENGPS, which finishes the activity; if starting
										// the intent throws, the catch finishes at once.
										startActivityForResult(intent, RESULT_OPENGPS);
									}
									catch (Throwable e)
									{
										finish();
									}
								}
							});
							checkFinishDialog.setNegativeButton("取消", new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{

									checkFinishDialog.dismiss();
									// 停止定位
									stopLocAll();
									finish();
								}
							});
						}
						else
						{
							checkFinishDialog.setTitle(CHECK_TITLE);
							checkFinishDialog.setCancelable(false);
							checkFinishDialog.setCanceledOnTouchOutside(false);

							String content = (String) msg.obj;
							if (StringUtil.isEmpty(content))
							{
								content = "您未在所驻村" + type + "，" + type + "无效，请到空旷处" + type;
							}

							checkFinishDialog.setTextContent(content);
							checkFinishDialog.setPositiveButton("重新" + type, new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{

									checkFinishDialog.dismiss();
									beginLocAll();
								}
							});
							checkFinishDialog.setNegativeButton("取消", new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{

									checkFinishDialog.dismiss();
									// 停止定位
									stopLocAll();
									finish();
								}
							});
						}
					}
					checkFinishDialog.showDialog();
				}
				break;
				case 2:
				{
					checkFinishDialog.setTitle(CHECK_TITLE);
					checkFinishDialog.setCancelable(false);
					checkFinishDialog.setCanceledOnTouchOutside(false);
					// Uses the reply's text when it is a String; otherwise it shows a generic
					// unstable-network message.
					if (msg.obj != null && msg.obj instanceof String)
					{
						checkFinishDialog.setTextContent((String) msg.obj);
					}
					else
					{
						checkFinishDialog.setTextContent("当前网络不稳定");
					}
					final String type;
					if (isCheckOut)
					{
						type = "签退";
					}
					else
					{
						type = "签到";
					}
					checkFinishDialog.setPositiveButton("重新" + type, new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							checkFinishDialog.dismiss();
							beginLocAll();
						}
					});
					checkFinishDialog.setNegativeButton("取消", new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							checkFinishDialog.dismiss();
							stopLocAll();
							finish();
						}
					});
					checkFinishDialog.showDialog();
				}
				break;
				default:
				{
					// Codes not handled above give no retry: both buttons stop location and
					// finish.
					checkFinishDialog.setTitle(CHECK_TITLE);
					checkFinishDialog.setCancelable(false);
					checkFinishDialog.setCanceledOnTouchOutside(false);
					checkFinishDialog.setTextContent("当前网络不稳定");
					checkFinishDialog.setPositiveButton("稍候再试", new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							checkFinishDialog.dismiss();
							stopLocAll();
							finish();
						}
					});
					checkFinishDialog.setNegativeButton("取消", new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							checkFinishDialog.dismiss();
							stopLocAll();
							finish();
						}
					});
					checkFinishDialog.showDialog();
				}
				break;
			}

		}
	}

	/**
	 * Code 10 hands picList to FileUploadService, whose result comes back through the
	 * fileupload_update_filter broadcast. Code 1 shows a toast and falls back to a request without
	 * a photo. Other codes are ignored.
	 */
	private class CompressFinishHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 10:
				{
					startService(new Intent(CheckActivity.this, FileUploadService.class).putExtra("list", picList));
					break;
				}
				case 1:
				{
					T.showShort(CheckActivity.this, "图片压缩失败");
					posCheck(recordId, null);
					break;
				}
			}
		}
	}

	private void registerUploadSucReceiver()
	{
		IntentFilter uploadFinishFilter = new IntentFilter("fileupload_update_filter");

		// getUploadReceiver keeps a single receiver in uploadFinish, so unregisterUploadReceiver
		// removes the same object that was registered here.
		Helper.registerAppReceiver(this, uploadFinish = getUploadReceiver(), uploadFinishFilter);
	}

	/**
	 * 结束广播
	 */
	private void unregisterUploadReceiver()
	{
		unregisterReceiver(uploadFinish);
	}

	private UploadFinish getUploadReceiver()
	{

		if (uploadFinish == null) uploadFinish = new UploadFinish();
		return uploadFinish;
	}

	private class UploadFinish extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A broadcast with no file bean still finishes the record without a photo. Otherwise
			// only a progress of 100 sends the file id, and any other progress value is ignored.
			FileBean fb = (FileBean) intent.getSerializableExtra("filebean");
			if (fb == null)
			{
				posCheck(recordId, null);
				return;
			}
			String fileId = fb.newfileid;
			if (fb.getProgress() == 100)
			{
				posCheck(recordId, fileId);
				photoPath = null;
			}
		}
	}
	
	private boolean isInfinityScreen() {
		float aspectRatio = app.getProportion().screenH * 1.0f / app.getProportion().screenW;
		if (aspectRatio > MAX_ASPECT_RATIO) {
			return true ;
		}
		return false ;
	}
	
	private void gotoSystemCamera() {
		Intent checkIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is stored in photoPath before launch because onActivityResult builds the
		// FileBean from this field. The camera writes through a FileProvider URI whose authority
		// is the package name plus .fileprovider.
		photoPath = FileUtils.getImageDownPathDir() + File.separator + FileUtils.createTempFileName(8) ;
		checkIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(photoPath)));
		startActivityForResult(checkIntent, RESULT_PHOTO_SYSTEM);
	}

	public class RefreshLocation implements AdressListener.RefreshLocationListener
	{

		@Override
		public void onRefreshMap(double lat, double lng, float radius, String address)
		{

			// Coordinates pass through Helper.getLimitNumber before the failure test. A rejected
			// fix leaves the previous Tencent values in place, so the last good fix since cleanLoc
			// stands; radius becomes tencentaccuracy.
			lat = Helper.getLimitNumber(lat);
			lng = Helper.getLimitNumber(lng);
			if (!Helper.isLocFailed(lat, lng))
			{
				tencentaccuracy = radius;
				tencentlatitude = getLimitNumber(lat);
				tencentlongitude = getLimitNumber(lng);
				FPLog.e("respone", "tecent" + tencentlatitude + ";" + tencentlongitude + ";" + tencentaccuracy);
			}

		}

		/**
		 * Failures are ignored here; the polling timeout alone decides when to give up on this
		 * provider.
		 */
		@Override
		public void onFail(String msg, int code)
		{

		}

	}

	public class AmapRefreshLocation implements AMapAddressListener.RefreshLocationListener
	{

		@Override
		public void onRefreshMap(double latitude, double longitude, float accuracy, String addr)
		{

			// The parameters shadow the outer latitude, longitude and accuracy fields, so every
			// unqualified use in this method refers to the AMap value, and the Baidu fields are
			// not changed.
			latitude = Helper.getLimitNumber(latitude);
			longitude = Helper.getLimitNumber(longitude);
			if (!Helper.isLocFailed(latitude, longitude))
			{
				amapaccuracy = accuracy;
				amaplatitude = getLimitNumber(latitude);
				amaplongitude = getLimitNumber(longitude);
				FPLog.e("respone", "amap" + amaplatitude + ";" + amaplongitude + ";" + amapaccuracy);
			}
		}

		@Override
		public void onFail(String failMgs, int errorInfo)
		{

		}
	}

	private class GetRefreshLocation implements com.cyvonia.nmgfp.android.phone.check.util.AdressListener.RefreshLocationListener {

		@Override
		public void onRefreshMap(BDLocation bdLocation, String addr) {
			// The address argument is dropped; only the BDLocation coordinates and radius are
			// kept.
			setLocInfo(bdLocation, null);
		}
		
		private void setLocInfo(BDLocation bdLocation, String addr) {
			if (null != bdLocation) {
				// A fix rejected by Helper.isLocFailed returns early and keeps the previous Baidu
				// values. The radius becomes accuracy, which the invalid-check branch compares
				// with 500.
				if (Helper.isLocFailed(bdLocation.getLatitude(), bdLocation.getLongitude())) {
					return;
				}
				accuracy = bdLocation.getRadius();
				latitude = getLimitNumber(bdLocation.getLatitude());
				longitude = getLimitNumber(bdLocation.getLongitude());
				FPLog.e("respone", "baidu" + latitude + ";" + longitude + ";" + accuracy);					
			}
		}
	}
}
