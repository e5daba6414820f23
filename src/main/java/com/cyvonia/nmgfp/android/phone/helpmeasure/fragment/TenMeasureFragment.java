/*
 * Shows the ten-help list for one poor household. requestData posts the household id to
 * TenAssistListTask, whose reply reaches mHandler. Code 0 stores the TenMeasureBean list and
 * passes it to updataView, which binds it to TenMeasureTitleAdapter; codes 1 and 2 show the error
 * page, and code 2 also toasts the message. refreshList loads only on the first visible display or
 * when isNeedRefreshList is set, while refresh reloads unconditionally.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.helpmeasure.adapter.TenMeasureTitleAdapter;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.TenMeasureBean;
import com.cyvonia.nmgfp.android.phone.helpmeasure.task.TenAssistListTask;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

/**
 * 十帮扶的fragment
 */
public class TenMeasureFragment extends BasePageListFragment<TenMeasureBean> {

    /**
     * Forces the next refreshList to reload; it is reset in onCreate and after each successful
     * load.
     */
    public boolean isNeedRefreshList = false;
    private View mView;
    private boolean isPrepared;
    /**
     * 扶贫措施fragment界面的具体显示内容
     */
    private TenMeasureTitleAdapter totalItemAdapter;
    private ArrayList<TenMeasureBean> beanArrayList;
    private String poorid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedRefreshList = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        poorid = getArguments().getString("extra_poor_id");
        // A fresh empty list and adapter are made each time the view is created, so updataView
        // later calls setList instead of building a new adapter.
        beanArrayList = new ArrayList<TenMeasureBean>();
        totalItemAdapter = new TenMeasureTitleAdapter(getActivity(), beanArrayList);
        // Reuses the retained view, detaching it first, since a View with a parent cannot be
        // attached to a new container.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = super.initUI(inflater, container);
        }
        isPrepared = true;
        return mView;
    }

    @Override
    protected void requestData() {
        // Marked as running before the call, so refreshList will not start a second request until
        // mHandler clears the flag.
        runRequest = true;
        if (getActivity() != null) {
            new TenAssistListTask(getActivity(), mHandler, null).post(poorid);
        }
    }

    @Override
    protected void refreshList(boolean showRefreshView) {
        if ((isPrepared && isVisible && !runRequest && !hasLoadOnce)
                || isNeedRefreshList) {
            startIndex = 0;
            if (showRefreshView) {
                showRefreshView();
            }
            requestData();
        }
    }

    @Override
    protected void loadmore(boolean showRefreshView) {
    }

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Cleared for every result, so a later refresh can run.
            runRequest = false;
            switch (msg.what) {
                case 0:
                    hasLoadOnce = true;
                    isNeedRefreshList = false;
                    beanArrayList = (ArrayList<TenMeasureBean>) msg.obj;
                    updataView(beanArrayList);
                    break;
                case 1:
                    showErrorPage();
                    onFinishLoad();
                    break;
                case 2:
                    showErrorPage();
                    onFinishLoad();
                    if (getActivity() != null && msg.obj != null) {
                        Toast.makeText(getActivity(), (String) msg.obj,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    });

    /**
     * 更新界面
     *
     * @param beanArrayList
     */
    private void updataView(ArrayList<TenMeasureBean> beanArrayList) {
        // The whole list comes in one response, so load-more stays off. With startIndex 0 mList is
        // replaced; any other value appends to it.
        mListView.setPullLoadEnable(false);
        if (startIndex == 0) {
            mList = beanArrayList;
            if (totalItemAdapter == null) {
                if (getActivity() == null)
                    return;
                totalItemAdapter = new TenMeasureTitleAdapter(getActivity(), mList);
            } else {
                totalItemAdapter.setList(mList);
            }
            mListView.setAdapter(totalItemAdapter);
        } else {
            mList.addAll(beanArrayList);
            if (totalItemAdapter == null) {
                if (getActivity() == null)
                    return;
                totalItemAdapter = new TenMeasureTitleAdapter(getActivity(), mList);
                mListView.setAdapter(totalItemAdapter);
            } else {
                totalItemAdapter.notifyDataSetChanged();
            }
        }
        // An empty list shows the error page.
        if (mList.size() == 0) {
            showErrorPage();
        } else {
            showListView();
        }
        onFinishLoad();
    }

    /**
     * Unlike refreshList, this ignores hasLoadOnce and runRequest, so a reload can start while
     * another is still running.
     */
    public void refresh() {
        startIndex = 0;
        showRefreshView();
        requestData();
    }
}
