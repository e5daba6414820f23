/*
 * Shows one help log in detail: the linked household card, log fields, photo grid, likes and
 * comments, and a bottom input box for replying. The log arrives as a serialized extra and lives
 * in the helplog field, which initData and setReply redraw from whenever it changes. Comment,
 * like, delete and share requests go to task classes whose Handler callbacks treat msg.what == 0
 * as success, update helplog locally and redraw. Screens opened for a result (log editing,
 * household detail) report back through onActivityResult. goback returns the possibly changed log
 * to the caller when any change flag is set.
 */
package com.cyvonia.nmgfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.share.DoWXShare;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.nmgfp.android.phone.check.util.CheckUtil;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.CommentAdapter4HelpLogDetail;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Comment;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Like;
import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoCommentTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoDeleteCommentTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoEditLogTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoLikeTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoShareLinkTask;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogMenuUtil;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.helplog.view.BottomInputBox;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorListTask;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class HelpLogDetailActivity extends Activity {
	/**
	 * Application object; onCreate uses it to get the layout proportions applied by setProportion.
	 */
	private FPApp app;
	private ImageFetcher avatarImageFetcher; // 用于加载用户头像的类
	private ImageFetcher thumbImageFetcher; // 用于加载缩略图的类
	private LayoutProportion proportion;
	/**
	 * The log being shown; replaced when an edit result or a refresh query returns, so listeners
	 * that need the current log read this field or are rebound by setReply.
	 */
	private HelpLog helplog;
	/**
	 * Set when the log was reloaded after an edit or a refresh; one of the flags that makes goback
	 * return the log to the caller.
	 */
	private boolean isEditLog = false;
	/**
	 * Set when the household detail screen reports the household as modified or deleted; also
	 * makes goback return a result.
	 */
	private boolean isEditPoor = false;
	private ScrollView scrollView;
	private RelativeLayout titleLay, gobacklay, workLogType, workLogPoorInfo;
	private RelativeLayout poorinfoAllLay;// 帮扶日志精准识别卡布局
	private ImageView gobackImg;
	private TextView title, editTv, typeName, content,
			locationName, worklogDateTv, poorStateTv, logTypeTv, isPublicTv,
			poorFamilyMemberTv, poorHelpCountTv, poorLeaveTv, poorInfoStateTv;
	private TextView poorTitleTv, poorNameTv, poorReasonTv;
	private CircleTextImageView poorHead;
	private NoScrollGrid photoGridView;
	private RelativeLayout replyTriangleLay, replyLay, whiteBottomLay,
			zanLay, zanEntryLay, delLay;
	private Button delBtn;
	private View assistLine, comtEntryUnderline, poorStateLine;
	private ImageView zanUnderline;
	private ForScrollListView commentListview;
	private TextView zanPeopleTv, zanSumTv, comtSumTv;
	private RelativeLayout comtLay, comtEntryLay, baffleLay, bottomLay, commtLayUnderline;
	private LinearLayout rlHelpCost;
	private BottomInputBox inputBox; // 底部回复输入框
	private RelativeLayout assistLay, poorStateLay;
	private Comment clickedComt; // 被点击的评论
	private LayoutInflater mInflater;
	private ImageView zanEntryImg, comtEntryImg;

	/**
	 * Operation codes carried by CommentHandler to pick the local update once a request succeeds;
	 * they are separate from ZAN/CANCEL_ZAN, which are the values sent to the server.
	 */
	private final int COMMENT = 1;
	private final int LIKE = 2;
	private final int CAMCEL_LIKE = 4;
	private final int DELETE_COMMENT = 3;
	/**
	 * Read from EXTRA_SCROLL_TO_BOTTOM; when true, initData scrolls the page to the like and
	 * comment area after a delay.
	 */
	private boolean isScrollToBottom = false;  //是否自动滚动到点赞、评论部分
	/**
	 * Filled asynchronously by a post in setComments once the list has been laid out; stays 0
	 * until then.
	 */
	int commentHeight;//评论列表控件高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		setContentView(R.layout.activity_helplog_detail);
		app = (FPApp) getApplication();
		proportion = app.getProportion();
		mInflater = LayoutInflater.from(this);
		avatarImageFetcher = FPApp.getInstance()
				.getPoorAvatarImageFetcher();
		// restore() is called on both shared fetchers before use because they come from the
		// application and are shared with other screens.
		avatarImageFetcher.restore();
		// 缩略图
		thumbImageFetcher = FPApp.getInstance()
				.getThumbImageFetcher();
		thumbImageFetcher.restore();
		thumbImageFetcher.setLoadingImage(R.drawable.h);
		Intent intent = getIntent();
		// The log is passed in under the key "extra_help_log"; if it is missing, helplog stays
		// null, initData draws nothing and no menu helper is created.
		helplog = (HelpLog) intent
				.getSerializableExtra("extra_help_log");
		isScrollToBottom = intent.getBooleanExtra(EXTRA_SCROLL_TO_BOTTOM, false);
		if (helplog != null) {
			// menuHandler is a field initializer, so it already exists here; the menu helper posts
			// the chosen action back to it.
			menuUtil = new HelpLogMenuUtil(this, menuHandler, helplog.id);
		}
		// The current user must be set before initData, because setReply, like handling and reply
		// handling read its id and name.
		userBean = FPApp.getInstance().getUser_2();
		// Order matters: views are looked up first, then sized and wired, and the popup is built
		// before initData because setComments hands mPopupWindow to the comment adapter.
		initView();
		setProportion();
		initEvent();
		initPopupWindow();
		initData();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Result extra holding the id of a log that was deleted; the caller receives it on RESULT_OK
	 * instead of a "data" log.
	 */
	public static final String EXTRA_DEL_LOG_ID = "extra_del_log_id";
	public static final String EXTRA_POOR = "extra_poor";
	/**
	 * Request codes for the household detail screen and the edit screen; onActivityResult switches
	 * on them.
	 */
	public static final int FORRESULT_POOR_DETAIL = 1002;
	public static final int FORRESULT_MODIFY_LOG = 1001;
    public static final String EXTRA_SCROLL_TO_BOTTOM = "extra_scroll_to_bottom";
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled edit leaves the screen
		// unchanged.
		if (resultCode!=RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case FORRESULT_MODIFY_LOG:
			// The edit screen returns either a changed HelpLog under "data" or a deleted log id; a
			// changed log takes precedence and is redrawn in place.
			Serializable modifyLog = data.getSerializableExtra("data");
			String dellogid = data.getStringExtra(EXTRA_DEL_LOG_ID);
			if (modifyLog!=null&& modifyLog instanceof HelpLog) {//返回修改后的信息
				helplog = (HelpLog) modifyLog;
				initData();
				isEditLog = true;
			}else if (!StringUtil.isEmpty(dellogid)) {//删除了HelpLog
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEL_LOG_ID, dellogid);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case FORRESULT_POOR_DETAIL:
			// With RESULT_OK and no data, the log is fetched again by id; RefreshLogHandler
			// decides between redrawing and closing.
			if (data == null) {// 贫困户详情中修改或删除了帮扶日志，重新查询本日志
				new DoGetLogListTask(this, new RefreshLogHandler(), null).getHelpLogDetail(helplog.id);
				break;
			}
			// A household deletion closes this screen through goback so the caller gets the log; a
			// modification only reloads the household card.
			boolean isDeleted = data.getBooleanExtra("set_result_poor_deleted", false);
			boolean isModified = data.getBooleanExtra("set_result_poor_modified", false);
			if (isDeleted) {
				isEditPoor = true;
				goback();
			}else if (isModified) {
				isEditPoor = true;
				refreshPoorInfo();
			}
			break;
		}
	}

	/**
	 * 刷新精准数据
	 */
	private void refreshPoorInfo() {
		// Fetches the household by the log's poorid; the mask stays up until RefreshPoorHandler
		// runs.
		new PoorListTask(this, new RefreshPoorHandler(), null).getPoorListByPoorId(helplog.poorid);
		baffleLay.setVisibility(View.VISIBLE);//显示遮罩
	}
	
	/**
	 * Receives the household lookup; on success it converts the Poor into the smaller bean kept on
	 * the log and redraws the card, otherwise it only hides the mask.
	 */
	private class RefreshPoorHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);//隐藏遮罩
			if (msg.what==0) {
				Bundle data = msg.getData();
				// The household is read from the message Bundle under "extra_poor", not from
				// msg.obj.
				Poor poor = (Poor) data.getSerializable("extra_poor");
				if (poor!=null) {
					SimplePoorBean simplePoorBean = HelpLogUtil.buildSimplePoor(poor);
					if (helplog!=null) {
						helplog.poor = simplePoorBean;
					}
					setPoorView(simplePoorBean);
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Receives the re-query of this log: a non-empty list means the log still exists and its first
	 * entry replaces helplog, an empty list means it was deleted.
	 */
	private class RefreshLogHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<?> logs = (ArrayList<?>) msg.obj;
			// A failed query (what != 0) or a null list matches neither branch, so the screen
			// keeps showing the old log.
			if (msg.what == 0 && logs != null && logs.size() > 0) {
				helplog = (HelpLog) logs.get(0);
				initData();
				isEditLog = true;
			} else if (msg.what == 0 && logs != null) {// 日志已被删除
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEL_LOG_ID, helplog.id);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	
	/**
	 * 
	 * @param action 1:点赞，-1:取消点赞
	 */
	public void addOrCancelLike(int action) {
		// Called only after the server confirms; ZAN appends a Like for the current user,
		// CANCEL_ZAN removes the first like whose people id matches the user's id, then the reply
		// area is redrawn.
		if (helplog != null) {
			if (action == ZAN) {
				// The list may be null when the log has no likes yet, so it is created on first
				// use.
				if (helplog.likes == null) {
					ArrayList<Like> likes = new ArrayList<Like>();
					helplog.likes = likes;
				}
				helplog.likes.add(new Like(userBean.getId(), userBean
						.getName()));
			} else if (action == CANCEL_ZAN) {
				if (helplog.likes != null) {
					// Only the first matching entry is removed; entries with an empty people id
					// are skipped so equals is never called on them.
					for (int i = 0; i < helplog.likes.size(); i++) {
						if (!StringUtil.isEmpty(helplog.likes.get(i)
								.getPeopleId())
								&& helplog.likes.get(i).getPeopleId()
										.equals(userBean.getId())) {
							helplog.likes.remove(i);
							break;
						}
					}
				}
			}
		}
		setReply(helplog);
	}
	
	/**
	 * Adds a confirmed comment locally; commentId is the id returned by the server, and without it
	 * nothing is added, so the list only shows comments the server accepted.
	 */
	public void addComment(String commentContent, String commentId,
			String replyToPeopleName) {
		if (StringUtil.isEmpty(commentContent)) {
			return;
		}
		if (StringUtil.isEmpty(commentId)) {
			return;
		}
		// The reply target name is stored as the comment's "to" field; it is null for a top-level
		// comment.
		Comment comment = buildTempComment(helplog.id, commentId,
				commentContent, replyToPeopleName);
		if (helplog != null) {
			if (helplog.comts == null) {
				helplog.comts = new ArrayList<Comment>();
			}
			helplog.comts.add(comment);
		}
		setReply(helplog);
	}
	
	/**
	 * Builds a Comment for local display only; sender id and name come from the current user when
	 * one is known.
	 */
	private Comment buildTempComment(String helpLogId, String commentId,
			String commentContent, String replyToPeopleName) {
		Comment comment = new Comment();
		comment.setHelpLogId(helpLogId);
		comment.setId(commentId);
		comment.setContent(commentContent);
		comment.setTo(replyToPeopleName);
		if (userBean!=null) {
			comment.setSender(userBean.getId());
			comment.setSenderName(userBean.getName());
		}
		return comment;
	}


	/**
	 * Removes the first comment whose id matches commentId, then redraws; an empty id returns
	 * before any change.
	 */
	public void delComment(String commentId) {
		if (StringUtil.isEmpty(commentId)) {
			return;
		}
		if (!StringUtil.isEmpty(helplog.id)) {
			if (helplog.id.equals(helplog.id)) {
				ArrayList<Comment> comments = helplog.comts;
				if (comments != null) {
					for (int i = 0; i < comments.size(); i++) {
						Comment comment = comments.get(i);
						if (comment != null) {
							if (!StringUtil.isEmpty(comment.getId())
									&& comment.getId().equals(commentId)) {
								helplog.comts.remove(i);
								break;
							}
						}
					}
				}
			}
		}
		setReply(helplog);
	}

	// 图片缩放|仅实现查看单张
	private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
		// Opens the image viewer at the tapped position with the log's full file list; deletion is
		// turned off by passing false for "is_self_can_del".
		Intent intent = new Intent(HelpLogDetailActivity.this,
				PhotoFilterActivity.class);
		// 传入功能、路径、类型
		intent.putExtra("image_urls", picInfoList);
		intent.putExtra("image_index", position);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 1);

		startActivity(intent);
	}

	/**
	 * 计算gridview item宽度
	 * 
	 * @return
	 */
	private int calcColumnWidth() {
		// Three columns share the screen width left after a fixed 143 dp; for example, if 143 dp
		// converts to 429 px on a 1080 px screen, each column gets (1080 - 429) / 3 = 217 px.
		return (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this,
				143)) / 3;
	}

	private void initView() {
		titleLay = (RelativeLayout) findViewById(R.id.log_title_lay); // 顶部标题背景
		gobacklay = (RelativeLayout) findViewById(R.id.log_goback);
		gobackImg = (ImageView) findViewById(R.id.log_goback_icon);
		title = (TextView) findViewById(R.id.log_title); // 标题
		editTv = (TextView) findViewById(R.id.log_edit);
		assistLine = findViewById(R.id.assistLayLine); // 分割线
		comtEntryUnderline = findViewById(R.id.comt_entry_underline);
		scrollView = (ScrollView) findViewById(R.id.logdetail_scollview);
		poorinfoAllLay = (RelativeLayout) findViewById(R.id.log_poor_person); // 精准识别卡布局
		workLogPoorInfo = (RelativeLayout) findViewById(R.id.poor_info_layout);
		workLogType = (RelativeLayout) findViewById(R.id.log_help_type); // 帮扶类型布局
		delLay = (RelativeLayout) findViewById(R.id.worklog_btn_lay); // 底部的删除布局
		baffleLay = (RelativeLayout) findViewById(R.id.log_baffle_layer); // 遮罩
		rlHelpCost = (LinearLayout) findViewById(R.id.ll_help_cost); // 需求金额
		ProgressBar baffleProgressBar = (ProgressBar) findViewById(R.id.log_baffle_progress); // 遮罩进度条
		poorTitleTv = (TextView) findViewById(R.id.log_poor_title); // 精准识别标题
		poorHead = (CircleTextImageView) findViewById(R.id.poor_head); // 精准识别头像
		poorNameTv = (TextView) findViewById(R.id.poor_person_name); // 识别姓名
		poorInfoStateTv = (TextView) findViewById(R.id.poor_person_state); // 识别扶贫状态
		poorFamilyMemberTv = (TextView) findViewById(R.id.poor_person_family_member); // 识别家庭成员
		poorHelpCountTv = (TextView) findViewById(R.id.poor_person_help_count); // 识别帮扶次数
		poorReasonTv = (TextView) findViewById(R.id.poor_person_reson); // 识别致贫原因
		poorLeaveTv = (TextView) findViewById(R.id.poor_person_leave_date); // 识别预计脱贫时间
		typeName = (TextView) findViewById(R.id.typename);
		assistLay = (RelativeLayout) findViewById(R.id.assistLay);
		content = (TextView) findViewById(R.id.help_content_edit); // 反馈内容
		locationName = (TextView) findViewById(R.id.locationname);
		photoGridView = (NoScrollGrid) findViewById(R.id.photo_grid); // 反馈照片
		photoGridView.setFocusable(false);
		worklogDateTv = (TextView) findViewById(R.id.help_date); // 反馈时间
		poorStateTv = (TextView) findViewById(R.id.poor_state); // 疑似贫困户状态
		logTypeTv = (TextView) findViewById(R.id.log_type); // 帮扶类型
		isPublicTv = (TextView) findViewById(R.id.is_public); // 帮扶可见性
		poorStateLay = (RelativeLayout) findViewById(R.id.poor_state_lay); // 疑似贫困户状态
		poorStateLine = findViewById(R.id.poor_state_line); // poor_state_line
		delBtn = (Button) findViewById(R.id.del_btn);
		zanEntryLay = (RelativeLayout) findViewById(R.id.zan_entry_lay); // 点赞入口
		zanEntryImg = (ImageView) findViewById(R.id.zan_entry);
		comtEntryLay = (RelativeLayout) findViewById(R.id.commend_entry_lay); // 评论入口
		comtEntryImg = (ImageView) findViewById(R.id.commend_entry);
		zanSumTv = (TextView) findViewById(R.id.zan_sum);
		comtSumTv = (TextView) findViewById(R.id.commend_sum);
		replyTriangleLay = (RelativeLayout) findViewById(R.id.reply_triangle_lay); // 点赞、评论箭头布局
		whiteBottomLay = (RelativeLayout) findViewById(R.id.white_bottom);
		replyLay = (RelativeLayout) findViewById(R.id.reply_lay);
		zanLay = (RelativeLayout) findViewById(R.id.zan_lay);
		zanPeopleTv = (TextView) findViewById(R.id.zan_people);
		zanUnderline = (ImageView) findViewById(R.id.zan_underline);
		comtLay = (RelativeLayout) findViewById(R.id.comment_lay); // 评论列表布局
		commentListview = (ForScrollListView) findViewById(R.id.comment_list);
		bottomLay = (RelativeLayout) findViewById(R.id.help_log_bottom); // 底部布局
		// 初始化底部评论框
		inputBox = new BottomInputBox(this, sendHandler);
		inputBox.setMaxInputLenth(100);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomLay.addView(inputBox, params);
	}

	private UserBean userBean;

	/**
	 * Redraws every field from helplog; it is called again after each reload, so each optional
	 * section sets its visibility both ways and no state is carried over from the previous log.
	 */
	private void initData() {
		if (helplog != null) {
			setPoorView(helplog.poor);
			if (!StringUtil.isEmpty(helplog.assistName)) {
				typeName.setText(helplog.assistName);
				assistLay.setVisibility(View.VISIBLE);
				assistLine.setVisibility(View.VISIBLE);
			} else {
				assistLay.setVisibility(View.GONE);
				assistLine.setVisibility(View.GONE);
			}
			// An empty content or a zero date leaves whatever text the view already had.
			if (!StringUtil.isEmpty(helplog.content)) {
				content.setText(helplog.content);
			}
			if (helplog.pics != null && helplog.pics.size() > 0) {
				photoGridView.setVisibility(View.VISIBLE);
				photoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				PicGridItemAdapter picGridItemAdapter = new PicGridItemAdapter(
						0, helplog.pics, this, thumbImageFetcher,
						calcColumnWidth());
				photoGridView.setAdapter(picGridItemAdapter);
				photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						imageBrower(position, helplog.pics);
					}
				});
			} else {
				photoGridView.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(helplog.address)) {
				locationName.setVisibility(View.VISIBLE);
				locationName.setText(helplog.address);
			} else {
				locationName.setVisibility(View.GONE);
			}
			// The date is formatted with a year-month-day pattern in Chinese; 0 is treated as "no
			// date".
			if (helplog.date != 0) {
				worklogDateTv.setText(Helper.formatTime(helplog.date,
						"yyyy年M月d日"));
			}
			poorStateTv.setText(HelpLogUtil.getAcceptance(helplog.acceptance));
			// The edit entry appears only for the author's own log, and only when sharing is on or
			// the log is still editable; it is never hidden again here.
			if (!StringUtil.isEmpty(helplog.userid) && helplog.userid.equals(FPApp.getInstance().getUserId_2())) {
				if (shareEnable()||
						editable()) {
					editTv.setVisibility(View.VISIBLE);
				}

			}
			// Logs without a household hide the household-status row and its divider.
			if (StringUtil.isEmpty(helplog.poorid)) {
				poorStateLay.setVisibility(View.GONE);
				poorStateLine.setVisibility(View.GONE);
				poorStateTv.setVisibility(View.GONE);
			}

			if (helplog.isPublic) {
				isPublicTv.setText(getResources().getString(R.string.dialog_yes));
			} else {
				isPublicTv.setText(getResources().getString(R.string.dialog_no));
			}
			if (helplog.logType != null && !StringUtil.isEmpty(helplog.logType.name)) {
				logTypeTv.setText(helplog.logType.name);
			}
			// The delete button and its bar are always hidden on this screen.
			delBtn.setVisibility(View.GONE);
			delLay.setVisibility(View.GONE);
			setReply(helplog);
			// The 500 ms delay lets the content and comment list lay out before fullScroll
			// measures the page; otherwise the list is made non-focusable so it does not take
			// focus on load.
			if (isScrollToBottom) {
				new Handler().postDelayed(new Runnable() {//自动滚动到点赞评论位置
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);    }
				}, 500);
			}else {
				commentListview.setFocusable(false);
			}
		}
	}
	/**
	 * True while Helper.isLogInEditTime accepts the log date against the application's logvalid
	 * setting; the edit click handler uses the same test.
	 */
	private boolean editable() {
		if (Helper.isLogInEditTime(helplog.date, FPApp.getInstance().logvalid)) {
			return true;
		}
		return false;
	}

	private void initEvent() {
		gobacklay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		editTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (helplog != null) {
					if (menuUtil != null) {
						// The menu is told whether editing is still allowed and whether sharing is
						// on; its choice comes back to menuHandler.
						menuUtil.showAvatarDialog(Helper.isLogInEditTime(helplog.date, FPApp.getInstance().logvalid), shareEnable());
					}
				} else {
					T.showShort(FPApp.getInstance(), "帮扶日志为空");
				}
			}
		});
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		// Any touch on the scroll view dismisses the comment popup; returning false lets the
		// scroll continue normally.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hidePopupWindow();
				return false;
			}
		});
		poorHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				jump2PoorDetail(); //跳转至贫困户详情
			}
			
		});
		poorNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				jump2PoorDetail(); //跳转至贫困户详情
			}
			
		});
	}

	/**
	 * Opens the household detail for the log's household, rebuilt as a full Poor object; the
	 * result comes back under FORRESULT_POOR_DETAIL.
	 */
	private void jump2PoorDetail() {
		Intent intent = new Intent(this, PoorDetailFragmentActivity.class);
		intent.putExtra(EXTRA_POOR, HelpLogUtil.buildPoor(helplog.poor));
		startActivityForResult(intent, FORRESULT_POOR_DETAIL);
	}

	/**
	 * 删除
	 */
	private void delete() {
		// Deletion needs a log id; the mask stays up until deleteHandler runs.
		if (!StringUtil.isEmpty(helplog.id)) {
			baffleLay.setVisibility(View.VISIBLE);
			DoEditLogTask deleteTask = new DoEditLogTask(this,
					deleteHandler, null);
			deleteTask.doDel(helplog.id);
		} else {
			T.showLong(FPApp.getInstance(), "日志id为空");
		}
	}

	/**
	 * One handler instance per request, carrying the operation code and any comment and text
	 * needed to apply the change locally once the server answers.
	 */
	private class CommentHandler extends Handler {
		private int type;// 1:评论；2：点赞；3：删除评论；4：取消点赞
		private HelpLog helpLog;
		private Comment comment;
		private String content;
		private String replyToPeopleName;

		public CommentHandler(int type, HelpLog helpLog) {
			super();
			this.type = type;
			this.helpLog = helpLog;
		}

		/**
		 * Used for new comments and replies: when a comment is being replied to, its sender's name
		 * becomes the reply target recorded on the new comment.
		 */
		public CommentHandler(int type, HelpLog helpLog, Comment comment,
				String content) {
			super();
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
			this.content = content;
			if (this.comment != null) {
				replyToPeopleName = comment.getSenderName();
			}
		}

		public CommentHandler(int type, HelpLog helpLog, Comment comment) {
			super();
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
		}

		@Override
		public void handleMessage(Message msg) {
			// The mask is hidden on every outcome; on failure the lists are left as they were.
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				// Any successful operation marks the list as changed, so goback will return the
				// updated log.
				isNeedFreshList = true;
				int msgWhat = type;
				switch (msgWhat) {
				case COMMENT:
					// For a new comment the server-assigned id arrives in msg.obj.
					String commentId = (String) msg.obj;
					addComment(content, commentId, replyToPeopleName);
					break;
				case LIKE:
					addOrCancelLike(ZAN);
					break;
				case CAMCEL_LIKE:
					addOrCancelLike(CANCEL_ZAN);
					break;
				case DELETE_COMMENT:
					delComment(comment.getId());
					break;
				}
			}
			// The reply target is cleared after every result, so the next comment is top-level
			// unless another comment is tapped.
			clickedComt = null;
			super.handleMessage(msg);
		}
		
	}

	/**
	 * Set after any successful comment, like or deletion; one of the flags that makes goback
	 * return a result.
	 */
	private boolean isNeedFreshList = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first closes an open input box; only when it is hidden does back leave the screen
		// through goback.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isInputBoxVisible) {
				hideInputBox();
			} else {
				goback();
			}
			// Consuming the event stops the default back handling, so the screen always closes
			// through goback and its result logic.
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	private void goback() {
		// A result is set only when something changed; otherwise the caller gets the default
		// cancelled result.
		if (isEditLog || isNeedFreshList || isEditPoor) {
			Intent intent = new Intent();
			intent.putExtra("data", helplog);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	private void setProportion() {
		titleLay.getLayoutParams().height = proportion.titleH;
		Helper.setHeightAndWidth(gobackImg, proportion.title_backH,
				proportion.title_backW);
	}

	/**
	 * Fills the household card; a null household hides the head and info but keeps their space,
	 * and a household with no name removes the whole card.
	 */
	private void setPoorView(SimplePoorBean poor) {
		if (poor == null) {
			poorHead.setVisibility(View.INVISIBLE);
			workLogPoorInfo.setVisibility(View.INVISIBLE);
		}
		else {
			if (StringUtil.isEmpty(poor.name)) {
				poorinfoAllLay.setVisibility(View.GONE);
				return;
			}
			poorinfoAllLay.setVisibility(View.VISIBLE);
			poorHead.setVisibility(View.VISIBLE);
			workLogPoorInfo.setVisibility(View.VISIBLE);
			FileBean headImageFile = new FileBean();
			headImageFile.setId(poor.fileid);
			// Type 3 and the file id identify the household avatar for the image fetcher.
			headImageFile.setType(3);
			avatarImageFetcher.restore();
			avatarImageFetcher.loadImage(headImageFile,
					poorHead, 0);
			poorNameTv.setText(poor.name);
			poorInfoStateTv.setText(HelpLogUtil.getState(poor.state));
			poorStateLay.setVisibility(View.GONE);
			poorStateLine.setVisibility(View.GONE);
			String helpCountShown = "帮扶次数：" + poor.helpcount + "次";
			String familyNumberShown;
			// Family size 0 or -1 is shown as "无" (none) instead of a number.
			if (poor.familynumber == 0 || poor.familynumber == -1) {
				familyNumberShown = "家庭人口：" + "无";
			} else {
				familyNumberShown = "家庭人口：" + poor.familynumber + "人";
			}
			// 测量helpCountShown和familyNumberShown的长度
			Paint paint = new Paint();
			TextView textView = new TextView(this);
			textView.setTextSize(16);
			paint.setTextSize(textView.getTextSize());
			// Both strings are measured with a Paint set to the text size of a 16 sp TextView, so
			// the widths follow the device's scaling.
			int helpCountShownWidth = (int) Math.ceil(paint
					.measureText(helpCountShown));
			int familyNumberShownWidth = (int) Math.ceil(paint
					.measureText(familyNumberShown));
			// If both labels plus 118 dp of other content do not fit the screen width, the help
			// count moves below the family line; otherwise it sits to its right with a 10 dp gap,
			// both with a 6 dp top margin.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 如果一行放不下，则帮扶次数另起一行
			if (helpCountShownWidth + familyNumberShownWidth + DensityUtil.dip2px(this,
					131 - 13) >= DensityUtil.getScreenWidth(this)) {
				layoutParams.addRule(RelativeLayout.BELOW, poorFamilyMemberTv.getId());
				layoutParams.setMargins(0, DensityUtil.dip2px(this,
						7 - 1), 0, 0);
			} else {
				layoutParams.addRule(RelativeLayout.BELOW, poorNameTv.getId());
				layoutParams.addRule(RelativeLayout.RIGHT_OF, poorFamilyMemberTv.getId());
				layoutParams.setMargins(DensityUtil.dip2px(this,
						12 - 2), DensityUtil.dip2px(this, 7 - 1), 0,
						0);
			}
			poorHelpCountTv.setLayoutParams(layoutParams);
			SpannableString helpCountSpannableString = new SpannableString(
					helpCountShown);
			// The prefix "帮扶次数：" is five characters, so the count starts at index 5; for helpcount
			// 12 the text is "帮扶次数：12次" and the span covers indices 5 to 7, the digits "12".
			int helpCountSpannableStringLength = String.valueOf(poor.helpcount)
					.length();
			// Only the digits get the fixed ARGB color; the prefix and the "次" suffix keep the
			// view's color.
			helpCountSpannableString.setSpan(new ForegroundColorSpan(0xFFE61616),
					5, 5 + helpCountSpannableStringLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			poorFamilyMemberTv.setText(familyNumberShown);
			poorHelpCountTv.setText(helpCountSpannableString);
			if (StringUtil.isEmpty(poor.cause)) {
				poorReasonTv.setText("致贫原因：" + "无");
			} else {
				poorReasonTv.setText("致贫原因：" + poor.cause);
			}
			// An expected exit time of 0 or -1 is shown as "无"; otherwise it is formatted as a
			// date like the log date.
			if (poor.expecttime == 0 || poor.expecttime == -1) {
				poorLeaveTv.setText("预计脱贫时间：" + "无");
			} else {
				String leaveTimeStr = Helper.formatTime(poor.expecttime,
						"yyyy年M月d日");
				poorLeaveTv.setText("预计脱贫时间：" + leaveTimeStr);
			}
		}
	}

	/**
	 * Builds one read-only row per help type showing its cost, with every title set to the same
	 * width so the cost fields line up.
	 */
	private void setTypeView(ArrayList<HelpTypeBean> helpTypeList) {
		if (helpTypeList != null && helpTypeList.size() > 0) {
			typeName.setText("");
			int maxLength = HelpLogUtil
					.getMaxHelpTypeNameLength(helpTypeList);
			StringBuilder stringBuilder = new StringBuilder();
			// The width is measured on a string of maxLength identical characters, so the longest
			// name fits; for maxLength 4 the string is four "一" characters.
			for (int i = 0; i < maxLength; i++) {
				stringBuilder.append("一");
			}
			// 测量一个长度为maxLength的字符串
			Paint paint = new Paint();
			TextView textView = new TextView(this);
			textView.setTextSize(16);
			paint.setTextSize(textView.getTextSize());
			int raw_width = (int) Math
					.ceil(paint.measureText(stringBuilder.toString()));
			rlHelpCost.removeAllViews();
			View view;
			for (HelpTypeBean helpTypeBean : helpTypeList) {
				view = mInflater.inflate(R.layout.item_help_cost, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
				EditText etCost = (EditText) view.findViewById(R.id.et_cost);
				if (!StringUtil.isEmpty(helpTypeBean.cost))
					etCost.setText(Helper.subZeroAndDot(helpTypeBean.cost));
				etCost.setEnabled(false); //用户不可以编辑
				etCost.setFocusable(false); //设置输入框不可编辑
				tvTitle.setText(helpTypeBean.name);
				rlHelpCost.addView(view);
				// 设置属性
				tvTitle.getLayoutParams().width = raw_width;
				// A single row gets 50 dp, several rows get 40 dp each.
				if (helpTypeList.size() == 1) {
					view.getLayoutParams().height = DensityUtil.dip2px(this,
							50);
				} else {
					view.getLayoutParams().height = DensityUtil.dip2px(this,
							40);
				}
			}
		} else {
			typeName.setText("");
			rlHelpCost.removeAllViews();
		}
	}

	/**
	 * Redraws likes and comments and rebinds the like and comment entry listeners to bean, so
	 * after a reload they act on the current log.
	 */
	private void setReply(final HelpLog bean) {
		ArrayList<Like> likes = bean.likes;
		ArrayList<Comment> comments = bean.comts;
		setLikes(likes);
		setComments(bean, comments);
		// The reply block shows if either list has entries; the divider between likes and comments
		// shows only when both do.
		if ((likes != null && likes.size() != 0) ||( comments != null && comments.size() != 0)) {
			replyTriangleLay.setVisibility(View.VISIBLE);
			whiteBottomLay.setVisibility(View.VISIBLE);
			replyLay.setVisibility(View.VISIBLE);
			if (likes != null && likes.size() > 0 && comments != null&& comments.size() > 0) {
				zanUnderline.setVisibility(View.VISIBLE);
			} else {
				zanUnderline.setVisibility(View.INVISIBLE);
			}
		} else {
			replyTriangleLay.setVisibility(View.GONE);
			replyLay.setVisibility(View.GONE);
			whiteBottomLay.setVisibility(View.GONE);
		}
		zanEntryLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null) {
					// The author cannot like their own log; this compares the log's userid with
					// the current user's id.
					if (bean.userid.equals(FPApp.getInstance().getUser_2().getId())) {
						T.showLong(HelpLogDetailActivity.this, "不能给自己点赞");
					} else {
						// If HelpLogUtil.isLike finds a like in the list, a cancel (-1) is sent,
						// otherwise a like (1); the list changes only after the server confirms.
						int like = HelpLogUtil.isLike(bean.likes) ? CANCEL_ZAN : ZAN;
						sendLike(bean.id, like);
					}
				}
			}
		});
		// Commenting from the entry starts a top-level comment and scrolls the entry's underline
		// to just above the input box.
		comtEntryLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedComt = null;
				showInputBox();
				scroll2CommentPosition(comtEntryUnderline); //此处评论的时候，需要将输入框所在位置滚动到键盘顶部（输入框上方）
			}
		});
	}

	private static final int ZAN = 1; // 点赞
	private static final int CANCEL_ZAN = -1; // 取消赞

	/**
	 * Shows the like count, which icon to use and the liker names; with no likes the count is
	 * cleared and the like row hidden.
	 */
	public void setLikes(ArrayList<Like> likes) {
		if (likes != null && likes.size() > 0) {
			zanSumTv.setText(String.valueOf(likes.size()));
			boolean isLike = HelpLogUtil.isLike(likes);
			if (isLike) {
				zanEntryImg.setImageResource(R.drawable.zan_red_2x);
			} else {
				zanEntryImg.setImageResource(R.drawable.zan_hollow_2x);
			}
			zanLay.setVisibility(View.VISIBLE);
			zanPeopleTv.setVisibility(View.VISIBLE);
			zanPeopleTv.setText(HelpLogUtil.getLikeNames(likes));
		} else {
			zanEntryImg.setImageResource(R.drawable.zan_hollow_2x);
			zanLay.setVisibility(View.GONE);
			zanPeopleTv.setVisibility(View.GONE);
			zanSumTv.setText("");
		}
	}

	/**
	 * 设置评论布局
	 * @param helpLog
	 * @param comments
	 */
	private void setComments(final HelpLog helpLog,
			final ArrayList<Comment> comments) {
		// A new adapter is created on every redraw, so the list always reflects helplog.comts.
		if (comments != null && comments.size() > 0) {
			comtSumTv.setText(String.valueOf(comments.size()));
			commentListview.setDividerHeight(0);
			commentListview.setVisibility(View.VISIBLE);
			comtLay.setVisibility(View.VISIBLE);
			// The height is read in a post because the list has not been measured yet when the
			// adapter is set.
			commentListview.post(new Runnable() {
				@Override
				public void run() {
					commentHeight = commentListview.getHeight();
				}
			});
			CommentAdapter4HelpLogDetail commentAdapter = new CommentAdapter4HelpLogDetail(
					this, comments, null, mPopupWindow);
			commentAdapter
					.setCallBack(new CommentAdapter4HelpLogDetail.CommentCallBack() {
						@Override
						public void onListenHidePopopWindow() {}

						@Override
						public void onListenShowPopopWindow(Comment comment) {

						}

						@Override
						public void onListenDel(Comment comment) {
							// Deletion is only requested to the server here; the comment leaves
							// the list in CommentHandler after success.
							if (helpLog != null && comment != null) {
								sendDelComment(comment.getId(), comment);
							}
						}

						@Override
						public void onListenReply(Comment comment, View divider) {
							clickedComt = comment;
							// Tapping one's own comment opens a plain box; tapping someone else's
							// pre-fills "回复<name>：" (reply to name). Either way clickedComt makes
							// the next comment a reply to it.
							if (comment.getSenderName().equals(userBean.getName())) {
								showInputBox();
							}else {
								showInputBox("回复" + comment.getSenderName() + "：");
							}
							scroll2CommentPosition(divider);
						}
					});
			commentListview.setAdapter(commentAdapter);
		} else {
			commentListview.setVisibility(View.GONE);
			comtLay.setVisibility(View.GONE);
		}
	}

	/**
	 * 滚动到指定位置
	 * @param commtLayUnderline 需要滚动到输入框上方的控件
	 */
	private void scroll2CommentPosition(View commtLayUnderline) {
		final View commentLayUnderlineView = commtLayUnderline;
		// The target's screen position is read now, before the input box opens and the layout
		// shifts.
		final int[] coords = new int[2];
		commentLayUnderlineView.getLocationOnScreen(coords);//评论分割线的坐标
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showDialogOfComment(new CommentDialogListener() {
					@Override
					public void onShow(int[] committedXY){
						// The page scrolls by the gap between the target and the input box; for
						// example, a target at y = 1500 and a box at y = 900 scroll by 600,
						// bringing the target to the box.
						int verticalDelta = coords[1] - committedXY[1]; //点击位置与输入框位置的垂直差值
						scrollView.smoothScrollBy(0, verticalDelta);

					}
				});
			}
		}, 100);
		
	}
	
	/**
	 * Reads the input box's screen position after a further 100 ms and passes it to the listener;
	 * with the 100 ms in scroll2CommentPosition, the box is measured about 200 ms after it was
	 * shown.
	 */
	private void showDialogOfComment(
			final CommentDialogListener listener) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					int[] committedXY = new int[2];
					inputBox.getLocationOnScreen(committedXY);
					listener.onShow(committedXY);
				}
			}
		}, 100);
	}

	/**
	 * Callback that receives the input box's screen coordinates once they have been read.
	 */
	public interface CommentDialogListener{
		void onShow(final int[] committedXY);
	}
	
	/**
	 * Receives submissions from the input box: what == 0 carries the text in msg.obj; the box is
	 * hidden first, then non-empty text is sent.
	 */
	private Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {//提交评论
				hideInputBox();
				String commentContent = (String) msg.obj;
				if (!StringUtil.isEmpty(commentContent)) {
					sendComment(commentContent);
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Result of deleting the whole log: on success the id goes back to the caller and the screen
	 * closes; on failure a message from msg.obj, or a default "删除失败" (delete failed), is shown.
	 */
	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
			if (msg.what == 0) {// 删除成功
					T.showLong(FPApp.getInstance(), "删除成功");
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEL_LOG_ID, helplog.id);
					setResult(RESULT_OK, intent);
					finish();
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
	 * Sends a comment, or a reply when clickedComt is set; the parent comment's id goes with the
	 * request and the handler keeps the text to add on success.
	 */
	private void sendComment(String commentContent) {
		if (StringUtil.isEmpty(commentContent)) {
			return;
		}
		if (helplog == null) {
			return;
		}
		baffleLay.setVisibility(View.VISIBLE);
		DoCommentTask task = new DoCommentTask(this, new CommentHandler(
				COMMENT, helplog, clickedComt, commentContent), null);
		task.sendComment(helplog.id, commentContent,
				clickedComt != null ? clickedComt.getId() : null);	
	}

	/**
	 * The handler holds the comment so its id is known when the deletion succeeds.
	 */
	private void sendDelComment(String commentId, Comment comment) {
		baffleLay.setVisibility(View.VISIBLE);
		DoDeleteCommentTask task = new DoDeleteCommentTask(this,
				new CommentHandler(DELETE_COMMENT, helplog, comment), null);
		task.delComment(commentId);
	}
	

	private void sendLike(String helpLogId, int like) {
		baffleLay.setVisibility(View.VISIBLE);
		// The server value (1 or -1) is mapped to the local operation code, so a like of 1 becomes
		// LIKE and anything else CAMCEL_LIKE.
		DoLikeTask task = new DoLikeTask(this, new CommentHandler(
				like == 1 ? LIKE : CAMCEL_LIKE, helplog), null);
		task.like(helpLogId, like);
	}

	/**
	 * Checked by dispatchKeyEvent so back closes the input box before leaving the screen.
	 */
	private boolean isInputBoxVisible = false; // 底部回复输入框是否可见

	/**
	 * Opens the input box pre-filled with a prompt, used when replying to someone else's comment.
	 */
	private void showInputBox(String froshow) {
		isInputBoxVisible = true;
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset(froshow);
	}

	private void showInputBox() {
		isInputBoxVisible = true;
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset();
	}

	/**
	 * Only hides the bottom area; the reply target is cleared separately by CommentHandler or the
	 * comment entry.
	 */
	private void hideInputBox() {
		isInputBoxVisible = false;
		bottomLay.setVisibility(View.GONE);
	}

	// ////操作菜单/////
	private HelpLogMenuUtil menuUtil;
	/**
	 * Menu result code for editing; every other code is treated as a share type.
	 */
	private static final int ZERO = 0; // 编辑日志
	/**
	 * Set from the menu before the share link is requested, then read by ShareLinkHandler: 1
	 * shares to the friend circle, 2 to a chat.
	 */
	private int shareType;
	private Handler menuHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Edit opens the add-log screen with the current log under FORRESULT_MODIFY_LOG, so the
			// result is handled there.
			case ZERO:
				Intent intent = new Intent(HelpLogDetailActivity.this,
						AddLogActivity.class);
				intent.putExtra("extra_help_log", helplog);
				startActivityForResult(intent, FORRESULT_MODIFY_LOG);
				break;
			// Sharing needs the log id; without it nothing is requested and the share type is kept
			// for the next attempt.
			default:
				shareType = msg.what;
				if (helplog != null && !StringUtil.isEmpty(helplog.id)) {
					queryShareLink(helplog.id);
				}
				break;
			}
		}
	};

	private void queryShareLink(String wayNo) {
		if (helplog == null) {
			return;
		}
		baffleLay.setVisibility(View.VISIBLE);
		DoShareLinkTask task = new DoShareLinkTask(this,
				new ShareLinkHandler(), null);
		// The link is requested for the current log's id; the mask stays up until ShareLinkHandler
		// runs.
		task.getShareLink(helplog.id);
	}

	/**
	 * Builds the share title, text and thumbnail from the current log and passes them to DoWXShare
	 * when the link request succeeds.
	 */
	private class ShareLinkHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			// Nothing is shared unless the log has an author name and a log type, since both go
			// into the title.
			if (helplog != null && !StringUtil.isEmpty(helplog.username) && helplog.logType!=null) {			
				FileBean fileBean = null;
				Bitmap bitmap = null;
				// The thumbnail is the first picture that is not a video, read from the local
				// "small_" file in the image download directory; bitmap stays null if there is
				// none.
				if (helplog.pics!=null&&helplog.pics.size()>0) {
					for (int i = 0; i < helplog.pics.size(); i++) {
						if (helplog.pics.get(i) != null && !helplog.pics.get(i).isVideo) {
							fileBean = helplog.pics.get(i);
							break;
						}
					}
					if (fileBean!=null) {
						String fileName = FileUtils.createFidFileName(
								fileBean.getType(), fileBean.getId());
						bitmap = HelpLogMenuUtil.processBitmapByPath(FileUtils.getImageDownPathDir() + File.separator
								+ "small_" + fileName);
					}
				}
				// Title is author + "在" + date + "的" + type name; a title ending in "其他" (other)
				// has those two characters replaced by "日志" (log), so "…的其他" becomes "…的日志".
				String title = helplog.username+"在"+CheckUtil.transferLongToDate(helplog.date) + "的" + helplog.logType.name;
				if (!StringUtil.isEmpty(title)&&title.endsWith("其他")) {
					title=title.substring(0, title.length()-2)+"日志";
				}
				String content = helplog.content;
				// The link arrives in msg.obj on success; share types other than 1 and 2 do
				// nothing.
				if (msg.what == 0) {
					String jumpUrl = (String) msg.obj;
					switch (shareType) {
					case 1://朋友圈
						new DoWXShare(HelpLogDetailActivity.this).doSharetoFriendCircle(jumpUrl, title, content, bitmap);
						break;
					case 2://聊天界面
						new DoWXShare(HelpLogDetailActivity.this).doShareToFriend(jumpUrl, title, content, bitmap);
						break;
					}
				}
				clickedComt = null;		
			}

			super.handleMessage(msg);
		}
	}

	// 弹出菜单布局
	private PopupWindow mPopupWindow;
	private View popupWindow;
	ImageView triangleDown;
	ImageView triangleUp;
	/**
	 * Given in dp and converted to pixels in place by initPopupWindow, so that method must run
	 * only once.
	 */
	private int popHeight = 43;
	private int popWidth = 53;

	private void initPopupWindow() {
		popHeight = DensityUtil.dip2px(this, popHeight);
		popWidth = DensityUtil.dip2px(this, popWidth);
		popupWindow = mInflater.inflate(R.layout.popupwindow, null);
		triangleDown = (ImageView) popupWindow
				.findViewById(R.id.pop_copy_bottom_triangle);
		triangleUp = (ImageView) popupWindow
				.findViewById(R.id.pop_copy_top_triangle);
		TextView tv = (TextView) popupWindow.findViewById(R.id.pop_copy_body);
		getPopupWindowInstance();
	}

	/**
	 * Creates the popup once and reuses it; the adapter receives this same instance from
	 * setComments.
	 */
	public void getPopupWindowInstance() { //获取弹窗
		if (null == mPopupWindow) {
			mPopupWindow = new PopupWindow(popupWindow,
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// The interceptor returns false, so touches go to the popup content as usual.
			mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}

	/**
	 * Always returns false, so the edit entry depends on editable() alone and the menu is told
	 * sharing is off.
	 */
	private boolean shareEnable() {
		return false;
	}

	/**
	 * Dismisses the comment popup if it exists; the scroll view's touch listener calls this.
	 */
	public void hidePopupWindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

}
