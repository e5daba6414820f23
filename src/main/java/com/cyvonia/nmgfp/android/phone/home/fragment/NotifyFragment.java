/*
 * Shows a pull-to-refresh list of notice entries, fetched by QueryNewsListTask with 0 as its
 * second argument, and reuses one inflated view whenever the fragment's view is re-created.
 * refreshList and refresh reset startIndex to 0 and call requestData, which marks runRequest and
 * posts a request whose replies arrive in mHandler. The handler clears runRequest and, on success,
 * passes the list to updataView. updataView replaces or extends mList, binds the adapter, switches
 * pull-to-load on or off, and keeps the last entry's publish time in lasttime as the cursor for
 * the next page.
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
import com.cyvonia.nmgfp.android.phone.news.adapter.NotifyItemAdapter;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.nmgfp.android.phone.news.task.QueryNewsListTask;

import java.util.ArrayList;

public class NotifyFragment extends BasePageListFragment<NewsOrNotifyEntity> {
    /**
     * Setting this to true from outside makes refreshList reload even when data was already loaded
     * or a request is still in flight; onCreate and a successful reply clear it.
     */
    public boolean isNeedRefreshList = false;
    private View mView;

    private boolean isPrepared;
    private long lasttime = 0L;
    private int requestCount = 20;
    private NotifyItemAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedRefreshList = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still be attached to the container of an earlier view; Android
        // refuses to add a child that already has a parent, so it is detached first.
        if (mView != null) {
            ViewGroup v = (ViewGroup) mView.getParent();
            if (v != null) {
                v.removeView(mView);
            }
        } else {
            mView = initUI(inflater, container);
        }
        // refreshList checks this flag, so no request starts before the list view exists.
        isPrepared = true;
        return mView;
    }

    @Override
    protected void loadmore(boolean isShowBaffle) {

    }

    @Override
    protected void requestData() {
        // Set before posting so that refreshList will not start a second request until mHandler
        // clears the flag.
        runRequest = true;
        if (getActivity() != null) {
            // 请求网络获取列表
            QueryNewsListTask eQueryNewsListTask = new QueryNewsListTask(
                    getActivity(), mHandler, null);
            // The first page sends 0L as its time; any later page sends lasttime, the publish time
            // of the last entry already shown.
            if (startIndex == 0) {
                eQueryNewsListTask.post(requestCount, 0, 0L);
            } else {
                eQueryNewsListTask.post(requestCount, 0, lasttime);
            }
        }
    }

    @Override
    protected void refreshList(boolean isShowBaffle) {
        // && binds tighter than ||, so a reload happens either when all four first-load conditions
        // hold (prepared, visible, idle, never loaded) or whenever isNeedRefreshList is true on
        // its own.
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
            // Every reply, success or failure, ends the in-flight state and the loading indicator
            // before it is dispatched.
            runRequest = false;
            onFinishLoad();
            switch (msg.what) {
                // what 0 carries the ArrayList in obj; 1 shows the error page; 2 also shows obj as
                // a toast when it is a non-null string.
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
                        Toast.makeText(getActivity(),
                                (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            return true;
        }
    });

    private void updataView(ArrayList<NewsOrNotifyEntity> list) {
        // startIndex 0 means a fresh first page that replaces mList; any other value appends the
        // page to the current list.
        if (startIndex == 0) {
            this.mList = list;
            if (adapter == null) {
                // If the fragment is detached, nothing can be built, and the load-more, cursor and
                // empty-page steps below are skipped.
                if (getActivity() == null) {
                    return;
                }
                adapter = new NotifyItemAdapter(mList, getActivity());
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
                adapter = new NotifyItemAdapter(mList, getActivity());
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        }
        // 如果条数小于20，则不允许下拉加载更多
        if (mList.size() < requestCount) {
            // The check uses the total size of mList, not the size of the page: a first page of 13
            // turns loading off, while 20 plus an appended 5 (25) keeps it on.
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        if (mList.size() == 0) {
            showErrorPage();
        } else {
            // The list is assumed to end with its oldest entry, whose time becomes the cursor that
            // requestData sends for the next page.
            lasttime = mList.get(mList.size() - 1).getPublishTime();
            showListView();
        }
        onFinishLoad();
    }

    /**
     * Unlike refreshList, this reloads unconditionally and always shows the refresh view.
     */
    public void refresh() {
        startIndex = 0;
        showRefreshView();
        requestData();
    }

    /**
     * Marks every loaded entry read and redraws them through the adapter; an empty or null list
     * does nothing.
     */
    public void setAllRead(){
        if(mList != null && mList.size()> 0){
            for(int i=0;i<mList.size();i++){
                mList.get(i).setReaded(true);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
