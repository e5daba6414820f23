/*
 * Base class for one paged list inside a ViewPager. Visibility drives loading: setUserVisibleHint
 * and onActivityCreated call the subclass's refreshList. initUI wires pull-to-refresh, load-more
 * and the error page to requestData after setting startIndex, which is 0 to reload or the loaded
 * item count to append. runRequest guards against overlapping requests but is only read here, so
 * subclasses must set it around their requests and call onFinishLoad when one ends.
 */
package com.cyvonia.nmgfp.android.phone.home.util.pageindicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 分页列表页（ViewPager中的一页）的父类：下拉刷新、上拉加载更多、加载中遮罩和无数据页。
 * 页面可见时调用refreshList，子类在其中判断是否需要请求。
 */
public abstract class BasePageListFragment<T> extends Fragment {

	/**
	 * Callback for an empty result; this class only declares it.
	 */
	public interface OnEmptyList {
		void onEmptyList();
	}

	// 请求进行中
	protected boolean runRequest = false;
	// 请求的起始位置，0为刷新，否则为加载更多
	protected int startIndex = 0;
	// 已成功加载过一次
	protected boolean hasLoadOnce = false;
	// 页面对用户可见
	protected boolean isVisible;

	protected FPApp app;
	protected LayoutProportion proportion;

	/**
	 * Starts empty rather than null, and its size is the offset used by load-more.
	 */
	protected ArrayList<T> mList = new ArrayList<T>();
	protected XListView mListView;

	protected LinearLayout layout_error;
	// loading
	protected RelativeLayout baffle;
	// 底部栏（如评论输入框）
	protected RelativeLayout bottomLay;
	// 盖在列表上的自定义内容（如社会保障页）
	protected RelativeLayout guaranteeLay;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 页面先于视图可见时，视图建好后再加载
		if (isVisible) {
			refreshList(true);
		}
	}

	/**
	 * 页面可见时加载列表
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can arrive before onCreateView, so refreshList may run while mListView and the
		// other views are still null; subclasses must allow for that.
		if (isVisibleToUser) {
			isVisible = true;
			refreshList(true);
		} else {
			isVisible = false;
		}
	}

	protected View initUI(LayoutInflater inflater, ViewGroup container) {
		// Not attached to container; the returned root must be handed back as the fragment's view.
		View v = inflater.inflate(R.layout.fragment_page_list, container, false);
		mListView = (XListView) v.findViewById(R.id.listview);
		layout_error = (LinearLayout) v.findViewById(R.id.layout_error);
		baffle = (RelativeLayout) v.findViewById(R.id.fragment_baffle);
		bottomLay = (RelativeLayout) v.findViewById(R.id.fragment_bottom_lay);
		guaranteeLay = (RelativeLayout) v.findViewById(R.id.fragment_guarantee_lay);

		mListView.setPullRefreshEnable(true);
		// Load-more starts disabled, so only pull-to-refresh works until a subclass enables it.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Ignores pulls made while a request is running, which keeps at most one request
				// in flight as long as subclasses set runRequest.
				if (runRequest) {
					return;
				}
				startIndex = 0;
				requestData();
			}

			@Override
			public void onLoadMore() {
				if (runRequest) {
					return;
				}
				// 从已加载的条数继续
				startIndex = mList == null ? 0 : mList.size();
				// The subclass is told before the request is sent, with false passed as
				// isShowBaffle.
				loadmore(false);
				requestData();
			}
		});
		layout_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error page retries from the start with the overlay shown, unless a
				// request is already running.
				if (!runRequest) {
					startIndex = 0;
					showRefreshView();
					requestData();
				}
			}
		});
		return v;
	}

	/**
	 * 显示加载中遮罩
	 */
	protected void showRefreshView() {
		showHideBaffle(true);
	}

	protected void hideRefreshView() {
		showHideBaffle(false);
	}

	protected void showErrorPage() {
		// The null checks let these run before initUI has created the views.
		if (mListView != null) {
			mListView.setVisibility(View.GONE);
		}
		if (layout_error != null) {
			layout_error.setVisibility(View.VISIBLE);
		}
	}

	protected void showListView() {
		if (mListView != null) {
			mListView.setVisibility(View.VISIBLE);
		}
		if (layout_error != null) {
			layout_error.setVisibility(View.GONE);
		}
	}

	protected void showHideBaffle(boolean show) {
		if (baffle != null) {
			baffle.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 一次请求结束：收起刷新头、加载更多和遮罩
	 */
	protected void onFinishLoad() {
		if (mListView != null) {
			// Both footers are stopped, whichever gesture started the request.
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
		showHideBaffle(false);
	}

	/**
	 * 请求列表，startIndex为起始位置
	 */
	protected abstract void requestData();

	/**
	 * 加载更多前调用
	 */
	protected abstract void loadmore(boolean isShowBaffle);

	/**
	 * 页面可见时调用，子类判断是否需要请求
	 */
	protected abstract void refreshList(boolean isShowBaffle);
}
