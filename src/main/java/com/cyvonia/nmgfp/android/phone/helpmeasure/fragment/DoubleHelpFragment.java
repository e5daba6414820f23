/*
 * Shows the 双联 list for one poor household in a pull-to-refresh list page. refreshList decides
 * whether to load, and requestData posts the household id to GetDoubleHelpDataTask. The task
 * reports back through mHandler, which either fills the adapter through updataView or shows the
 * error page. runRequest, hasLoadOnce, startIndex, mList and mListView come from
 * BasePageListFragment and are shared by these steps, so the guarded load runs only until one
 * succeeds unless isNeedRefreshList is set.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.helpmeasure.adapter.DoubleHelpItemAdapter;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.DoubleHelp;
import com.cyvonia.nmgfp.android.phone.helpmeasure.task.GetDoubleHelpDataTask;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

/**
 * 双联Fragment
 */
public class DoubleHelpFragment extends BasePageListFragment<DoubleHelp> {

    /**
     * Set true from outside to make the next refreshList call reload even after a successful load;
     * it is cleared again on success.
     */
    public boolean isNeedRefreshList = false;
    private View mView;
    private boolean isPrepared;
    private DoubleHelpItemAdapter itemAdapter;
    private String poorid;

    /**
     * Result codes from the task: 0 carries the list, 1 is a failure with no text, and 2 is a
     * failure whose obj, when non-null, is shown as a toast.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Cleared for every code, so refreshList may start another request.
            runRequest = false;
            switch (msg.what) {
                case 0:
                    hasLoadOnce = true;
                    isNeedRefreshList = false;
                    ArrayList<DoubleHelp> typeBeans = (ArrayList<DoubleHelp>) msg.obj;
                    updataView(typeBeans, false);
                    break;
                case 1:
                    showErrorPage();
                    onFinishLoad();
                    break;
                case 2:
                    showErrorPage();
                    onFinishLoad();
                    if (getActivity() != null && msg.obj != null) {
                        Toast.makeText(getActivity(),
                                (String) msg.obj, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        poorid = getArguments().getString("extra_poor_id");
        // The view is kept across view recreation, so it is detached from its old parent first,
        // because a View that already has a parent cannot be added to another container.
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
        runRequest = true;
        if (getActivity() != null) {
            (new GetDoubleHelpDataTask(getActivity(), mHandler, null)).post(poorid);
        }
    }

    /**
     * 更新界面
     *
     * @param doubleHelps
     */
    private void updataView(ArrayList<DoubleHelp> doubleHelps, boolean isMoreItem) {
        // Pull-to-load-more is switched off. With startIndex 0 the list is replaced; any other
        // value appends to mList.
        mListView.setPullLoadEnable(isMoreItem);
        if (startIndex == 0) {
            mList = doubleHelps;
            if (itemAdapter == null) {
                if (getActivity() == null)
                    return;
                itemAdapter = new DoubleHelpItemAdapter(mList, getActivity());
            } else {
                itemAdapter.setDoubleHelps(mList);
            }
            mListView.setAdapter(itemAdapter);
        } else {
            mList.addAll(doubleHelps);
            if (itemAdapter == null) {
                if (getActivity() == null)
                    return;
                itemAdapter = new DoubleHelpItemAdapter(mList, getActivity());
                mListView.setAdapter(itemAdapter);
            } else {
                itemAdapter.notifyDataSetChanged();
            }
        }
        // An empty result shows the error page instead of an empty list.
        if (mList.size() == 0) {
            showErrorPage();
        } else {
            showListView();
        }
        onFinishLoad();
    }

    @Override
    protected void refreshList(boolean showRefreshView) {
        // Loads only when the view exists, is visible, no request is running and nothing has
        // loaded yet, or when a reload is forced.
        if ((isPrepared && isVisible && !runRequest && !hasLoadOnce) || isNeedRefreshList) {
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
}
