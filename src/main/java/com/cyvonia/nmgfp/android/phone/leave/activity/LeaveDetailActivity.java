/*
 * Shows a leave request form that either creates a new request or displays an existing one, with
 * the mode chosen by the "from" intent extra. In create mode the user picks a type, dates and
 * photos and submits. Photos not yet uploaded go to FileUploadService first, and
 * FileUploadReceiver submits the request once the broadcasts show every picture uploaded. In list,
 * audit, statistics and push modes the type, date and reason fields are locked, and in audit and
 * push modes a pending request can be approved here or rejected through AddRejectReasonActivity.
 * Push mode fetches the request by id before filling the views, while the other modes build or
 * read it in initLeaveData. A full-screen overlay (baffleLay) is shown during uploads and network
 * calls and hidden by the handlers that receive their results.
 */
package com.cyvonia.nmgfp.android.phone.leave.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.nmgfp.android.phone.check.util.LocalDate;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.helplog.common.PhotoParams;
import com.cyvonia.nmgfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.leave.bean.Leave;
import com.cyvonia.nmgfp.android.phone.leave.bean.LeaveType;
import com.cyvonia.nmgfp.android.phone.leave.task.CommitLeaveListTask;
import com.cyvonia.nmgfp.android.phone.leave.task.LeaveAuditTask;
import com.cyvonia.nmgfp.android.phone.leave.task.LeaveListTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 请假单详情页
 */
public class LeaveDetailActivity extends Activity {
	/** 页面传递类Leave的intent标识 */
	public static final String EXTRA_LEAVE = "leave";
	/** 页面传递请假单详情来源标识 */
	public static final String EXTRA_FROM = "from";
	/** 页面传递请假单详情来源标识 选择类别 */
	public static final int EXTRA_SELECTTYPE = 2000;
	/** 页面传递请假单详情来源标识 跳转到驳回拒绝理由 */
	public static final int EXTRA_GOTOREJECT = 2001;
	/** 页面传递来源值 创建 */
	public static final int CREATELEAVE_FROM = 0;
	/** 页面传递来源值 请假单列表 */
	public static final int LEAVELIST_FROM = 1;
	/** 页面传递来源值 请假单审批 */
	public static final int LEAVEAUDTI_FROM = 2;
	/** 页面传递来源值 请假单统计页面 */
	public static final int LEAVESTATS_FROM = 3;
	/** 页面传递来源值 推送 */
	public static final int PUSH_FROM = 4;
	/**
	 * Screen-relative sizes from the app, such as row heights and the submit button size, applied
	 * in initLayoutProportion.
	 */
	private LayoutProportion lp;
	/**
	 * Application singleton. It supplies the proportions, the thumbnail fetcher, the current user
	 * id, the contact map and, in push mode, the id of the request to load.
	 */
	private FPApp app;
	private int state;
	/** 布局 */
	private RelativeLayout title_layout, state_layout, proposer_layout, leaveType_layout, reason_layout, time_layout, pic_layout, baffleLay, rejectReason_layout,
			commitBtn_layout, passBtn_layout, rejectBtn_layout;
	/**
	 * Grid that shows photos. PhotoUtil drives it in create mode, and setLeave gives it a
	 * PicGridItemAdapter when an existing request has attachments.
	 */
	private NoScrollGrid photoGridView;
	/** 分割线 */
	private View state_line, proposer_line, rejectReason_line, pic_line;
	/** 显示数据 */
	private TextView state_tv, proposer_tv, leaveType_tv, reason_tv, startTime_tv, endTime_tv, pic_tv, rejectReason_tv;
	/** 填写事由 */
	private EditText reason_et;
	/** 假别跳转按钮 */
	private ImageView type_enter_iv;
	/** 提交，同意，拒绝（申请提交，审批同意，审批拒绝） */
	private Button commit_btn, agreee_btn, cancel_btn;
	/** 请假单页面来源 */
	private int from = CREATELEAVE_FROM;
	/** 假别实体 */
	private LeaveType leaveType;
	/** 请假单实体 */
	private Leave leave;
	/**
	 * Thumbnail loader taken from the app; onCreate restores it and sets the placeholder before
	 * any grid adapter uses it.
	 */
	private ImageFetcher imageFetcher;
	/** 开始时间对话框 */
	private DatePickerDialog startPickerDialog;
	/** 结束时间对话框 */
	private DatePickerDialog endPickerDialog;
	/** 页眉 */
	private String titleStr = "请假单";
	/** 图片数据 */
	private PicGridItemAdapter picGridItemAdapter;
	// 文件服务器批量提交文件uuid的服务广播
	private FileUploadReceiver fileUploadReceiver;
	// 处理图片的工具类
	private PhotoUtil photoUtil;
	// 图片是否正在上传
	private boolean isUploading = false;

	/**
	 * Reads the mode, prepares the thumbnail fetcher, then builds the page. In push mode the
	 * request is not known yet, so only the views are created here, and setLeave, setLeaveEnable
	 * and initEvent run later in PushLeaveHandler. initEvent must wait because setBottomButton
	 * reads the request state. The upload receiver is registered in every mode and removed in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView.
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavedetail);
		from = getIntent().getIntExtra(EXTRA_FROM, CREATELEAVE_FROM);
		app = FPApp.getInstance();
		lp = app.getProportion();
		imageFetcher = app.getThumbImageFetcher();
		imageFetcher.restore();
		imageFetcher.setLoadingImage(R.drawable.bg_f0);
		if (from == PUSH_FROM) {
			initView();
			getLeaveData(app.getPushId());
		} else {
			// initLeaveData must come before setData, which dereferences leave in every branch it
			// reaches. initView must also come before setData, because setData writes into the
			// views it binds.
			initLeaveData();
			initView();
			setData();
			initEvent();
		}
		registerFileUploadReceiver();
	}

	/**
	 * Binds every view, adds the navigation bar with the mode-dependent title, adds the loading
	 * overlay, and creates PhotoUtil over the grid. PhotoUtil receives baffleHandler so it can
	 * hide the overlay when its photo work finishes. PhotoUtil is created here in every mode, but
	 * only create mode calls its setPhoto.
	 */
	private void initView() {
		title_layout = (RelativeLayout) findViewById(R.id.leavedetail_title_layout);
		state_layout = (RelativeLayout) findViewById(R.id.leavedetail_state_lay);
		proposer_layout = (RelativeLayout) findViewById(R.id.leavedetail_leaver_lay);
		leaveType_layout = (RelativeLayout) findViewById(R.id.leavedetail_type_lay);
		reason_layout = (RelativeLayout) findViewById(R.id.leavedetail_reason_lay);
		time_layout = (RelativeLayout) findViewById(R.id.leavedetail_time_lay);
		pic_layout = (RelativeLayout) findViewById(R.id.leavedetail_pic_gridlay);
		baffleLay = (RelativeLayout) findViewById(R.id.leavedetail_baffle_layer);
		rejectReason_layout = (RelativeLayout) findViewById(R.id.leavedetail_rejectreason_lay);
		commitBtn_layout = (RelativeLayout) findViewById(R.id.btn_lay);
		passBtn_layout = (RelativeLayout) findViewById(R.id.pass_btn_lay);
		rejectBtn_layout = (RelativeLayout) findViewById(R.id.reject_btn_lay);
		photoGridView = (NoScrollGrid) findViewById(R.id.leavedetail_photo_grid);
		state_line = findViewById(R.id.leavedetail_state_line);
		proposer_line = findViewById(R.id.leavedetail_leaver_line);
		rejectReason_line = findViewById(R.id.leavedetail_rejectreason_line);
		pic_line = findViewById(R.id.leavedetail_pic_line);
		state_tv = (TextView) findViewById(R.id.leavedetail_state_tv);
		proposer_tv = (TextView) findViewById(R.id.leavedetail_leaver_tv);
		leaveType_tv = (TextView) findViewById(R.id.leavedetail_type_tv);
		reason_tv = (TextView) findViewById(R.id.leavedetail_reason_text);
		startTime_tv = (TextView) findViewById(R.id.leavedetail_starttime_tv);
		endTime_tv = (TextView) findViewById(R.id.leavedetail_endtime_tv);
		pic_tv = (TextView) findViewById(R.id.leavedetail_pic_text);
		rejectReason_tv = (TextView) findViewById(R.id.leavedetail_rejectreason_tv);
		reason_et = (EditText) findViewById(R.id.leavedetail_reason_edit);
		type_enter_iv = (ImageView) findViewById(R.id.leavedetail_type_enter_img);
		commit_btn = (Button) findViewById(R.id.leavedetail_submit_btn);
		agreee_btn = (Button) findViewById(R.id.leavedetail_pass_btn);
		cancel_btn = (Button) findViewById(R.id.leavedetail_reject_btn);
		titleStr = from == CREATELEAVE_FROM ? "请假单" : "请假单详情";
		// The navigation bar reports back presses through BackHandler.
		NavigationViewCommon viewCommon = new NavigationViewCommon(LeaveDetailActivity.this, new BackHandler(), null, titleStr);
		title_layout.addView(viewCommon);
		photoUtil = new PhotoUtil(LeaveDetailActivity.this, photoGridView, 0, calcColumnWidth(), baffleHandler);
		WaitingForView loadingView = new WaitingForView(this);
		baffleLay.addView(loadingView);
		// Must run after all findViewById calls, since it resizes these views.
		initLayoutProportion();
	}

	/**
	 * Column width for a three-column photo grid: the screen width minus a fixed 121dp, divided by
	 * 3 with integer division. For example, on a 1080 px screen where dip2px gives 363 px, the
	 * result is (1080 - 363) / 3 = 239 px. The same width is passed to PhotoUtil and
	 * PicGridItemAdapter so both grids lay out alike.
	 */
	private int calcColumnWidth() {
		int screenWidth = DensityUtil.getScreenWidth(LeaveDetailActivity.this);
		int totalDis = DensityUtil.dip2px(LeaveDetailActivity.this, 121.0f);
		return (screenWidth - totalDis) / 3;
	}

	/**
	 * 控件布局比例调整
	 */
	private void initLayoutProportion() {
		// Most rows get the fixed lp.tableRowH height. The reason row differs: in create mode it
		// uses tableRowH_Reason, and in the other modes it gets only a minimum height and two text
		// lines, so it is not capped.
		state_layout.getLayoutParams().height = lp.tableRowH;
		proposer_layout.getLayoutParams().height = lp.tableRowH;
		leaveType_layout.getLayoutParams().height = lp.tableRowH;
		if (from != CREATELEAVE_FROM) {
			reason_et.setLines(2);
			reason_layout.setMinimumHeight(lp.tableRowH);
		} else {
			reason_layout.getLayoutParams().height = lp.tableRowH_Reason;
		}
		time_layout.getLayoutParams().height = lp.tableRowH;
		pic_layout.setMinimumHeight(lp.tableRowH * 2);
		rejectReason_layout.getLayoutParams().height = lp.tableRowH;
		int gap = (int) ((lp.tableRowH - leaveType_tv.getTextSize() * 1.5f) / 2);
		reason_tv.setPadding(0, gap, 0, 0);
		reason_et.setPadding(0, gap, 0, 0);
		pic_tv.setPadding(0, gap, 0, 0);
		photoGridView.setPadding(0, gap, 0, 0);
		// All three bottom buttons share the submit size; setBottomButton decides later which of
		// them is visible.
		Helper.setHeightAndWidth(commit_btn, lp.submitH, lp.submitW);
		Helper.setHeightAndWidth(agreee_btn, lp.submitH, lp.submitW);
		Helper.setHeightAndWidth(cancel_btn, lp.submitH, lp.submitW);
	}

	/**
	 * 获取请假单数据
	 */
	private void initLeaveData() {
		// Create mode starts from an empty Leave. List, audit and statistics modes take the
		// serialized Leave passed under EXTRA_LEAVE. Any other from value leaves leave unset.
		switch (from) {
			case CREATELEAVE_FROM:
				leave = new Leave();
				break;
			case LEAVELIST_FROM:
			case LEAVEAUDTI_FROM:
			case LEAVESTATS_FROM:
				Intent intent = getIntent();
				leave = (Leave) intent.getSerializableExtra(EXTRA_LEAVE);
				break;
		}
	}

	/**
	 * 为控件设置数据
	 */
	private void setData() {
		// Fills the views for the current mode. Create mode prepares PhotoUtil's grid and
		// preselects today as both start and end, so a new request already has a one-day range.
		// The other branches copy the request into the views, lock them with setLeaveEnable and
		// attach events.
		switch (from) {
			case CREATELEAVE_FROM:// 创建请假单
				photoUtil.setPhoto();
				// Both dates come from the same LocalDate value and are formatted with yyyy-M-d,
				// so months and days are not zero-padded. The stored millis match the displayed
				// text.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
				LocalDate localDate = new LocalDate();
				String startTimeDateString = simpleDateFormat.format(localDate.getDate().getTime());
				String endTimeDateString = simpleDateFormat.format(localDate.getDate().getTime());
				startTime_tv.setText(startTimeDateString);
				endTime_tv.setText(endTimeDateString);
				leave.setStartTime(localDate.getDate().getTime());
				leave.setEndTime(localDate.getDate().getTime());
				break;
			case LEAVELIST_FROM:// 请假单列表
				// The rejection row and its divider appear whenever a reason object exists. An
				// empty but non-null reason still shows the row, while setLeave fills the text
				// only when the reason is non-empty.
				if (leave.getRejectReason() != null) {
					pic_line.setVisibility(View.VISIBLE);
					rejectReason_layout.setVisibility(View.VISIBLE);
					rejectReason_line.setVisibility(View.VISIBLE);
				} else {
					pic_line.setVisibility(View.VISIBLE);
					rejectReason_layout.setVisibility(View.GONE);
					rejectReason_line.setVisibility(View.GONE);
				}
				setLeave();
				setLeaveEnable();
				initEvent();
				break;
			case LEAVEAUDTI_FROM:// 请假单审批
			case LEAVESTATS_FROM:// 请假单统计
				if (leave.getRejectReason() != null) {
					rejectReason_layout.setVisibility(View.VISIBLE);
					rejectReason_line.setVisibility(View.VISIBLE);
				} else {
					rejectReason_layout.setVisibility(View.GONE);
					rejectReason_line.setVisibility(View.GONE);
				}
				setLeave();
				setLeaveEnable();
				initEvent();
				break;
			case PUSH_FROM:// 推送
				setLeave();
				setLeaveEnable();
				break;
		}
		// Create mode hides the status row and its divider; setLeave shows them in every other
		// mode.
		if (from == CREATELEAVE_FROM) {
			state_layout.setVisibility(View.GONE);
			state_line.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the request into the views. For existing requests it maps the numeric state to a
	 * label: 0 pending, 1 approved, 2 rejected, 3 awaiting the next step. Any other value leaves
	 * stateStr null, so the label shows nothing. The applicant row appears only when the request
	 * belongs to someone other than the current user.
	 */
	private void setLeave() {
		if (from != CREATELEAVE_FROM) {
			state_layout.setVisibility(View.VISIBLE);
			state_line.setVisibility(View.VISIBLE);
			String stateStr = null;
			int state = leave.getState();
			switch (state) {
				case 0:
					stateStr = "待审批";
					break;
				case 1:
					stateStr = "已通过";
					break;
				case 2:
					stateStr = "已驳回";
					break;
				case 3:
					stateStr = "等待下一步审批";
					break;
			}
			// The applicant's name comes from the app's contact map, keyed by user id. With no map
			// the name is cleared; with a map but no matching contact, the text is left as it was.
			if (!leave.getUserId().equals(app.getUserId_2())) {
				proposer_layout.setVisibility(View.VISIBLE);
				proposer_line.setVisibility(View.VISIBLE);
				if (app.getContactMap() != null) {
					Contact nowcontact = app.getContactMap().get(leave.getUserId());
					if (nowcontact != null) {
						String proposerName = nowcontact.getName();
						proposer_tv.setText(proposerName);
					}
				} else {
					proposer_tv.setText("");
				}
			} else {
				proposer_layout.setVisibility(View.GONE);
				proposer_line.setVisibility(View.GONE);
			}
			state_tv.setText(stateStr);
		}
		leaveType_tv.setText(leave.getType());
		reason_et.setText(leave.getReason());
		// Same yyyy-M-d format as the date pickers' text, so month index 2 and day 5 display as
		// "-3-5" after the year.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
		String startTimeDateString = simpleDateFormat.format(new Date(leave.getStartTime()));
		String endTimeDateString = simpleDateFormat.format(new Date(leave.getEndTime()));
		startTime_tv.setText(startTimeDateString);
		endTime_tv.setText(endTimeDateString);
		if (leave.getRejectReason() != null && leave.getRejectReason().length() > 0) {
			rejectReason_tv.setText(leave.getRejectReason());
		}
		// 获取附件列表
		int picCount = leave.getFildids() != null ? leave.getFildids().size() : 0;
		// 有附件，设置数据
		if (picCount > 0) {
			// Attachments are stored only as ids; getFileBeanList wraps them as FileBeans for the
			// adapter. The click listener rebuilds the list from leave each time, so the viewer
			// gets the ids held at the moment of the tap.
			picGridItemAdapter = new PicGridItemAdapter(picCount, getFileBeanList(leave.getFildids()), LeaveDetailActivity.this, imageFetcher, calcColumnWidth());
			photoGridView.setAdapter(picGridItemAdapter);
			photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position, getFileBeanList(leave.getFildids()));
				}
			});
		}
	}

	/**
	 * 打开图片查看器
	 * @param position
	 * @param urls2
	 */
	private void imageBrower(int position, ArrayList<FileBean> urls2) {
		// Opens the photo viewer on the tapped position. It passes the bean list and start index,
		// turns off deletion with is_self_can_del false, and sets function to 0; no result is
		// requested back.
		Intent intent = new Intent(LeaveDetailActivity.this, PhotoFilterActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 0);
		startActivity(intent);
	}

	/**
	 * 将leave中图片id的list，转为bean的List
	 * @param list
	 * @return
	 */
	private ArrayList<FileBean> getFileBeanList(ArrayList<String> list) {
		// Builds one FileBean per id, in the same order and each with type 0, so grid positions
		// and viewer indexes point to the same entries. The list must be non-null; setLeave only
		// reaches this when it has at least one id.
		ArrayList<FileBean> beanList = new ArrayList<FileBean>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			FileBean fileBean = new FileBean();
			fileBean.setId(list.get(i));
			fileBean.setType(0);
			beanList.add(fileBean);
		}
		return beanList;
	}

	/**
	 * 设置布局控件是否可编辑
	 */
	private void setLeaveEnable() {
		// Locks the type, date and reason fields in every non-create mode. Because the type row
		// and date texts are disabled, the click listeners that initEvent attaches afterwards do
		// not open the type picker or the date dialogs.
		type_enter_iv.setVisibility(View.GONE);
		leaveType_layout.setClickable(false);
		leaveType_layout.setEnabled(false);
		startTime_tv.setEnabled(false);
		startTime_tv.setClickable(false);
		endTime_tv.setEnabled(false);
		endTime_tv.setClickable(false);
		reason_et.setEnabled(false);
		reason_et.setClickable(false);
		// Removing focusability keeps the keyboard from opening on the locked reason field.
		reason_et.setFocusable(false);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// 点击请假单类型
		leaveType_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen type comes back in onActivityResult under request code
				// EXTRA_SELECTTYPE.
				Intent intent = new Intent(LeaveDetailActivity.this, SelectLeaveTypeActivity.class);
				startActivityForResult(intent, EXTRA_SELECTTYPE);
			}
		});
		// 点击开始时间
		startTime_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStartDate();

			}
		});
		// 点击结束时间
		endTime_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEndDate();
			}
		});
		// setBottomButton reads leave.getState() in audit and push modes, so initEvent may only
		// run once leave is set.
		setBottomButton();
	}

	/**
	 * Every branch runs only for RESULT_OK. Type selection stores the type id on the request and
	 * shows its name. A completed rejection closes this page. The photo request codes forward
	 * their data to PhotoUtil's handler as messages with the matching what code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case EXTRA_SELECTTYPE:
				leaveType = new LeaveType();
				// The picker returns the chosen LeaveType under "type". Only its id is stored on
				// the request, and verifycation later checks that id for null.
				leaveType = (LeaveType) data.getSerializableExtra("type");
				leaveType_tv.setText(leaveType.getLeaveTypeName());
				leave.setType(leaveType.getLeaveTypeId());
				break;
			case EXTRA_GOTOREJECT:// 退回
				if (resultCode == RESULT_OK) {
					finish();
				}
				break;
			case PhotoParams.SHOW_BIG_PHOTO:
				ArrayList<FileBean> images = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
				Message imagesMsg = new Message();
				imagesMsg.what = PhotoParams.SHOW_BIG_PHOTO;
				imagesMsg.obj = images;
				photoUtil.getNotifyChangePhoto().sendMessage(imagesMsg);
				break;
			case PhotoParams.CAMER_PHOTO:
				photoUtil.getNotifyChangePhoto().sendEmptyMessage(PhotoParams.CAMER_PHOTO);
				break;
			case PhotoParams.CHOOSE_MULTI_PHOTO:
				// 选择图片返回
				if (data != null) {
					// The overlay stays up while PhotoUtil processes the chosen paths;
					// baffleHandler, handed to PhotoUtil, hides it on any message.
					baffleLay.setVisibility(View.VISIBLE);
					ArrayList<String> pathlist = (ArrayList<String>) data.getSerializableExtra(PhotoActivity.PATHS);
					Message msg = new Message();
					msg.what = PhotoParams.CHOOSE_MULTI_PHOTO;
					msg.obj = pathlist;
					photoUtil.getNotifyChangePhoto().sendMessage(msg);
				} else {
					T.showShort(FPApp.getInstance(), "获取图片失败");
				}
				break;
		}
	}

	/**
	 * 选择开始时间对话框
	 */
	public void showStartDate() {
		// The listener turns the picked date into unpadded text, such as "<year>-3-5" for month
		// index 2 and day 5; monthOfYear is zero-based, hence the +1. It then posts the text to
		// startDateHandler, which checks it against the end date.
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				Calendar bookTime = Calendar.getInstance();
				bookTime.setTimeInMillis(System.currentTimeMillis());
				bookTime.set(Calendar.YEAR, year);
				bookTime.set(Calendar.MONTH, monthOfYear);
				bookTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				bookTime.set(Calendar.HOUR_OF_DAY, 0);
				bookTime.set(Calendar.MINUTE, 0);
				bookTime.set(Calendar.SECOND, 0);
				bookTime.set(Calendar.MILLISECOND, 0);
				String showtime = year + "-";
				if (monthOfYear + 1 <= 9) {
					showtime += monthOfYear + 1 + "-";
				} else {
					showtime += monthOfYear + 1 + "-";
				}
				if (dayOfMonth <= 9) {
					showtime += dayOfMonth;
				} else {
					showtime += dayOfMonth;
				}
				Message msg = new Message();
				msg.obj = showtime;
				startDateHandler.sendMessage(msg);
				startPickerDialog.dismiss();
			}
		};
		// The dialog opens on the request's current start date, or on today when the start time is
		// 0 or less.
		if (leave.getStartTime() > 0) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(leave.getStartTime()));
			startPickerDialog = new DatePickerDialog(LeaveDetailActivity.this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		} else {
			Calendar c = Calendar.getInstance();
			startPickerDialog = new DatePickerDialog(LeaveDetailActivity.this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		}
		// The negative button has an empty listener, so cancelling only closes the dialog without
		// posting any date.
		startPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		startPickerDialog.show();
	}

	/**
	 * 选择结束时间对话框
	 */
	public void showEndDate() {
		// Works like showStartDate, but the text goes to endDateHandler and the dialog opens on
		// the end date.
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				Calendar bookTime = Calendar.getInstance();
				bookTime.setTimeInMillis(System.currentTimeMillis());
				bookTime.set(Calendar.YEAR, year);
				bookTime.set(Calendar.MONTH, monthOfYear);
				bookTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				bookTime.set(Calendar.HOUR_OF_DAY, 0);
				bookTime.set(Calendar.MINUTE, 0);
				bookTime.set(Calendar.SECOND, 0);
				bookTime.set(Calendar.MILLISECOND, 0);
				String showtime = year + "-";
				if (monthOfYear + 1 <= 9) {
					showtime += monthOfYear + 1 + "-";
				} else {
					showtime += monthOfYear + 1 + "-";
				}
				if (dayOfMonth <= 9) {
					showtime += dayOfMonth;
				} else {
					showtime += dayOfMonth;
				}
				Message msg = new Message();
				msg.obj = showtime;
				endDateHandler.sendMessage(msg);
				endPickerDialog.dismiss();
			}
		};
		if (leave.getEndTime() > 0) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(leave.getEndTime()));
			endPickerDialog = new DatePickerDialog(LeaveDetailActivity.this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		} else {
			Calendar c = Calendar.getInstance();
			endPickerDialog = new DatePickerDialog(LeaveDetailActivity.this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		}
		endPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		endPickerDialog.show();
	}

	/**
	 * 指定月数之后当天零点的时间
	 * @param currentTime
	 * @param t
	 * @return
	 */
	private long getOneMonth(long currentTime, int t) {
		// Adds t months to the given millis (a negative t goes back), then moves to midnight of
		// that day in the default time zone. Calendar clamps the day, so one month after the 31st
		// of a 30-day month lands on the 30th.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		calendar.add(Calendar.MONTH, t);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Keeps start no later than end. A start on or before the end is simply stored. A later start
	 * moves the end date to the same day, giving a one-day range: with the end on the 10th,
	 * picking the 12th as start sets both to the 12th. The label and the stored millis both come
	 * from the same string.
	 */
	private Handler startDateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String dateStr = (String) msg.obj;
			// 1、开始时间，小于结束时间
			if (Helper.getLongDate(dateStr) <= leave.getEndTime()) {
				// 显示开始时间数据变更
				startTime_tv.setText(dateStr.trim());
				leave.setStartTime(Helper.getLongDate(dateStr));
				super.handleMessage(msg);
			} else {
				// 把结束时间调小
				long newdata = Helper.getLongDate(dateStr);
				leave.setEndTime(newdata);
				endTime_tv.setText(dateStr.trim());
				// 显示开始时间数据变更
				startTime_tv.setText(dateStr.trim());
				leave.setStartTime(Helper.getLongDate(dateStr));
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * Mirror of startDateHandler. An end before the start pulls the start back to the same day:
	 * with the start on the 12th, choosing the 10th as end sets both to the 10th.
	 */
	private Handler endDateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String dateStr = (String) msg.obj;
			if (Helper.getLongDate(dateStr) >= leave.getStartTime()) {
				// 显示结束时间数据变更
				endTime_tv.setText(dateStr.trim());
				leave.setEndTime(Helper.getLongDate(dateStr));
				super.handleMessage(msg);
			} else {
				// 把开始时间调小
				long newdata = Helper.getLongDate(dateStr);
				leave.setStartTime(newdata);
				startTime_tv.setText(dateStr.trim());
				// 显示结束时间数据变更
				endTime_tv.setText(dateStr.trim());
				leave.setEndTime(Helper.getLongDate(dateStr));
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * 提交申请
	 */
	private void commitLeave(Leave leaveInfo) {
		// Shows the overlay, then sends the type, reason, both times and the attachment ids.
		// CommitLeaveHandler hides the overlay when the task reports back.
		baffleLay.setVisibility(View.VISIBLE);
		CommitLeaveListTask taskCommit = new CommitLeaveListTask(LeaveDetailActivity.this, new CommitLeaveHandler(), null);
		taskCommit.commitLeave(leaveInfo.getType(), leaveInfo.getReason(), leaveInfo.getStartTime(), leaveInfo.getEndTime(), leaveInfo.getFildids());
	}

	/**
	 * The overlay is hidden for every result. Code 0 means success: it sets RESULT_OK for the
	 * caller and closes the page. Code 2 shows the error text carried in msg.obj and keeps the
	 * form open, so submit can be pressed again.
	 */
	private class CommitLeaveHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					Toast.makeText(LeaveDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
					break;
				case 2:
					Toast.makeText(LeaveDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	/**
	 * 审批申请
	 */
	private void auditLeave() {
		// Approves the request. The handler receives the id so its success broadcast can name the
		// request. No overlay is shown for this call.
		LeaveAuditTask taskAudit = new LeaveAuditTask(LeaveDetailActivity.this, new AuditLeaveHandler(leave.getId()), null);
		taskAudit.LeaveAudit(0, leave.getId(), null);
	}

	/**
	 * On code 0 it broadcasts "upload_todo_list_filter" with function 1, the request id and state
	 * 1, so list pages can update that entry, then closes. On code 2 it shows the error text.
	 */
	private class AuditLeaveHandler extends Handler {
		private String mLeaveId;

		public AuditLeaveHandler(String leaveId) {
			mLeaveId = leaveId;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// 发送广播通知请假单列表页面刷新
					Intent intent = new Intent("upload_todo_list_filter");
					intent.putExtra("function", 1);
					intent.putExtra("id", mLeaveId);
					intent.putExtra("state", 1);
					sendBroadcast(intent);
					Toast.makeText(LeaveDetailActivity.this, "审批成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 2:
					Toast.makeText(LeaveDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	/**
	 * 设置底部按钮样式
	 */
	private void setBottomButton() {
		// Chooses the bottom buttons by mode. Create shows submit only. Audit and push show
		// approve and reject only while the state is 0 (pending), though their listeners are
		// attached either way. List and statistics show none.
		switch (from) {
			case CREATELEAVE_FROM:// 创建请假单，只需要提交按钮
				commitBtn_layout.setVisibility(View.VISIBLE);
				passBtn_layout.setVisibility(View.GONE);
				rejectBtn_layout.setVisibility(View.GONE);
				commit_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reason is copied from the text box only at submit time, because
						// verifycation validates leave.getReason() and not the view.
						leave.setReason(reason_et.getText().toString());
						verifycation();
					}
				});
				break;
			case LEAVEAUDTI_FROM:// 审批请假单，只需要同意退回按钮
				if (leave.getState() == 0) {
					commitBtn_layout.setVisibility(View.GONE);
					passBtn_layout.setVisibility(View.VISIBLE);
					rejectBtn_layout.setVisibility(View.VISIBLE);
				} else {
					commitBtn_layout.setVisibility(View.GONE);
					passBtn_layout.setVisibility(View.GONE);
					rejectBtn_layout.setVisibility(View.GONE);
				}
				agreee_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Approval asks for confirmation in a CornerDialog whose body is the
						// finish_center layout; only its positive button calls auditLeave.
						final CornerDialog auditDialog = new CornerDialog(LeaveDetailActivity.this);
						auditDialog.setTitle("提示");
						View mExplanView = requestExplanTextView(LeaveDetailActivity.this);
						TextView mExplan = (TextView) mExplanView.findViewById(R.id.explan_tv);
						mExplan.setText("确定同意该请假单？");
						auditDialog.setBody(mExplanView);
						auditDialog.isShowPoorBottomLayout(true);
						auditDialog.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								auditDialog.dismiss();
								auditLeave();
							}
						});
						auditDialog.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								auditDialog.dismiss();
							}
						});
						auditDialog.showDialog();
					}
				});
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rejection needs a reason, entered in AddRejectReasonActivity. Its
						// RESULT_OK comes back under EXTRA_GOTOREJECT and closes this page.
						Intent intent = new Intent(LeaveDetailActivity.this, AddRejectReasonActivity.class);
						intent.putExtra("id", leave.getId());
						startActivityForResult(intent, EXTRA_GOTOREJECT);
					}
				});
				break;
			case LEAVESTATS_FROM:
				commitBtn_layout.setVisibility(View.GONE);
				passBtn_layout.setVisibility(View.GONE);
				rejectBtn_layout.setVisibility(View.GONE);
				break;
			case PUSH_FROM:
				if (leave.getState() == 0) {
					commitBtn_layout.setVisibility(View.GONE);
					passBtn_layout.setVisibility(View.VISIBLE);
					rejectBtn_layout.setVisibility(View.VISIBLE);
				} else {
					commitBtn_layout.setVisibility(View.GONE);
					passBtn_layout.setVisibility(View.GONE);
					rejectBtn_layout.setVisibility(View.GONE);
				}
				// Same approve and reject handling as the audit case.
				agreee_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final CornerDialog auditDialog = new CornerDialog(LeaveDetailActivity.this);
						auditDialog.setTitle("提示");
						View mExplanView = requestExplanTextView(LeaveDetailActivity.this);
						TextView mExplan = (TextView) mExplanView.findViewById(R.id.explan_tv);
						mExplan.setText("确定同意该请假单？");
						auditDialog.setBody(mExplanView);
						auditDialog.isShowPoorBottomLayout(true);
						auditDialog.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								auditDialog.dismiss();
								auditLeave();
							}
						});
						auditDialog.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								auditDialog.dismiss();
							}
						});
						auditDialog.showDialog();
					}
				});
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LeaveDetailActivity.this, AddRejectReasonActivity.class);
						intent.putExtra("id", leave.getId());
						startActivityForResult(intent, EXTRA_GOTOREJECT);
					}
				});
				break;
			case LEAVELIST_FROM:// 显示详情，啥都不用显示
				commitBtn_layout.setVisibility(View.GONE);
				passBtn_layout.setVisibility(View.GONE);
				rejectBtn_layout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 验证用户输入数据
	 */
	private void verifycation() {
		// 1、请假单类别
		if (leave.getType() == null) {
			Toast.makeText(LeaveDetailActivity.this, "请选择假别", Toast.LENGTH_SHORT).show();
			return;
		}
		// 2、请假事由的填写
		if (leave.getReason() == null || leave.getReason().length() == 0) {
			Toast.makeText(LeaveDetailActivity.this, "请填写事由", Toast.LENGTH_SHORT).show();
			return;
		}
		// The checks run in order and stop at the first failure with a toast: a type is set, the
		// reason is non-empty, the reason is at most 30 characters (31 is rejected), then neither
		// the start nor the end time equals -1.
		if (leave.getReason().length() > 30) {
			Toast.makeText(LeaveDetailActivity.this, "事由超过30个字", Toast.LENGTH_SHORT).show();
			return;
		}
		// 3、提交时判断开始时间是否合规
		if (leave.getStartTime() == -1) {
			Toast.makeText(LeaveDetailActivity.this, "请选择请假开始时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// 4、提交时判断结束时间是否合规
		if (leave.getEndTime() == -1) {
			Toast.makeText(LeaveDetailActivity.this, "请选择请假结束时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// 禁止baffleLay响应
		if (baffleLay.getVisibility() != View.VISIBLE) {
			// The overlay blocks further taps until the commit or upload reports back.
			baffleLay.setVisibility(View.VISIBLE);
		}
		isUploading = true;
		// If there are photos and not all of them are uploaded, the whole picture list goes to
		// FileUploadService, and the commit waits for FileUploadReceiver. Otherwise the request is
		// committed at once. isUploading, set just above, tells the receiver that this page is
		// waiting.
		if (photoUtil != null && photoUtil.getPicList().size() > 0 && !photoUtil.isAllSuccess()) {
			Intent uploadIntent = new Intent(LeaveDetailActivity.this, FileUploadService.class);
			uploadIntent.putExtra("list", photoUtil.getPicList());
			startService(uploadIntent);
		} else {
			commitLeave(leave);
		}
	}

	/**
	 * Receives navigation-bar events. Message 1 closes the page; any other code is ignored.
	 */
	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					finish();
					break;
			}
		}
	}

	/**
	 * Inflates the dialog body layout without a parent view. Callers look up explan_tv in it and
	 * set their own text.
	 */
	public static View requestExplanTextView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.finish_center, null);
	}

	/**
	 * Handles the by-id fetch in push mode. On code 0 the first returned request becomes leave,
	 * and the view setup skipped in onCreate runs now; an empty or missing list closes the page.
	 * On code 2 the error text is shown and the fields stay unfilled.
	 */
	private class PushLeaveHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 0:
					ArrayList<Leave> list = (ArrayList<Leave>) bundle.getSerializable("list");
					if (list != null && list.size() > 0) {
						leave = list.get(0);
						setLeave();
						setLeaveEnable();
						initEvent();
					} else {
						finish();
					}
					break;
				case 2:
					Toast.makeText(LeaveDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	/**
	 * Asks LeaveListTask for the request with the given id; the result arrives in
	 * PushLeaveHandler.
	 */
	private void getLeaveData(String leaveid) {
		LeaveListTask taskList = new LeaveListTask(LeaveDetailActivity.this, new PushLeaveHandler(), null);
		taskList.getLeaveList(-1, -1, leaveid, null, -1, -1);
	}

	/**
	 * 文件服务器方法，定义接收批量提交返回的uuid数据
	 */
	private class FileUploadReceiver extends BroadcastReceiver {
		/**
		 * Each broadcast reports one file from the upload service. Its id, status, progress and
		 * new id are forwarded to PhotoUtil. Status 3 is a failure: the overlay is hidden and the
		 * user is asked to submit again. isUploading is not cleared on failure, so a later
		 * broadcast that completes the set can still commit.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取Service发来的广播
			FileBean fb = (FileBean) intent.getSerializableExtra("filebean");
			int state = fb.getStatus();
			String id = fb.getId();
			int progress = fb.getProgress();
			String newId = fb.newfileid;
			if (photoUtil != null) {
				photoUtil.updatePicState(false, id, state, progress, newId);
			}
			// 上传失败
			if (state == 3) {
				if (baffleLay != null) {
					baffleLay.setVisibility(View.GONE);
				}
				T.showLong(FPApp.getInstance(), "图片上传失败，请重新提交");
				return;
			}
			// Each broadcast reports one file. The commit fires only on a broadcast after which
			// photoUtil reports every picture as uploaded, and only while an upload from this page is pending.
			if (isUploading && photoUtil != null && photoUtil.isAllSuccess()) {
				isUploading = false;
				// 所有图片上传成功，收集图片id列表
				ArrayList<String> picIdList = new ArrayList<String>();
				for (int i = 0; i < photoUtil.getPicList().size(); i++) {
					picIdList.add(photoUtil.getPicList().get(i).getId());
				}
				// 设置图片
				leave.setFildids(picIdList);
				// 提交申请
				commitLeave(leave);
			}
		}
	}

	/**
	 * Given to PhotoUtil; any message it sends hides the overlay.
	 */
	private Handler baffleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Creates the receiver lazily and keeps one instance, so registering and unregistering use the
	 * same object.
	 */
	private FileUploadReceiver getFileUploadReceiverInstance() {
		if (fileUploadReceiver == null) {
			fileUploadReceiver = new FileUploadReceiver();
		}
		return fileUploadReceiver;
	}

	/**
	 * Listens for the "fileupload_update_filter" action that the upload service broadcasts.
	 */
	private void registerFileUploadReceiver() {
		IntentFilter intentFilter = new IntentFilter("fileupload_update_filter");
		Helper.registerAppReceiver(this, getFileUploadReceiverInstance(), intentFilter);
	}

	/**
	 * Unregisters only if a receiver was created. Any error is printed and swallowed so onDestroy
	 * can finish.
	 */
	private void unregisterFileUploadReceiver() {
		if (fileUploadReceiver != null) {
			try {
				unregisterReceiver(fileUploadReceiver);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, upload broadcasts are no longer delivered to this page.
		unregisterFileUploadReceiver();
	}
}
