/*
 * Builds the summary list of help measures for one poor household. requestData sends the household
 * id to DoGetHelpListTask. On success, mHandler first groups the returned HelpType rows by family
 * with removeRepeatAndOrder, then merges rows of the same type and poorId with
 * joinSameMeasureItem, and hands the result to updataView, which fills TotalItemAdapter. Both
 * steps change the HelpType objects in place (visible, multiple, cost, poorId), and the merge also
 * removes rows from the list it is given. Loading state such as runRequest, hasLoadOnce and
 * startIndex is shared with BasePageListFragment.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.nmgfp.android.phone.helpmeasure.adapter.TotalItemAdapter;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.nmgfp.android.phone.helpmeasure.task.DoGetHelpListTask;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

/**
 * 帮扶措施——汇总的frgment
 */
public class HelpMeasureTotalFragment extends BasePageListFragment<HelpType> {

    /**
     * Forces the next refreshList to reload; it is reset in onCreate and after each successful
     * load.
     */
    public boolean isNeedRefreshList = false;
    ArrayList<HelpTypeBean> beans;
    private View mView;
    private boolean isPrepared;
    /**
     * 扶贫措施fragment界面的具体显示内容
     */
    private TotalItemAdapter totalItemAdapter;
    private ArrayList<HelpType> beanArrayList;
    private String poorid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedRefreshList = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getArguments();
        beans = HelpTypeCache.getHelpTypeBeans();
        poorid = getArguments().getString("extra_poor_id");
        // A fresh empty list and adapter are made each time the view is created, so updataView
        // later takes the setBeanArrayList path.
        beanArrayList = new ArrayList<HelpType>();
        totalItemAdapter = new TotalItemAdapter(beanArrayList,
                getActivity());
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
            (new DoGetHelpListTask(getActivity(), mHandler, null)).send(
                    poorid, null, 1, true);
        }
    }

    @Override
    protected void refreshList(boolean showRefreshView) {
        // Same guard as the other measure tabs: it loads only on the first visible display, unless
        // a reload is forced.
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

    /**
     * This is an instance field set at construction, so it already exists when requestData passes
     * it to the task, even though it is declared below.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            runRequest = false;
            switch (msg.what) {
                case 0:
                    hasLoadOnce = true;
                    isNeedRefreshList = false;
                    beanArrayList = (ArrayList<HelpType>) msg.obj;
                    // Grouping by family runs before merging, so the merged rows keep the family
                    // order and the merge then folds repeats together.
                    beanArrayList = removeRepeatAndOrder(beanArrayList);
                    beanArrayList = joinSameMeasureItem(beanArrayList);
                    updataView(beanArrayList, false);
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
     * 将相同的帮扶措施合并成一条
     *
     * @param beanArrayList
     * @return
     */
    private ArrayList<HelpType> joinSameMeasureItem(ArrayList<HelpType> beanArrayList) {
        // Walks the list and folds every later row with the same type and an equal poorId into the
        // first such row, summing cost and marking it multiple. TextUtils.equals is used, so two
        // null ids match. For example, rows t/p cost 10, t/p cost 5 and u/p cost 3 become t/p cost
        // 15 (multiple) and u/p cost 3.
        int i;
        ArrayList<HelpType> newBeanArrayList = new ArrayList<HelpType>();
        for (i = 0; i < beanArrayList.size(); ) {
            HelpType item = beanArrayList.get(i);
            item.setMultiple(false);
            String homeHolderPoorId = getHouseHolderId(item, beanArrayList);
            // The source list only shrinks after index i, and one row is added per i, so index i
            // of the new list always holds item. The remove and re-add at i below therefore keep
            // its position.
            newBeanArrayList.add(item);
            int j = i + 1;
            for (; j < beanArrayList.size(); j++) {
                HelpType item2 = beanArrayList.get(j);
                if (item2.getType().equals(item.getType()) && TextUtils.equals(item2.getPoorId(), item.getPoorId())) {
                    newBeanArrayList.remove(i);
                    item.setCost(item.getCost() + item2.getCost());
                    item.setPoorId(item2.getPoorId());
                    if (item.getPoorId() == null || item.getPoorId().equals("")) { // 如果第一个措施没有poorId,取户主的Poorid
                        item.setPoorId(homeHolderPoorId);
                    }
                    item.setMultiple(true);
                    newBeanArrayList.add(i, item);
                    // Dropping the merged row from the source and stepping j back rechecks the row
                    // that slid into index j.
                    beanArrayList.remove(j);
                    j--;
                }
            }
            i++;
        }
        return newBeanArrayList;
    }

    /**
     * 根据户主姓名取得户主的贫困户Id
     *
     * @param item
     * @param beanArrayList
     * @return
     */
    private String getHouseHolderId(HelpType item, ArrayList<HelpType> beanArrayList) {
        // Returns the poorId of the first row whose poorName equals item's householder and whose
        // poorId is non-empty, or null when no row matches.
        for (int i = 0; i < beanArrayList.size(); i++) {
            if (item.getHouseholder().equals(beanArrayList.get(i).getPoorName()) &&
                    beanArrayList.get(i).getPoorId() != null &&
                    !beanArrayList.get(i).getPoorId().equals("")) {
                return beanArrayList.get(i).getPoorId();
            }
        }
        return null;
    }


    /**
     * 1，去除重复的帮扶成员 2，将对应的帮扶措施放到户主的帮扶成员下面
     *
     * @param beanArrayList
     * @return
     */
    private ArrayList<HelpType> removeRepeatAndOrder(ArrayList<HelpType> beanArrayList) {
        // Each row not yet added (compared by equals) is appended as visible, then every later row
        // with the same familyId is appended as hidden right after it. For example, A(f1), B(f2),
        // C(f1) gives A visible, C hidden, B visible.
        ArrayList<HelpType> newBeanArrayList = new ArrayList<HelpType>();
        int i;
        for (i = 0; i < beanArrayList.size(); ) {
            HelpType item = beanArrayList.get(i);
            if (!newBeanArrayList.contains(item)) {
                item.setVisible(true);
                newBeanArrayList.add(item);
            }
            i++;
            int j = i;
            for (;j<beanArrayList.size();j++){
                if (beanArrayList.get(j).getFamilyId().equals(item.getFamilyId()) && !newBeanArrayList.contains(beanArrayList.get(j))){
                    beanArrayList.get(j).setVisible(false);
                    newBeanArrayList.add(beanArrayList.get(j));
                }
            }

        }
        return newBeanArrayList;
    }


    /**
     * 更新界面
     *
     * @param beanArrayList
     */
    private void updataView(ArrayList<HelpType> beanArrayList, boolean isMoreItem) {
        // Pull-to-load-more is off. With startIndex 0 mList is replaced; otherwise the rows are
        // appended and the adapter is notified.
        mListView.setPullLoadEnable(isMoreItem);
        if (startIndex == 0) {
            mList = beanArrayList;
            if (totalItemAdapter == null) {
                if (getActivity() == null)
                    return;
                totalItemAdapter = new TotalItemAdapter(mList, getActivity());
            } else {
                totalItemAdapter.setBeanArrayList(mList);
            }
            mListView.setAdapter(totalItemAdapter);
        } else {
            mList.addAll(beanArrayList);
            if (totalItemAdapter == null) {
                if (getActivity() == null)
                    return;
                totalItemAdapter = new TotalItemAdapter(mList, getActivity());
                mListView.setAdapter(totalItemAdapter);
            } else {
                totalItemAdapter.notifyDataSetChanged();
            }
        }
        // Empty data shows the error page.
        if (mList.size() == 0) {
            showErrorPage();
        } else {
            showListView();
        }
        onFinishLoad();
    }

    /**
     * Reloads at once and shows the refresh indicator, skipping the refreshList guard.
     */
    public void refresh() {
        startIndex = 0;
        showRefreshView();
        requestData();
    }
}
