/*
 * Shows a paged list of help logs for one helper, or for one assist measure when that id is given,
 * loading 20 entries at a time into an XListView with pull-to-refresh and load-more. Each list
 * reply arrives on updateHandler, which clears the request flags and either replaces or extends
 * dataList before the HelpLogAdapter is built or updated. Like, comment and comment-delete taps
 * from the adapter's callbacks start network tasks, and each task replies to its own
 * CommentHandler, which then patches the adapter locally. If the log-type cache is empty, the
 * types are fetched first and the list request waits for them. Results from the add or modify
 * screens set a flag that makes leaving the page report RESULT_OK.
 */
package com.cyvonia.nmgfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.HelpLogAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Comment;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoCommentTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoDeleteCommentTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoLikeTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetItemOptionsTask;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogTypeCache;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.helplog.view.BottomInputBox;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 他人的帮扶日志列表页面
 */
public class SomeoneHelpLogActivity extends Activity {
	/**
	 * These extras are read in onCreate; a non-empty assist id overrides the helper id when
	 * requestData picks which list to fetch.
	 */
	public static final String EXTRA_TITLE = "extra_title";//页面标题
	public static final String EXTRA_HELPER_ID = "extra_helper_id";//接受的参数id，helperId,帮扶人id
	public static final String EXTRA_LOGS_BY_ASSIST = "extra_logs_by_assist";//接受的参数id，assistId,帮扶措施id

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int FORRESULT_ADD_LOG = 1001;//添加日志回调
	public static final int FORRESULT_MODIFY_LOG = 1002;//修改日志回调

	private FPApp app;
	private LayoutProportion layoutProportion;
	private ImageView gobackImg;
	private RelativeLayout rl_back;
	private RelativeLayout rl_title;
	
	private LinearLayout noDataLay; // 无数据布局
	private XListView listView; // 日志列表
	private ImageView iv_create;

	private HelpLogAdapter adapter;
	/**
	 * initAdapter hands this same list object to the adapter; a refresh reassigns the field to the
	 * server list, so the adapter is also given the new list through updateList.
	 */
	private ArrayList<HelpLog> dataList = new ArrayList<HelpLog>(); // 页面显示的日志数据
	// listview的索引
	private int startIndex; // 请求起始索引

	private boolean isListRefresh = true; // true：刷新列表，false：添加数据到列表
	/**
	 * Set by requestData and cleared by updateHandler; ListListener ignores pulls while it is
	 * true.
	 */
	private boolean runRequest = false; // 判断是否正在请求数据
	/**
	 * requestData shows the blocking overlay only while this is true; every list reply resets it.
	 */
	private boolean firstRequest = false; // 是否第一次请求
	private String titleStr = "";
	private RelativeLayout baffleLay;
	private RelativeLayout bottomLay;
	private String helperId = ""; // 接受的参数id，helperId,帮扶人id
	private String assistId;
	private UserBean userBean; // 当前用户
	/**
	 * Together with clickedComt this is the target of the next typed comment; a null clickedComt
	 * means a top-level comment, otherwise a reply.
	 */
	private HelpLog clickedLog;// 点击的:点赞，评论的 日志
	private Comment clickedComt;
	private BottomInputBox inputBox;
	/**
	 * Set after a child screen adds, modifies or deletes a log; goback then returns RESULT_OK.
	 */
	private boolean isNeedRefreshHelpLogActivity = false;//是否需要刷新帮扶日志列表页面
	/**
	 * Action codes given to CommentHandler so that its reply picks the matching adapter update;
	 * only their being distinct matters.
	 */
	private final int COMMENT = 1;
	private final int LIKE = 2;
	private final int CAMCEL_LIKE = 4;
	private final int DELETE_COMMENT = 3;
	/**
	 * Passed to BottomInputBox; message 0 carries the typed text in obj, and the box is hidden
	 * before an empty text is ignored or a non-empty one is sent.
	 */
	private Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				hideInputBox();
				String text = (String) msg.obj;
				T.showLong(SomeoneHelpLogActivity.this,
						"send text=" + text);
				if (!StringUtil.isEmpty(text)) {
					sendComment(text);
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Taken from HelpLogTypeCache; this class only checks whether it is empty, to decide whether
	 * types must be fetched before the list.
	 */
	private ArrayList<HelpLogTypeBean> logTypeList; // 日志类别列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhelplog_list);
		CheckHitUtil.initSystemBar(this);
		app = FPApp.getInstance();
		layoutProportion = app.getProportion();
		titleStr = getIntent().getStringExtra(EXTRA_TITLE);
		helperId = getIntent().getStringExtra(EXTRA_HELPER_ID);
		assistId = getIntent().getStringExtra(EXTRA_LOGS_BY_ASSIST);
		initView();
		initProportion();
		setEvent();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case FORRESULT_ADD_LOG:
			Serializable objs = data.getSerializableExtra("data");
			if (objs != null) {
                if (objs instanceof HelpLog) {// 添加成功
					HelpLog helpLog = (HelpLog) objs;
					//新增的帮扶日志显示在最上面
					if(adapter == null){
						adapter = initAdapter();
						listView.setAdapter(adapter);
					}
					// Checked before the insert so that the first log replaces the empty-state
					// layout with the list.
					if(dataList == null || dataList.size() == 0){
						showView(noDataLay, false);
						showView(listView, true);
					}
					adapter.addItem(0, helpLog);
					isNeedRefreshHelpLogActivity=true;
                }
			}
			break;
		case FORRESULT_MODIFY_LOG:
			Serializable objss = data.getSerializableExtra("data");
			String delId = data.getStringExtra("extra_del_log_id");
			if(adapter == null){
				adapter = initAdapter();
				listView.setAdapter(adapter);
			}
			if(objss != null && objss instanceof HelpLog){
				HelpLog helpLog = (HelpLog) objss;
				adapter.modifyItem(helpLog);
				isNeedRefreshHelpLogActivity=true;
			}else if(!StringUtil.isEmpty(delId)){
				adapter.delItem(delId);
				isNeedRefreshHelpLogActivity=true;
			}
			// Checked after the change, since a delete can leave the list empty.
			if(dataList == null || dataList.size() == 0){
				showView(noDataLay, true);
				showView(listView, false);
			}
			break;
		}
	}
	
	/**
	 * Builds the adapter over dataList with the column width from calcColumnWidth; someone-logs
	 * mode is enabled only when browsing by helper without an assist id. The callback routes like,
	 * comment, reply and delete taps into this activity.
	 */
	private HelpLogAdapter initAdapter(){
		adapter = new HelpLogAdapter(this, listView, dataList, null,
				calcColumnWidth(), 0);
		if(StringUtil.isEmpty(assistId) && !StringUtil.isEmpty(helperId)){
			adapter.setSomeoneLogsPage(true);
		}
		adapter.setCallBack(new HelpLogAdapter.HelpLogCallBack() {

			@Override
			public void onListenScroll() {
				
			}
			
			@Override
			public void onListenLike(HelpLog helpLog) {
				if(helpLog == null) return;
				// A user cannot like their own log; for other logs, HelpLogUtil.isLike chooses the
				// toggle, so an already liked log sends -1 (cancel) and an unliked one sends 1.
				if (!helpLog.userid.equals(FPApp.getInstance().getUser_2()
						.getId())) {// 不为自己才能点赞
					// CommentHandler captures the liked log in its constructor; the comment target
					// is left as it is.
					sendLike(helpLog,
							HelpLogUtil.isLike(helpLog.likes) ? -1 : 1);
				} else {
					T.showLong(SomeoneHelpLogActivity.this,
							"不能给自己点赞");
				}
			}

			@Override
			public void onListenDetail(HelpLog helplog) {
			}

			@Override
			public void onListenComment(HelpLog helplog,View view) {
				// Clearing clickedComt makes the next sent text a top-level comment on this log.
				clickedLog = helplog;
				clickedComt = null;
				showInputBox();
				scroll2CommentPosition(view);
			}

			@Override
			public void onListenReplyComment(HelpLog helplog, Comment comment,
					View view) {
				// A reply needs a sender name and a loaded current user; replying to one's own
				// comment opens an empty box, otherwise the box is prefilled with "@" plus the
				// sender's name.
				if (StringUtil.isEmpty(comment.getSenderName()))
					return;
				if(userBean == null)return;
				clickedLog = helplog;
				clickedComt = comment;
				if(comment.getSenderName().equals(userBean.getName())){
					showInputBox();
				}else{
					showInputBox("@"+comment.getSenderName());
				}
				scroll2CommentPosition(view);
			}
			
			@Override
			public void onListenDeleteComment(HelpLog helplog, Comment comment) {
				// Shows the overlay through delComment; the adapter drops the comment only when
				// the server reply succeeds.
				if (helplog == null || comment == null)
					return;
				T.showLong(SomeoneHelpLogActivity.this,
						"删除评论 =" + comment.getContent() + "log="
								+ helplog.content);
				delComment(helplog, comment.getId(), comment);
			}
		});
		return adapter;
	}
	
	/**
	 * Records the tapped view's screen position, waits 100 ms, then showDialogOfComment waits
	 * another 100 ms to read the input box position. The list then scrolls by the difference in
	 * their y values over 500 ms; for a view at y=900 and a box at y=700 it scrolls 200 px, so the
	 * view's top moves level with the box's top.
	 */
	private void scroll2CommentPosition(View view) {
		final int[] coords = new int[2];
		view.getLocationOnScreen(coords);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showDialogOfComment(new CommentDialogListener() {
					@Override
					public void onShow(int[] coords2) {
						int bias = coords[1] - coords2[1];
						listView.smoothScrollBy(bias, 500);
					}
				});
			}
		}, 100);
	}
	
	private void showDialogOfComment(final CommentDialogListener listener) {
		// The delay lets the box, which was just made visible, be laid out before its position is
		// read.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					int[] coords = new int[2];
					inputBox.getLocationOnScreen(coords);
					listener.onShow(coords);
				}
			}
		}, 100);
	}
	
	private void delComment(HelpLog helplog, String cid,Comment comment) {
		// The overlay blocks input until this request's CommentHandler hides it.
		baffleLay.setVisibility(View.VISIBLE);
		DoDeleteCommentTask task=new DoDeleteCommentTask(SomeoneHelpLogActivity.this, 
				new CommentHandler(DELETE_COMMENT,helplog,comment), null);
		task.delComment(cid);
	}

	private void sendLike(HelpLog helplog, int likeCommentNum) {
		baffleLay.setVisibility(View.VISIBLE);
		// likeCommentNum is 1 or -1; the same value goes to the server and picks LIKE or
		// CAMCEL_LIKE for the handler.
		DoLikeTask task=new DoLikeTask(SomeoneHelpLogActivity.this,
				new CommentHandler(likeCommentNum==1?LIKE:CAMCEL_LIKE,
						helplog),null);//1：点赞；-1：取消点赞
		task.like(helplog.id,likeCommentNum);
		
	}

	/**
	 * 显示输入框 @
	 * 
	 * @param ses
	 *            输入框提示内容
	 */
	private void showInputBox(String ses) {
		// The given text is passed to reset, which presets the box, for example "@name" for a
		// reply.
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset(ses);
	}

	private void showInputBox() {
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset();
	}

	private void hideInputBox() {
		bottomLay.setVisibility(View.GONE);
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		gobackImg = (ImageView) findViewById(R.id.img_back);
		iv_create = (ImageView) findViewById(R.id.right_create);
		iv_create.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.listview);
		baffleLay = (RelativeLayout) findViewById(R.id.baffle_lay);
		bottomLay = (RelativeLayout) findViewById(R.id.help_log_bottom);
		// The overlay holds a BaffleView and is shown or hidden around each request.
		BaffleView baffleView = new BaffleView(this);
		baffleLay.addView(baffleView);
		noDataLay = (LinearLayout) findViewById(R.id.layout_error);
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		if(StringUtil.isEmpty(titleStr)){
			tv_title.setText("日志列表");
		}else{
			tv_title.setText("日志列表");
		}
		
		// The box reports the typed text back through sendHandler.
		inputBox = new BottomInputBox(this, sendHandler);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomLay.addView(inputBox, params);

		// With titleH = 96 px the minimum height is 96 * 9 / 8 = 108 px.
		bottomLay.setMinimumHeight(layoutProportion.titleH * 9 / 8);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(true);
		// Load-more starts enabled; updateList then sets it from each reply's hasMore flag.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new ListListener());
	}

	private void sendComment(String text) {
		// The reply target comes from the last tap; clickedComt's id is sent as the parent
		// comment, or null for a top-level comment.
		if (StringUtil.isEmpty(text) || clickedLog == null)
			return;
		baffleLay.setVisibility(View.VISIBLE);
		// The handler captures the log, the reply target and the text, so the adapter can show the
		// new comment with the returned id without a reload.
		DoCommentTask task = new DoCommentTask(SomeoneHelpLogActivity.this,
				new CommentHandler(COMMENT, clickedLog, clickedComt,text), null);
		task.sendComment(clickedLog.id, text, clickedComt != null ? clickedComt
				.getId() : null);
	}

	private void setEvent() {
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goback();
			}
		});
		iv_create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itent = new Intent(SomeoneHelpLogActivity.this,
						AddLogActivity.class);
				startActivityForResult(itent, FORRESULT_ADD_LOG);
			}
		});
		// Tapping the empty-state or error layout retries the first page.
		noDataLay.setOnClickListener(new NoDataLayoutOnClick());
	}

	/**
	 * 重新加载数据
	 */
	private class NoDataLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Restarts at index 0 with the overlay shown, the same way the first load does.
			isListRefresh = true;
			startIndex = 0;
			firstRequest = true;
			requestData();
		}
	}

	/**
	 * listview的下拉刷新，上拉加载更多的监听
	 */
	private class ListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Refresh replaces the whole list from index 0.
			if (!runRequest) {
				isListRefresh = true;
				startIndex = 0;
				requestData(); // 请求数据
			}
		}

		@Override
		public void onLoadMore() {
			if (!runRequest) {
				isListRefresh = false;
				// Load-more continues from the number of entries already shown.
				startIndex = dataList.size();
				requestData(); // 请求数据
			}
		}
	}

	private void initProportion() {
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		Helper.setHeightAndWidth(gobackImg, layoutProportion.title_backH,
				layoutProportion.title_backW);
		Helper.setHeightAndWidth(iv_create, layoutProportion.titleH / 2,
				layoutProportion.titleH / 2);
	}

	private void initData() {
		// The current user is needed to detect self-likes and one's own comments when replying.
		userBean = FPApp.getInstance().getUser_2();
		logTypeList = HelpLogTypeCache.getHelpLogTypeBeans();
		// With no cached types, the list request is deferred until logTypeHandler receives them.
		if (logTypeList == null || logTypeList.size() == 0) {
			GetItemOptionsTask task=new GetItemOptionsTask(this, logTypeHandler, null);
			task.getItemOptions(17);//日志类型
		} else {
			firstRequest = true;
			requestData();
		}
	}
	
	private Handler logTypeHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// On success the list is requested only if nothing is shown yet; on failure the server
			// message or a default text is shown and no list request is made.
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				if (dataList == null || dataList.size() <= 0) {
					// 第一次请求，如果dataList为空，则再次调用listview的刷新数据方法以便显示加载和无数据布局
					firstRequest = true;
					requestData();
				}
			} else {
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(FPApp.getInstance(), "获取日志类别失败");
				} else {
					T.showShort(FPApp.getInstance(), msgStr);
				}
			}
			return false;
		}
	});
	

	/**
	 * Reports RESULT_OK only when a child screen changed the logs, then closes.
	 */
	private void goback() {
		if(isNeedRefreshHelpLogActivity){
			this.setResult(Activity.RESULT_OK);
		}
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first closes an open input box and only a second back leaves the page; the key-down
		// is consumed in both cases.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (bottomLay.getVisibility() == View.VISIBLE) {
				bottomLay.setVisibility(View.GONE);
			} else {
				goback();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 请求日志列表
	 */
	private void requestData() {
		runRequest = true; // 标记正在请求
		if (firstRequest)
			baffleLay.setVisibility(View.VISIBLE);
		// Pages are 20 entries; the assist id is checked first, so it wins when both ids are set.
		if(!StringUtil.isEmpty(assistId)){
			DoGetLogListTask task=new DoGetLogListTask(SomeoneHelpLogActivity.this, updateHandler, null);
			//assistId！=null时，忽略helperId
			task.getLogListByAssist(20, startIndex, assistId);
		}else if(!StringUtil.isEmpty(helperId)){
			DoGetLogListTask task=new DoGetLogListTask(SomeoneHelpLogActivity.this, updateHandler, null);
			task.getSomeoneLogList(20, startIndex, helperId);
		}
	}

	
	private Handler updateHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Both pull animations are stopped and the flags reset on every reply, so the next
			// pull works after a failure too; the list stays unchanged on error.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (baffleLay != null)
				baffleLay.setVisibility(View.GONE);
			runRequest = false;
			firstRequest = false;
			if (msg.what == 0) {
				Bundle data = msg.getData();
				// A missing flag counts as no more data, which disables load-more in updateList.
				boolean hasMore = data.getBoolean("hasmore", false); // 是否还有更多数据
				ArrayList<HelpLog> newsList = (ArrayList<HelpLog>) msg.obj; // 获取日志列表
				updateList(newsList, hasMore);
			} else {
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T
							.showShort(SomeoneHelpLogActivity.this, "请求失败");
				} else {
					T
							.showShort(SomeoneHelpLogActivity.this, msgStr);
				}
			}
			return false;
		}
	});
	
	/**
	 * 刷新或加载数据并更新页面
	 * 
	 * @param newsList
	 *            页面新数据
	 * @param hasMore
	 *            是否还有更多数据
	 */
	private void updateList(ArrayList<HelpLog> newsList, boolean hasMore) {
		// Load-more stays possible only while the server reports more data.
		listView.setPullLoadEnable(hasMore);
		// 设置刷新时间，格式化当前时间为00月00日 00:00
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System
				.currentTimeMillis()));
		// isRefresh为true，是刷新获取最新列表，直接显示newsList，否则为加载更多的数据，dataList需要再加上newsList
		if (isListRefresh) {
			// For a refresh the server page replaces everything; for load-more it is appended, so
			// 20 shown plus 15 new gives 35.
			dataList = newsList;
			if (adapter == null) {
				adapter = initAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(newsList);
			}
		} else {
			dataList.addAll(newsList);
			if (adapter == null) {
				adapter = initAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(dataList);
			}
		}
		// 数据不为空则显示listview，否则显示无数据布局
		if (dataList != null && dataList.size() > 0) {
			showView(noDataLay, false);
			showView(listView, true);
		} else {
			showView(noDataLay, true);
			showView(listView, false);
		}
	}

	/**
	 * 显示或隐藏前景布局
	 * 
	 * @param view
	 *            要操作的视图
	 * @param isshow
	 *            true：显示前景布局 false：隐藏前景布局
	 */
	private void showView(View view, boolean isshow) {
		// A null view is skipped; hiding uses GONE, so the view takes no space.
		if (view != null) {
			if (isshow) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 计算图片宽度
	 */
	private int calcColumnWidth() {
		// On a 1080 px wide screen with density 3, 128 dp is 384 px, giving (1080 - 384) / 3 = 232
		// px per column.
		int screenWidth = DensityUtil.getScreenWidth(this);
		int px = DensityUtil.dip2px(this, 128.0F);
		return (screenWidth - px) / 3;
	}

	/**
	 * One instance is created per request and holds the action type and targets captured at send
	 * time, so a reply updates the log it was sent for even if the user has tapped elsewhere
	 * since.
	 */
	private class CommentHandler extends Handler {
		private HelpLog helpLog;
		private Comment comment;
		private int type;
		private String replyToPeopleName;
		private String content;

		/**
		 * Used for comments; when replying, the target comment's sender name is kept so that the
		 * adapter can show whom the reply is addressed to.
		 */
		public CommentHandler(int type, HelpLog helpLog, Comment comment,String content) {
			super();
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
			this.content=content;
			if(comment != null){
				this.replyToPeopleName = comment.getSenderName();
			}
		}

		/**
		 * Used for likes and cancelled likes; comment and content stay null.
		 */
		public CommentHandler(int type,HelpLog helpLog){
			super();
			this.type = type;
			this.helpLog = helpLog;
		}
		/**
		 * Used for deletes; the comment supplies the id that the adapter removes.
		 */
		public CommentHandler(int type,HelpLog helpLog, Comment comment) {
			super();
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The overlay is hidden on every reply, but the adapter changes only when what is 0.
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				switch (type) {
				case COMMENT:
					String commentId = (String) msg.obj;
					T.showShort(SomeoneHelpLogActivity.this, "评论成功"+helpLog.content);
					if(adapter != null){
						adapter.addComment(helpLog,content,commentId,replyToPeopleName);
					}
					break;
				case LIKE:
					T.showShort(SomeoneHelpLogActivity.this, "点赞成功"+helpLog.content);
					if(adapter != null){
						adapter.addOrCancelLike(helpLog,1);
					}
					break;
				case DELETE_COMMENT:
					T.showShort(SomeoneHelpLogActivity.this, 
							"删除评论成功" + comment.getId() + "id"+helpLog.content);
					if(adapter != null){
						adapter.delComment(helpLog,comment.getId());
					}
					break;
				case CAMCEL_LIKE:
					T.showShort(SomeoneHelpLogActivity.this, "取消赞成功"+helpLog.content);
					if(adapter != null){
						adapter.addOrCancelLike(helpLog,-1);
					}
					break;
				
				}
			}
			// Cleared after every comment response, successful or not, so a later comment needs a
			// new tap to pick its target.
			if (this.type == COMMENT) {
				clickedLog = null;
				clickedComt = null;
			}
			super.handleMessage(msg);
		}

	}
	
	/**
	 * Receives the input box's on-screen x and y from showDialogOfComment.
	 */
	public interface CommentDialogListener {
		void onShow(int[] coords);
	}
	
}
