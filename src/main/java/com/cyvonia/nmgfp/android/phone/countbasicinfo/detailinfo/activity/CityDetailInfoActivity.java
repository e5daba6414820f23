/*
 * Shows details for one administrative division, which the launching Intent passes under
 * "division", with a "level" extra choosing how base info is drawn. onCreate shows a waiting
 * overlay, sets the title from the app's division map and builds the two tabs, then sends a detail
 * query. detialHandler receives that result and fills the base-info list and the leave-plan panel.
 * Tapping the child tab switches views and may send a summary query; summaryHandler sorts the
 * returned child divisions into the shared adapter. Both handlers hide the overlay on any message,
 * and functionHandler closes the screen when the title bar sends what == 1.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.BaseDivisionInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.DBaseInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpBean;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.LeavePlan;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.BaseInfoTitleAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.ChildListItemAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.HelpIncomeAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.task.QueryDetailTask;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.task.QuerySummaryInfoTask;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;

import java.util.ArrayList;
import java.util.HashMap;

public class CityDetailInfoActivity extends Activity {
    private BaseDivisionInfo divisionInfo;
    /** 基本信息标题栏 */
    private RelativeLayout baseInfoLayout;
    private TextView tv_baseInfo, tv_doublehelp, tv_childlist;
    private View baseInfoDivider, childDivider, doubleHelpDivider;
    private ListView baseListView, childList;
    private RelativeLayout leaveplanView;
    private RelativeLayout nodata;// 暂无数据提示框

    /**
     * Stays true until the first child-list query is sent, so the first tap on the child tab
     * always queries.
     */
    private boolean isfirstChild = true;
    /**
     * Child divisions shown in the child list; it starts empty and summaryHandler replaces it
     * wholesale with each successful result, so its size tells changeToChildList whether data has
     * already arrived.
     */
    private ArrayList<BaseDivisionInfo> infos;
    private ChildListItemAdapter itemAdapter;

    private TextView plan_takeoff_year, reduce_family, reduce_people;
    private ForScrollListView helpPlan;
    private HelpIncomeAdapter helpIncomeAdapter;
    private RelativeLayout childListLayout;
    private NavigationViewCommon titleView;
    /**
     * Read from the "level" extra with default 0; only the value 2 changes how detialHandler
     * renders the base list.
     */
    private int level;
    private RelativeLayout baffleLayout;
    /**
     * Division map from the application, keyed by division code; it is used here only to look up
     * the title name.
     */
    private HashMap<String, AdmDivision> divisionInfoHashMap;
    private FPApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.town_detail_layout);
        infos = new ArrayList<BaseDivisionInfo>();
        app = (FPApp) getApplication();
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        BaffleView baffleView = new BaffleView(this);
        // The overlay starts visible with an empty tip and stays up until a handler receives a
        // message.
        baffleView.setTipText("");
        baffleLayout.addView(baffleView);
        baffleLayout.setVisibility(View.VISIBLE);
        divisionInfoHashMap = app.getDivisionMap();
        divisionInfo = (BaseDivisionInfo) getIntent().getSerializableExtra("division");
        level = getIntent().getIntExtra("level", 0);
        // The passed division must be non-null and its code must be a key in the map, because get
        // returns null for an unknown code and getName would then throw.
        titleView = new NavigationViewCommon(this, functionHandler, null, divisionInfoHashMap.get(divisionInfo.getCode()).getName());
        titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
        titleLayout.addView(titleView);

        // initView runs first so the view fields that detialHandler writes into exist before any
        // response can arrive.
        initView();
        sendRequest();
    }

    private RelativeLayout titleLayout;

    private void sendRequest() {
        // The result comes back on detialHandler: what 0 carries a Bundle with the data, and what
        // 2 means no data.
        new QueryDetailTask(this, detialHandler, null).post(divisionInfo.getCode());
    }

    private void initView() {
        baseInfoDivider = findViewById(R.id.baseinfo_divider);
        childDivider = findViewById(R.id.child_divider);
        tv_baseInfo = (TextView) findViewById(R.id.tv_baseinfo);
        tv_childlist = (TextView) findViewById(R.id.tv_childlist);
        baseInfoLayout = (RelativeLayout) findViewById(R.id.baseinfo);
        // 不显示双联户标题
        RelativeLayout doublehelpLayout = (RelativeLayout) findViewById(R.id.doublehelp_layout);// 双联户标题
        // The double-household tab is hidden, so only the base-info and child-list tabs can be
        // tapped.
        doublehelpLayout.setVisibility(View.GONE);
        leaveplanView = (RelativeLayout) findViewById(R.id.leaveplan_layout);
        doubleHelpDivider = findViewById(R.id.doublehelp_divider);

        childListLayout = (RelativeLayout) findViewById(R.id.child_list_layout);
        nodata = (RelativeLayout) findViewById(R.id.no_data);
        NoDataView nodataView = new NoDataView(this);
        nodata.addView(nodataView);
        tv_doublehelp = (TextView) findViewById(R.id.tv_doublehelp);
        baseListView = (ListView) findViewById(R.id.baseListView);
        childList = (ListView) findViewById(R.id.child_list);
        baseInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeToBaseInfo();
            }
        });
        childListLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeToChildList();
            }
        });

        // One adapter is created over the initially empty list; later results are pushed into it
        // through setInfos.
        itemAdapter = new ChildListItemAdapter(infos, this);
        childList.setAdapter(itemAdapter);
        initLeavePlanView();
        // The leave plan shows under the base info.
        leaveplanView.setVisibility(View.VISIBLE);
    }

    private void initLeavePlanView() {
        // Inflated with no parent, so the panel has no layout parent until it is added to
        // leaveplanView at the end of this method.
        View view = LayoutInflater.from(this).inflate(R.layout.leaveplan_layout, null);
        helpPlan = (ForScrollListView) view.findViewById(R.id.action_list);
        // 不要获取焦点
        helpPlan.setFocusable(false);
        TextView tv_reduce_family = (TextView) view.findViewById(R.id.tv_reduce_family);
        RelativeLayout rl_leaveplan = (RelativeLayout) view.findViewById(R.id.rl_leaveplan);
        // The plan-year row is hidden; the family and people counts and the measures list stay
        // visible.
        rl_leaveplan.setVisibility(View.GONE);
        tv_reduce_family.setText("减贫户数");
        plan_takeoff_year = (TextView) view.findViewById(R.id.plan_takeoff_year);
        reduce_family = (TextView) view.findViewById(R.id.reduce_family);
        reduce_people = (TextView) view.findViewById(R.id.reduce_people);
        TextView tv_reduce_people = (TextView) view.findViewById(R.id.tv_reduce_people);
        tv_reduce_people.setText("减贫人数");
        action = (RelativeLayout) view.findViewById(R.id.action);
        // 帮扶措施显示
        action.setVisibility(View.VISIBLE);
        leaveplanView.addView(view);
    }

    /**
     * 切换至子节点列表
     */
    private void changeToChildList() {
        // The child list is highlighted in title_bg while the other tabs and dividers are cleared,
        // mirroring changeToBaseInfo.
        childList.setVisibility(View.VISIBLE);
        leaveplanView.setVisibility(View.GONE);
        baseListView.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        tv_childlist.setTextColor(getResources().getColor(R.color.title_bg));
        tv_baseInfo.setTextColor(getResources().getColor(R.color.text_color));
        doubleHelpDivider.setBackgroundColor(Color.TRANSPARENT);
        tv_doublehelp.setTextColor(getResources().getColor(R.color.text_color));
        childDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
        baseInfoDivider.setBackgroundColor(Color.TRANSPARENT);
        // 首次切换时请求；之后仅在数据为空时再次请求
        if (isfirstChild) {
            baffleLayout.setVisibility(View.VISIBLE);
            new QuerySummaryInfoTask(this, summaryHandler, null).post(divisionInfo.getCode(), true);
            isfirstChild = false;
        } else {
            // A later tap queries again only if the earlier response left the list null or empty,
            // so an empty or failed first load can be retried by tapping again.
            if (infos == null || infos.size() == 0) {
                baffleLayout.setVisibility(View.VISIBLE);
                new QuerySummaryInfoTask(this, summaryHandler, null).post(divisionInfo.getCode(), true);
                isfirstChild = false;
            }
        }

    }

    /**
     * 查看单个地区详细信息的方法
     */
    private void changeToBaseInfo() {
        // Only visibility and colours change here; no request is sent, because the base info was
        // loaded once in onCreate.
        nodata.setVisibility(View.GONE);
        childList.setVisibility(View.GONE);
        leaveplanView.setVisibility(View.VISIBLE);
        tv_doublehelp.setTextColor(getResources().getColor(R.color.text_color));
        baseListView.setVisibility(View.VISIBLE);
        doubleHelpDivider.setBackgroundColor(Color.TRANSPARENT);
        tv_baseInfo.setTextColor(getResources().getColor(R.color.title_bg));
        tv_childlist.setTextColor(getResources().getColor(R.color.text_color));
        baseInfoDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
        childDivider.setBackgroundColor(Color.TRANSPARENT);
    }

    RelativeLayout action;

    /**
     * Handles summary results: what 0 carries the child list in obj, what 2 is a failure with an
     * optional String message, and what 3 means no data.
     */
    Handler summaryHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // Replacing the field lets the empty check in changeToChildList see the new
                    // result.
                    infos = (ArrayList<BaseDivisionInfo>) msg.obj;
                    if (infos == null || infos.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        nodata.setVisibility(View.GONE);
                    }
                    // The list is sorted before it reaches the adapter, so rows appear in
                    // DivisionSort order rather than in response order.
                    DivisionSort.sortDivs(infos);
                    itemAdapter.setInfos(infos);
                    itemAdapter.notifyDataSetChanged();
                    childList.setAdapter(itemAdapter);
                    break;
                case 2:
                    if (msg.obj != null && msg.obj instanceof String) {
                        T.showLong(FPApp.getInstance(), (String) msg.obj);
                    } else {
                        T.showLong(FPApp.getInstance(), "信息获取失败");
                    }
                    // On failure, a list loaded earlier stays on screen; the no-data view appears
                    // only if nothing was loaded before.
                    if (infos == null || infos.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    nodata.setVisibility(View.VISIBLE);
                    break;
            }
        }

        ;
    };
    Handler detialHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            baffleLayout.setVisibility(View.GONE);
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    // The division details are read under the key "divisioninfo"; a missing or
                    // empty list leaves baseListView without an adapter.
                    ArrayList<DBaseInfo> bases = (ArrayList<DBaseInfo>) bundle.getSerializable("divisioninfo");

                    if (bases != null && bases.size() > 0) {
                        // For level 2 every entry is shown through BaseInfoTitleAdapter. For other
                        // levels only the first entry's subs are shown, and if that entry has no
                        // subs the list stays empty.
                        if (level == 2) {
                            BaseInfoTitleAdapter adapter = new BaseInfoTitleAdapter(CityDetailInfoActivity.this, bases);
                            //县
                            adapter.level = 2;
                            baseListView.setAdapter(adapter);
                        } else {
                            DBaseInfo dBaseInfo = bases.get(0);
                            if (dBaseInfo.subs != null && dBaseInfo.subs.size() > 0) {
                                baseListView.setAdapter(new HelpIncomeAdapter(dBaseInfo.subs, CityDetailInfoActivity.this, true));
                            }
                        }
                    }
                    // The leave plan is read under the key "leavepplan", spelled as it stands
                    // here.
                    LeavePlan leavePlan = (LeavePlan) bundle.getSerializable("leavepplan");
                    if (leavePlan != null) {
                        // A year is shown only when it is positive, so 0 shows "无". The counts
                        // below accept 0: a reduce-family value of 0 shows "0 户", and only a
                        // negative value shows "无".
                        if (leavePlan.getLeaveYear() > 0) {
                            plan_takeoff_year.setText(leavePlan.getLeaveYear() + " 年");
                        } else {
                            plan_takeoff_year.setText("无");
                        }
                        if (leavePlan.getReduceFamily() >= 0) {
                            reduce_family.setText(leavePlan.getReduceFamily() + " 户");
                        } else {
                            reduce_family.setText("无");
                        }
                        if (leavePlan.getReducePeople() >= 0) {
                            reduce_people.setText(leavePlan.getReducePeople() + " 人");
                        } else {
                            reduce_people.setText("无");
                        }
                        ArrayList<HelpBean> helpBeans = leavePlan.getActionBeans();
                        if (helpBeans != null && helpBeans.size() > 0) {
                            // The measures adapter is built on the first response and reused
                            // afterwards, with only its beans swapped; setAdapter runs in both
                            // cases.
                            if (helpIncomeAdapter == null) {
                                helpIncomeAdapter = new HelpIncomeAdapter(helpBeans, CityDetailInfoActivity.this, false);
                            } else {
                                helpIncomeAdapter.setBeans(helpBeans);
                                helpIncomeAdapter.notifyDataSetChanged();
                            }
                            helpPlan.setAdapter(helpIncomeAdapter);
                        }
                    } else {// 无数据
                        plan_takeoff_year.setText("无");
                        reduce_family.setText("无");
                        reduce_people.setText("无");
                    }
                    break;
                case 2:
                    // A failed detail query shows the no-data view over the base tab; the
                    // leave-plan texts keep their layout defaults.
                    nodata.setVisibility(View.VISIBLE);

                    break;
            }
        }

        ;
    };
    /**
     * 标题事件处理方法
     */
    Handler functionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finish();
            }
        }
    };
}
