/*
 * Shows one page of the user's own leave applications. It reads its type from the fragment
 * arguments, requests rows through LeaveListTask and renders them with LeaveListAdapter.
 * refreshList and refresh reset startIndex to 0 and start both the list request and a badge-count
 * request. mHandler passes a successful page to updataView, which replaces or appends to mList.
 * The inherited runRequest and hasLoadOnce flags, together with isNeedRefreshList, gate automatic
 * loading. The agree and reject counts go into FPApp before the host activity redraws its badge.
 */
package com.cyvonia.nmgfp.android.phone.leave.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.home.task.GetApplyRedCountTask;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.nmgfp.android.phone.leave.adapter.LeaveListAdapter;
import com.cyvonia.nmgfp.android.phone.leave.bean.Leave;
import com.cyvonia.nmgfp.android.phone.leave.task.LeaveListTask;

import java.util.ArrayList;

public class LeaveListPageFragment extends BasePageListFragment<Leave> {
    private View mView;
    private int type;//类型
    private LeaveListAdapter leaveListAdapter;
    private boolean isPrepared;
    /**
     * Public so the host can force the next refreshList to reload; a successful reply resets it to
     * false.
     */
    public boolean isNeedRefreshList = false;
    private boolean isRequestBadge = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedRefreshList = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        type = bundle.getInt("type", 0);
        isRequestBadge = bundle.getBoolean("is_request_badge", false);
        // The cached view is detached from any old parent first, because Android will not add a
        // view that already has one.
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

    @Override
    protected void requestData() {
        // Blocks a second automatic load until mHandler sees a reply of any kind.
        runRequest = true;
        if (getActivity() != null) {
            LeaveListTask task = new LeaveListTask(getActivity(), mHandler, null);
            // Passes 0 where LeaveAuditPageFragment passes 1; startIndex is the offset, 0 after
            // every refresh.
            task.getLeaveList(type, 0, null, null, -1,
                    startIndex);
        }
    }

    @Override
    protected void loadmore(boolean dimss) {

    }

    @Override
    protected void refreshList(boolean flag) {
        // Auto-loads only once per fragment, when the view exists, the page is visible and no
        // request is running; isNeedRefreshList bypasses these checks and forces a reload.
        if ((isPrepared && isVisible && !runRequest && !hasLoadOnce) || isNeedRefreshList) {
            startIndex = 0;
            if (flag) {
                showRefreshView();
            }
            requestData();
            requestBadge();
        }
    }

    /**
     * what 0 delivers the rows and the hasmore flag in the data bundle; 1 and 2 show the error
     * page, and 2 also toasts obj when the fragment still has an activity.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            runRequest = false;
            switch (msg.what) {
                case 0:
                    hasLoadOnce = true;
                    isNeedRefreshList = false;
                    Bundle bundle = msg.getData();
                    ArrayList<Leave> list = (ArrayList<Leave>) bundle.getSerializable("list");
                    boolean hasmore = bundle.getBoolean("hasmore", false);
                    updataView(list, hasmore);
                    break;
                case 1:
                    showErrorPage();
                    onFinishLoad();
                    break;
                case 2:
                    showErrorPage();
                    onFinishLoad();
                    if (null != getActivity() && null != msg.obj) {
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            return true;
        }
    });

    @SuppressWarnings("unchecked")
    private void updataView(ArrayList<Leave> list, boolean hasmore) {
        mListView.setPullLoadEnable(hasmore);
        // A zero offset takes the received list as mList; otherwise rows are appended. Five rows
        // shown plus five received at a nonzero offset gives ten.
        if (startIndex == 0) {
            mList = list;
            if (null == leaveListAdapter) {
                if (null == getActivity()) {
                    return;
                }
                leaveListAdapter = new LeaveListAdapter(getActivity(), baffleHandler, mList, mListView, false, new OnEmptyListListener());
            } else {
                leaveListAdapter.setList(mList);
            }
            mListView.setAdapter(leaveListAdapter);
        } else {
            mList.addAll(list);
            if (null == leaveListAdapter) {
                if (null == getActivity()) {
                    return;
                }
                leaveListAdapter = new LeaveListAdapter(getActivity(), baffleHandler, mList, mListView, false, new OnEmptyListListener());
                mListView.setAdapter(leaveListAdapter);
            } else {
                leaveListAdapter.notifyDataSetChanged();
            }
        }
        // An empty result shows the error page as the empty state.
        if (mList.size() == 0) {
            showErrorPage();
        } else {
            showListView();
        }
        onFinishLoad();
    }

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

    /**
     * Removes at most one matching row and then returns; a blank id leaves the list untouched.
     */
    public void removeById(String leaveId) {
        if (StringUtil.isEmpty(leaveId)) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) != null && leaveId.equals(mList.get(i).getId())) {
                mList.remove(i);
                leaveListAdapter.notifyDataSetChanged();
                if (mList.size() == 0) {
                    showErrorPage();
                }
                return;
            }
        }
    }

    /**
     * 用于刷新 列表
     */
    public void refresh() {
        // Reloads unconditionally, ignoring the refreshList gates, and always shows the refresh
        // view.
        startIndex = 0;
        showRefreshView();
        requestData();
        requestBadge();
    }

    /**
     * 请求badge
     */
    private void requestBadge() {
        if (getActivity() != null) {
            GetApplyRedCountTask task = new GetApplyRedCountTask(getActivity(), showbadgeHandler, null);
            task.exe(0);//0是我的申请
        }
    }

    /**
     * On success stores both the agree and the reject counts in FPApp, each 0 if its key is
     * absent, then asks the host activity to redraw its badge.
     */
    private Handler showbadgeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    FPApp.getInstance().setLeaveAffirmApproval(bundle.getInt("agree"));
                    FPApp.getInstance().setLeaveRejectApproval(bundle.getInt("reject"));
                }
                setTabBadge();
            }
        }

    };

    public void setTabBadge() {
        if (getActivity() != null && getActivity() instanceof LeaveListFragmentActivity) {
            LeaveListFragmentActivity fragmentActivity = (LeaveListFragmentActivity) getActivity();
            fragmentActivity.setBadge();
        }
    }

    /**
     * Lets the adapter show the empty state once it has no rows left.
     */
    private class OnEmptyListListener implements OnEmptyList {

        @Override
        public void onEmptyList() {
            showErrorPage();
        }

    }
}
