/*
 * Shows a pull-to-refresh list of news entries, following the same flow as NotifyFragment but
 * passing 1 as QueryNewsListTask's second argument and binding a NewsItemAdapter that is given a
 * fixed title string. refreshList or refresh resets startIndex and calls requestData. mHandler
 * receives the reply, clears runRequest and hands a successful list to updataView. updataView
 * replaces or appends the rows, sets pull-to-load from the list size, and stores the last entry's
 * publish time in lasttime for the next page.
 */
package com.cyvonia.nmgfp.android.phone.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.nmgfp.android.phone.news.adapter.NewsItemAdapter;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.nmgfp.android.phone.news.task.QueryNewsListTask;

import java.util.ArrayList;

public class PoorNewsFragment extends BasePageListFragment<NewsOrNotifyEntity> {

	/**
	 * Forces the next refreshList to reload regardless of the other conditions; it is reset in
	 * onCreate and after a successful load.
	 */
	public boolean isNeedRefreshList = false;

	private View mView;

	private boolean isPrepared;
	private long lasttime = 0L;
	private int requestCount = 20;
	private NewsItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedRefreshList = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier onCreateView is detached from its old parent before being
		// returned, since a view can have only one parent.
		if (mView != null) {
			ViewGroup v = (ViewGroup) mView.getParent();
			if (v != null) {
				v.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		isPrepared = true;
		return mView;
	}

	@Override
	protected void loadmore(boolean isShowBaffle) {

	}

	@Override
	protected void requestData() {
		// While this is true, refreshList will not start another request; every reply clears it in
		// mHandler.
		runRequest = true;
		if (getActivity() != null) {
			// 请求网络获取列表
			QueryNewsListTask eQueryNewsListTask = new QueryNewsListTask(getActivity(), mHandler, null);
			// 0L asks for the first page; lasttime continues after the oldest entry already
			// loaded.
			if (startIndex == 0) {
				eQueryNewsListTask.post(requestCount, 1, 0L);
			} else {
				eQueryNewsListTask.post(requestCount, 1, lasttime);
			}
		}
	}

	@Override
	protected void refreshList(boolean isShowBaffle) {
		// With Java precedence this reads as (prepared && visible && idle && never loaded) ||
		// isNeedRefreshList.
		if ((isPrepared && isVisible && !runRequest && !hasLoadOnce || isNeedRefreshList)) {
			startIndex = 0;
			if (isShowBaffle) {
				showRefreshView();
			}
			requestData();
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			runRequest = false;
			onFinishLoad();
			switch (msg.what) {
			// what 0 is a success with an ArrayList in obj; 1 and 2 both show the error page, and
			// 2 also toasts a non-null string from obj.
			case 0: // 获取列表成功
				hasLoadOnce = true;
				isNeedRefreshList = false;
				@SuppressWarnings("unchecked")
				ArrayList<NewsOrNotifyEntity> list = (ArrayList<NewsOrNotifyEntity>) msg.obj;
				updataView(list);
				break;
			case 1:
				showErrorPage();
				break;
			case 2:
				showErrorPage();
				if (getActivity() != null && msg.obj != null) {
					Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			return true;
		}
	});

	private void updataView(ArrayList<NewsOrNotifyEntity> list) {
		// A page starting at 0 replaces mList and rebinds the adapter; any other page is appended
		// and the adapter is only notified.
		if (startIndex == 0) {
			this.mList = list;
			if (adapter == null) {
				if (getActivity() == null) {
					return;
				}
				// If no activity is attached, the method returns before the load-more toggle, the
				// cursor update and the empty check.
				adapter = new NewsItemAdapter(mList, getActivity(), "扶贫新闻");
			} else {
				adapter.setEntities(mList);
			}
			mListView.setAdapter(adapter);
		} else {
			mList.addAll(list);
			if (adapter == null) {
				if (getActivity() == null) {
					return;
				}
				adapter = new NewsItemAdapter(mList, getActivity(), "扶贫新闻");
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		}
		// 如果条数小于20，则不允许下拉加载更多
		if (mList.size() < requestCount) {
			// Compares the whole list with the page size: 20 or more entries leave pull-to-load
			// on, fewer switch it off.
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			// The last entry's publish time becomes the time sent with the next page request.
			lasttime = mList.get(mList.size() - 1).getPublishTime();
			showListView();
		}
		onFinishLoad();
	}

	/**
	 * Reloads the first page unconditionally and shows the refresh view.
	 */
	public void refresh() {
		startIndex = 0;
		showRefreshView();
		requestData();
	}

	/**
	 * Sets the read flag on every loaded entry and refreshes the rows; nothing happens for a null
	 * or empty list.
	 */
	public void setAllRead(){
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setReaded(true);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
