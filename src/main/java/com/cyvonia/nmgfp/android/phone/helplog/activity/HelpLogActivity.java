/*
 * Shows a pageable list of help logs with filter popups for division, log type, role and help
 * type, and handles comments, replies, likes and comment deletion on the listed logs. Startup is a
 * chain of callbacks. onCreate starts a permission query, and divHandler picks the division and
 * calls initData. initData fetches item options through logTypeHandler and roleHandler, and only
 * then calls requestData for the first page of 20. Every list request replies to updateHandler,
 * which feeds updateList and initUnreadLay. The fields startIndex, isListRefresh, runRequest and
 * firstRequest describe the pending request and are shared by all these paths. Comment, like and
 * delete tasks each get a CommentHandler that patches the adapter in place instead of reloading.
 */
package com.cyvonia.nmgfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.SlideAreaView;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.HelpLogAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Comment;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.RoleBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoAddLogEnableTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoCommentTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoDeleteCommentTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoLikeTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetItemOptionsTask;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.helplog.view.BottomInputBox;
import com.cyvonia.nmgfp.android.phone.helplog.view.HelpLogTypeView;
import com.cyvonia.nmgfp.android.phone.helplog.view.HelpTypeView;
import com.cyvonia.nmgfp.android.phone.helplog.view.RoleView;
import com.cyvonia.nmgfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.TabNavigationView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class HelpLogActivity extends Activity {

	private RelativeLayout navBar;
	private XListView listView;
	private HelpLogAdapter adapter;
	/**
	 * Backing list for the adapter. A refresh replaces it with the received list, and a load-more
	 * appends to it; its size is the start index of the next load-more.
	 */
	private ArrayList<HelpLog> dataList = new ArrayList<HelpLog>();
	private FPApp app;
	private UserBean userBean;
	private LinearLayout noDataLay;
	private BottomInputBox inputBox;
	private RelativeLayout bottomLay;
	private CircleTextImageView unreadFace;

	private TextView unreadTv;
	private ImageView unraedIv;
	private LinearLayout unreadLay;
	private TabNavigationView navView;
	private ImageView divisionIv;
	private ImageView logTypeIv;
	private ImageView helpFilterIv;
	private ImageView roleFilterIv;
	private RelativeLayout divisionFilterLay;
	private RelativeLayout logTypeFilterLay;
	private RelativeLayout roleFilterLay;
	private RelativeLayout helpTypeFilterLay;
	private TextView divisionTv;
	private TextView logTypeTv;
	private TextView roleTypeTv;
	private TextView helpFilterTv;
	public RelativeLayout filterLay;
	private View filterTopLine;
	private RelativeLayout transblackLay;
	private RelativeLayout baffleLay;

	private LayoutProportion layoutProportion;

	private PopupWindow divisionPopupWindow;
	private SlideAreaView divisionPopupView;

	private HelpTypeView typePopupView;
	private PopupWindow typePopupWindow;

	private HelpLogTypeView logTypePopupView;
	private PopupWindow logTypePopupWindow;

	private RoleView rolePopupView;
	private PopupWindow rolePopupWindow;

	private ArrayList<HelpLogTypeBean> logTypeList;
	private ArrayList<RoleBean> roleList;

	/**
	 * True when the next result should replace dataList; false when it should be appended. Set by
	 * ListListener and reset to true by resetQuestParams.
	 */
	private boolean isListRefresh = true;
	/**
	 * Set by requestData and cleared by updateHandler. Only the pull-to-refresh and load-more
	 * listeners consult it; filter changes and tab switches call requestData without checking.
	 */
	private boolean runRequest = false;
	/**
	 * While true, requestData shows the baffle overlay. updateHandler clears it on every result.
	 */
	private boolean firstRequest = false;
	/** 起始索引 */
	private int startIndex;
	/** 行政区划代码 */
	private String divCode;
	private String titleStr = "";
	/** 求助类型 */
	private String type = "";
	/** 日志类别，空表示全部 */
	private String logType = "";
	/** 职位类别，空表示全部 */
	private String role = "";

	public static final String EXTRA_LOGS_BY_ASSIST = "extra_logs_by_assist";

	/** 日志列表适配器类型 */
	private int logAdapterType = 1;

	private HashMap<String, AdmDivision> divisionHashMap;

	/** 贫困户编码 */
	private String poorId;
	/** 按帮扶人查询日志 */
	private String assistId;

	public static final int INPUT_MAX_LENGTH = 100;

	/**
	 * Action codes stored in CommentHandler.type to pick how a task result patches the adapter.
	 * sendLike maps +1 to LIKE and -1 to CAMCEL_LIKE.
	 */
	private final int COMMENT = 1;
	private final int LIKE = 2;
	private final int CAMCEL_LIKE = 4;
	private final int DELETE_COMMENT = 3;

	/** 点赞和回帖时，当前日志对象 */
	private HelpLog clickedLog;
	/** 回复的评论对象 */
	private Comment clickedComt;
	/** 是否为我的日志标签 */
	private boolean isMineTab = false;
	/** 是否显示未读消息 */
	private boolean isShowUnreadLay = false;
	/** 信息未读条数 */
	private int unread = 0;

	/**
	 * Request codes for startActivityForResult. The detail screen uses the literal 1002 in
	 * onListenDetail and onActivityResult instead of a constant.
	 */
	public static final int FORRESULT_MYHELPLOG = 1001;
	public static final int FORRESULT_UNREAD_COMMENT = 1005;
	public static final int FORRESULT_ADD_LOG = 1006;

	/* 是否能发表日志的标识 */
	private CornerDialog choosePoorDialog;
	public static final String EXTRA_ADD_LOG_ENABLE = "extra_add_log_enable";
	public static final String EXTRA_ADD_LOG_ENABLE_EXCEPTION = "extra_add_log_enable_exception";
	/**
	 * Starts true so the add button opens AddLogActivity until AddLogEnableHandler reports
	 * otherwise. It is re-queried on every onResume while app.isAddHelpLog is set.
	 */
	private boolean addLogEnable = true;
	/**
	 * Text shown in the refusal dialog. It is only rewritten when the server reports that adding
	 * is disabled.
	 */
	private String addLogEnableException = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_log_layout);
		app = (FPApp) getApplication();
		layoutProportion = app.getProportion();
		divisionHashMap = app.getDivisionMap();

		// Tab bar whose clicks arrive at naviHandler as what 1 (back), 2 (tab switch, with the tab
		// in arg1) and 4 (right icon).
		navView = new TabNavigationView(HelpLogActivity.this, naviHandler, 1);

		userBean = FPApp.getInstance().getUser_2();

		// When a poor-household code is passed, the screen lists only that household's logs. The
		// tab bar is replaced by a plain title bar, and the filter bar and unread banner stay
		// hidden.
		poorId = getIntent().getStringExtra("poorcode");
		assistId = getIntent().getStringExtra(EXTRA_LOGS_BY_ASSIST);

		navBar = (RelativeLayout) findViewById(R.id.navigation_layout);

		initView();
		// The overlay stays up until the first handler in the startup chain hides it.
		baffleLay.setVisibility(View.VISIBLE);

		// Its reply goes to divHandler, which sets the default division and then starts initData.
		// The rest of the data loading therefore waits on this call.
		new QueryFunctionPermissionTask(this, divHandler, null).request(7);

		// The tab bar is used only without a household code. Its add icon appears only if the app
		// allows adding help logs.
		if (StringUtil.isEmpty(poorId)) {
			if (app.isAddHelpLog) {
				navView.showRightIcon(R.drawable.top_add_btn);
			} else {
				navView.hideNavigationRight();
			}
			navBar.addView(navView);
		} else {
			// NavigationViewCommon posts to finishHandler, which simply closes the screen.
			navBar.removeAllViews();
			NavigationViewCommon n = new NavigationViewCommon(HelpLogActivity.this, finishHandler, "",
					"日志列表");
			navBar.addView(n);
		}

		setEvent();

	}

	/* 查询是否有权限发表日志 */
	private void queryAddLogEnable() {
		// The reply lands in AddLogEnableHandler, which updates addLogEnable and
		// addLogEnableException for the next press of the add icon.
		DoAddLogEnableTask Task = new DoAddLogEnableTask(this, new AddLogEnableHandler(), null);
		Task.addLogEnable();
	}

	// 弹出是否可以发表日志的提示
	private void showAddLogEnableDialog() {
		// The dialog is created once and reused. Each call refreshes its text from
		// addLogEnableException and offers a single confirm button that dismisses it.
		if (choosePoorDialog == null) {
			choosePoorDialog = new CornerDialog(this);
		}
		choosePoorDialog.setTitle("提示");
		choosePoorDialog.hideNegativeButton();
		choosePoorDialog.setCancelable(true);
		choosePoorDialog.setCanceledOnTouchOutside(true);
		choosePoorDialog.setTextContent(addLogEnableException);
		choosePoorDialog.setPositiveButton("好的", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePoorDialog.dismiss();
			}
		});
		choosePoorDialog.showDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checking on every resume lets a permission change made elsewhere take effect when the
		// user returns to this screen.
		if (app.isAddHelpLog) {
			queryAddLogEnable();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave the list untouched; data is only read from OK
		// results.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// The message screen reports that the unread messages were seen, so the banner and its
		// separator line are hidden.
		case FORRESULT_UNREAD_COMMENT:
			if (unreadLay != null) {
				unreadLay.setVisibility(View.GONE);
				isShowUnreadLay = false;
			}
			if (filterTopLine != null) {
				filterTopLine.setVisibility(View.GONE);
			}
			break;

		// A full reload from index 0 with the current filters and tab.
		case FORRESULT_MYHELPLOG:
			resetQuestParams();
			requestData(logType, divCode, role, isMineTab);
			break;

		// AddLogActivity returns the new log as a Serializable under "data". Anything other than a
		// HelpLog is ignored.
		case FORRESULT_ADD_LOG:
			Serializable object = data.getSerializableExtra("data");
			if (object != null && object instanceof HelpLog) {
				HelpLog helpLog = (HelpLog) object;
				if (helpLog.isPublic) {
					if (adapter == null) {
						adapter = initAdapter();
						listView.setAdapter(adapter);
					}
					// When the list was empty, the no-data view is swapped for the list before the
					// new entry is inserted.
					if (dataList == null || dataList.size() == 0) {
						showView(noDataLay, false);
						showView(listView, true);
					}

					// 没有筛选条件时，直接添加到公共日志列表中
					if (StringUtil.isEmpty(role) && StringUtil.isEmpty(logType) && StringUtil.isEmpty(divCode)) {
						adapter.addItem(0, helpLog);
					} else {// 当前页面存在查询条件，则重新组织查询条件发起查询
						requestData(logType, divCode, role, isMineTab);
					}
				} else { // 私有日志，就跳转到私有日志列表，不用添加到列表中
					// A private log does not belong in the public list, so the view scrolls up and
					// the tab bar is switched to tab 1, the "mine" tab in naviHandler.
					listView.setSelection(0);
					navView.switchTitle(1);
				}
			}
			break;

		// Result from HelpLogDetailActivity. It returns either an edited log under "data" or the
		// id of a deleted log, and the matching entry is patched in place.
		case 1002:
			Serializable object1 = data.getSerializableExtra("data");
			String delId = data.getStringExtra("extra_del_log_id");
			if (adapter == null) {
				adapter = initAdapter();
				listView.setAdapter(adapter);
			}
			if (object1 != null && object1 instanceof HelpLog) {
				// 修改了某个日志
				HelpLog obj = (HelpLog) object1;
				adapter.modifyItem(obj);
			} else if (!StringUtil.isEmpty(delId)) {
				// 删除了某条日志
				adapter.delItem(delId);
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		unreadLay = (LinearLayout) findViewById(R.id.unread_lay);
		filterLay = (RelativeLayout) findViewById(R.id.filter_lay);
		// This test is against null, while onCreate tests for emptiness, so an empty household
		// code hides the filter bar but keeps the tab bar.
		if (poorId != null) {
			filterLay.setVisibility(View.GONE);
		}
		divisionFilterLay = (RelativeLayout) findViewById(R.id.division_filter_lay);
		logTypeFilterLay = (RelativeLayout) findViewById(R.id.logtype_filter_lay);
		helpTypeFilterLay = (RelativeLayout) findViewById(R.id.help_type_filter_lay);
		roleFilterLay = (RelativeLayout) findViewById(R.id.role_filter_lay);

		unreadFace = (CircleTextImageView) findViewById(R.id.unread_face);
		unreadTv = (TextView) findViewById(R.id.unread_tv);
		filterTopLine = findViewById(R.id.filter_lay_top_line);
		divisionTv = (TextView) findViewById(R.id.division_filter_tv);
		logTypeTv = (TextView) findViewById(R.id.logtype_filter_tv);
		roleTypeTv = (TextView) findViewById(R.id.role_filter_tv);
		helpFilterTv = (TextView) findViewById(R.id.help_type_filter_tv);
		helpFilterTv.setText(getResources().getString(R.string.all));
		unraedIv = (ImageView) findViewById(R.id.unread_iv);
		divisionIv = (ImageView) findViewById(R.id.division_filter_iv);
		logTypeIv = (ImageView) findViewById(R.id.logtype_filter_iv);
		helpFilterIv = (ImageView) findViewById(R.id.help_type_filter_iv);
		roleFilterIv = (ImageView) findViewById(R.id.role_filter_iv);

		listView = (XListView) findViewById(R.id.listview);
		baffleLay = (RelativeLayout) findViewById(R.id.baffle_lay);
		transblackLay = (RelativeLayout) findViewById(R.id.trans_black_lay);
		bottomLay = (RelativeLayout) findViewById(R.id.help_log_bottom);
		BaffleView baffleView = new BaffleView(this);
		baffleLay.addView(baffleView);
		noDataLay = (LinearLayout) findViewById(R.id.layout_error);

		// The box posts the typed text to sendHandler when the user presses send.
		inputBox = new BottomInputBox(this, sendHandler);
		inputBox.setMaxInputLenth(INPUT_MAX_LENGTH);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
		bottomLay.addView(inputBox, params);
		// For example, a titleH of 96 px gives a minimum bottom height of 96 * 9 / 8 = 108 px.
		bottomLay.setMinimumHeight(layoutProportion.titleH * 9 / 8);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// Pull-down triggers onRefresh, and pull-up triggers onLoadMore.
		listView.setXListViewListener(new ListListener());

		divisionPopupView = new SlideAreaView(this);
		// A division choice resets paging to the first page. The popup only closes when the chosen
		// node has no children, so the user can keep drilling down while each level already
		// reloads the list.
		divisionPopupView.setListener(new SlideAreaView.OnCountryClickListener() {
			@Override
			public void onClick(String code, String name, boolean haschildNode) {
				divisionPopupView.setSelectCode(code);
				setMaxHeightDivPop();
				divisionTv.setText(name);
				divCode = code;

				resetQuestParams();
				if (!haschildNode) {
					closeDivisionPopupWindow();
				}
				requestData(logType, code, role, isMineTab);
				if (listView != null)
					listView.setSelection(0);
			}
		});
		typePopupView = new HelpTypeView(this);
		// A help-type choice stores the code in the field type. requestData sends that field only
		// in the general mode, not when filtering by assist person or household.
		typePopupView.setListener(new HelpTypeView.ChooseHelpTypeListener() {
			@Override
			public void onChooseType(String typeCode, String typeName) {
				setMaxHeight(typePopupView);
				type = typeCode;
				helpFilterTv.setText(typeName);
				closeHelpTypePopupWindow();

				resetQuestParams();
				requestData(logType, divCode, role, isMineTab);
				if (listView != null)
					listView.setSelection(0);
			}
		});

		// getUser_2 is read again here rather than through userBean.
		if (FPApp.getInstance().getUser_2().isTownRank() || FPApp.getInstance().getUser_2().isCountyRank()) {
			logAdapterType = 2;
		} else {
			logAdapterType = 1;
		}
	}

	/**
	 * Created lazily on the first click of the log-type filter. An empty or null code is stored as
	 * "", which means every log type.
	 */
	private void initLogTypeView() {
		logTypePopupView = new HelpLogTypeView(this);
		logTypePopupView.setListener(new HelpLogTypeView.ChooseHelpLogTypeListener() {
			@Override
			public void onChooseType(String typeCode, String typeName) {
				closeHelpLogTypePopupWindow();
				setMaxHeight(logTypePopupView);
				if (StringUtil.isEmpty(typeCode)) {
					logType = "";
				} else {
					logType = typeCode;
				}
				logTypeTv.setText(typeName);
				// This closes the help-type popup, not this one. The log-type popup was already
				// closed at the start of the callback.
				closeHelpTypePopupWindow();
				resetQuestParams();
				requestData(logType, divCode, role, isMineTab);
				if (listView != null)
					listView.setSelection(0);
			}
		});
	}

	/**
	 * Created lazily on the first click of the role filter. An empty code means every role and is
	 * stored as "".
	 */
	private void initRoleView() {
		rolePopupView = new RoleView(this);
		rolePopupView.setListener(new RoleView.ChooseHelpLogTypeListener() {
			@Override
			public void onChooseType(String typeCode, String typeName) {
				closeRolePopupWindow();
				setMaxHeight(rolePopupView);
				if (StringUtil.isEmpty(typeCode)) {
					role = "";
				} else {
					role = typeCode;
				}
				roleTypeTv.setText(typeName);
				closeHelpTypePopupWindow();
				resetQuestParams();
				requestData(logType, divCode, role, isMineTab);
				if (listView != null)
					listView.setSelection(0);
			}
		});
	}

	/**
	 * @Title: initUnreadLay
	 * @Description: 未读消息区域初始化
	 * @param number
	 * @param unreadFileId
	 * @return void
	 */
	private void initUnreadLay(int number, String unreadFileId) {
		// The banner is shown only outside household mode, on the public tab and with at least one
		// unread message. Any other case hides it and clears isShowUnreadLay.
		if (poorId != null) {
			unreadLay.setVisibility(View.GONE);
		} else {
			if (number > 0 && !isMineTab) {
				isShowUnreadLay = true;
				unreadLay.setVisibility(View.VISIBLE);
				filterTopLine.setVisibility(View.VISIBLE);
				unreadTv.setText(number + "条新消息");
				if (app != null) {
					// The sender's avatar is loaded by file id when the server sent one; otherwise
					// the default avatar is used.
					if (!StringUtil.isEmpty(unreadFileId)) {
						FileBean fb = new FileBean();
						fb.setType(2);
						fb.setId(unreadFileId);
						ImageFetcher avatarImageFetcher = app.getAvatarImageFetcher();
						avatarImageFetcher.restore();
						avatarImageFetcher.loadCircleImage(fb, unreadFace, 0);
					} else {
						unreadFace.setImageResource(R.drawable.default_avatar);
					}
				}

				// Tapping the banner hides it at once, then opens the message screen in
				// unread-only mode; its OK result hides the banner again in onActivityResult.
				unreadLay.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideInputBox();
						unreadLay.setVisibility(View.GONE);
						isShowUnreadLay = false;
						filterTopLine.setVisibility(View.GONE);
						jump2CommentActivity(FORRESULT_UNREAD_COMMENT, true);
					}
				});
			} else {
				unreadLay.setVisibility(View.GONE);
				isShowUnreadLay = false;
			}
		}
	}

	/**
	 * Opens AboutMeActivity. onlyUnread is true from the banner and false from the right icon of
	 * the "mine" tab.
	 */
	private void jump2CommentActivity(int requestCode, boolean onlyUnread) {
		Intent intent = new Intent(HelpLogActivity.this, AboutMeActivity.class);
		intent.putExtra("title_string", "消息");
		intent.putExtra("is_only_unread", onlyUnread);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds the division popup once, then reuses it. The three getters below follow the same
	 * pattern for their own popups.
	 */
	private void getDivisionPopupWindowInstance() {
		if (null != divisionPopupWindow) {
			return;
		} else {
			divisionPopupWindow = new PopupWindow(divisionPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popDismissListener popDismissListener = new popDismissListener();
			divisionPopupWindow.setOnDismissListener(popDismissListener);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			divisionPopupView.setLayoutParams(
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			// Passing the raw pixel counts as measure specs leaves the mode bits zero, which is
			// UNSPECIFIED, so the view measures at its natural size.
			divisionPopupView.measure(w, h);
			divisionPopupWindow.setTouchable(true);
			// A background drawable is set so that touches outside the window can dismiss it.
			divisionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Returning false lets every touch reach the popup's normal handling.
			divisionPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			divisionPopupWindow.setOutsideTouchable(true);
		}
	}

	/**
	 * Same construction as the division popup, for the log-type view; it needs initLogTypeView to
	 * have run first.
	 */
	private void getLogTypePopupWindowInstance() {
		if (null != logTypePopupWindow) {
			return;
		} else {
			logTypePopupWindow = new PopupWindow(logTypePopupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popDismissListener popDismissListener = new popDismissListener();
			logTypePopupWindow.setOnDismissListener(popDismissListener);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			logTypePopupView.setLayoutParams(
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			logTypePopupView.measure(w, h);
			logTypePopupWindow.setTouchable(true);
			logTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			logTypePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			logTypePopupWindow.setOutsideTouchable(true);
		}
	}

	/**
	 * Same construction, for the help-type view created in initView.
	 */
	private void getHelpTypePopupWindowInstance() {
		if (null != typePopupWindow) {
			return;
		} else {
			typePopupWindow = new PopupWindow(typePopupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popDismissListener popdismisListener = new popDismissListener();
			typePopupWindow.setOnDismissListener(popdismisListener);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			typePopupView.setLayoutParams(
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			typePopupView.measure(w, h);
			typePopupWindow.setTouchable(true);
			typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			typePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			typePopupWindow.setOutsideTouchable(true);
		}
	}

	/**
	 * Same construction, for the role view; it needs initRoleView to have run first.
	 */
	private void getRolePopupWindowInstance() {
		if (null != rolePopupWindow) {
			return;
		} else {
			rolePopupWindow = new PopupWindow(rolePopupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popDismissListener popdismisListener = new popDismissListener();
			rolePopupWindow.setOnDismissListener(popdismisListener);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			rolePopupView.setLayoutParams(
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			rolePopupView.measure(w, h);
			rolePopupWindow.setTouchable(true);
			rolePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			rolePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			rolePopupWindow.setOutsideTouchable(true);
		}
	}

	/**
	 * Each close method only acts on a popup that exists and is showing. It also hides the dimming
	 * overlay; popDismissListener does this too.
	 */
	private void closeDivisionPopupWindow() {
		if (null != divisionPopupWindow && divisionPopupWindow.isShowing()) {
			divisionPopupWindow.dismiss();
			showTransBlack(false);
		}
	}

	private void closeHelpLogTypePopupWindow() {
		if (null != logTypePopupWindow && logTypePopupWindow.isShowing()) {
			logTypePopupWindow.dismiss();
			showTransBlack(false);
		}
	}

	private void closeRolePopupWindow() {
		if (null != rolePopupWindow && rolePopupWindow.isShowing()) {
			rolePopupWindow.dismiss();
			showTransBlack(false);
		}
	}

	private void closeHelpTypePopupWindow() {
		if (null != typePopupWindow && typePopupWindow.isShowing()) {
			typePopupWindow.dismiss();
			showTransBlack(false);
		}
	}

	/**
	 * Caps the view at 401 dp by editing its layout params. The measured height is not stored, so
	 * a view shorter than the cap keeps whatever height its params already had. For example, at
	 * density 2.0 the cap is 802 px, and a list measuring 900 px is set to 802.
	 */
	private void setMaxHeight(View view) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		view.measure(dm.widthPixels, dm.heightPixels);
		int height = view.getMeasuredHeight();
		if (height >= DensityUtil.dip2px(this, 401)) {
			ViewGroup.LayoutParams layerParams = view.getLayoutParams();
			layerParams.height = DensityUtil.dip2px(this, 401);
		}
	}

	/**
	 * Same cap, but the height comes from SlideAreaView.getViewHeight instead of a fresh measure.
	 */
	private void setMaxHeightDivPop() {
		int height = divisionPopupView.getViewHeight();
		if (height >= DensityUtil.dip2px(this, 401)) {
			ViewGroup.LayoutParams layerParams = divisionPopupView.getLayoutParams();
			layerParams.height = DensityUtil.dip2px(this, 401);
		}
	}

	private void showTransBlack(boolean show) {
		if (transblackLay != null) {
			if (show) {
				transblackLay.setVisibility(View.VISIBLE);
			} else {
				transblackLay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each show method toggles: a click while the popup is open closes it. Otherwise it opens at
	 * the given screen position, flips the arrow up, applies the height cap and dims the rest of
	 * the screen.
	 */
	private void showDivisionPopupWindow(String divCode, View parent, int xpos, int ypos) {
		if (null == divisionPopupWindow)
			this.getDivisionPopupWindowInstance();

		if (divisionPopupWindow.isShowing()) {
			divisionPopupWindow.dismiss();
			showTransBlack(false);
		} else {
			popDismissListener popDismissListener = new popDismissListener();
			divisionPopupWindow.setOnDismissListener(popDismissListener);
			// Focusable so the popup takes key and touch focus while open.
			divisionPopupWindow.setFocusable(true);
			divisionPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xpos, ypos);
			divisionPopupWindow.update();

			divisionIv.setBackgroundResource(R.drawable.arrowup_2x);
			setMaxHeightDivPop();
			showTransBlack(true);
		}
	}

	/**
	 * Preselects the current log-type code in the view before applying the height cap.
	 */
	private void showLogTypePopupWindow(String typeCode, View parent, int xpos, int ypos) {
		if (null == logTypePopupWindow)
			this.getLogTypePopupWindowInstance();

		if (logTypePopupWindow.isShowing()) {
			logTypePopupWindow.dismiss();
		} else {
			popDismissListener dismisListener = new popDismissListener();
			logTypePopupWindow.setOnDismissListener(dismisListener);
			logTypePopupWindow.setFocusable(true);
			logTypePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xpos, ypos);
			logTypePopupWindow.update();
			logTypePopupView.setType(typeCode);
			logTypeIv.setBackgroundResource(R.drawable.arrowup_2x);
			setMaxHeight(logTypePopupView);
			showTransBlack(true);
		}
	}

	/**
	 * Preselects the current help-type code in the view.
	 */
	private void showHelpTypePopupWindow(String typeCode, View parent, int xpos, int ypos) {
		if (null == typePopupWindow)
			this.getHelpTypePopupWindowInstance();
		if (typePopupWindow.isShowing()) {
			typePopupWindow.dismiss();
		} else {
			popDismissListener dismisListener = new popDismissListener();
			typePopupWindow.setOnDismissListener(dismisListener);
			typePopupWindow.setFocusable(true);
			typePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xpos, ypos);
			typePopupWindow.update();
			typePopupView.setType(typeCode);
			helpFilterIv.setBackgroundResource(R.drawable.arrowup_2x);
			setMaxHeight(typePopupView);
			showTransBlack(true);
		}
	}

	/**
	 * Preselects the current role code in the view.
	 */
	private void showRolePopupWindow(String typeCode, View parent, int xpos, int ypos) {
		if (null == rolePopupWindow)
			this.getRolePopupWindowInstance();
		if (rolePopupWindow.isShowing()) {
			rolePopupWindow.dismiss();
		} else {
			popDismissListener dismisListener = new popDismissListener();
			rolePopupWindow.setOnDismissListener(dismisListener);
			rolePopupWindow.setFocusable(true);
			rolePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xpos, ypos);
			rolePopupWindow.update();
			rolePopupView.setType(typeCode);
			roleFilterIv.setBackgroundResource(R.drawable.arrowup_2x);
			setMaxHeight(rolePopupView);
			showTransBlack(true);
		}
	}

	/**
	 * 
	 * @Title: setEvent
	 * @Description: 点击事件
	 * @return void
	 */
	private void setEvent() {
		divisionFilterLay.setOnClickListener(new DivisionListener());
		logTypeFilterLay.setOnClickListener(new HelpLogTypeListener());
		helpTypeFilterLay.setOnClickListener(new HelpTypeListener());
		roleFilterLay.setOnClickListener(new RoleListener());
		// A tap on the dimmed area closes the division, help-type and log-type popups.
		transblackLay.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDivisionPopupWindow();
				closeHelpTypePopupWindow();
				closeHelpLogTypePopupWindow();
			}
		});
		noDataLay.setOnClickListener(new NoDataLayoutOnClick());
	}

	/**
	 * 
	 * @Title: initData
	 * @Description: 初始化数据
	 * @return void
	 */
	private void initData() {
		// The first step of the startup chain fetches item options with code 17, whose reply goes
		// to logTypeHandler. A non-empty role list instead leads to code 19 and roleHandler. With
		// both lists present the first page is requested directly with an empty role.
		if (logTypeList == null || logTypeList.size() == 0) {
			GetItemOptionsTask task = new GetItemOptionsTask(HelpLogActivity.this, logTypeHandler, null);
			task.getItemOptions(17);
		} else if (roleList == null || roleList.size() == 0) {
			GetItemOptionsTask task = new GetItemOptionsTask(HelpLogActivity.this, roleHandler, null);
			task.getItemOptions(19);
		} else {
			firstRequest = true;
			requestData(logType, divCode, "", isMineTab);
		}
	}

	/**
	 * Closes the division and help-type popups and drops their references before finishing.
	 */
	private void goback() {
		closeDivisionPopupWindow();
		divisionPopupWindow = null;
		closeHelpTypePopupWindow();
		typePopupWindow = null;
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back press down leaves the screen and consumes the event. Back release only hides the
		// input box, then passes the event on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goback();
				return true;
			} else {
				hideInputBox();
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * 
	 * @Title: requestData
	 * @Description: 请求网络数据
	 * @param type
	 * @param adCode
	 * @param role
	 * @param myhelplog
	 * @return void
	 */
	private void requestData(String type, String adCode, String role, boolean myhelplog) {
		// Picks the endpoint by priority: assist person, then poor household, then the general
		// list. The page size is always 20. The parameter type is the log type and shadows the
		// field, so the help type is passed as HelpLogActivity.this.type, and only in the general
		// mode.
		runRequest = true;
		if (firstRequest) {
			baffleLay.setVisibility(View.VISIBLE);
		}
		if (!StringUtil.isEmpty(assistId)) {
			new DoGetLogListTask(HelpLogActivity.this, updateHandler, null).getPublicOrMineByAssist(
					20, startIndex, type, adCode, myhelplog, assistId);
		} else if (!StringUtil.isEmpty(poorId)) {
			new DoGetLogListTask(HelpLogActivity.this, updateHandler, null).getPublicOrMineByPoor(
					20, startIndex, String.valueOf(type), adCode, myhelplog, poorId);
		} else {
			new DoGetLogListTask(HelpLogActivity.this, updateHandler, null).getPublicOrMine(
					20, startIndex, type, adCode, role, HelpLogActivity.this.type, myhelplog);
		}

	}

	/**
	 * 
	 * @Title: updateList
	 * @Description: 更新数据
	 * @param list
	 * @param hasmore
	 * @return void
	 */
	private void updateList(ArrayList<HelpLog> list, boolean hasmore) {
		// Load-more stays enabled only while the server reports more pages.
		listView.setPullLoadEnable(hasmore);
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		// On a refresh the received list becomes dataList. On a load-more it is appended, for
		// example 20 rows plus 15 more gives 35, and the next load-more starts at 35.
		if (isListRefresh) {
			dataList = list;
			if (adapter == null) {
				adapter = initAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(list);
			}
		} else {
			dataList.addAll(list);
			if (adapter == null) {
				adapter = initAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(dataList);
			}
		}
		// Swaps between the list and the no-data view according to what is now in dataList.
		if (dataList != null && dataList.size() > 0) {
			showView(noDataLay, false);
			showView(listView, true);
		} else {
			showView(noDataLay, true);
			showView(listView, false);
		}
	}

	/**
	 * Tapping the no-data view retries from the first page with the current filters.
	 */
	private class NoDataLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			resetQuestParams();
			requestData(logType, divCode, role, isMineTab);
		}
	}

	/**
	 * Both gestures are ignored while a request is pending, so a pull cannot start a second paging
	 * request.
	 */
	private class ListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			hideInputBox();
			if (runRequest)
				return;
			isListRefresh = true;
			startIndex = 0;
			requestData(logType, divCode, role, isMineTab);
		}

		@Override
		public void onLoadMore() {
			hideInputBox();
			if (runRequest)
				return;
			isListRefresh = false;
			// The next page starts right after the rows already shown.
			startIndex = dataList.size();
			requestData(logType, divCode, role, isMineTab);
		}

	}

	/**
	 * Shared by all four popups. It resets whichever filter tab is still marked selected, restores
	 * its down arrow and removes the dimming overlay.
	 */
	private class popDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			if (divisionFilterLay.isSelected()) {
				divisionFilterLay.setSelected(false);
				divisionIv.setBackgroundResource(R.drawable.arrowdown_2x);
			}
			if (logTypeFilterLay.isSelected()) {
				logTypeFilterLay.setSelected(false);
				logTypeIv.setBackgroundResource(R.drawable.arrowdown_2x);
			}
			if (helpTypeFilterLay.isSelected()) {
				helpTypeFilterLay.setSelected(false);
				helpFilterIv.setBackgroundResource(R.drawable.arrowdown_2x);
			}
			if (roleFilterLay.isSelected()) {
				roleFilterLay.setSelected(false);
				roleFilterIv.setBackgroundResource(R.drawable.arrowdown_2x);
			}
			showTransBlack(false);
		}
	}

	/**
	 * 功能权限查询后设置行政区划筛选并初始化数据
	 */
	Handler divHandler = new Handler(new Handler.Callback() {
		// msg.obj holds the permitted division ids only when what is 0; otherwise ids stays null
		// and the default division is used.
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			ArrayList<String> ids = null;
			if (msg.what == 0) {
				ids = (ArrayList<String>) msg.obj;
			}
			ArrayList<String> list = FPApp.getInstance().getRootAdmDivisionCode();
			if (list != null && list.size() > 0) {
				// The popup's root is the first entry of app.getDivisions(), even though the check
				// above is on getRootAdmDivisionCode.
				String code = app.getDivisions().get(0).getCode();
				divisionPopupView.setCode(code);
				// With permitted ids, the first id becomes both the selection and divCode, and its
				// name is shown. Otherwise only the popup selection and label move to the root
				// code; divCode is left as it was.
				if (ids != null && ids.size() > 0) {
					divisionPopupView.setSelectCode(ids.get(0));
					divCode = ids.get(0);
					// 根据id获取地区名
					AdmDivision adm = app.getDivisionMap().get(ids.get(0));
					if (null != adm) {
						divisionTv.setText(adm.getName());
					}
				} else {
					divisionPopupView.setSelectCode(code);
					if (!StringUtil.isEmpty(code) && FPApp.getInstance().getDivisionMap() != null) {
						AdmDivision adm = FPApp.getInstance().getDivisionMap().get(code);
						if (null != adm && !StringUtil.isEmpty(adm.getName())) {
							divisionTv.setText(adm.getName());
						}
					}
				}
			}
			// Runs whatever the permission result was, so the rest of the startup chain always
			// continues.
			initData();
			return true;
		}
	});

	Handler naviHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Back from the tab bar: close the adapter's delete popup and the input box, then
			// finish with a slide-right animation.
			case 1:

				if (adapter != null) {
					adapter.hideDelPopupWindow();
				}
				hideInputBox();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;

			// A tab switch always restarts from the first page with the overlay shown. arg1 0 is
			// the public tab with filters and the add icon; arg1 1 is the user's own logs, with a
			// message icon and no filters or unread banner.
			case 2:
				if (adapter != null) {
					adapter.hideDelPopupWindow();
				}
				hideInputBox();
				isListRefresh = true;
				startIndex = 0;
				firstRequest = true;
				switch (msg.arg1) {
				case 0:
					if (adapter != null) {
						adapter.hideDelPopupWindow();
					}
					isMineTab = false;
					requestData(logType, divCode, role, isMineTab);
					if (app.isAddHelpLog) {
						navView.showRightIcon(R.drawable.top_add_btn);
					}else{
						navView.hideNavigationRight();
					}
					filterLay.setVisibility(View.VISIBLE);
					// The banner returns on the public tab if the last result reported unread
					// messages. isShowUnreadLay is not changed here.
					if (unread > 0) {
						unreadLay.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					if (adapter != null) {
						adapter.hideDelPopupWindow();
					}
					isMineTab = true;
					requestData(logType, divCode, role, isMineTab);
					navView.showRightIcon(R.drawable.msg_3x);
					filterLay.setVisibility(View.GONE);
					unreadLay.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				break;
			// Right icon. On tab 0 it opens AddLogActivity, unless adding is disabled, in which
			// case the server's explanation is shown. On tab 1 it opens the full message list.
			case 4:
				if (adapter != null) {
					adapter.hideDelPopupWindow();
				}
				hideInputBox();
				switch (navView.getTitleType()) {
				case 0:
					if (!addLogEnable) { // 不能发表日志
						// 弹出警示框
						showAddLogEnableDialog();
					} else {
						Intent intent = new Intent(HelpLogActivity.this, AddLogActivity.class);
						startActivityForResult(intent, FORRESULT_ADD_LOG);
					}
					break;
				case 1:
					jump2CommentActivity(FORRESULT_UNREAD_COMMENT, false);
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 日志类别获取结果
	 */
	private Handler logTypeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every reply of the chain hides the startup overlay. On failure only a toast is shown
			// and no list request follows.
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				// After the log types arrive, the chain fetches roles if none are loaded yet.
				// Otherwise it requests the first page, but only if nothing is listed yet.
				if (roleList != null && roleList.size() != 0) {
					if (dataList == null || dataList.size() <= 0) {
						firstRequest = true;
						requestData(logType, divCode, "", isMineTab);
					}
				} else {
					GetItemOptionsTask task = new GetItemOptionsTask(HelpLogActivity.this, roleHandler, null);
					task.getItemOptions(19);
				}
			} else {
				String errorMsg = (String) msg.obj;
				if (TextUtils.isEmpty(errorMsg)) {
					T.showShort(FPApp.getInstance(), "获取日志类别失败");
				} else {
					T.showShort(FPApp.getInstance(), errorMsg);
				}
			}
			// Returning false lets the Handler's own handleMessage also run.
			return false;
		}
	});

	/**
	 * 角色类别获取结果
	 */
	private Handler roleHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				// Last step of the startup chain. It requests the first page with an empty role,
				// unless rows are already listed.
				if (dataList == null || dataList.size() <= 0) {
					firstRequest = true;
					requestData(logType, divCode, "", isMineTab);
				}
			} else {
				String errorMsg = (String) msg.obj;
				if (TextUtils.isEmpty(errorMsg)) {
					T.showShort(FPApp.getInstance(), "获取角色类别失败");
				} else {
					T.showShort(FPApp.getInstance(), errorMsg);
				}
			}
			return false;
		}
	});

	/**
	 * Each filter click closes the adapter's delete popup and the input box, marks its own tab
	 * selected in red and opens its popup 43 dp below the tab's top. For example, a tab at y 200
	 * px on a density-3 screen opens the popup at y 329.
	 */
	private class DivisionListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (adapter != null) {
				adapter.hideDelPopupWindow();
			}
			hideInputBox();
			divisionFilterLay.setSelected(true);
			divisionTv.setTextColor(Color.parseColor("#E82121"));
			helpTypeFilterLay.setSelected(false);
			logTypeFilterLay.setSelected(false);
			roleFilterLay.setSelected(false);
			int[] location = new int[2];
			arg0.getLocationOnScreen(location);

			int xpos = location[0];
			int ypos = location[1] + DensityUtil.dip2px(HelpLogActivity.this, 43);
			showDivisionPopupWindow(divCode, arg0, xpos, ypos);

		}
	}

	private class HelpTypeListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (adapter != null) {
				adapter.hideDelPopupWindow();
			}
			hideInputBox();
			helpTypeFilterLay.setSelected(true);
			helpFilterTv.setTextColor(Color.parseColor("#E82121"));
			divisionFilterLay.setSelected(false);
			logTypeFilterLay.setSelected(false);
			int[] location = new int[2];
			arg0.getLocationOnScreen(location);

			int xpos = location[0];
			int ypos = location[1] + DensityUtil.dip2px(HelpLogActivity.this, 43);
			showHelpTypePopupWindow(type, arg0, xpos, ypos);

		}
	}

	private class HelpLogTypeListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (adapter != null) {
				adapter.hideDelPopupWindow();
			}
			Handler visiHandler = new Handler();
			visiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
				}
			}, 500);
			hideInputBox();
			// The log-type view is built on first use; initLogTypeView also wires its choice
			// callback.
			if(logTypePopupView==null){
				initLogTypeView();
			}
			logTypeFilterLay.setSelected(true);
			logTypeTv.setTextColor(Color.parseColor("#E82121"));
			helpTypeFilterLay.setSelected(false);
			divisionFilterLay.setSelected(false);
			roleFilterLay.setSelected(false);

			int[] location = new int[2];
			arg0.getLocationOnScreen(location);
			int xpos = location[0];
			int ypos = location[1] + DensityUtil.dip2px(HelpLogActivity.this, 43);
			showLogTypePopupWindow(logType, arg0, xpos, ypos);

		}
	}

	private class RoleListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (adapter != null) {
				adapter.hideDelPopupWindow();
			}
			hideInputBox();
			// The role view is built on first use in the same way.
			if(rolePopupView==null){
				initRoleView();
			}
			roleFilterLay.setSelected(true);
			roleTypeTv.setTextColor(Color.parseColor("#E82121"));
			divisionFilterLay.setSelected(false);
			helpTypeFilterLay.setSelected(false);
			logTypeFilterLay.setSelected(false);

			int[] location = new int[2];
			arg0.getLocationOnScreen(location);

			int xpos = location[0];
			int ypos = location[1] + DensityUtil.dip2px(HelpLogActivity.this, 43);
			showRolePopupWindow(role, arg0, xpos, ypos);

		}
	}

	private void showView(View v, boolean isShow) {
		if (v != null) {
			if (isShow) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 计算每列图片宽度
	 */
	private int calcColumnWidth() {
		// Column width for the adapter's images: screen width minus 128 dp, split in three. For
		// example, 1080 px at density 3 gives (1080 - 384) / 3 = 232 px.
		return (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 128)) / 3;
	}

	/**
	 * Called before any filter change or retry, so the next result replaces the list from index 0
	 * behind the overlay.
	 */
	private void resetQuestParams() {
		firstRequest = true;
		startIndex = 0;
		isListRefresh = true;
	}

	private Handler updateHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// Both pull indicators and the overlay are cleared, and the request flags reset, on
			// success and failure alike, so pulling works again after an error.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
			runRequest = false;
			firstRequest = false;
			if (msg.what == 0) {
				Bundle bundle = msg.getData();
				// The task puts paging and unread-message data in the bundle: "hasmore" (default
				// false), the sender avatar id "messagefid" and the count "messagenumber". The
				// page of logs is in msg.obj.
				boolean hasmore = bundle.getBoolean("hasmore", false);
				String unreadFileId = (String) bundle.get("messagefid");
				unread = bundle.getInt("messagenumber");
				ArrayList<HelpLog> list = (ArrayList<HelpLog>) msg.obj;
				updateList(list, hasmore);
				initUnreadLay(unread, unreadFileId);
			} else {
				String errorMsg = (String) msg.obj;
				if (TextUtils.isEmpty(errorMsg)) {
					T.showShort(HelpLogActivity.this, "请求失败");
				} else {
					T.showShort(HelpLogActivity.this, errorMsg);
				}
			}
			return false;
		}
	});

	/**
	 * 评论、点赞、取消点赞或删除评论后回调
	 */
	private class CommentHandler extends Handler {
		/**
		 * Each instance belongs to one task call and remembers the log, and the comment if any,
		 * that the result applies to.
		 */
		private HelpLog log;
		private Comment replyToCommet; // 回复的评论
		private int type;

		private String content;
		// 被回复人的姓名
		private String replyToPeopleName;

		/**
		 * Used for likes and unlikes, which only need the log.
		 */
		public CommentHandler(int type, HelpLog log) {
			this.type = type;
			this.log = log;
		}

		/**
		 * Used for new comments. The replied-to sender's name is captured now so the adapter can
		 * show the reply prefix when the server confirms.
		 */
		public CommentHandler(int type, HelpLog log, Comment replyToCommet, String content) {
			this.type = type;
			this.log = log;
			this.replyToCommet = replyToCommet;
			this.content = content;
			if (replyToCommet != null) {
				replyToPeopleName = replyToCommet.getSenderName();
			}
		}

		/**
		 * Used for deletion; replyToCommet here is the comment being deleted.
		 */
		public CommentHandler(int type, HelpLog log, Comment replyToCommet) {
			this.type = type;
			this.log = log;
			this.replyToCommet = replyToCommet;
		}

		@Override
		public void handleMessage(Message msg) {
			// Hides the overlay shown by sendComment, delComment or sendLike. Failures only hide
			// it; the adapter is left unchanged.
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				switch (this.type) {
				case COMMENT:
					// The server returns the new comment's id, which the adapter stores with the
					// locally built comment.
					String newCommentId = (String) msg.obj;
					if (adapter != null) {
						adapter.addComment(log, content, newCommentId, replyToPeopleName);
					}
					break;
				case LIKE:
					if (adapter != null) {
						adapter.addOrCancelLike(log, 1);
					}
					break;
				case DELETE_COMMENT:
					if (adapter != null) {
						// The comment id is read again from the comment object handed in by
						// delComment.
						adapter.delComment(log, replyToCommet.getId());
					}
					break;
				case CAMCEL_LIKE:
					if (adapter != null) {
						adapter.addOrCancelLike(log, -1);
					}
					break;
				}
			}

			// The click targets are cleared after every comment result, success or failure. A
			// second comment needs a new click to set them again.
			if (this.type == COMMENT) {
				clickedLog = null;
				clickedComt = null;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Reads the flag under EXTRA_ADD_LOG_ENABLE, treating a missing flag as false. On a failed
	 * reply both fields keep their previous values.
	 */
	private class AddLogEnableHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				Bundle data = msg.getData();
				addLogEnable = data.getBoolean(EXTRA_ADD_LOG_ENABLE, false);
				if (!addLogEnable) {
					addLogEnableException = data.getString(EXTRA_ADD_LOG_ENABLE_EXCEPTION);
				}
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Needs clickedLog to have been set by a comment or reply click. When clickedComt is set, its
	 * id is sent so the server records a reply.
	 */
	private void sendComment(String content) {
		if (StringUtil.isEmpty(content) || clickedLog == null) {
			return;
		}
		baffleLay.setVisibility(View.VISIBLE);
		DoCommentTask commentTask = new DoCommentTask(this,
				new CommentHandler(COMMENT, clickedLog, clickedComt, content), null);
		commentTask.sendComment(clickedLog.id, content, clickedComt != null ? clickedComt.getId() : null);
	}

	/**
	 * The input box sends what 0 with the typed text. The box is hidden before the task starts.
	 */
	private Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 点击send按钮后
				hideInputBox(); // 先隐藏输入法
				String commentContent = (String) msg.obj;
				if (!StringUtil.isEmpty(commentContent)) {
					sendComment(commentContent);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stores the new adapter in the field as well as returning it, so callers can use either.
	 */
	private HelpLogAdapter initAdapter() {
		adapter = new HelpLogAdapter(this, listView, dataList, null, calcColumnWidth(), logAdapterType);
		adapter.setCallBack(new HelpLogAdapter.HelpLogCallBack() {

			@Override
			public void onListenScroll() {
				hideInputBox();
			}

			@Override
			public void onListenReplyComment(HelpLog log, Comment replyToCommet, View divView) {
				// A comment without a sender name, or a missing user, cannot be replied to.
				if (StringUtil.isEmpty(replyToCommet.getSenderName()) || userBean == null) {
					return;
				}
				clickedLog = log;
				clickedComt = replyToCommet;
				// On the user's own comment no "reply to" hint is shown, but clickedComt is
				// already set, so the comment still goes out as a reply to that comment's id.
				if (replyToCommet.getSenderName().equals(userBean.getName())) {
					showInputBox();
				} else {
					showInputBox("回复" + replyToCommet.getSenderName() + "：");
				}
				scroll2CommentPosition(divView);
			}

			@Override
			public void onListenLike(HelpLog log) {
				if (log != null) {
					// The user cannot like their own log. Otherwise the like is toggled: -1 if the
					// current user already liked it, else +1.
					if (log.userid.equals(FPApp.getInstance().getUser_2().getId())) {
						T.showLong(HelpLogActivity.this, "不能给自己点赞");
						return;
					}
					sendLike(log, HelpLogUtil.isLike(log.likes) ? -1 : 1);
				}
			}

			@Override
			public void onListenDetail(HelpLog log) {
				Intent intent = new Intent(HelpLogActivity.this, HelpLogDetailActivity.class);
				intent.putExtra("extra_help_log", log);
				intent.putExtra("extra_scroll_to_bottom", true);
				// The detail screen's result comes back as request code 1002 and patches or
				// removes this entry.
				startActivityForResult(intent, 1002);
			}

			@Override
			public void onListenComment(HelpLog log, View divView) {
				// A plain comment on the log: clearing clickedComt makes sendComment send no reply
				// id.
				clickedLog = log;
				clickedComt = null;
				showInputBox();
				scroll2CommentPosition(divView);
			}

			@Override
			public void onListenDeleteComment(HelpLog log, Comment comment) {
				if (log == null || comment == null) {
					return;
				}

				delComment(log, comment.getId(), comment);

			}
		});
		return adapter;
	}

	/**
	 * 把评论列表滑动到输入框所在位置
	 */
	private void scroll2CommentPosition(final View clickView) {
		// 获取点击位置，待输入框显示后滑动
		int[] coordinatesOnScreen = new int[2];
		// The clicked view's screen position is taken before the input box appears, because the
		// scroll distance is measured from it.
		clickView.getLocationOnScreen(coordinatesOnScreen);

		final int[] clickedViewCoordinatesOnScreen = coordinatesOnScreen;
		Handler handler = new Handler();
		// After 100 ms, and another 100 ms inside showDialogOfComment, the box's position is read.
		// The list then scrolls by the difference. For example, a click at y 1500 with the box at
		// y 1100 gives smoothScrollBy(400, 500), moving the content up 400 px over 500 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showDialogOfComment(new CommentDialogListener() {
					@Override
					public void onShow(int[] coordinatesOnScreen) {
						int yDistance = clickedViewCoordinatesOnScreen[1] - coordinatesOnScreen[1];
						listView.smoothScrollBy(yDistance, 500);
					}
				});
			}
		}, 100);

	}

	/**
	 * Receives the input box's screen coordinates once it has had time to appear.
	 */
	public interface CommentDialogListener {
		public void onShow(int[] coordinatesOnScreen);
	}

	private void showDialogOfComment(final CommentDialogListener listener) {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (listener != null) {
					int[] coordinatesOnScreen = new int[2];
					// The box's screen coordinates at this moment are handed to the listener.
					inputBox.getLocationOnScreen(coordinatesOnScreen);
					listener.onShow(coordinatesOnScreen);
				}
			}
		}, 100);
	}

	/**
	 * 删除评论
	 */
	private void delComment(HelpLog log, String commentId, Comment comment) {
		// The overlay blocks input until CommentHandler hides it.
		baffleLay.setVisibility(View.VISIBLE);
		new DoDeleteCommentTask(HelpLogActivity.this, new CommentHandler(DELETE_COMMENT, log, comment), null)
				.delComment(commentId);
	}

	/**
	 * 点赞
	 */
	private void sendLike(HelpLog log, int type) {
		// type is +1 to like or -1 to unlike; the same value goes to the server and picks the
		// handler's action.
		baffleLay.setVisibility(View.VISIBLE);
		new DoLikeTask(HelpLogActivity.this,
				new CommentHandler(type == 1 ? LIKE : CAMCEL_LIKE, log), null)
						.like(log.id, type);
	}

	private void showInputBox() {
		bottomLay.setVisibility(View.VISIBLE);
		// reset clears the box for a new comment; the overload below also sets a hint, used for
		// replies.
		inputBox.reset();
	}

	private void showInputBox(String hint) {
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset(hint);
	}

	private void hideInputBox() {
		// Hiding the layout also hides the keyboard, so later scrolls and clicks do not leave it
		// open.
		bottomLay.setVisibility(View.GONE);
		if (inputBox != null) {
			inputBox.hideKeyBoard();
		}
	}

	/**
	 * Close handler for the household-mode title bar.
	 */
	Handler finishHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};
}
