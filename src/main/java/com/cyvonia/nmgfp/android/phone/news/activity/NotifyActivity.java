/*
 * Shows a paged list of notices, fetched with QueryNewsListTask using 0 as its second argument,
 * with results posted back to handler. onCreate builds the title bar, the loading overlay and the
 * empty-state view, then sends the first request from cursor 0. The loadmore flag is set before
 * each request and decides whether handler appends or replaces. lasttime holds the last item's
 * publish time and is the cursor for load-more. The title bar's messages reach finishHandler,
 * which closes the screen or starts SetReadedTask; refereshHandler then marks the loaded notices
 * read.
 */
package com.cyvonia.nmgfp.android.phone.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.news.adapter.NotifyItemAdapter;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.nmgfp.android.phone.news.task.QueryNewsListTask;
import com.cyvonia.nmgfp.android.phone.news.task.SetReadedTask;

import java.util.ArrayList;

/**
 * 通知列表界面
 */
public class NotifyActivity extends Activity {
	
	/**
	 * Title bar; its right text action is shown once notices arrive and hidden when a reply leaves
	 * the list empty.
	 */
	private NavigationViewCommon titleNav;
	/** 通知列表 */
	private XListView notifyList;
	/** 数据 */
	private ArrayList<NewsOrNotifyEntity> entities;
	/** 适配器 */
	private NotifyItemAdapter adapter;
	/** 加载条 */
	private RelativeLayout bafleLayout;
	
	/**
	 * Empty-state container, visible only while entities has no items after a reply or a failure.
	 */
	private RelativeLayout noDataLayout;
	/** 上次请到的最后一条数据时间 */
	private long lasttime = 0;
	/** 是否加载更多 */
	private boolean loadmore = false;
	/** 请求数据的条数 */
	private int requestCount = 10;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_layout); 
        RelativeLayout navLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
        titleNav = new NavigationViewCommon(NotifyActivity.this, finishHandler, null, "通知公告");
        navLayout.addView(titleNav);
        bafleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
        BaffleView blView = new BaffleView(NotifyActivity.this);
        bafleLayout.addView(blView);
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        NoDataView nodv = new NoDataView(NotifyActivity.this, 2, nodataClickHandler);
        noDataLayout.addView(nodv);
        noDataLayout.setVisibility(View.GONE);
        entities = new ArrayList<NewsOrNotifyEntity>();
        notifyList = (XListView) findViewById(R.id.notify_list);
        // The overlay is shown before the first request and hidden by handler on any reply.
        bafleLayout.setVisibility(View.VISIBLE);
        sendRequest();
        notifyList.setPullLoadEnable(true);
        notifyList.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh re-enables load-more and clears loadmore, so the next reply replaces the
				// list.
				notifyList.setPullLoadEnable(true);
				loadmore = false;
				QueryNewsListTask task = new QueryNewsListTask(NotifyActivity.this, handler, null);
			    task.post(requestCount, 0, 0);
			}
			
			@Override
			public void onLoadMore() {
				// Load-more appends, asking for items after lasttime.
				loadmore = true;
				QueryNewsListTask task = new QueryNewsListTask(NotifyActivity.this, handler, null);
			    task.post(requestCount, 0, lasttime);
			}

		});
	}
	
	private void sendRequest() {
		QueryNewsListTask task = new QueryNewsListTask(NotifyActivity.this, handler, null);
		task.post(requestCount, 0, 0);
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The overlay is hidden for every reply, including failures.
			bafleLayout.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ArrayList<NewsOrNotifyEntity> list = (ArrayList<NewsOrNotifyEntity>) msg.obj;
				if (list != null && list.size() != 0) {
					titleNav.showRightTv("全部已读");
					if (requestCount != 0) {
						// The page size sets pagination: with requestCount 10, 7 items disable
						// load-more and 10 items enable it again.
						if (list.size() < requestCount) {
							notifyList.setPullLoadEnable(false);
						} else {
							notifyList.setPullLoadEnable(true);
						}
					}
					if (loadmore) {
						entities.addAll(list);
					} else {
						entities = list;
					}

					// This is read after append or replace, so it is the publish time of the
					// newest page's last item.
					lasttime = entities.get(entities.size() - 1).getPublishTime();
					// The adapter is created once. Later replies pass it the current list, since a
					// refresh replaces entities.
					if (adapter == null) {
						adapter = new NotifyItemAdapter(entities, NotifyActivity.this);
						notifyList.setAdapter(adapter);
					} else {
						adapter.setEntities(entities);
						adapter.notifyDataSetChanged();
					}
				}else{
					if(loadmore){
						T.showShort(NotifyActivity.this, "没有更多数据");
					}
					titleNav.showRightTv("全部已读");
					//如果不调此方法，将不会显示已读按钮
					if(entities.size() == 0) {
						// With no notices at all, the right action is hidden and the empty view is
						// shown.
						titleNav.hideRightTv();
						noDataLayout.setVisibility(View.VISIBLE);
					}
					// An empty reply means no further pages, so load-more is switched off.
					notifyList.setPullLoadEnable(false);
				}
				// This final check keeps the empty view consistent with entities whichever branch
				// ran.
				if(entities.size()<=0){
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					noDataLayout.setVisibility(View.GONE);
				}
				// Stopping both indicators ends whichever pull started the request.
				notifyList.stopRefresh();
				notifyList.stopLoadMore();
				break;
			case 2://请求失败
				notifyList.stopRefresh();
				notifyList.stopLoadMore();
				T.showShort(NotifyActivity.this, "数据请求失败，请重试！");
				// A failure keeps the current list; the empty view appears only if nothing was
				// loaded.
				if(entities.size() == 0){
					noDataLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	Handler finishHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A message with what 1 closes the screen.
			case 1:
				NotifyActivity.this.finish();
				break;
			// A message with what 2 starts SetReadedTask for notices, and its result goes to
			// refereshHandler.
			case 2:
				SetReadedTask task = new SetReadedTask(NotifyActivity.this, refereshHandler, null);
				task.sendRequest(0, null);
				break;
			}
		}
	};
	
	Handler refereshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// On success, every loaded notice is marked read locally and redrawn.
				if (entities != null && entities.size() > 0) {
					for (int i = 0; i < entities.size(); i++) {
						entities.get(i).setReaded(true);
					}
					adapter.setEntities(entities);
					adapter.notifyDataSetChanged();
				}
				T.showShort(NotifyActivity.this, "全部已读成功");
				break;
			case 2:
				// The failure text comes from msg.obj.
				String error = msg.obj.toString();
				T.showShort(NotifyActivity.this, error);

				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The list is redrawn when the screen returns to the foreground, if data has been shown.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/** 无数据事件 */
	private Handler nodataClickHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A tap on the empty view shows the overlay, resets paging like a refresh, and
				// requests the first page again.
				bafleLayout.setVisibility(View.VISIBLE);
				notifyList.setPullLoadEnable(true);
				loadmore = false;
				sendRequest();
				break;

				}
			}
	};
}
