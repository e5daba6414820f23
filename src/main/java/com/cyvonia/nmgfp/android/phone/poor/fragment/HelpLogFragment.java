/*
 * Shows a paged list of help logs for the poor id passed in the fragment arguments, and lets the
 * user like, unlike, comment on, reply to and delete comments on each entry. requestData fetches
 * the log types first when none are cached (logTypeHandler then calls queryLogList), or goes
 * straight to queryLogList; DoGetLogListTask answers on mHandler, which replaces or appends the
 * list in updataView. Adapter callbacks store the clicked log and comment in fields and open the
 * bottom input box. Each action sends a task with its own CommentHandler, which updates the
 * adapter in place on success and hides the baffle on every reply. The root view is built once and
 * reused across onCreateView calls.
 */
package com.cyvonia.nmgfp.android.phone.poor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FucUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogDetailActivity;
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
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

public class HelpLogFragment extends BasePageListFragment<HelpLog> {
	/**
	 * Lets refreshList reload even after a first load has happened; mHandler clears it once a page
	 * arrives.
	 */
	public boolean isNeedRefreshList = false;// 是否需要刷新列表中的数据
	private FPApp app;
	private UserBean userBean;

	private ArrayList<HelpLogTypeBean> logTypeList;
	private HelpLogAdapter helpAdapter;
	
	public static final String EXTRA_POOR_ID = "extra_poor_id";
	/**
	 * Read from the arguments on every onCreateView and passed to each list query.
	 */
	String poorId;
	/**
	 * Page size sent with every list request.
	 */
	private int limit = 20;
	private BottomInputBox inputBox;

	/**
	 * Passed to HelpLogAdapter; onCreate switches it to 2 when the data-permission checks pass,
	 * otherwise it stays 1.
	 */
	private int logAdapterType = 1;
	// 当前点击的帮扶例，点攒、评论、删除评论、回复
	private HelpLog clickedLog;
	// 当前点击的帮扶例对应的评论，回复时
	private Comment clickedComt;
	/**
	 * Action codes that tell a CommentHandler which adapter update to apply on success; only
	 * COMMENT also clears the clicked log and comment afterwards.
	 */
	private final int COMMENT = 1;
	private final int LIKE = 2;
	private final int CAMCEL_LIKE=4;
	private final int DELETE_COMMENT = 3;


	private boolean isMineTab = false;


	/**
	 * Cached root view, kept so later onCreateView calls return the same view instead of inflating
	 * again.
	 */
	private View mView;
	/**
	 * Set after the first onCreateView; refreshList will not start the first load before it is
	 * true.
	 */
	private boolean isPrepared;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Used when replying, to compare a comment's sender name with the current user's name.
		userBean = FPApp.getInstance().getUser_2();
		app = FPApp.getInstance();

		isNeedRefreshList = false;

		// A null or empty result here makes requestData fetch the types before the list.
		logTypeList = HelpLogTypeCache.getHelpLogTypeBeans();

		if (FPApp.getInstance() != null && FPApp.getInstance().getUser_2() != null && FucUtil.isCountyDataPermission()
				|| FucUtil.isTownDataPermission()) {
			logAdapterType = 2;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments must be set with this key; without them this call fails with a
		// NullPointerException.
		poorId=getArguments().getString(EXTRA_POOR_ID);
		// A reused view must be detached from its old parent before it is returned, because
		// Android throws when a view that already has a parent is added again.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);

			// The box reports the typed text to sendHandler with what 0; input is capped at 100
			// characters.
			inputBox = new BottomInputBox(getActivity(), sendHandler);
			inputBox.setMaxInputLenth(100);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottomLay.addView(inputBox, params);

			if (proportion == null){
				app = FPApp.getInstance();
				if(app != null){
					proportion = app.getProportion();
					// Integer arithmetic: a title height of 80 gives a minimum height of 80 * 9 /
					// 8 = 90.
					bottomLay.setMinimumHeight(proportion.titleH * 9/8);
				}
			}
		}
		isPrepared = true;

		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page is hidden, the comment bar and keyboard are closed so an open box does not
		// stay over another page.
		if (!isVisibleToUser && bottomLay != null) {
			bottomLay.setVisibility(android.view.View.GONE);
			hideInputBox();
		}
	}




	// 异步查询和获取补充信息的对象
	private Handler logTypeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// what 0 means the types loaded into the cache; on any other value the list is still
			// queried, so a failed type fetch does not block the list.
			if (msg.what == 0) {
				logTypeList = HelpLogTypeCache.getHelpLogTypeBeans();
			}
			queryLogList();
			return false;
		}
	});
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Cleared first so that a later refresh can start whatever the outcome.
			runRequest = false;
			// 0 carries the page in obj and "hasmore" in the data bundle; 1 and 2 are failures,
			// and 2 also carries a message string to show.
			switch (msg.what) {
				case 0:
					hasLoadOnce = true;
					isNeedRefreshList = false;
					Bundle data = msg.getData();
					boolean hasMore = data.getBoolean("hasmore", false);
					ArrayList<HelpLog> list = (ArrayList<HelpLog>) msg.obj;
					updataView(list, hasMore);
					break;
				case 1:
					showErrorPage();
					onFinishLoad();
					break;
				case 2:
					showErrorPage();
					onFinishLoad();
					if (getActivity() != null && msg.obj != null) {
						Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
			return true;
		}
	});

	/**
	 * Shows the baffle on what 0 and hides it on what 1.
	 */
	private Handler baffleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				showHideBaffle(true);
			} else if (msg.what == 1) {
				showHideBaffle(false);
			}
		}
	};
	/**
	 * 评论框点击事件监听
	 */
	private Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is a send; the box closes before sending, and empty text is dropped.
			if (msg.what == 0) {
				hideInputBox();
				String content = (String) msg.obj;
				if (!StringUtil.isEmpty(content)) {
					sendComment(content);
				}
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void requestData() {
		runRequest = true;
		if (getActivity() == null) {
			return;
		}
		// With no cached types, the list is loaded from logTypeHandler once the type request
		// answers.
		if (logTypeList == null || logTypeList.size() == 0) {
			queryLogType();
		} else {
			queryLogList();
		}
	}

	/**
	 * 查询日志列表
	 *
	 */
	private void queryLogList() {
		DoGetLogListTask task = new DoGetLogListTask(getActivity(), mHandler, null);
		// Requests limit entries starting at startIndex for this poorId; results arrive on
		// mHandler.
		task.getLogList(limit, startIndex, "", null,poorId);
	}

	@Override
	protected void refreshList(boolean isShowBaffle) {
		// With && binding tighter than ||, this reloads when prepared, visible, idle and not yet
		// loaded once, or whenever isNeedRefreshList is set.
		if (isPrepared && isVisible && !runRequest && !hasLoadOnce || isNeedRefreshList) {
			startIndex = 0;
			if (isShowBaffle) {
				showRefreshView();
			}
			requestData();
		}
	}
	@Override
	protected void loadmore(boolean isShowBaffle){
		
	}

	/**
	 * 获取帮扶记录类型的下拉选项
	 *
	 */
	private void queryLogType() {
		GetItemOptionsTask task = new GetItemOptionsTask(getActivity(), logTypeHandler, null);
		// The answer arrives on logTypeHandler.
		task.getItemOptions(17);
	}


	/**
	 * 点赞和评论，回复后回传数据时更新视图
	 *
	 */
	private class CommentHandler extends Handler {
		private int type;
		private HelpLog helpLog;
		private Comment comment;
		private String replyToPeopleName;
		private String content;

		public CommentHandler(int type, HelpLog helpLog) {
			this.type = type;
			this.helpLog = helpLog;
		}

		public CommentHandler(int type, HelpLog helpLog, Comment comment, String content) {
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
			this.content = content;
			if (comment != null) {
				// Kept only for replies; for a top-level comment it stays null.
				replyToPeopleName = comment.getSenderName();
			}
		}

		public CommentHandler(int type, HelpLog helpLog, Comment comment) {
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
		}

		@Override
		public void handleMessage(Message msg) {
			showHideBaffle(false);
			if (msg.what == 0) {// 操作成功
				switch (type) {
					case COMMENT:// 评论和回复
						// The task returns the new comment's id in obj, so the adapter can show it
						// without reloading.
						String resultId = (String) msg.obj;
						if (helpAdapter != null) {
							helpAdapter.addComment(helpLog, this.content, resultId, replyToPeopleName);
						}
						break;
					case LIKE:// 点赞
						if (helpAdapter != null) {
							// +1 adds the like locally and -1 in the unlike case below removes it.
							helpAdapter.addOrCancelLike(helpLog, 1);
						}
						break;
					case DELETE_COMMENT:
						if (helpAdapter != null) {
							helpAdapter.delComment(helpLog, comment.getId());
						}
						break;
					case CAMCEL_LIKE:// 取消点赞
						if (helpAdapter != null) {
							helpAdapter.addOrCancelLike(helpLog, -1);
						}
						break;
					default:
						break;
				}
			}
			// The clicked log and comment are cleared after every comment reply, success or
			// failure, so the next comment starts fresh.
			if (this.type == COMMENT) {
				clickedLog = null;
				clickedComt = null;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * 页面数据更新
	 *
	 * @param moments
	 * @param hasmore
	 */
	private void updataView(ArrayList<HelpLog> moments, boolean hasmore) {
		// Pull-to-load stays enabled only while the server reports more pages.
		mListView.setPullLoadEnable(hasmore);
		// A startIndex of 0 means a refresh, so the page replaces the list; any other offset
		// appends to it.
		if (startIndex == 0) {
			mList = moments;
			if (helpAdapter == null) {
				if (getActivity() == null) {
					return;
				}
				initAdapter();
			} else {
				helpAdapter.updateList(mList);
			}
			// Set again on refresh so the list view shows the replaced list.
			mListView.setAdapter(helpAdapter);
		} else {
			mList.addAll(moments);
			if (helpAdapter == null) {
				if (getActivity() == null) {
					return;
				}
				initAdapter();
				mListView.setAdapter(helpAdapter);
			} else {
				helpAdapter.notifyDataSetChanged();
			}
		}
		// An empty result after a refresh or append shows the error page instead of the list.
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}

	/**
	 * 初始化adapter和监听事件
	 *
	 *
	 */
	private void initAdapter() {
		// Column width is derived from the screen so the adapter can size its grid cells.
		helpAdapter = new HelpLogAdapter(getActivity(), mListView, mList, null,
				calcColumnWidth(),logAdapterType);
		helpAdapter.setCallBack(new HelpLogAdapter.HelpLogCallBack() {
			@Override
			public void onListenLike(HelpLog log) {
				if (log != null) {
					if(log.userid.equals(FPApp.getInstance().getUser_2().getId())){
						T.showLong(getActivity(),"不能给自己点赞");
					}else {
						// The value sent is the state wanted after the click: an entry already
						// liked sends -1, otherwise 1.
						sendLike(log, HelpLogUtil.isLike(log.likes) ? -1 : 1);// 取反，表示点击操作后想要达到的状态
					}
				}
			}
			

			@Override
			public void onListenComment(HelpLog log, View clickView) {
				clickedLog = log;
				clickedComt = null;
				showInputBox();
				scroll2CommentPosition(clickView);
			}

			@Override
			public void onListenReplyComment(HelpLog log, Comment comt, View clickView) {
				// A reply needs a sender name to show and a loaded user to compare against.
				if (StringUtil.isEmpty(comt.getSenderName()) || userBean == null) {
					return;
				}
				clickedLog = log;
				clickedComt = comt;
				// A reply to one's own comment opens the box with no prefix, but clickedComt is
				// still set, so it is sent as a reply.
				if (comt.getSenderName().equals(userBean.getName())) {
					showInputBox();
				} else {
					showInputBox("回复" + comt.getSenderName() + "：");
				}
				scroll2CommentPosition(clickView);
			}

			@Override
			public void onListenDeleteComment(HelpLog log, Comment comt) {
				if (log == null || comt == null) {
					return;
				}
				delComment(log, comt.getId(), comt);
			}

			/**
			 * 列表滚动时隐藏评论框
			 *
			 *
			 */
			@Override
			public void onListenScroll() {
				hideInputBox();
			}
			

			@Override
			public void onListenDetail(HelpLog giveoutlog) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HelpLogDetailActivity.class);
				intent.putExtra("extra_help_log", giveoutlog);
				intent.putExtra("extra_scroll_to_bottom", true);
				// Asks the detail screen to open scrolled to its bottom.
				startActivityForResult(intent, 1002);
			}
		});
	}

	/**
	 * 计算列宽
	 *
	 * @return 返回具体宽度
	 */
	private int calcColumnWidth() {
		// For example, a 1080 px wide screen with 128 dp taken as 384 px gives (1080 - 384) / 3 =
		// 232.
		int width = DensityUtil.getScreenWidth(getActivity());
		int space = DensityUtil.dip2px(getActivity(), 128);
		int columnWidth = (width - space) / 3;
		return columnWidth;
	}
	/**
	 * 重新查询最新数据
	 *
	 */
	public void refresh() {
		// Unlike refreshList, this always reloads, whatever the load state.
		startIndex = 0;
		showRefreshView();
		requestData();
	}

	/**
	 * 回复帮扶记录
	 *
	 * @param msg
	 */
	private void sendComment(String msg) {
		// Without a clicked log there is nothing to attach the comment to.
		if (StringUtil.isEmpty(msg) || clickedLog == null) {
			return;
		}
		showHideBaffle(true);
		CommentHandler commentHandler = new CommentHandler(COMMENT, clickedLog, clickedComt, msg);
		DoCommentTask dcTask = new DoCommentTask(getActivity(), commentHandler, null);
		// A null parent makes a top-level comment; a clicked comment's id makes a reply.
		String parentId = clickedComt == null ? null : clickedComt.getId();
		dcTask.sendComment(clickedLog.id, msg, parentId);
	}

	/**
	 * 评论框弹出与回复评论处布局的顶端对齐
	 *
	 * @param clickView 具体触发回复评论的view
	 */
	private void scroll2CommentPosition(View clickView) {
		// The row's screen position is taken now, before the input box and keyboard change the
		// layout.
		final int[] coords = new int[2];
		clickView.getLocationOnScreen(coords);
		// After two 100 ms delays the box's position is read; a row at y 1200 and a box at y 900
		// scroll the list by 300 px over 500 ms, lining the row up with the box.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showDialogOfComment(new HelpLogActivity.CommentDialogListener() {
					@Override
					public void onShow(int[] coor) {
						int shouldScrollDistance = coords[1] - coor[1];// 需要滚动的距离
						mListView.smoothScrollBy(shouldScrollDistance, 500);
					}
				});
			}
		}, 100);
	}

	/**
	 * 显示回复框展示时的监听器
	 *
	 * @param listener 监听器
	 */
	private void showDialogOfComment(final HelpLogActivity.CommentDialogListener listener) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					int[] coordinates = new int[2];
					// Measured at run time, after the box has been made visible.
					inputBox.getLocationOnScreen(coordinates);
					listener.onShow(coordinates);
				}
			}
		}, 100);
	}

	/**
	 * 显示回复框展示时的监听器
	 */
	public interface CommentDialogListener {
		void onShow(int[] coordinates);
	}

	/**
	 * 删除帮扶记录对应评论
	 *
	 * @param log       评论所在的帮扶记录
	 * @param commentId 评论id
	 * @param comt      评论
	 */
	private void delComment(HelpLog log, String commentId, Comment comt) {
		// The baffle stays up until the CommentHandler receives the task's answer.
		showHideBaffle(true);
		CommentHandler commentHandler = new CommentHandler(DELETE_COMMENT, log, comt);
		new DoDeleteCommentTask(getActivity(), commentHandler, null).delComment(commentId);
	}

	/**
	 * 点赞或取消点赞
	 *
	 * @param log        点赞的帮扶记录
	 * @param likeOrDislike 点赞状态1 取消点赞状态 -1
	 */
	private void sendLike(HelpLog log, int likeOrDislike) {
		showHideBaffle(true);
		CommentHandler commentHandler = null;
		// 1 means like and anything else means unlike, which selects the adapter update applied on
		// success.
		if(likeOrDislike==1){
			// 点赞
			commentHandler = new CommentHandler(LIKE, log);
		}else{
			// 取消点赞
			commentHandler = new CommentHandler(CAMCEL_LIKE, log);
		}		
		new DoLikeTask(getActivity(), commentHandler, null).like(log.id, likeOrDislike);
	}

	/**
	 * 显示评论框
	 *
	 */
	private void showInputBox(String hitText) {
		// The hint text, such as the reply prefix, is passed to the box on reset.
		bottomLay.setVisibility(android.view.View.VISIBLE);
		inputBox.reset(hitText);
	}

	private void showInputBox() {
		bottomLay.setVisibility(android.view.View.VISIBLE);
		inputBox.reset();
	}

	/**
	 * 隐藏回复框 隐藏键盘
	 *
	 */
	private void hideInputBox() {
		// bottomLay is used without a null check, so this needs the view to have been created.
		bottomLay.setVisibility(android.view.View.GONE);
		if (inputBox != null) {
			inputBox.hideKeyBoard();
		}
	}

	public class OnEmptyListListener implements BasePageListFragment.OnEmptyList {

		@Override
		public void onEmptyList() {
			// Shows the error page when the base class reports an empty list.
			showErrorPage();
		}
	}



}
