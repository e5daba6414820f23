package com.cyvonia.nmgfp.android.phone.office.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.nmgfp.android.phone.office.adapter.TodosAdapter;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;
import com.cyvonia.nmgfp.android.phone.office.task.TodoListTask;

import java.util.ArrayList;

/**
 * 待阅待办界面
 */
public class TodoFragment extends BasePageListFragment<TodosBean> {
    private boolean isTodo;
    private TodosAdapter adapter;
    /**
     * Forces the next refreshList call to request data even after a successful load; it is reset
     * when a new fragment instance is created and after each successful reply.
     */
    public boolean isNeedRefreshList = false;
    // 拿到UI控件
    private View mView;

    private boolean isPrepared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedRefreshList = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults to true when the argument is absent; getArguments() must be non-null or this
        // line throws.
        isTodo = getArguments().getBoolean("istodo", true);
        View view = null;
        if (mView != null) {
            // A View can have only one parent, so the cached view is detached from its old
            // container before it is returned; adding it again while still attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            view = mView;
        } else {
            view = mView = initUI(inflater, container);
        }
        // Marks the view as ready so refreshList may run its first automatic load.
        isPrepared = true;
        return view;
    }

    @Override
    protected void requestData() {
        // Set before the task starts so refreshList will not start a second request; mHandler
        // clears it on any reply.
        runRequest = true;
        if (getActivity() != null) {
            TodoListTask task = new TodoListTask(getActivity(), mHandler, null);
            // Always asks for 20 items starting at startIndex.
            task.getList(isTodo, startIndex, 20);
        }
    }

    @Override
    protected void refreshList(boolean isShowBaffle) {
        // Loads automatically only once, when the view is prepared, visible, idle and not yet
        // loaded; for example, a visible call after a successful load is ignored unless
        // isNeedRefreshList is true.
        if ((isPrepared && isVisible && !runRequest && !hasLoadOnce)
                || isNeedRefreshList) {
            startIndex = 0;
            // 显示进度条
            if (isShowBaffle)
                showRefreshView();
            requestData();
        }
    }

    @Override
    protected void loadmore(boolean isShowBaffle) {

    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Cleared for every message type, so a failed request does not block later refreshes.
            runRequest = false;
            switch (msg.what) {
                case 0:
                    // Setting hasLoadOnce stops refreshList from requesting again on later
                    // visibility changes.
                    hasLoadOnce = true;
                    isNeedRefreshList = false;
                    Bundle bundle = msg.getData();
                    @SuppressWarnings("unchecked")
                    ArrayList<TodosBean> todolist = (ArrayList<TodosBean>) msg.obj;
                    boolean hasmore = bundle.getBoolean("hasmore", false);
                    updataView(todolist, hasmore);
                    break;
                case 1:
                    showErrorPage();
                    onFinishLoad();
                    break;
                case 2:
                    // 显示错误页面
                    showErrorPage();
                    onFinishLoad();
                    // The toast text is taken from msg.obj and is skipped when there is no text or
                    // the fragment is detached.
                    if (getActivity() != null && msg.obj != null) {
                        Toast.makeText(getActivity(), (String) msg.obj,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            return true;
        }
    });

    private void updataView(ArrayList<TodosBean> todolist, boolean hasmore) {
        mListView.setPullLoadEnable(hasmore);
        // A first page replaces the list and reuses any existing adapter; a later page is appended
        // to mList and the adapter is only notified.
        if (startIndex == 0) {
            mList = todolist;
            if (adapter == null) {
                // Without an attached activity no adapter can be built, so the method returns
                // before it changes the page state or calls onFinishLoad.
                if (getActivity() == null) {
                    return;
                }
                adapter = new TodosAdapter(getActivity(), mList, isTodo);
            } else {
                adapter.updateList(mList);
            }
            mListView.setAdapter(adapter);
        } else {
            mList.addAll(todolist);
            if (adapter == null) {
                if (getActivity() == null) {
                    return;
                }
                adapter = new TodosAdapter(getActivity(), mList, isTodo);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // An empty result on either path shows the error page instead of an empty list.
        if (mList.size() == 0) {
            showErrorPage();
        } else {
            showListView();
        }
        onFinishLoad();
    }

    public void removeById(String docunid) {
        if (StringUtil.isEmpty(docunid))
            return;
        // Removes only the first entry whose docunid matches, then stops; null entries are
        // skipped.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == null) {
                continue;
            }
            if (docunid.equals(mList.get(i).docunid)) {
                mList.remove(i);
                adapter.notifyDataSetChanged();
                if (mList.size() == 0) {
                    showErrorPage();
                }
                return;
            }
        }
    }

    public void refresh() {
        // Unlike refreshList, this ignores the load-once guards and always shows the progress
        // view.
        startIndex = 0;
        // 显示进度条
        showRefreshView();
        requestData();
    }
}
