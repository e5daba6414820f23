/*
 * Loads pages of news items, 20 per request, into the list that BasePageListFragment provides,
 * through GetOaNewsTask, whose replies arrive on mHandler. refreshList starts a load only for a
 * built, visible, idle tab that has never loaded, unless isNeedRefreshList forces the load. A
 * reply for startIndex 0 replaces the list; a reply for any other offset is appended.
 */
package com.cyvonia.nmgfp.android.phone.office.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.nmgfp.android.phone.office.adapter.PublicInfoAdapter;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;
import com.cyvonia.nmgfp.android.phone.office.task.GetOaNewsTask;

import java.util.ArrayList;

/**
 * 公共信息界面
 */

public class PublicInfoFragment extends BasePageListFragment<TodosBean> {

	private View mView;
	private boolean isPrepared;
	private PublicInfoAdapter adapter;
	/**
	 * Set from outside to force refreshList to reload an already loaded tab; it is cleared in
	 * onCreate and after each successful load.
	 */
	public boolean isNeedRefreshList = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedRefreshList = false;
	}

	public View onCreateView(android.view.LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		getArguments();
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		// Marks the view as built, so refreshList may start the first load.
		isPrepared = true;
		return mView;
	};

	@Override
	protected void requestData() {
		// Stays true until mHandler gets a reply, which keeps refreshList from starting a second
		// load in the meantime.
		this.runRequest = true;
		if (getActivity() != null) {
			GetOaNewsTask newsTask = new GetOaNewsTask(getActivity(), mHandler,
					null);
			newsTask.getList(startIndex, 20);
		}

	}

	@Override
	protected void refreshList(boolean flag) {
		// Restarts from offset 0; flag only decides whether the refresh indicator is shown.
		if ((isPrepared && isVisible && !runRequest && !hasLoadOnce)
				|| isNeedRefreshList) {
			startIndex = 0;
			if (flag) {
				showRefreshView();
			}
			requestData();
		}
	}

	@Override
	protected void loadmore(boolean flag) {

	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every reply first ends the request and the loading state. Code 0 carries the list
			// and a "hasmore" extra; codes 1 and 2 show the error page, and code 2 also toasts obj
			// when it is not null.
			runRequest = false;
			onFinishLoad();
			switch (msg.what) {
			case 0:
				hasLoadOnce = true;
				isNeedRefreshList = false;
				Bundle data = msg.getData();
				ArrayList<TodosBean> mData = (ArrayList<TodosBean>) msg.obj;
				boolean hasmore = data.getBoolean("hasmore", false);
				updataView(mData, hasmore);
				break;
			case 1:
				showErrorPage();
				break;
			case 2:
				showErrorPage();
				if (getActivity() != null) {
					if (msg.obj != null) {
						Toast.makeText(getActivity(), (String) msg.obj,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			return true;
		}
	});

	@SuppressWarnings("unchecked")
	private void updataView(ArrayList<TodosBean> data, boolean hasmore) {
		mListView.setPullLoadEnable(hasmore);
		// If the activity is gone before any adapter exists, the method returns without updating
		// the list or the pages.
		if (startIndex == 0) {
			mList = data;
			if (adapter == null) {
				if (getActivity() == null) {
					return;
				}
				adapter = new PublicInfoAdapter(getActivity(), mList);
			} else {
				adapter.updateList(mList);
			}
			mListView.setAdapter(adapter);
		} else {
			mList.addAll(data);
			if (adapter == null) {
				if (getActivity() == null) {
					return;
				}
				adapter = new PublicInfoAdapter(getActivity(), mList);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		// An empty list after merging shows the error page instead of the list.
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		// Unlike refreshList, this reloads without checking any flags.
		startIndex = 0;
		showRefreshView();
		requestData();
	}

	/**
	 * Updates the host's badge only when the host is a LeaveListFragmentActivity.
	 */
	public void setTabBadge() {

		if (getActivity() != null
				&& getActivity() instanceof LeaveListFragmentActivity) {
			((LeaveListFragmentActivity) getActivity()).setBadge();
		}

	}

}
