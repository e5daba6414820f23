/*
 * Shows one administrative division's detail screen with three tabs: a base-info list above a
 * leave plan, a list of child divisions, and a double-help panel of help people, help units and
 * team mates. onCreate reads the "division" intent extra, builds the views and posts a detail
 * query whose reply, through detialHandler, fills the base info, leave plan and double help. The
 * child list is fetched lazily through summaryHandler when its tab opens. A base-info row can post
 * a name to adapterHandler, which loads year options if needed, shows a chooser and posts a modify
 * request whose reply updates that row.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.BaseDivisionInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.DBaseInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.DoubleHelp;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpBean;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpPeople;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpUnit;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.LeavePlan;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.TeamMate;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.BaseInfoTitleAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.ChildListItemAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.HelpIncomeAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.HelpPeopleAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.HelpUnitAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.TeammatesAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.task.ModifyBaseInfoTask;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.task.QueryDetailTask;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.task.QuerySummaryInfoTask;
import com.cyvonia.nmgfp.android.phone.helplog.bean.ChooseBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetItemOptionsTask;
import com.cyvonia.nmgfp.android.phone.helplog.view.ChooseFlowView;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every Handler here is built in a field initializer on the thread that creates the activity, so
 * its callbacks run on that thread and touch views directly; requests are only posted after
 * initView, so callbacks find the views in place.
 */
public class CountryTDetailInfoActivity extends Activity {

    private NavigationViewCommon titleView;//自定义导航条
    private RelativeLayout titleLayout;

    private View baseInfoDivider, childDivider, doubleHelpDivider;
    private TextView tv_baseInfo, tv_childlist, tv_doubleHelp;
    private ListView baseListView;
    private ListView childList;
    private RelativeLayout childListLayout;
    private RelativeLayout doubleHelpNav;
    private RelativeLayout doubleHelpLayout;
    private RelativeLayout baseInfoLayout, leaveplanView;
    private RelativeLayout nodata;
    /**
     * Child divisions for the child-list tab; starts empty in onCreate, then is replaced by each
     * summary reply. changeToChildList queries again while it is null or empty.
     */
    private ArrayList<BaseDivisionInfo> infos;
    /**
     * True until the child-list tab is first opened; that first switch always queries, later ones
     * only when infos is still empty.
     */
    private boolean isFirstChild = true;
    /**
     * Division from the "division" intent extra; its code keys every request and the title lookup,
     * so the extra must be present before onCreate builds the title.
     */
    private BaseDivisionInfo divisionInfo;
    /**
     * Loading overlay: made visible before each request and hidden by the handler that receives
     * its reply.
     */
    private RelativeLayout baffleLayout;
    /**
     * Base-info entries from the latest detail reply; that reply never leaves it null, and
     * reqPYHandler searches it to apply a year change.
     */
    private ArrayList<DBaseInfo> baseInfos = new ArrayList<DBaseInfo>();
    private BaseInfoTitleAdapter bAdapter;

    /**
     * Year options for the chooser; while null or empty, each row request fetches them again, and
     * once filled they are reused.
     */
    private ArrayList<HelpLogTypeBean> yearList;
    private int px;
    private int windowWidth;
    private RelativeLayout action;

    private TextView plan_takeoff_year, reduce_family, reduce_people;
    private ForScrollListView helpPlan;
    private HelpIncomeAdapter helpIncomeAdapter;
    private HelpPeopleAdapter helpPeopleAdapter;
    private HelpUnitAdapter unitAdapter;
    private ForScrollListView teamListView, helpsListView, helpUnitsListView;
    private TeammatesAdapter teammatesAdapter;

    private ArrayList<HelpUnit> units;

    /**
     * Choice confirmed in the year dialog, stored before the modify request is posted so
     * reqPYHandler can read its name when the reply arrives.
     */
    private ChooseBean chooseBean;
    private ImageView helpunitImg, helpImg, teamworkImg;
    private RelativeLayout helpLayout, teamwork;


    /**
     * Records from the detail reply under the "ydbqinfo" key; replaced by an empty list when the
     * reply has none.
     */
    private ArrayList<HelpBean> moveList = new ArrayList<HelpBean>();
    private ChildListItemAdapter itemAdapter;
    /**
     * Map from division code to AdmDivision taken from the application; onCreate looks up the
     * title name here by the intent division's code.
     */
    private HashMap<String, AdmDivision> divisionInfoHashMap;
    private FPApp app;

    /**
     * Year chooser, built on its first showing and then reused, so its items and preselection come
     * from that first call.
     */
    private CornerDialog chooseYearDialog;
    private boolean isShowProNav = false;

    /**
     * Receives the child-division summary reply: what 0 carries the list in obj, 2 an error whose
     * obj may be a message string, 3 means no data.
     */
    Handler summaryHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Hidden before the switch so the overlay clears whatever the outcome.
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    infos = (ArrayList<BaseDivisionInfo>) msg.obj;
                    if (infos == null || infos.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        nodata.setVisibility(View.GONE);
                    }
                    // Sorted before reaching the adapter, so rows appear in DivisionSort order;
                    // each reply replaces the list rather than merging into it.
                    DivisionSort.sortDivs(infos);
                    itemAdapter.setInfos(infos);
                    itemAdapter.notifyDataSetChanged();
                    childList.setAdapter(itemAdapter);
                    break;
                case 2:
                    // A string obj is passed to T.showLong as is; any other obj gets the fixed
                    // failure text instead.
                    if (msg.obj != null && msg.obj instanceof String) {
                        T.showLong(FPApp.getInstance(), (String) msg.obj);
                    } else {
                        T.showLong(FPApp.getInstance(), "信息获取失败");
                    }
                    // The no-data view appears only when nothing was loaded before, so a failed
                    // refresh keeps earlier rows visible.
                    if (infos == null || infos.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    nodata.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    });

    /**
     * Receives the detail reply. For what 0 the Bundle holds four serializable entries,
     * "divisioninfo", "ydbqinfo", "leavepplan" and "doublehelp", any of which may be absent; what
     * 2 only shows the no-data view.
     */
    Handler detialHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Bundle b = msg.getData();
                    baseInfos = (ArrayList<DBaseInfo>) b.getSerializable("divisioninfo");
                    if (baseInfos == null) {
                        baseInfos = new ArrayList<DBaseInfo>();
                    }
                    // A fresh adapter is built on every reply, with adapterHandler set so a row
                    // can start a year change.
                    bAdapter = new BaseInfoTitleAdapter(CountryTDetailInfoActivity.this, baseInfos);
                    bAdapter.handler = adapterHandler;
                    bAdapter.level = 2;
                    baseListView.setAdapter(bAdapter);

                    moveList = (ArrayList<HelpBean>) b.getSerializable("ydbqinfo");
                    if (moveList == null) {
                        moveList = new ArrayList<HelpBean>();
                    }

                    LeavePlan leavePlan = (LeavePlan) b.getSerializable("leavepplan");
                    if (leavePlan != null) {
                        // The year must be positive, but the counts only non-negative: a year of 0
                        // shows the none marker, while a family count of 0 shows 0 with its unit.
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
                        ArrayList<HelpBean> actionBeans = leavePlan.getActionBeans();
                        // A missing or empty action list leaves helpPlan unchanged, so rows from
                        // an earlier reply stay.
                        if (actionBeans != null && actionBeans.size() > 0) {
                            // The adapter is created once and afterwards reused with the new
                            // beans.
                            if (helpIncomeAdapter == null) {
                                helpIncomeAdapter = new HelpIncomeAdapter(actionBeans, CountryTDetailInfoActivity.this, false);
                            } else {
                                helpIncomeAdapter.setBeans(actionBeans);
                                helpIncomeAdapter.notifyDataSetChanged();
                            }
                            helpPlan.setAdapter(helpIncomeAdapter);
                        }
                    } else {
                        // Without a plan all three values show the none marker; the action list
                        // keeps what it held.
                        plan_takeoff_year.setText("无");
                        reduce_family.setText("无");
                        reduce_people.setText("无");
                    }


                    DoubleHelp doubleHelp = (DoubleHelp) b.getSerializable("doublehelp");
                    // Without a DoubleHelp nothing in the panel changes; otherwise each of the
                    // three sections is handled on its own, and a section with no data is hidden
                    // or left as it was.
                    if (doubleHelp != null) {
                        boolean hasData = false;
                        if (doubleHelp.getPeoples() == null || doubleHelp.getPeoples().size() == 0) {
                            if (doubleHelp.getTeamMates() != null && doubleHelp.getTeamMates().size() > 0) {
                                hasData = true;
                            }
                        } else {
                            hasData = true;
                        }
                        // Help people: header and list are shown when present; otherwise only the
                        // list is hidden and the header is left as it was.
                        if (doubleHelp.getPeoples() != null && doubleHelp.getPeoples().size() > 0) {
                            helpLayout.setVisibility(View.VISIBLE);
                            helpsListView.setVisibility(View.VISIBLE);
                            if (helpPeopleAdapter != null) {
                                helpPeopleAdapter.setPeoples(doubleHelp.getPeoples());
                            } else {
                                helpPeopleAdapter = new HelpPeopleAdapter(doubleHelp.getPeoples(), CountryTDetailInfoActivity.this);
                            }
                            helpsListView.setAdapter(helpPeopleAdapter);
                            helpPeopleAdapter.notifyDataSetChanged();
                        } else {
                            helpsListView.setVisibility(View.GONE);
                        }

                        // unitAdapter is used with no null check, so initDoubleHelpView must have
                        // run before any reply; when the units are missing or empty the previous
                        // units stay.
                        if (doubleHelp.getHelpUnits() != null && doubleHelp.getHelpUnits().size() > 0) {
                            unitAdapter.setUnits(doubleHelp.getHelpUnits());
                            unitAdapter.notifyDataSetChanged();
                        }
                        // Team mates: when present both header and list are shown; a newly built
                        // adapter is attached by the setAdapter call after this branch, which runs
                        // whenever doubleHelp is present.
                        if (doubleHelp.getTeamMates() != null && doubleHelp.getTeamMates().size() > 0) {
                            teamListView.setVisibility(View.VISIBLE);
                            teamwork.setVisibility(View.VISIBLE);
                            if (teammatesAdapter != null) {
                                teammatesAdapter.setTeamMates(doubleHelp.getTeamMates());
                                teammatesAdapter.notifyDataSetChanged();
                            } else {
                                teammatesAdapter = new TeammatesAdapter(doubleHelp.getTeamMates(), CountryTDetailInfoActivity.this);
                            }
                        } else {
                            teamListView.setVisibility(View.GONE);
                        }
                        teamListView.setAdapter(teammatesAdapter);
                    }
                    break;
                case 2:
                    nodata.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    });

    /**
     * Given to the navigation bar; a message with what 1 closes the activity, any other is
     * ignored.
     */
    Handler functionHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    finish();
                    break;
                    default:
                        break;
            }
            return true;
        }
    });

    /**
     * Name sent by the tapped base-info row, kept so the chooser can preselect it even when the
     * dialog opens later from reqItemHandler.
     */
    private String name;

    /**
     * Entry point for a year change from a base-info row. When options are not loaded, it starts
     * the fetch and reqItemHandler opens the dialog when they arrive; otherwise the dialog opens
     * at once.
     */
    private Handler adapterHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            name = (String) msg.obj;
            if (yearList == null || yearList.size() <= 0) {
                new GetItemOptionsTask(CountryTDetailInfoActivity.this, reqItemHandler, null).getItemOptions(28);
                baffleLayout.setVisibility(View.VISIBLE);
            } else {
                showPoorChooseDialog(name);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countytdetail);
        // Starts non-null so the size checks in changeToChildList and summaryHandler work before
        // any summary reply.
        infos = new ArrayList<BaseDivisionInfo>();
        app = (FPApp) getApplication();
        baffleLayout = (RelativeLayout) this.findViewById(R.id.baffle_lay);
        BaffleView base = new BaffleView(this);
        base.setTipText("");
        baffleLayout.addView(base);
        // The overlay stays up until detialHandler hides it on the detail reply.
        baffleLayout.setVisibility(View.VISIBLE);

        divisionInfoHashMap = app.getDivisionMap();
        divisionInfo = (BaseDivisionInfo) getIntent().getSerializableExtra("division");
        // The title comes from the application's division map, not from the extra itself, so the
        // extra's code must have an entry there.
        titleView = new NavigationViewCommon(this, functionHandler, null, divisionInfoHashMap.get(divisionInfo.getCode()).getName());
        titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
        titleLayout.addView(titleView);

        px = DensityUtil.dip2px(CountryTDetailInfoActivity.this, 30);
        windowWidth = getWindowManager().getDefaultDisplay().getWidth();

        // initView must come before sendRequest: detialHandler writes to the views and adapters
        // that initView creates.
        initView();
        sendRequest();

    }

    /**
     * Posts the detail query for this division's code; the result arrives on detialHandler.
     */
    private void sendRequest() {
        QueryDetailTask task = new QueryDetailTask(this, detialHandler, null);
        task.post(divisionInfo.getCode());
    }

    /**
     * Finds the tab headers and content containers, wires the three tab clicks, and attaches the
     * inflated leave-plan and double-help panels. The base-info tab is the starting state, though
     * its list stays empty until the detail reply.
     */
    private void initView() {
        baseInfoDivider = findViewById(R.id.baseinfo_divider);
        childDivider = findViewById(R.id.child_divider);
        tv_baseInfo = (TextView) findViewById(R.id.tv_baseinfo);
        tv_childlist = (TextView) findViewById(R.id.tv_childlist);
        baseInfoLayout = (RelativeLayout) findViewById(R.id.baseinfo);
        leaveplanView = (RelativeLayout) findViewById(R.id.leaveplan_layout);
        childListLayout = (RelativeLayout) findViewById(R.id.child_list_layout);
        nodata = (RelativeLayout) findViewById(R.id.no_data);
        NoDataView noview = new NoDataView(this);
        nodata.addView(noview);
        doubleHelpDivider = findViewById(R.id.double_help_divider);
        doubleHelpNav = (RelativeLayout) findViewById(R.id.double_help_layout);
        tv_doubleHelp = (TextView) findViewById(R.id.tv_double_help);
        doubleHelpLayout = (RelativeLayout) findViewById(R.id.doublehelp);

        baseListView = (ListView) findViewById(R.id.baseListView);
        childList = (ListView) findViewById(R.id.child_list);


        baseInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeToBaseInfo();
            }
        });
        // Inline switch to the double help tab. It hides the base info, leave plan and child list
        // and clears the title bar's right-hand items.
        doubleHelpNav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isShowProNav = false;
                titleView.hideRightIv();
                titleView.hideRightTv();
                clearSelectTag();
                baseListView.setVisibility(View.GONE);
                leaveplanView.setVisibility(View.GONE);
                childList.setVisibility(View.GONE);
                doubleHelpLayout.setVisibility(View.VISIBLE);
                tv_doubleHelp.setTextColor(getResources().getColor(R.color.title_bg));
                doubleHelpDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));

            }
        });

        childListLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeToChildList();
            }
        });

        // Bound to infos now; summaryHandler later hands it each new list through setInfos.
        itemAdapter = new ChildListItemAdapter(infos, this);
        childList.setAdapter(itemAdapter);

        initLeavePlanView();
        initDoubleHelpView();
        // The leave plan shows under the base info. Every tab switch sets the visibility of each
        // content view again.
        leaveplanView.setVisibility(View.VISIBLE);
        doubleHelpLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates the leave-plan panel into leaveplanView, relabels the two count captions, hides the
     * rl_leaveplan row and shows the action block; the three value TextViews and helpPlan are kept
     * for detialHandler to fill.
     */
    private void initLeavePlanView() {

        View planView = LayoutInflater.from(CountryTDetailInfoActivity.this).inflate(R.layout.leaveplan_layout, null);
        helpPlan = (ForScrollListView) planView.findViewById(R.id.action_list);
        helpPlan.setFocusable(false);
        TextView tv_reduce_family = (TextView) planView.findViewById(R.id.tv_reduce_family);
        RelativeLayout rl_leaveplan = (RelativeLayout) planView.findViewById(R.id.rl_leaveplan);
        rl_leaveplan.setVisibility(View.GONE);
        tv_reduce_family.setText("减贫户数");

        plan_takeoff_year = (TextView) planView.findViewById(R.id.plan_takeoff_year);
        reduce_family = (TextView) planView.findViewById(R.id.reduce_family);
        reduce_people = (TextView) planView.findViewById(R.id.reduce_people);
        TextView tv_reduce_people = (TextView) planView.findViewById(R.id.tv_reduce_people);
        tv_reduce_people.setText("减贫人数");
        action = (RelativeLayout) planView.findViewById(R.id.action);
        action.setVisibility(View.VISIBLE);

        leaveplanView.addView(planView);
    }

    /**
     * Switches to the child-list tab. The no-data view is hidden first so an earlier tab's no-data
     * state does not carry over; summaryHandler shows it again if the reply is empty.
     */
    private void changeToChildList() {
        clearSelectTag();
        childList.setVisibility(View.VISIBLE);
        leaveplanView.setVisibility(View.GONE);
        baseListView.setVisibility(View.GONE);
        doubleHelpLayout.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        tv_childlist.setTextColor(getResources().getColor(R.color.title_bg));
        tv_baseInfo.setTextColor(getResources().getColor(R.color.text_color));
        childDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
        baseInfoDivider.setBackgroundColor(Color.TRANSPARENT);
        // Example: the first open always posts a query; if that reply held 5 divisions, later
        // opens post nothing, but if it held none, each later open queries again.
        if (isFirstChild) {
            baffleLayout.setVisibility(View.VISIBLE);
            QuerySummaryInfoTask task1 = new QuerySummaryInfoTask(this, summaryHandler, null);
            task1.post(divisionInfo.getCode(), true);
            isFirstChild = false;
        } else {
            if (infos == null || infos.size() == 0) {
                baffleLayout.setVisibility(View.VISIBLE);
                QuerySummaryInfoTask task1 = new QuerySummaryInfoTask(this, summaryHandler, null);
                task1.post(divisionInfo.getCode(), true);
                isFirstChild = false;
            }

        }
    }


    /**
     * Switches to the base-info tab and rebuilds its adapter from baseInfos each time, so a row
     * changed by reqPYHandler shows its new value; with no entries the no-data view shows instead,
     * and the leave plan stays visible either way.
     */
    private void changeToBaseInfo() {
        clearSelectTag();
        nodata.setVisibility(View.GONE);
        childList.setVisibility(View.GONE);
        leaveplanView.setVisibility(View.VISIBLE);
        doubleHelpLayout.setVisibility(View.GONE);
        tv_baseInfo.setTextColor(getResources().getColor(R.color.title_bg));
        tv_childlist.setTextColor(getResources().getColor(R.color.text_color));
        baseInfoDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
        childDivider.setBackgroundColor(Color.TRANSPARENT);
        if (baseInfos != null && baseInfos.size() > 0) {
            bAdapter = new BaseInfoTitleAdapter(CountryTDetailInfoActivity.this, baseInfos);
            bAdapter.level = 2;
            bAdapter.handler = adapterHandler;
            baseListView.setAdapter(bAdapter);
            baseListView.setVisibility(View.VISIBLE);
        } else {
            baseListView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Resets all three tab captions and underlines to the unselected look; each tab switch calls
     * it before marking its own tab.
     */
    private void clearSelectTag() {
        tv_baseInfo.setTextColor(getResources().getColor(R.color.text_color));
        tv_childlist.setTextColor(getResources().getColor(R.color.text_color));
        tv_doubleHelp.setTextColor(getResources().getColor(R.color.text_color));
        baseInfoDivider.setBackgroundColor(Color.TRANSPARENT);
        childDivider.setBackgroundColor(Color.TRANSPARENT);
        doubleHelpDivider.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Inflates the double-help panel with three collapsible sections, each list starting on an
     * empty adapter so detialHandler can fill it later; an adapter that already exists is reused.
     */
    private void initDoubleHelpView() {
        View doublehelp = LayoutInflater.from(this).inflate(R.layout.country_doublehelp_layout, null);
        helpunitImg = (ImageView) doublehelp.findViewById(R.id.helpunitImg);
        helpImg = (ImageView) doublehelp.findViewById(R.id.helpImg);
        teamworkImg = (ImageView) doublehelp.findViewById(R.id.teamworkImg);

        teamListView = (ForScrollListView) doublehelp.findViewById(R.id.teammates);
        helpsListView = (ForScrollListView) doublehelp.findViewById(R.id.helps);
        helpLayout = (RelativeLayout) doublehelp.findViewById(R.id.help_layout);
        teamwork = (RelativeLayout) doublehelp.findViewById(R.id.teamwork);
        ArrayList<TeamMate> teams = new ArrayList<TeamMate>();
        ArrayList<HelpPeople> peopels = new ArrayList<HelpPeople>();
        if (helpPeopleAdapter == null) {
            helpPeopleAdapter = new HelpPeopleAdapter(peopels, CountryTDetailInfoActivity.this);
        }
        helpsListView.setAdapter(helpPeopleAdapter);

        helpUnitsListView = (ForScrollListView) doublehelp.findViewById(R.id.helpunits);

        units = new ArrayList<HelpUnit>();
        unitAdapter = new HelpUnitAdapter(units, CountryTDetailInfoActivity.this);
        helpUnitsListView.setAdapter(unitAdapter);

        if (teammatesAdapter == null) {
            teammatesAdapter = new TeammatesAdapter(teams, CountryTDetailInfoActivity.this);
        }
        teamListView.setAdapter(teammatesAdapter);

        RelativeLayout helpUnitLayout = (RelativeLayout) doublehelp.findViewById(R.id.helpunitlayout);
        // Same id as teamwork above, so this is the team-mates header.
        RelativeLayout teamworkLayout = (RelativeLayout) doublehelp.findViewById(R.id.teamwork);

        helpUnitLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each header toggles its list by isShown and swaps the arrow icon to match the
                // new state.
                if (helpUnitsListView.isShown()) {
                    helpUnitsListView.setVisibility(View.GONE);
                    helpunitImg.setImageResource(R.drawable.arrow_family);
                } else {
                    helpUnitsListView.setVisibility(View.VISIBLE);
                    helpunitImg.setImageResource(R.drawable.arrow_up);
                }
            }
        });


        helpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (helpsListView.isShown()) {
                    helpsListView.setVisibility(View.GONE);
                    helpImg.setImageResource(R.drawable.arrow_family);
                } else {
                    helpsListView.setVisibility(View.VISIBLE);
                    helpImg.setImageResource(R.drawable.arrow_up);
                }
            }
        });

        teamworkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (teamListView.isShown()) {
                    teamListView.setVisibility(View.GONE);
                    teamworkImg.setImageResource(R.drawable.arrow_family);
                } else {
                    teamListView.setVisibility(View.VISIBLE);
                    teamworkImg.setImageResource(R.drawable.arrow_up);
                }
            }
        });


        doubleHelpLayout.addView(doublehelp);
    }

    /**
     * Opens the year chooser. On the first call it builds the dialog from yearList and marks the
     * option whose name equals the given name; later calls only show the same dialog again.
     */
    private void showPoorChooseDialog(String name) {
        if (chooseYearDialog == null) {
            chooseYearDialog = new CornerDialog(CountryTDetailInfoActivity.this);
            final ChooseFlowView choosePoorFlowView = new ChooseFlowView(CountryTDetailInfoActivity.this, 0, false);
            chooseYearDialog.setTitle("选择拟摘帽年度");
            chooseYearDialog.hideNegativeButton();
            chooseYearDialog.setCancelable(true);
            chooseYearDialog.setCanceledOnTouchOutside(true);
            ArrayList<ChooseBean> itemList = new ArrayList<ChooseBean>();
            // Each option copies code into id and name into name; example: options A and B with
            // name B give two items with B preselected.
            for (int i = 0; i < yearList.size(); i++) {
                ChooseBean team = new ChooseBean();
                team.id = yearList.get(i).code;
                team.name = yearList.get(i).name;
                if (name.equals(team.name)) {
                    team.isSelect = true;
                }
                itemList.add(team);
            }
            choosePoorFlowView.setData(itemList);
            chooseYearDialog.setBody(choosePoorFlowView);
            chooseYearDialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissed first; when nothing is selected no request is sent.
                    chooseYearDialog.dismiss();


                    ChooseBean chooseBean = choosePoorFlowView.getSelectChooseBean();
                    if (null != chooseBean) {
                        // Stored on the activity before posting so reqPYHandler can apply the name
                        // when the modify reply arrives.
                        CountryTDetailInfoActivity.this.chooseBean = chooseBean;
                        baffleLayout.setVisibility(View.VISIBLE);
                        ModifyBaseInfoTask task = new ModifyBaseInfoTask(CountryTDetailInfoActivity.this, reqPYHandler, null);
                        // Sends the division code with the chosen option id; reqPYHandler receives
                        // the result.
                        task.modify(divisionInfo.getCode(), chooseBean.id);
                    }

                }
            });
        }
        chooseYearDialog.showDialog();
    }

    /*拟摘帽年度选项请求的结果*/
    private Handler reqItemHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Hides the overlay shown by adapterHandler. A nonzero what carries a message string;
            // what 0 carries the options list.
            baffleLayout.setVisibility(View.GONE);
            if (msg.what != 0) {
                T.showShort(CountryTDetailInfoActivity.this, (String) msg.obj);
            } else {
                // Stored even when empty, so the next row tap fetches again.
                yearList = (ArrayList<HelpLogTypeBean>) msg.obj;
                if (yearList != null && yearList.size() > 0) {
                    showPoorChooseDialog(name);
                } else {
                    T.showShort(CountryTDetailInfoActivity.this, "无可选拟摘帽年度");
                }
            }
            return true;
        }
    });

    /**
     * Receives the modify reply. On success it writes the chosen name into the base-info entry
     * with the fixed label and refreshes bAdapter; on failure obj is passed on as the message.
     */
    private Handler reqPYHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            baffleLayout.setVisibility(View.GONE);
            if (msg.what == 0) {
                // The loop stops at the first matching entry; with no match only the message goes
                // out.
                for (DBaseInfo dbi : baseInfos) {
                    if ("基本信息".equals(dbi.name)) {
                        dbi.removepooryear = chooseBean.name;
                        bAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                T.showShort(CountryTDetailInfoActivity.this, "修改成功");
            } else {
                T.showShort(CountryTDetailInfoActivity.this, (String) msg.obj);
            }
            return true;
        }
    });
}
