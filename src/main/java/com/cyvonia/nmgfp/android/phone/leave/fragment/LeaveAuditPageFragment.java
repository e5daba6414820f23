/*
 * Shows one page of leave requests in the approval view. Its type and flags come from the fragment
 * arguments; LeaveListTask fetches the list and LeaveListAdapter renders it. refreshList and
 * refresh both reset startIndex to 0 and start a list request and a badge-count request together.
 * mHandler takes the list reply, and updataView either replaces or extends mList depending on
 * startIndex. The inherited flags runStart-style runRequest and hasLoadOnce, plus
 * isNeedRefreshList, decide whether refreshList loads; badge counts go into the FPApp singleton
 * before the host activity redraws its tab badge.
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
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListAuditFragmentActivity;
import com.cyvonia.nmgfp.android.phone.leave.adapter.LeaveListAdapter;
import com.cyvonia.nmgfp.android.phone.leave.bean.Leave;
import com.cyvonia.nmgfp.android.phone.leave.task.LeaveListTask;

import java.util.ArrayList;

public class LeaveAuditPageFragment extends BasePageListFragment<Leave> {
    public static final String IS_TODO = "is_todo";
    private View mView;
    private int type;//类型
    private LeaveListAdapter leaveListAdapter;
    private boolean isPrepared;
    /**
     * Public so the host can force the next refreshList to reload even after a successful load; a
     * success reply clears it again.
     */
    public boolean isNeedRefreshList = false;
    private boolean isRequestBadge = false;
    private boolean isTodo;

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
        isTodo = bundle.getBoolean(IS_TODO);
        // A reused view may still sit in its old container, and Android throws if a view that has
        // a parent is added again, so it is detached first.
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
        // Marks a request in flight so refreshList won't start a second one; mHandler clears it on
        // every reply.
        runRequest = true;
        if (getActivity() != null) {
            LeaveListTask task = new LeaveListTask(getActivity(), mHandler, null);
            task.getLeaveList(type, 1, null, null, -1,
                    startIndex);
        }
    }

    @Override
    protected void loadmore(boolean dimss) {

    }

    @Override
    protected void refreshList(boolean flag) {
        // Loads by itself only when the view exists, the page is visible, nothing is in flight and
        // no load has succeeded; isNeedRefreshList overrides all four. For example, a page shown
        // again after a success does not reload unless isNeedRefreshList was set.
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
     * Receives LeaveListTask replies: what 0 carries the page in its data bundle, 1 and 2 are
     * failures, and 2 may also carry a message in obj.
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
        // startIndex 0 means a fresh first page, so the received list replaces mList; any other
        // offset appends to it. With 10 rows shown and 10 more received at a nonzero offset, mList
        // ends with 20.
        if (startIndex == 0) {
            mList = list;
            if (null == leaveListAdapter) {
                if (null == getActivity()) {
                    return;
                }
                leaveListAdapter = new LeaveListAdapter(getActivity(), baffleHandler, mList, mListView, true, new OnEmptyListListener());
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
                leaveListAdapter = new LeaveListAdapter(getActivity(), baffleHandler, mList, mListView, true, new OnEmptyListListener());
                mListView.setAdapter(leaveListAdapter);
            } else {
                leaveListAdapter.notifyDataSetChanged();
            }
        }
        // The error page doubles as the empty state.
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
     * 审批后跟新状态
     */
    public void updateAuditState(String id, int status, String approval) {
        // Does nothing before the first page has built the adapter; after that the adapter updates
        // the row, and an emptied list falls back to the error page.
        if (null != leaveListAdapter) {
            leaveListAdapter.updateItemState(id, status, approval);
            if (null != mList && mList.size() == 0) {
                showErrorPage();
            }
        }
    }

    /**
     * Drops only the first row whose id matches, refreshes the adapter and stops; a blank id is
     * ignored.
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

        // Unlike refreshList, this skips every gate and always shows the refresh view.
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
            task.exe(1);//1是审批
        }
    }

    /**
     * On success, stores the unaudit count in FPApp (Bundle.getInt gives 0 if the key is absent),
     * then asks the host to redraw; with no bundle the host redraws with the stored count
     * unchanged.
     */
    private Handler showbadgeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    FPApp.getInstance().setLeaveAuditApproval(bundle.getInt("unaudit"));
                }
                setTabBadge();
            }
        }

    };

    public void setTabBadge() {
        if (getActivity() != null && getActivity() instanceof LeaveListAuditFragmentActivity) {
            LeaveListAuditFragmentActivity fragmentActivity = (LeaveListAuditFragmentActivity) getActivity();
            fragmentActivity.setTabBadge();
        }
    }

    /**
     * The adapter calls this when its rows run out, so the empty state appears.
     */
    private class OnEmptyListListener implements OnEmptyList {

        @Override
        public void onEmptyList() {
            showErrorPage();
        }


    }
}
