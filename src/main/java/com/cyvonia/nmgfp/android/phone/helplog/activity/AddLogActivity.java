/*
 * Runs the screen that creates a new help log or edits an existing one, and submits or deletes it.
 * An existing log arrives as a serialized extra. Its fields are copied into a working HelpLog,
 * which every dialog, location callback and form field then updates. On submit the form is
 * checked, and if any photos are not yet uploaded, FileUploadService is started. A broadcast
 * receiver tracks upload progress and sends the edit request once every photo has succeeded.
 * Results come back through Handlers, which hide the blocking overlay, show a toast and finish
 * with RESULT_OK plus the saved or deleted log.
 */
package com.cyvonia.nmgfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.base.view.SlipButton;
import com.cyvonia.nmgfp.android.phone.check.util.CheckUtil;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.nmgfp.android.phone.helplog.common.PhotoParams;
import com.cyvonia.nmgfp.android.phone.helplog.dialog.LogTypeChooseDialog;
import com.cyvonia.nmgfp.android.phone.helplog.event.AdressListener;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoEditLogTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetMyPoorListTask;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogTypeCache;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.nmgfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.nmgfp.android.phone.helplog.view.ChooseFlowView;
import com.cyvonia.nmgfp.android.phone.helplog.view.ChooseStateView;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class AddLogActivity extends Activity {
	private FPApp app;
	private ReqUrl res;
	private LayoutInflater mInflater;
	private ImageFetcher avatarImageFetcher;
	// title
	private RelativeLayout titleLay;
	private RelativeLayout gobacklay;
	private ImageView gobackImg;
	private TextView title;

	private RelativeLayout logTypeLay;
	private LinearLayout bodyOfAddWorkLog;
	private RelativeLayout btnLay;
	private RelativeLayout poorinfoAllLay;
	private RelativeLayout workLogPoor;
	private RelativeLayout workLogPoorState;
	private RelativeLayout workLogPoorInfo;
	private RelativeLayout workLogDateLay;
	public RelativeLayout baffleLay;
	private Button submitBtn;
	private Button delBtn;
	private TextView poorTitleTv;
	private TextView poorHint;
	private TextView logTypeTv;
	private TextView poorNameTv;
	private TextView poorInfoStateTv;
	private TextView poorFamilyMemberTv;
	private TextView poorHelpCountTv;
	private TextView poorReasonTv;
	private TextView poorLeaveTv;
	private TextView locationName;
	private TextView worklogDateTv;
	private EditText content;
	private NoScrollGrid photoGridView;
	private LayoutProportion proportion;
	private CircleTextImageView poorHead;
	private ImageView locationIcon;
	private ProgressBar locProBar;

	private TextView poorStateTv;
	private View poorStateLine;

	private SlipButton publicSlip;

	/**
	 * Built once in initMap and reused by each startLoc call; stopLoc removes the listener so the
	 * manager stops sending updates.
	 */
	private TencentLocationRequest request;
	private TencentLocationManager locationManager;

	/**
	 * Status texts shown in locationName as the location request moves between its states.
	 */
	private final String noneAddress = "定位失败";
	private final String gettingAddress = "正在获取位置····";
	private final String clickGettingAddress = "点击获取位置";
	private final String clickAgainGettingAddress = "点击重新获取位置";
	private final String currentAddress = "当前位置：";

	private PhotoUtil photoUtil;
	/**
	 * Filled by the first successful poor-list request and reused by later taps, so the list is
	 * fetched again only while it is still empty.
	 */
	private ArrayList<SimplePoorBean> poorList = new ArrayList<SimplePoorBean>();
	private CornerDialog choosePoorDialog;
	private CornerDialog chooseTypeDialog;
	private CornerDialog chooseStateDialog;
	private CornerDialog confirmDialog;
	private CornerDialog confirmDelDialog;
	private CornerDialog confirmCleanDialog;
	private CornerDialog locDeniedDialog;

	/**
	 * Set when a submit starts and cleared on a server reply or an upload failure. While it is
	 * true, goback does nothing, and the receiver uses it so that the edit request is sent only
	 * once per submit.
	 */
	private boolean isUploading = false;
	/**
	 * The log passed in through EXTRA_HELP_LOG; null means the screen is creating a new log. It is
	 * kept unchanged so goback can compare it with the edited copy.
	 */
	private HelpLog helplog;
	/**
	 * Working copy that all form changes are written to; this is the object sent to DoEditLogTask
	 * and returned to the caller.
	 */
	private HelpLog modifyHelplog;
	// 日志可修改时限（小时），0不可修改，-1不限
	private int logModifyLimit;
	private FileUploadReceiver fileUploadReceiver;
	// 根类型编码与其帮扶费输入框的对应
	private HashMap<String, EditText> rootEtmap = new HashMap<String, EditText>();
	/**
	 * Selected log type(s). Only the first entry is written into the log on submit.
	 */
	private ArrayList<HelpLogTypeBean> logTypes;
	/**
	 * Mirrors the public switch. It starts true to match publicSlip.setStatus(true) in initView
	 * and is overwritten from the edited log in edit mode.
	 */
	private boolean isPublic = true;
	private AdressListener adressListener;
	private static final int DECIMAL_DIGITS = 2;
	private LinearLayout rlHelpCost;
	public static final String EXTRA_HELP_LOG = "extra_help_log";
	public static final int FORRESULT_HELPTYPE = 9797;
	public static final int FORRESULT_CHOOSE_ASSIST = 9798;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView creates photoUtil and the views, and initMap creates the
		// location manager and listener. Both must run before initData, which fills those views
		// and may call startLoc.
		CheckHitUtil.initSystemBar(this);
		setContentView(R.layout.activity_add_worklog);
		app = (FPApp) getApplication();
		proportion = app.getProportion();
		res = app.getReqUrl();
		mInflater = LayoutInflater.from(this);
		avatarImageFetcher = app.getPoorAvatarImageFetcher();
		avatarImageFetcher.restore();
		// A null extra switches initData into "new log" mode.
		helplog = (HelpLog) getIntent().getSerializableExtra(EXTRA_HELP_LOG);
		initView();
		initMap();
		setProportion();
		initEvent();
		initData();
		registerFileUploadReceiver();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Clears cost values held in HelpTypeCache and stops location updates. stopLoc is wrapped
		// so a failure inside the location library cannot stop super.onDestroy from running.
		HelpTypeCache.clearCost();
		unregisterFileUploadReceiver();
		try {
			stopLoc();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. Each case repackages the returned data as a Message
		// with a PhotoParams code and hands it to photoUtil's handler, which updates the photo
		// grid.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 编辑照片
				case PhotoParams.SHOW_BIG_PHOTO:
					ArrayList<String> notifyPathList = (ArrayList<String>) data.getSerializableExtra("image_urls");
					Message message = new Message();
					message.what = PhotoParams.SHOW_BIG_PHOTO;
					message.obj = notifyPathList;
					photoUtil.getNotifyChangePhoto().sendMessage(message);
					break;
				// 拍照
				case PhotoParams.CAMER_PHOTO:
					photoUtil.getNotifyChangePhoto().sendEmptyMessage(PhotoParams.CAMER_PHOTO);
					break;
				// 视频录制
				case PhotoParams.PICK_VIDEO:
					FileBean filebean = (FileBean) data.getSerializableExtra("data");
					message = new Message();
					message.what = PhotoParams.PICK_VIDEO;
					message.obj = filebean;
					photoUtil.getNotifyChangePhoto().sendMessage(message);
					break;
				// 多照片选择
				case PhotoParams.CHOOSE_MULTI_PHOTO:
					if (data != null) {
						// Shows the blocking overlay while the chosen photos are processed;
						// baffleHandler, which was passed to PhotoUtil, hides it again.
						baffleLay.setVisibility(View.VISIBLE);
						ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra(PhotoActivity.PATHS);
						message = new Message();
						message.what = PhotoParams.CHOOSE_MULTI_PHOTO;
						message.obj = pathList;
						photoUtil.getNotifyChangePhoto().sendMessage(message);
					} else {
						T.showShort(FPApp.getInstance(), "获取图片失败");
					}
					break;

			}
		}
	}

	/**
	 * Binds every view and prepares the photo grid and dialogs. The help date defaults to today
	 * and is replaced later in edit mode when the log has a date.
	 */
	private void initView() {
		titleLay = (RelativeLayout) findViewById(R.id.addlog_title_lay);
		gobacklay = (RelativeLayout) findViewById(R.id.addlog_goback);
		gobackImg = (ImageView) findViewById(R.id.addlog_goback_icon);
		title = (TextView) findViewById(R.id.addlog_title);
		logTypeLay = (RelativeLayout) findViewById(R.id.log_type_lay);
		bodyOfAddWorkLog = (LinearLayout) findViewById(R.id.bodyofaddlog);
		poorinfoAllLay = (RelativeLayout) findViewById(R.id.log_poor_person);
		workLogPoor = (RelativeLayout) findViewById(R.id.log_poor_person);
		workLogPoorInfo = (RelativeLayout) findViewById(R.id.poor_info_layout);
		workLogDateLay = (RelativeLayout) findViewById(R.id.log_help_date);
		workLogPoorState = (RelativeLayout) findViewById(R.id.log_poor_state);
		rlHelpCost = (LinearLayout) findViewById(R.id.ll_help_cost);
		publicSlip = (SlipButton) findViewById(R.id.public_switch);
		publicSlip.setStatus(true);
		baffleLay = (RelativeLayout) findViewById(R.id.addlog_baffle_layer);
		ProgressBar bar = (ProgressBar) findViewById(R.id.addlog_baffle_progress);
		btnLay = (RelativeLayout) findViewById(R.id.worklog_btn_lay);
		poorTitleTv = (TextView) findViewById(R.id.log_poor_title);
		poorHint = (TextView) findViewById(R.id.poor_hint);
		logTypeTv = (TextView) findViewById(R.id.log_type);
		poorHead = (CircleTextImageView) findViewById(R.id.poor_head);
		poorNameTv = (TextView) findViewById(R.id.poor_person_name);
		poorInfoStateTv = (TextView) findViewById(R.id.poor_person_state);
		poorFamilyMemberTv = (TextView) findViewById(R.id.poor_person_family_member);

		poorHelpCountTv = (TextView) findViewById(R.id.poor_person_help_count);
		poorReasonTv = (TextView) findViewById(R.id.poor_person_reson);
		poorLeaveTv = (TextView) findViewById(R.id.poor_person_leave_date);
		content = (EditText) findViewById(R.id.help_content_edit);
		locationName = (TextView) findViewById(R.id.locationname);
		locationIcon = (ImageView) findViewById(R.id.locationicon);
		locProBar = (ProgressBar) findViewById(R.id.loc_pro);
		photoGridView = (NoScrollGrid) findViewById(R.id.photo_grid);
		worklogDateTv = (TextView) findViewById(R.id.help_date);
		poorStateTv = (TextView) findViewById(R.id.poor_state);
		poorStateLine = findViewById(R.id.worklog_line5);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		delBtn = (Button) findViewById(R.id.del_btn);

		worklogDateTv.setText(Helper.formatTime(System.currentTimeMillis(), "yyyy年M月d日"));
		// Three columns share the width that calcColumnWidth computes; baffleHandler lets
		// PhotoUtil hide the overlay when it finishes.
		photoUtil = new PhotoUtil(this, photoGridView, 1, calcColumnWidth(), baffleHandler);
		choosePoorDialog = new CornerDialog(this);
		chooseTypeDialog = new CornerDialog(this);
		chooseStateDialog = new CornerDialog(this);
		confirmDialog = new CornerDialog(this);
		locDeniedDialog = new CornerDialog(this);
		confirmCleanDialog = new CornerDialog(this);
		// Hours within which a saved log may still be edited or deleted, read once per screen; see
		// the field comment for 0 and -1.
		logModifyLimit = FPApp.getInstance().logvalid;
	}

	/**
	 * A fresh HelpLog is always created, tagged with the current user id, and then either filled
	 * from the passed log or set up with new-log defaults.
	 */
	private void initData() {
		modifyHelplog = new HelpLog();
		modifyHelplog.userid = FPApp.getInstance().getUserId_2();
		if (helplog != null) {
			title.setText("编辑");
			delBtn.setVisibility(View.VISIBLE);
			iniDataByAnother(helplog);
			// In edit mode the stored address is kept as it is: tapping the location text does not
			// start a new lookup, and startLoc is never called.
			locationName.setClickable(false);
		} else {
			title.setText("新建");
			// Picks a default log type from the cache. Helper users get the entry whose code is
			// "01" and all other users get "02". The loop stops at the first match; if nothing
			// matches, the label stays empty and submit rejects the form.
			ArrayList<HelpLogTypeBean> logTypeBeans = HelpLogTypeCache.getHelpLogTypeBeans();
			HelpLogTypeBean first = null;
			if (logTypeBeans != null && logTypeBeans.size() > 0) {
				for (int index = 0; index < logTypeBeans.size(); ++index) {
					HelpLogTypeBean nextBean = logTypeBeans.get(index);
					if (FPApp.getInstance().getUser_2().isHelper()) {
						if (!StringUtil.isEmpty(nextBean.code) && nextBean.code.equals("01")) {
							first = nextBean;
						}
					} else {
						if (!StringUtil.isEmpty(nextBean.code) && nextBean.code.equals("02")) {
							first = nextBean;
						}
					}
					if (first != null) {
						logTypeTv.setText(first.name);
						logTypes = new ArrayList<HelpLogTypeBean>();
						logTypes.add(first);
						break;
					}
				}
			}
			delBtn.setVisibility(View.GONE);
			// A new log always starts as not meeting the acceptance standard; only
			// showConfirmLeavePoor can set it to true.
			modifyHelplog.acceptance = false;
			poorStateTv.setText(HelpLogUtil.getAcceptance(modifyHelplog.acceptance));
			photoUtil.setPhoto();
			startLoc();
		}
	}

	/**
	 * Copies the passed log field by field into modifyHelplog. Pictures are cloned through
	 * HelpLogUtil.clonePiclist so that later grid edits can be compared against the original in
	 * goback.
	 */
	private void iniDataByAnother(HelpLog helplog2) {
		if (helplog2 != null) {
			modifyHelplog.id = helplog2.id;
			modifyHelplog.logType = helplog2.logType;
			if (helplog2.logType != null) {
				logTypes = new ArrayList<HelpLogTypeBean>();
				logTypes.add(helplog2.logType);
			}
			publicSlip.setStatus(helplog2.isPublic);
			isPublic = helplog2.isPublic;
			modifyHelplog.poor = helplog2.poor;
			modifyHelplog.poorid = helplog2.poorid;
			modifyHelplog.content = helplog2.content;
			modifyHelplog.pics = HelpLogUtil.clonePiclist(helplog2.pics);
			modifyHelplog.lat = helplog2.lat;
			modifyHelplog.lng = helplog2.lng;
			modifyHelplog.address = helplog2.address;
			modifyHelplog.date = helplog2.date;
			modifyHelplog.acceptance = helplog2.acceptance;
			modifyHelplog.likes = helplog2.likes;
			modifyHelplog.comts = helplog2.comts;
			modifyHelplog.assistName = helplog2.assistName;
			modifyHelplog.assistType = helplog2.assistType;
			setPoorView(modifyHelplog.poor);
			if (modifyHelplog.logType != null && !StringUtil.isEmpty(modifyHelplog.logType.name)) {
				logTypeTv.setText(modifyHelplog.logType.name);
			}
			if (!StringUtil.isEmpty(modifyHelplog.content)) {
				content.setText(modifyHelplog.content);
			}
			if (modifyHelplog.pics != null && modifyHelplog.pics.size() > 0) {
				photoUtil.setPics(modifyHelplog.pics);
			} else {
				photoUtil.setPhoto();
			}
			// The address is shown only when the coordinates pass Helper.isLocFailed and the
			// address is non-empty; otherwise the location row is hidden.
			if (!Helper.isLocFailed(modifyHelplog.lat, modifyHelplog.lng) && !StringUtil.isEmpty(modifyHelplog.address)) {
				locationName.setVisibility(View.VISIBLE);
				locationName.setText(modifyHelplog.address);
			} else {
				locationName.setVisibility(View.GONE);
			}
			if (modifyHelplog.date != 0) {
				worklogDateTv.setText(Helper.formatTime(modifyHelplog.date, "yyyy年M月d日"));
			}
			poorStateTv.setText(HelpLogUtil.getAcceptance(modifyHelplog.acceptance));
			// Limit 0 hides both buttons and limit -1 shows both. A positive limit shows them only
			// while Helper.isLogInEditTime accepts the log date. Outside that window the buttons
			// keep whatever visibility they already had.
			if (logModifyLimit == 0) {
				submitBtn.setVisibility(View.GONE);
				delBtn.setVisibility(View.GONE);
			} else if (logModifyLimit == -1) {
				submitBtn.setVisibility(View.VISIBLE);
				delBtn.setVisibility(View.VISIBLE);
			} else if (Helper.isLogInEditTime(modifyHelplog.date, logModifyLimit)) {
				submitBtn.setVisibility(View.VISIBLE);
				delBtn.setVisibility(View.VISIBLE);
				String delStr = "删除" + "(" + logModifyLimit + "小时内可以删除)";
				SpannableString btStr = new SpannableString(delStr);
				// The span starts at index 2, just after the two-character delete label, so only
				// the hint in brackets is drawn at 0.8 size. For example, with a limit of 24 the
				// bracketed part reads 24 hours.
				btStr.setSpan(new RelativeSizeSpan(0.8f), 2, delStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				delBtn.setText(btStr);
			}
		}
	}

	/**
	 * Splits the screen width, minus 121dp of fixed spacing, into three columns. For example, if
	 * dip2px gives 363px on a 1080px-wide screen, each column is (1080 - 363) / 3 = 239px.
	 */
	private int calcColumnWidth() {
		int screenWidth = DensityUtil.getScreenWidth(this);
		return (screenWidth - DensityUtil.dip2px(this, 99 + 22)) / 3;
	}

	private void initMap() {
		locationManager = TencentLocationManager.getInstance(this);
		request = TencentLocationRequest.create();
		// Asks for updates every 5000 ms with the cache off. RefreshLocation stops updates after
		// the first result, so in practice each lookup is a single fix.
		request.setInterval(5000);
		request.setAllowCache(false);
		request.setRequestLevel(4);
		adressListener = new AdressListener();
		adressListener.setRefreshLocationistener(new RefreshLocation());
	}

	private void stopLoc() {
		if (locationManager != null) {
			locationManager.removeUpdates(adressListener);
		}
	}

	/**
	 * Shows the permission dialog and the failure text when PermissionUtil.checkOp returns false
	 * for both op 0 and op 1. Otherwise it shows the "getting location" text and the spinner and
	 * starts updates, but only if initMap has already built all three location objects.
	 */
	private void startLoc() {
		if (!PermissionUtil.checkOp(this, 0) && !PermissionUtil.checkOp(this, 1)) {
			showLocProgress(false);
			showLocDeniedDialog();
			locationName.setText(noneAddress);
		} else {
			locationName.setText(gettingAddress);
			if (locationManager != null && adressListener != null && request != null) {
				showLocProgress(true);
				locationManager.requestLocationUpdates(request, adressListener);
			}
		}
	}

	/**
	 * When shown, the icon becomes INVISIBLE rather than GONE, so it keeps its space while the
	 * spinner is visible; when hidden, both views are removed from the layout.
	 */
	private void showLocProgress(boolean isShow) {
		if (isShow) {
			locationIcon.setVisibility(View.INVISIBLE);
			locProBar.setVisibility(View.VISIBLE);
		} else {
			locationIcon.setVisibility(View.GONE);
			locProBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires every tap target. The log-type chooser gets the current selection so it can pre-check
	 * it, and its result comes back through ItemResultListener.
	 */
	private void initEvent() {
		logTypeLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putBoolean("extra_isdivision", false);
				params.putString("extra_pagetitle", getResources().getString(R.string.log_type));
				params.putInt("extra_basedata_model", 0);
				params.putInt("extra_basedataid", 0);
				params.putBoolean("extra_isnotnull", false);
				if (logTypes != null) {
					params.putSerializable("extra_select_datas", logTypes);
				}
				LogTypeChooseDialog dialog = new LogTypeChooseDialog(AddLogActivity.this, params);
				dialog.setResultListener(new ItemResultListener());
				dialog.showDialog();
			}
		});
		workLogPoor.setOnClickListener(new PoorChooseListener());
		workLogPoorState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStateChooseDialog();
			}
		});
		gobacklay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});

		// Tapping the text retries the lookup. In edit mode it is not clickable, so this path only
		// runs for new logs.
		locationName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locationName.setText(gettingAddress);
				startLoc();
			}
		});

		locationIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLocProgress(false);
				// Tapping the icon discards the current fix by storing 0,0 and a null address. The
				// text then shows the tap-to-locate prompt, using the wider 15dp left margin that
				// is used whenever the icon is not shown.
				setLocInModifyLog(0, 0, null);
				locationName.setText(AddLogActivity.this.clickGettingAddress);
				ViewGroup.MarginLayoutParams paramlp = (ViewGroup.MarginLayoutParams) locationName.getLayoutParams();
				paramlp.setMargins(DensityUtil.dip2px(AddLogActivity.this, 15), DensityUtil.dip2px(AddLogActivity.this, 13), DensityUtil.dip2px(AddLogActivity.this, 18), 0);
				locationName.requestLayout();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDelDialog();
			}
		});

		publicSlip.setOnChangedListener(new EnableMeetPushListener());
	}

	/**
	 * Shared by the back button and the title back area. In edit mode it compares the poor id,
	 * trimmed content, pictures and acceptance with the original log, and asks before discarding
	 * if any of them differ.
	 */
	private void goback() {
		if (isUploading) {
			return;
		}
		if (helplog != null) {
			String contentStr = content.getText().toString().trim();
			modifyHelplog.pics = photoUtil.getPicList();
			// Both picture lists go through removeAddImg before the comparison so that the two
			// lists are in the same form.
			HelpLogUtil.removeAddImg(modifyHelplog.pics);
			HelpLogUtil.removeAddImg(helplog.pics);
			if (!HelpLogUtil.isSamePoorid(helplog, modifyHelplog) || !helplog.content.equals(contentStr) || !HelpLogUtil.isSamePics(modifyHelplog.pics, helplog.pics)
					|| helplog.acceptance != modifyHelplog.acceptance) {
				showConfirmCleanDialog();
				return;
			}
		}
		finish();
	}

	/**
	 * Checks in this order: poor object (only when FPApp.isneedpoor is set), log-type label, then
	 * content. The first failed check shows a toast and stops the submit. If every check passes,
	 * it either uploads the pending photos first or sends the edit request right away.
	 */
	private void submit() {
		if (FPApp.isneedpoor) {
			if (modifyHelplog.poor == null) {
				T.showShort(FPApp.getInstance(), "请选择帮扶对象");
				return;
			} else if (StringUtil.isEmpty(modifyHelplog.poorid)) {
				T.showShort(FPApp.getInstance(), "帮扶对象id为空");
				return;
			}
		} else {
			// When no poor object is required, an empty SimplePoorBean is put in place so that
			// code reading modifyHelplog.poor during the request does not get null.
			if (modifyHelplog.poor == null) {
				modifyHelplog.poor = new SimplePoorBean();
			}
		}
		if (StringUtil.isEmpty(logTypeTv.getText().toString())) {
			T.showShort(FPApp.getInstance(), "请选择日志类别");
			return;
		}
		String contentStr = content.getText().toString().trim();
		if (StringUtil.isEmpty(contentStr)) {
			T.showShort(FPApp.getInstance(), "内容不能为空");
			return;
		} else if (contentStr.length() < 5) {
			T.showShort(FPApp.getInstance(), "内容需超过5个字");
			return;
		}

		if (logTypes != null && logTypes.size() > 0) {
			HelpLogTypeBean typebean = logTypes.get(0);
			if (typebean != null) {
				modifyHelplog.logType = typebean;
			}
		}

		modifyHelplog.isPublic = isPublic;
		modifyHelplog.content = contentStr;
		// The overlay blocks input and isUploading blocks goback until a handler or the receiver
		// clears them.
		baffleLay.setVisibility(View.VISIBLE);
		isUploading = true;
		// Photos not yet fully uploaded go to FileUploadService, and FileUploadReceiver sends the
		// edit later. With no photos, or with all of them already uploaded, the request is sent
		// immediately.
		if (photoUtil != null && photoUtil.getPicList().size() > 0 && !photoUtil.isAllSuccess()) {
			Intent service = new Intent(AddLogActivity.this, FileUploadService.class);
			service.putExtra("list", photoUtil.getPicList());
			AddLogActivity.this.startService(service);
		} else {
			modifyHelplog.pics = photoUtil.getPicList();
			DoEditLogTask dotask = new DoEditLogTask(AddLogActivity.this, submitHandler, null);
			dotask.doEdit(AddLogActivity.this.modifyHelplog);
		}
	}

	/**
	 * Deletion needs a server id, which exists only for logs that were opened for editing. The
	 * result arrives in deleteHandler.
	 */
	private void delete() {
		if (!StringUtil.isEmpty(modifyHelplog.id)) {
			baffleLay.setVisibility(View.VISIBLE);
			DoEditLogTask dotask = new DoEditLogTask(AddLogActivity.this, deleteHandler, null);
			dotask.doDel(AddLogActivity.this.modifyHelplog.id);
		} else {
			T.showLong(FPApp.getInstance(), "日志id为空");
		}
	}

	/**
	 * what == 0 means success: the deleted id is returned under extra_del_log_id so the caller can
	 * drop it from its list. Otherwise a String in obj is shown as the error, falling back to a
	 * generic failure text.
	 */
	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
			if (msg.what == 0) {
				T.showLong(FPApp.getInstance(), "删除成功");
				Intent intent = new Intent();
				intent.putExtra("extra_del_log_id", modifyHelplog.id);
				setResult(RESULT_OK, intent);
				AddLogActivity.this.finish();
			} else {
				if (msg.obj != null && msg.obj instanceof String) {
					T.showLong(FPApp.getInstance(), (String) msg.obj);
				} else {
					T.showLong(FPApp.getInstance(), "删除失败");
				}
			}
		}
	};

	/**
	 * Handles the result of every edit request, whether it came from submit or from the upload
	 * receiver. It clears isUploading first so that the user can retry or leave after a failure.
	 */
	private Handler submitHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			isUploading = false;
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
			if (msg.what == 0) {
				// A new log gets its server id and time from the reply. A missing id or a zero
				// time leaves the current value in place.
				Bundle data = msg.getData();
				if (data != null) {
					String id = data.getString("id");
					if (!StringUtil.isEmpty(id)) {
						modifyHelplog.id = id;
					}
					long lasttime = data.getLong("time");
					FPLog.e("mytag", "add time=" + CheckUtil.transferLongToTime(lasttime));
					if (lasttime != 0) {
						modifyHelplog.date = lasttime;
					}
				}
				T.showLong(FPApp.getInstance(), "提交成功");
				Intent intent = new Intent();
				// Before the log is returned as the "data" extra, the user's name and fileid are
				// copied onto it.
				HelpLogUtil.removeAddImg(modifyHelplog.pics);
				FPApp.getInstance().getUserId_2();
				modifyHelplog.username = FPApp.getInstance().getUser_2().getName();
				modifyHelplog.fileid = FPApp.getInstance().getUser_2().fileid;
				intent.putExtra("data", modifyHelplog);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				if (msg.obj != null && msg.obj instanceof String) {
					T.showLong(FPApp.getInstance(), (String) msg.obj);
				} else {
					T.showLong(FPApp.getInstance(), "提交失败");
				}
			}
			return true;
		}
	});

	/**
	 * Hides the overlay on any message; PhotoUtil sends to it when photo processing ends.
	 */
	private Handler baffleHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * On success it caches the list and opens the chooser, or shows an "empty list" toast so the
	 * next tap fetches again. A success message with a null obj only hides the overlay.
	 */
	private Handler poorChooseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
			if (msg.what == 0) {
				if (msg.obj != null) {
					poorList = (ArrayList<SimplePoorBean>) msg.obj;
					if (poorList.size() > 0) {
						showPoorChooseDialog();
					} else {
						T.showLong(FPApp.getInstance(), "没有我的帮扶对象");
					}
				}
			} else {
				if (msg.obj != null && msg.obj instanceof String) {
					T.showLong(FPApp.getInstance(), (String) msg.obj);
				} else {
					T.showLong(FPApp.getInstance(), "获取帮扶对象失败");
				}
			}
		}
	};

	/**
	 * Consumes the back key on key-down and sends it through goback, so back never closes the
	 * screen directly and the unsaved-changes check and the upload lock always apply.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goback();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Applies the app's precomputed title-bar height and back-icon size.
	 */
	private void setProportion() {
		// 适配屏幕
		titleLay.getLayoutParams().height = proportion.titleH;
		Helper.setHeightAndWidth(gobackImg, proportion.title_backH, proportion.title_backW);
	}

	/**
	 * 定位结果的监听
	 *
	 */
	public class RefreshLocation implements AdressListener.RefreshLocationListener {
		/**
		 * Stops updates on the first result, then rounds the coordinates with
		 * Helper.getLimitNumber. If Helper.isLocFailed rejects the rounded values, 0,0 is stored
		 * with the name and the retry text is shown; otherwise the fix is stored and shown after
		 * the "current location" prefix.
		 */
		@Override
		public void onRefreshMap(double lat, double lng, float accuracy, String name) {
			stopLoc();
			lat = Helper.getLimitNumber(lat);
			lng = Helper.getLimitNumber(lng);
			setLocInModifyLog(lat, lng, name);
			if (Helper.isLocFailed(lat, lng)) {
				setLocInModifyLog(0, 0, name);
				locationName.setText("定位失败，点击重新获取位置");
				ViewGroup.MarginLayoutParams paramlp = (ViewGroup.MarginLayoutParams) locationName.getLayoutParams();
				paramlp.setMargins(DensityUtil.dip2px(AddLogActivity.this, 15), DensityUtil.dip2px(AddLogActivity.this, 13), DensityUtil.dip2px(AddLogActivity.this, 18), 0);
				locationName.requestLayout();
				showLocProgress(false);
			} else {
				setLocInModifyLog(lat, lng, name);
				// With the icon visible the text uses a 5dp left margin, compared with 15dp when
				// the icon is gone.
				locationName.setText(AddLogActivity.this.currentAddress + name);
				ViewGroup.MarginLayoutParams paramlp = (ViewGroup.MarginLayoutParams) locationName.getLayoutParams();
				paramlp.setMargins(DensityUtil.dip2px(AddLogActivity.this, 5), DensityUtil.dip2px(AddLogActivity.this, 13), DensityUtil.dip2px(AddLogActivity.this, 18), 0);
				locationName.requestLayout();
				locProBar.setVisibility(View.GONE);
				locationIcon.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFail(String reason, int level) {
			AddLogActivity.this.stopLoc();
			setLocInModifyLog(0, 0, null);
			showLocProgress(false);
			locationName.setText("定位失败，点击重新获取位置");
			ViewGroup.MarginLayoutParams paramlp = (ViewGroup.MarginLayoutParams) locationName.getLayoutParams();
			paramlp.setMargins(DensityUtil.dip2px(AddLogActivity.this, 15), DensityUtil.dip2px(AddLogActivity.this, 13), DensityUtil.dip2px(AddLogActivity.this, 18), 0);
			locationName.requestLayout();
			if (level == 1001) {
				showLocDeniedDialog();
			} else {
				T.showLong(FPApp.getInstance(), reason);
			}
		}
	}

	/**
	 * The only writer of location fields on the working log; 0,0 with a null name means no
	 * location.
	 */
	private void setLocInModifyLog(double lat, double lng, String name) {
		modifyHelplog.lat = lat;
		modifyHelplog.lng = lng;
		modifyHelplog.address = name;
	}

	/**
	 * Requires a poor object to be chosen first. Choosing "not met" applies at once, but "met"
	 * goes through a second confirmation in showConfirmLeavePoor.
	 */
	private void showStateChooseDialog() {
		if (StringUtil.isEmpty(modifyHelplog.poorid)) {
			T.showLong(FPApp.getInstance(), "请先选择帮扶对象");
			return;
		}
		// Dialogs are created in initView, so this null check only matters if that setup changes;
		// the dialog is reconfigured on every call with a fresh ChooseStateView.
		if (chooseStateDialog == null) {
			chooseStateDialog = new CornerDialog(this);
		}
		ChooseStateView chooseStateView = new ChooseStateView(this);
		chooseStateDialog.setTitle("是否稳定达到脱贫待验收标准");
		chooseStateDialog.setTitleTextColor("#e61616");
		chooseStateDialog.hideNegativeButton();
		chooseStateDialog.hidePositiveButton();
		chooseStateDialog.hideBottom();
		chooseStateDialog.setCancelable(true);
		chooseStateDialog.setCanceledOnTouchOutside(true);
		chooseStateDialog.setBody(chooseStateView);
		chooseStateView.setListener(new ChooseStateView.ChooseStateListener() {
			@Override
			public void onChooseState(boolean acceptance) {
				chooseStateDialog.dismiss();
				if (acceptance) {
					showConfirmLeavePoor();
				} else {
					modifyHelplog.acceptance = acceptance;
					poorStateTv.setText(HelpLogUtil.getAcceptance(modifyHelplog.acceptance));
				}
			}
		});
		chooseStateDialog.showDialog();
	}

	/**
	 * Explains that location permission is missing. The positive button opens the permission
	 * settings through PermissionUtil.gotoMiuiPermission.
	 */
	private void showLocDeniedDialog() {
		if (locDeniedDialog == null) {
			locDeniedDialog = new CornerDialog(this);
		}
		locDeniedDialog.setTitle("提示");
		String appName = getResources().getString(R.string.app_name);
		locDeniedDialog.setTextContent("获取定位权限失败，请到\"设置-" + appName + "\"开启定位权限");
		locDeniedDialog.setCancelable(true);
		locDeniedDialog.setCanceledOnTouchOutside(true);
		locDeniedDialog.setPositiveButton("设置", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locDeniedDialog.dismiss();
				PermissionUtil.gotoMiuiPermission(AddLogActivity.this);
			}
		});
		locDeniedDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locDeniedDialog.dismiss();
			}
		});
		locDeniedDialog.showDialog();
	}


	/**
	 * confirmDelDialog is not created in initView, so it is created lazily here on the first
	 * delete tap.
	 */
	private void showConfirmDelDialog() {
		if (confirmDelDialog == null) {
			confirmDelDialog = new CornerDialog(this);
		}
		confirmDelDialog.setTitle("提示");
		confirmDelDialog.setTextContent("确定删除该日志吗？");
		confirmDelDialog.setCancelable(true);
		confirmDelDialog.setCanceledOnTouchOutside(true);
		confirmDelDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelDialog.dismiss();
				delete();
			}
		});
		confirmDelDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelDialog.dismiss();
			}
		});
		confirmDelDialog.showDialog();
	}

	/**
	 * Shown by goback when an edited log differs from the original; confirming closes the screen
	 * without saving.
	 */
	private void showConfirmCleanDialog() {
		if (confirmCleanDialog == null) {
			confirmCleanDialog = new CornerDialog(this);
		}
		confirmCleanDialog.setTitle("提示");
		confirmCleanDialog.setTextContent("是否放弃当前编辑内容？");
		confirmCleanDialog.setCancelable(true);
		confirmCleanDialog.setCanceledOnTouchOutside(true);
		confirmCleanDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCleanDialog.dismiss();
				AddLogActivity.this.finish();
			}
		});
		confirmCleanDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCleanDialog.dismiss();
			}
		});
		confirmCleanDialog.showDialog();
	}

	/**
	 * The text includes the poor object's name; confirming is the only path that sets acceptance
	 * to true.
	 */
	private void showConfirmLeavePoor() {
		if (confirmDialog == null) {
			confirmDialog = new CornerDialog(this);
		}
		confirmDialog.setTitle("提示");
		confirmDialog.setTextContent("是否确认 " + modifyHelplog.poor.name + " 稳定达到脱贫待验收标准?");
		confirmDialog.setCancelable(true);
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				modifyHelplog.acceptance = true;
				poorStateTv.setText(HelpLogUtil.getAcceptance(modifyHelplog.acceptance));
			}
		});
		confirmDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.showDialog();
	}

	/**
	 * Fetches the user's poor list on the first tap, or while the cached list is empty, behind the
	 * overlay; poorChooseHandler then opens the chooser.
	 */
	private class PoorChooseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (poorList == null || poorList.size() <= 0) {
				baffleLay.setVisibility(View.VISIBLE);
				GetMyPoorListTask getMypoortask = new GetMyPoorListTask(AddLogActivity.this, poorChooseHandler, null);
				getMypoortask.getMyPoorList();
			} else {
				showPoorChooseDialog();
			}
		}
	}

	/**
	 * Builds a chooser from poorList with the current poorid preselected and rebuilds the flow
	 * view on every call.
	 */
	private void showPoorChooseDialog() {
		if (choosePoorDialog == null) {
			choosePoorDialog = new CornerDialog(this);
		}
		final ChooseFlowView choosePoorFlowView = new ChooseFlowView(this, 0, false);
		choosePoorDialog.hideTitle();
		choosePoorDialog.hideNegativeButton();
		choosePoorDialog.setCancelable(true);
		choosePoorDialog.setCanceledOnTouchOutside(true);
		choosePoorFlowView.setData(HelpLogUtil.getChooseBeansByPoorList(poorList, modifyHelplog.poorid));
		choosePoorDialog.setBody(choosePoorFlowView);
		choosePoorDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePoorDialog.dismiss();
				// A null conversion means nothing was selected. The poor is then reset to an empty
				// bean with a null id and the header shows the prompt again, so a required-poor
				// submit fails on the empty id.
				SimplePoorBean temp = HelpLogUtil.convertChooseBean2Poor(choosePoorFlowView.getSelectChooseBean(), poorList);
				if (temp != null) {
					modifyHelplog.poor = temp;
					modifyHelplog.poorid = temp.poorid;
				} else {
					modifyHelplog.poor = new SimplePoorBean();
					modifyHelplog.poorid = null;
				}
				setPoorView(temp);
			}
		});
		choosePoorDialog.showDialog();
	}

	/**
	 * Switches the poor header between the prompt layout (null poor) and the filled card. A null
	 * poor also resets acceptance to false, so a state chosen for an earlier poor object is not
	 * kept.
	 */
	private void setPoorView(SimplePoorBean poor) {
		if (poor == null) {
			poorTitleTv.setVisibility(View.VISIBLE);
			poorHint.setVisibility(View.VISIBLE);
			poorHead.setVisibility(View.GONE);
			workLogPoorInfo.setVisibility(View.GONE);
			modifyHelplog.acceptance = false;
			poorStateLine.setVisibility(View.GONE);
			workLogPoorState.setVisibility(View.GONE);
			return;
		} else {
			// In edit mode, a poor object without a name leaves the header as it already is,
			// rather than showing a card with no name.
			if (helplog != null && StringUtil.isEmpty(poor.name)) {
				return;
			}
			poorTitleTv.setVisibility(View.INVISIBLE);
			poorHint.setVisibility(View.INVISIBLE);
			poorHead.setVisibility(View.VISIBLE);
			workLogPoorInfo.setVisibility(View.VISIBLE);
			FileBean fileBean = new FileBean();
			fileBean.setId(poor.fileid);
			fileBean.setType(3);
			avatarImageFetcher.restore();
			avatarImageFetcher.loadImage(fileBean, poorHead, 0);
			poorNameTv.setText(poor.name);
			poorInfoStateTv.setText(HelpLogUtil.getState(poor.state));
			poorStateLine.setVisibility(View.GONE);
			workLogPoorState.setVisibility(View.GONE);

			String helpCountStr = "帮扶次数：" + poor.helpcount + "次";
			String familyMemberStr;
			// A family size of 0 or -1 shows the "none" text instead of a count.
			if (poor.familynumber == 0 || poor.familynumber == (-1)) {
				familyMemberStr = "家庭人口：无";
			} else {
				familyMemberStr = "家庭人口：" + poor.familynumber + "人";
			}
			// Measures the label, the help-count text and the family text at 16sp and adds 63dp.
			// If the total is at least the screen width, the help count moves to a new line below
			// the family size; otherwise it sits to its right with a 10dp gap.
			Paint mPaint = new Paint();
			TextView tv = new TextView(this);
			tv.setTextSize(16);
			mPaint.setTextSize(tv.getTextSize());
			int poorNameWidth = (int) Math.ceil(mPaint.measureText("帮扶对象"));
			int helpcountWidth = (int) Math.ceil(mPaint.measureText(helpCountStr));
			int familyWidth = (int) Math.ceil(mPaint.measureText(familyMemberStr));
			RelativeLayout.LayoutParams rl;
			rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if ((helpcountWidth + familyWidth + poorNameWidth + DensityUtil.dip2px(this, 63)) >= DensityUtil.getScreenWidth(this)) {
				rl.addRule(RelativeLayout.BELOW, poorFamilyMemberTv.getId());
				rl.setMargins(0, DensityUtil.dip2px(this, 6), 0, 0);
			} else {
				rl.addRule(RelativeLayout.BELOW, poorNameTv.getId());
				rl.addRule(RelativeLayout.RIGHT_OF, poorFamilyMemberTv.getId());
				rl.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 6), 0, 0);
			}
			poorHelpCountTv.setLayoutParams(rl);

			SpannableString help = new SpannableString(helpCountStr);
			// The label before the count is 5 characters long, so the red span covers only the
			// digits. For example, helpcount 12 colours characters 5 to 7.
			int afterChange = ("" + poor.helpcount).length();
			help.setSpan(new ForegroundColorSpan(0xFFE61616), 5, 5 + afterChange, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			poorFamilyMemberTv.setText(familyMemberStr);
			poorHelpCountTv.setText(help);

			if (StringUtil.isEmpty(poor.cause)) {
				poorReasonTv.setText("致贫原因：无");
			} else {
				poorReasonTv.setText("致贫原因：" + poor.cause);
			}
			// An expected time of 0 or -1 shows "none" instead of a formatted date.
			if (poor.expecttime == 0 || poor.expecttime == (-1)) {
				poorLeaveTv.setText("预计脱贫时间：无");
			} else {
				poorLeaveTv.setText("预计脱贫时间：" + Helper.formatTime(poor.expecttime, "yyyy年M月d日"));
			}
		}
	}

	//显示文件上传进度
	private class FileUploadReceiver extends BroadcastReceiver {
		/**
		 * Receives progress for each file sent by FileUploadService and passes it to photoUtil so
		 * the grid can show the state of each picture.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			FileBean filebean = (FileBean) intent.getSerializableExtra("filebean");
			boolean isfromvideo = filebean.isVideoThumb;
			int status = filebean.getStatus();
			String fileid = filebean.getId();
			int progress = filebean.getProgress();
			String newfileid = filebean.newfileid;
			if (AddLogActivity.this.photoUtil != null) {
				photoUtil.updatePicState(isfromvideo, fileid, status, progress, newfileid);
			}
			// 上传失败
			if (status == 3) {
				// Clearing the flag and the overlay on failure lets the user submit again or leave
				// the screen.
				AddLogActivity.this.isUploading = false;
				if (baffleLay != null) {
					baffleLay.setVisibility(View.GONE);
				}
				T.showLong(FPApp.getInstance(), "上传失败，请重新提交");
				return;
			}
			// 检查图片是否已全部上传成功
			if (AddLogActivity.this.photoUtil != null) {
				// Sends the edit request only when every picture has succeeded and a submit is
				// still pending. Clearing isUploading first stops later broadcasts from sending
				// the same request a second time.
				boolean flag = photoUtil.isAllSuccess();
				if (flag && AddLogActivity.this.isUploading) {
					AddLogActivity.this.isUploading = false;
					AddLogActivity.this.modifyHelplog.pics = photoUtil.getPicList();
					DoEditLogTask task = new DoEditLogTask(AddLogActivity.this, submitHandler, null);
					task.doEdit(AddLogActivity.this.modifyHelplog);
				}
			}
		}
	}

	/**
	 * Keeps a single receiver instance so that unregisterFileUploadReceiver removes the same
	 * object that was registered.
	 */
	private FileUploadReceiver getFileUploadReceiverInstance() {
		if (fileUploadReceiver == null) {
			fileUploadReceiver = new FileUploadReceiver();
		}
		return fileUploadReceiver;
	}

	/**
	 * Listens for the action that FileUploadService broadcasts on each upload update; it is
	 * registered in onCreate and removed in onDestroy.
	 */
	private void registerFileUploadReceiver() {
		IntentFilter filter = new IntentFilter("fileupload_update_filter");
		Helper.registerAppReceiver(this, getFileUploadReceiverInstance(), filter);
	}

	private void unregisterFileUploadReceiver() {
		if (fileUploadReceiver != null) {
			try {
				unregisterReceiver(fileUploadReceiver);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Copies each change of the public switch into isPublic, which submit writes into the log.
	 */
	private class EnableMeetPushListener implements SlipButton.OnChangedListener {
		@Override
		public void OnChanged(boolean CheckState) {
			isPublic = CheckState;
		}
	}

	private class ItemResultListener implements LogTypeChooseDialog.ResultListener {
		@Override
		public void onResult(ArrayList<HelpLogTypeBean> result, String resultstr, boolean ischooseFamilyleader, boolean isClearFamilyLeader) {
			// The label changes only when the chooser returns text, but logTypes is always
			// replaced by the result. Submit reads the label to decide whether a type was chosen,
			// and reads logTypes for the type that is saved.
			if (!StringUtil.isEmpty(resultstr) && logTypeTv != null) {
				logTypeTv.setText(resultstr);
			}
			logTypes = result;
		}
	}
	/**
	 * Cleans up a cost field as the user types and keeps each parent type's total in step. The
	 * help type, its sibling list and its EditText are fixed when the watcher is created.
	 */
	private class CostWatcher implements TextWatcher {
		private HelpTypeBean helpTypeBean;
		private ArrayList<HelpTypeBean> types;
		private EditText editText;
		public CostWatcher(HelpTypeBean helpTypeBean, ArrayList<HelpTypeBean> types, EditText editText) {
			this.helpTypeBean = helpTypeBean;
			this.types = types;
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		}

		/**
		 * Each rule that rewrites the field calls setText, which runs this method again on the
		 * corrected text. The early returns skip saving the value in the current pass, because the
		 * re-run saves it.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String temp = s.toString();
			// 限制小数位数
			if (temp.contains(".") && temp.length() - 1 - temp.indexOf(".") > DECIMAL_DIGITS) {
				// Cuts the input to two decimals. For example, "12.345" has its dot at index 2 and
				// three digits after it, so it becomes substring(0, 5), which is "12.34".
				temp = temp.substring(0, temp.indexOf(".") + DECIMAL_DIGITS + 1);
				editText.setText(temp);
				editText.setSelection(temp.length());
			}

			// A lone "." becomes "0." with the cursor placed after the dot.
			if (temp.trim().substring(0).equals(".")) {
				temp = "0" + temp;
				editText.setText(temp);
				editText.setSelection(2);
				return;
			}

			// A leading zero must be followed by a dot, so "05" is cut back to "0", while "0.5" is
			// kept.
			if (temp.startsWith("0") && temp.trim().length() > 1) {
				if (!temp.substring(1, 2).equals(".")) {
					temp = temp.substring(0, 1);
					editText.setText(temp);
					editText.setSelection(1);
					return;
				}
			}

			// 给当前的 帮扶费 类型重新赋值 以免 状态丢失
			helpTypeBean.cost = temp;

			// Collects every ancestor of the edited type. For each ancestor that has a cost field
			// in rootEtmap, the field is set to the sum of its child costs in types.
			ArrayList<HelpTypeBean> parents = new ArrayList<>();
			HelpLogUtil.getAllParentType(parents, helpTypeBean);
			//  刷新所有父类型的 帮扶费
			for (HelpTypeBean tempType : parents) {
				if (tempType != null && !StringUtil.isEmpty(tempType.code)) {
					EditText current = rootEtmap.get(tempType.code);
					if (current != null) {
						current.setText(HelpLogUtil.getChildTypesSumCost(tempType.code, types));
					}
				}
			}
		}
	}
}
