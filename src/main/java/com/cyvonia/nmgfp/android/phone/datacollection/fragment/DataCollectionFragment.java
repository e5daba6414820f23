/*
 * Shows one type of data-collection items as a list page: the type comes from the fragment
 * arguments, requestData starts a GetDataCollectionTask, and the task's reply comes back through
 * mHandler to fill the list or show the error page. Loading is gated by the inherited runRequest
 * and hasLoadOnce flags together with isPrepared and isVisible, so a page loads once when it first
 * becomes ready and visible, unless isNeedRefreshList or refresh forces another request. The
 * adapter reports through baffleHandler to show or hide the baffle overlay, and through
 * OnEmptyListListener when it finds its list empty.
 */
package com.cyvonia.nmgfp.android.phone.datacollection.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.datacollection.adapter.DataCollectionAdapter;
import com.cyvonia.nmgfp.android.phone.datacollection.bean.DataCollection;
import com.cyvonia.nmgfp.android.phone.datacollection.task.GetDataCollectionTask;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

/**
 * 数据采集的Fragment
 */
public class DataCollectionFragment extends BasePageListFragment<DataCollection> {
    /**
     * Value sent to the server to choose which items this page shows; it is read from the
     * arguments on every onCreateView and defaults to 0.
     */
    private int type;//类型
    private View mView;
    private DataCollectionAdapter dataAdapter;
    /**
     * Set once the view exists; refreshList will not start the first load before this.
     */
    private boolean isPrepared;
    /**
     * When true, refreshList requests again even if a load already finished or one is still
     * running; a successful reply clears it.
     */
    public boolean isNeedRefreshList = false;// 是否需要刷新列表内容
    /**
     * 是否已经请求过badge
     */
    private boolean isRequestBadge = false;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any reply, including a failure, ends the in-flight request, so refreshList may run
            // again.
            runRequest = false;
            switch (msg.what) {
                case 0://请求数据成功，更新主页面
                    hasLoadOnce = true;
                    isNeedRefreshList = false;
                    Bundle bundle = msg.getData();
                    @SuppressWarnings("unchecked")
                    ArrayList<DataCollection> dataCollections = (ArrayList<DataCollection>) msg.obj;
                    // msg.getData never returns null, so a reply without this key reads false and
                    // pull-to-load is turned off.
                    boolean hasMore = bundle.getBoolean("hasmore", false);
                    updataView(dataCollections, hasMore);
                    break;
                case 1://请求被取消
                    showErrorPage();
                    onFinishLoad();
                    break;
                case 2://获取数据失败
                    showErrorPage();
                    onFinishLoad();
                    // The toast is skipped when the fragment is detached or the error carries no
                    // text; msg.obj must be a String here.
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
     * Driven by the adapter: what 0 shows the baffle overlay, what 1 hides it, and other codes are
     * ignored.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedRefreshList = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        type = getArguments().getInt("type", 0);
        // A retained view is reused when the view is recreated; it must first be detached from its
        // old parent, since Android rejects adding a view that already has one.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = initUI(inflater, container);
        }
        isPrepared = true;
        return mView;
    }

    /**
     * 服务器请求
     */
    protected void requestData() {
        runRequest = true;
        // runRequest is already true when this returns without sending a request.
        if (getActivity() == null) {
            return;
        }
        new GetDataCollectionTask(getActivity(), mHandler, null)
                .getDataCollection(type);
    }

    /**
     * 刷新列表方法
     */
    protected void refreshList(boolean isShowBaffle) {
        // Example: on first show with isPrepared and isVisible true, and runRequest and
        // hasLoadOnce false, a load starts; once a success sets hasLoadOnce, later calls do
        // nothing unless isNeedRefreshList is true.
        if ((isPrepared && isVisible && !runRequest && !hasLoadOnce)
                || isNeedRefreshList) {
            // A refresh always restarts from the first page, so updataView replaces the list
            // instead of appending to it.
            startIndex = 0;
            if (isShowBaffle) {
                showRefreshView();
            }
            requestData();
        }
    }

    /**
     * 分页获取更多数据的方法
     */
    @Override
    protected void loadmore(boolean isShowBaffle) {

    }

    /**
     * 更新主页面UI
     */
    private void updataView(ArrayList<DataCollection> list, boolean hasMore) {
        mListView.setPullLoadEnable(hasMore);
        // startIndex 0 means a fresh load: the received list becomes mList and the adapter is
        // attached again; otherwise the items are appended and the adapter is only notified.
        if (startIndex == 0) {
            mList = list;
            if (null == dataAdapter) {
                // Without an activity the adapter cannot be built, so the method stops before
                // touching the list view.
                if (getActivity() == null) {
                    return;
                }
                dataAdapter = new DataCollectionAdapter(getActivity(), baffleHandler,
                        mList, mListView, new OnEmptyListListener());
            } else {
                dataAdapter.setList(mList);
            }
            mListView.setAdapter(dataAdapter);
        } else {
            mList.addAll(list);
            if (null == dataAdapter) {
                if (getActivity() == null) {
                    return;
                }
                dataAdapter = new DataCollectionAdapter(getActivity(), baffleHandler,
                        mList, mListView, new OnEmptyListListener());
                mListView.setAdapter(dataAdapter);
            } else {
                dataAdapter.notifyDataSetChanged();
            }
        }
        // An empty result shows the error page rather than an empty list.
        if (mList.size() == 0) {
            showErrorPage();
        } else {
            showListView();
        }
        onFinishLoad();
    }

    /**
     * Called by the adapter to switch to the error page when it finds its list empty.
     */
    private class OnEmptyListListener implements OnEmptyList {
        @Override
        public void onEmptyList() {
            showErrorPage();
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Unlike refreshList, this reloads with no flag checks and always shows the refresh view,
        // even when a request is already running.
        startIndex = 0;
        showRefreshView();
        requestData();
    }

}
