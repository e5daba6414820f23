/*
 * Shows a paged list of check records for one household, whose id comes from EXTRA_POOR_ID in the
 * arguments. refreshList starts the first load once the view exists and the tab is visible,
 * requestData asks CheckRecordListTask for limit rows from startIndex, and mHandler feeds the
 * result into updataView, which fills or extends the adapter. runRequest and hasLoadOnce, shared
 * with the base class, stop a load from starting while one is running or after the first one
 * succeeded.
 */
package com.cyvonia.nmgfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.check.adapter.CheckRecord4PoorAdapter;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

/**
 * 检查记录
 */
public class CheckRecordFragment extends BasePageListFragment<CheckList> {
	public static final String EXTRA_POOR_ID = "extra_poor_id";
	private CheckRecord4PoorAdapter checkAdapter;
	public boolean isNeedRefreshList = false;
	private View mView;
	String poorId;
	private boolean isPrepared;
	/**
	 * Page size sent with every request.
	 */
	private int limit = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedRefreshList = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		poorId = getArguments().getString(EXTRA_POOR_ID);
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		// Marks the view as ready; before this, refreshList never starts the first load.
		isPrepared = true;
		return mView;
	}
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Cleared for every result so a later refresh can start a new request.
			runRequest = false;
			switch (msg.what) {
				case 0:
					// Success marks the first load as done and clears any pending refresh request.
					hasLoadOnce = true;
					isNeedRefreshList = false;
					Bundle bundle = msg.getData();
					ArrayList<CheckList> list = (ArrayList<CheckList>) bundle.getSerializable("list");
					boolean hasmore = bundle.getBoolean("hasmore",false);
					updataView(list,hasmore);
					break;
				case 1:
					showErrorPage();
					onFinishLoad();
					break;
				case 2:
					showErrorPage();
					onFinishLoad();
					if(getActivity() != null && msg.obj != null){
						Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
			return true;
		}
	});

	private Handler baffleHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				showHideBaffle(true);
			} else if (msg.what == 1) {
				showHideBaffle(false);
			}
		}
	};
	@Override
	protected void requestData() {
		runRequest = true;
		if(getActivity() != null) {
			CheckRecordListTask listTask = new CheckRecordListTask(getActivity(), mHandler, null);
			listTask.getPoorCheckRecordList(poorId,false,startIndex,limit);
		}
	}

	@Override
	protected void loadmore(boolean isShowBaffle) {


	}

	/**
	 * Loads from the first row either on the first visible open with no request running and
	 * nothing loaded yet, or whenever isNeedRefreshList is set; in every other case it returns
	 * without loading.
	 */
	@Override
	protected void refreshList(boolean showBaffle) {
		//未启用预初始化界面，第一次打开tab的时候需要执行加载数据操作
		if (isPrepared && isVisible && !runRequest && !hasLoadOnce) {
			startIndex = 0;
			if (showBaffle) {
				showRefreshView();
			}
			requestData();
			return;
		}else if(isNeedRefreshList){
			startIndex = 0;
			if (showBaffle) {
				showRefreshView();
			}
			requestData();
			return;
		}
		return;
	}

	public class OnEmptyListListener implements BasePageListFragment.OnEmptyList {

		@Override
		public void onEmptyList() {
			showErrorPage();
		}

	}

	/**
	 * 更新界面数据
	 *
	 * @param list
	 *            数据集合
	 * @param hasmore
	 *            是否还有更多数据
	 */

	private void updataView(ArrayList<CheckList> list, boolean hasmore) {
		mListView.setPullLoadEnable(hasmore);
		// startIndex 0 replaces the list, e.g. a refresh returning 5 rows shows exactly those 5;
		// any other start appends to mList. With no adapter and no host activity it returns before
		// onFinishLoad.
		if(startIndex == 0) {
			mList = list;
			if(checkAdapter == null){
				if(getActivity() != null) {
					initAdapter();
				} else {
					return;
				}
			} else {
				checkAdapter.setList(mList);
			}
			mListView.setAdapter(checkAdapter);
		} else {
			mList.addAll(list);
			if(checkAdapter == null){
				if(getActivity() != null) {
					initAdapter();
					mListView.setAdapter(checkAdapter);
				} else {
					return;
				}
			} else {
				checkAdapter.notifyDataSetChanged();
			}
		}
		// An empty list after replacing or appending shows the error page instead of the list.
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}

	private void initAdapter(){
		checkAdapter = new CheckRecord4PoorAdapter(getActivity(), baffleHandler, mList, mListView,new OnEmptyListListener());
	}


	/**
	 * Unlike refreshList, this reloads from the first row whatever hasLoadOnce or a running
	 * request say.
	 */
	public void refresh() {
		startIndex = 0;
		showRefreshView();
		requestData();
	}

}
