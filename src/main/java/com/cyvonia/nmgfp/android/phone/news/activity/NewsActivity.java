/*
 * Shows a paged list of news items that QueryNewsListTask fetches and posts back as messages to
 * handler. onCreate builds the loading overlay, the title bar and the empty-state view, then
 * requests the first page. Pull-to-refresh restarts from cursor 0, while load-more passes
 * lasttime, the publish time of the last item received. The loadmore flag is set just before each
 * request and tells handler whether to append the page or replace the list. The title bar reports
 * to finishHandler, which either closes the screen or starts SetReadedTask; that task's reply in
 * refreshHandler marks every loaded item as read.
 */
package com.cyvonia.nmgfp.android.phone.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.news.adapter.NewsItemAdapter;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.nmgfp.android.phone.news.task.QueryNewsListTask;
import com.cyvonia.nmgfp.android.phone.news.task.SetReadedTask;

import java.util.ArrayList;

/**
 * 新闻中心
 */
public class NewsActivity extends Activity {
	
	/**
	 * Title bar; its right text action is shown once data arrives and hidden when a reply leaves
	 * the list empty.
	 */
	private NavigationViewCommon titleNav;
	/** 列表 */
	private XListView newsList;
	/** 数据 */
	private ArrayList<NewsOrNotifyEntity> entities;
	/** 适配器 */
	private NewsItemAdapter adapter;
	/** 加载条 */
	private RelativeLayout baffleLayout;
	/** 无数据 */
	private RelativeLayout noDataLayout;
	/** 上次请到的最后一条数据时间 */
	private long lasttime = 0;
	/** 是否加载更多 */
	private boolean loadmore = false;
	/** 请求数据的条数 */
	private int requestCount = 10;
	/** 传值标题 */
	public static final String EXTRA_TITLE = "extra_title";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_layout); 
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
        BaffleView blView = new BaffleView(NewsActivity.this);
        baffleLayout.addView(blView);
        // The overlay stays up until handler gets its first reply, because handler hides it on
        // every message.
        baffleLayout.setVisibility(View.VISIBLE);
        
        RelativeLayout navLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing or empty extra falls back to a default title.
        if(TextUtils.isEmpty(title)) {
        	title = "政策新闻";
        }
        titleNav = new NavigationViewCommon(NewsActivity.this, finishHandler, "", title);
        navLayout.addView(titleNav);
        
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        NoDataView nodv = new NoDataView(NewsActivity.this, 2, nodataClickHandler);
        noDataLayout.addView(nodv);
        // Stays hidden until a reply leaves entities empty.
        noDataLayout.setVisibility(View.GONE);
        
	    newsList = (XListView) findViewById(R.id.news_list);
	    entities = new ArrayList<NewsOrNotifyEntity>();
	    // The first page starts from cursor 0, and the reply arrives on handler.
	    sendRequest();
	    newsList.setPullLoadEnable(true);
	    newsList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh turns load-more back on, since a short page may have switched it off,
				// and clears loadmore so that handler replaces the list instead of appending.
				newsList.setPullLoadEnable(true);
			    loadmore = false;
			    QueryNewsListTask task = new QueryNewsListTask(NewsActivity.this, handler, null);
			    task.post(requestCount, 1, 0);
			}

			@Override
			public void onLoadMore() {
				// Setting loadmore makes handler append the page, and lasttime serves as the
				// cursor for the next page.
				loadmore = true;
				QueryNewsListTask task = new QueryNewsListTask(NewsActivity.this, handler, null);
			    task.post(requestCount, 1, lasttime);
			}
	    	
	    });
	}

	private void sendRequest(){
		QueryNewsListTask task = new QueryNewsListTask(NewsActivity.this, handler, null);
		task.post(requestCount, 1, 0);
	}
	
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The overlay is hidden on every reply, whether it succeeded or failed.
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				ArrayList<NewsOrNotifyEntity> list = (ArrayList<NewsOrNotifyEntity>)msg.obj;
				if(list != null && list.size() != 0) {
					titleNav.showRightTv("全部已读");
					if(requestCount != 0) {
						// With requestCount 10, a page of 7 items turns load-more off, while a
						// page of 10 leaves it as it was.
						if(list.size() < requestCount) {
							newsList.setPullLoadEnable(false);
						}
					}
					if(loadmore){
						entities.addAll(list);
					}else{
						entities = list;
					}
					
					// The cursor for the next load-more is the publish time of this page's last
					// item.
					lasttime = list.get(list.size() - 1).getPublishTime();
					// The adapter is created on the first data and reused afterwards. It is handed
					// the current list each time because entities may have been replaced.
					if(adapter == null) {
						adapter = new NewsItemAdapter(entities, NewsActivity.this, "新闻");
			        	newsList.setAdapter(adapter);
					} else {
						adapter.setEntities(entities);
						adapter.notifyDataSetChanged();
					}
				}else{
					if(loadmore){
						T.showShort(NewsActivity.this, "没有更多数据");
					}
					titleNav.showRightTv("全部已读");//如果不调此方法，将不会显示已读按钮
					// An empty reply with nothing loaded hides the right action and shows the
					// empty view.
					if(entities.size() == 0) {
						
						titleNav.hideRightTv();
						noDataLayout.setVisibility(View.VISIBLE);
						
					}
					newsList.setPullLoadEnable(false);
				}
				// The empty view follows whether entities holds anything after this reply.
				if(entities.size()<=0){
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					noDataLayout.setVisibility(View.GONE);
				}
				// Both stop calls run whichever gesture started the request, so either pull
				// indicator is ended.
				newsList.stopRefresh();
				newsList.stopLoadMore();
				
				 break;
			case 2://请求失败
				newsList.stopRefresh();
				newsList.stopLoadMore();
				T.showShort(NewsActivity.this, "数据请求失败，请重试！");
				// On failure, the empty view appears only when nothing was loaded before, and any
				// existing items stay on screen.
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
				NewsActivity.this.finish();
				break;
			// A message with what 2 asks SetReadedTask to mark items read, and its reply goes to
			// refreshHandler.
			case 2:
				SetReadedTask task = new SetReadedTask(NewsActivity.this, refreshHandler, null);
        		task.sendRequest(1, null);
				break;
			}
		}
	};
	
	Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// After a successful reply, every loaded entity is marked read locally and the
				// list is redrawn.
				if (entities != null && entities.size() > 0) {
					for (int i = 0; i < entities.size(); i++) {
						entities.get(i).setReaded(true);
					}
					adapter.setEntities(entities);
					adapter.notifyDataSetChanged();
				}
				T.showShort(NewsActivity.this, "全部已读成功");
				break;
			case 2:
				// The error text shown is whatever msg.obj converts to.
				String error = msg.obj.toString();
				T.showShort(NewsActivity.this, error);

				break;
			}
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		// The list is redrawn each time the activity returns to the foreground, once an adapter
		// exists.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		
	}
	
	private Handler nodataClickHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Retry from the empty view shows the overlay, resets paging as refresh does, and
				// requests the first page again.
				baffleLayout.setVisibility(View.VISIBLE);
				newsList.setPullLoadEnable(true);
				loadmore = false;
				sendRequest();
				break;

				}
			}
	};
	
}
