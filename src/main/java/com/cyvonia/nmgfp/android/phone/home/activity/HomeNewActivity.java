/*
 * Drives the home screen that shows poverty-relief statistics for one administrative division and
 * one year. On creation it builds every view, then asks QueryFunctionPermissionTask for the
 * division codes the user may see. That reply lands in handler, which takes the first code,
 * requests its statistics through PovertyStatusTask and builds the division picker. Each
 * statistics reply reaches RequsetPovertyStatusHandler, which stores povertyStatus and then calls
 * setView, setPieView and setPieListener in that order, so the summary, the charts and the click
 * targets all read the same object. Picking a division or a year, or coming back to the screen,
 * repeats the request when the code passes isIncludePerssion; otherwise a zero-filled status goes
 * through the same view methods, and a tapped chart opens CustomerPovertyActivity for the current
 * division.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.DivisionDialog;
import com.cyvonia.nmgfp.android.phone.check.util.LocalDate;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.home.bean.PieDataEntity;
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyStatus;
import com.cyvonia.nmgfp.android.phone.home.task.PovertyStatusTask;
import com.cyvonia.nmgfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.nmgfp.android.phone.home.view.AnnulusChatView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.PieChartView;
import com.cyvonia.nmgfp.android.phone.home.view.PovertyReliefSurveyView;
import com.cyvonia.nmgfp.android.phone.home.view.RealyYearView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.jshsdk.activity.JSHBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is shared between callbacks through nowCode, codeArray, selectYear, nowYear and
 * povertyStatus. The permission handler, the per-request handlers and the click listeners are all
 * created during construction or on view callbacks, so they run on the main thread and read these
 * fields without locking.
 */
public class HomeNewActivity extends JSHBaseActivity {

    /**
     * 界面基本信息
     */
    private final String HTML_COLOR_0F5897 = "<font color=\"#0F5897\">";
    /**
     * Paired with HTML_COLOR_0F5897 when chart titles are built. The count goes inside the first
     * font span and the closing bracket inside this one, so Html.fromHtml colors the number and
     * the bracket differently. Example: a count of 12 gives the label and opening bracket in the
     * view's own color, 12 in the first color and the closing bracket in this one.
     */
    private final String HTML_COLOR_666666 = "<font color=\"#666666\">";
    /**
     * Share of the screen width given to the side of each square chart in initPieView. Example: a
     * screen 1080 pixels wide gives (int)(1080 * 0.3580902) = 386 pixels for both width and height
     * of every chart.
     */
    private final float PieWRate = 0.3580902f;

    /**
     * 样式颜色定义
     */
    public static final int Color_VillageOut = 0xff7cd0e7;
    /**
     * Chart colors are opaque ARGB ints. setPieView reuses several of them across unrelated
     * charts; for instance Color_VillageIn also fills the edge-household charts and the national
     * key county chart, and Color_FamilyIn also fills the instability-household charts. Changing
     * one value therefore recolors more than one chart.
     */
    public static final int Color_VillageIn = 0xff7995d2;

    public static final int Color_CountyOut = 0xfffbe196;
    public static final int Color_CountyIn = 0xfff45853;
    public static final int Color_FamilyOut = 0xff46c9a3;
    public static final int Color_FamilyIn = 0xff609df5;
    public static final int Color_PeopleIn = 0xffbf78e6;
    public static final int Color_PeopleOut = 0xffff8785;
    public static final int Color_MonitorF = 0xff73f2e3;
    public static final int Color_MonitorP = 0xfff478e3;

    /**
     * Neutral gray used for the legend marker views when the division is unknown or when a chart's
     * total is zero.
     */
    public static final int ColorEEEEEE = 0xffeeeeee;

    /**
     * Text sizes last applied to each label group, in the units getTextSize returns. initPieView
     * stores the size fitted to sample strings, and setPieView only applies a new size when it is
     * positive and below the stored one, then stores it, so within this activity sizes can shrink
     * but are not raised back.
     */
    private float defaultTextSize;
    /**
     * Size for the two deep county titles; follows the same shrink-only rule as defaultTextSize,
     * using the strings built in headTitles.
     */
    private float defaultTitleSize;
    //重点帮扶县、脱贫村标题的字号
    private float defaultTitleShortSize;

    //年份视图初始的年份数
    private int yearCount = 1;

    //区划权限请求结果的handler
    Handler handler = new Handler(new Handler.Callback() {
        // Receives the reply of QueryFunctionPermissionTask. A what of 0 carries the list of
        // permitted division codes in obj, with a null obj treated as an empty list; any other
        // what carries a message that is shown as a toast. Returning true marks the message as
        // consumed.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // The cast expects the task to post an ArrayList of code strings. Replacing null
                // with an empty list keeps codeArray non-null, so isIncludePerssion can later call
                // size() on it from onResume and the picker listener.
                codeArray = msg.obj != null ? (ArrayList<String>) msg.obj : new ArrayList<String>();
                // With no permitted codes nothing is requested: nowCode stays null, the picker is
                // never built and the screen keeps the empty charts set up in initPieView.
                if (codeArray != null && codeArray.size() > 0) {
                    // The first permitted code becomes the current division, and its statistics
                    // are requested for the current year (offset 0) with the loading cover shown.
                    nowCode = codeArray.get(0);
                    getPovertyStatus(0, nowCode, true);
                    AdmDivision division = app.getDivisionMap().get(nowCode);
                    // The codes are turned into division objects and sorted for the picker.
                    // divisions.get(0) below needs that list to be non-empty; codeArray is
                    // non-empty at this point, but the conversion is done by
                    // QueryFunctionPermissionTask.
                    ArrayList<AdmDivision> divisions = QueryFunctionPermissionTask.asignCodes(codeArray);
                    DivisionSort.sort(divisions);
                    // The dialog is built only on the first successful reply; a later reply reuses
                    // it and only changes its selected division below.
                    if (divisionDialog == null) {
                        divisionDialog = new DivisionDialog(HomeNewActivity.this, false);
                        divisionDialog.setDivisions(divisions);
                        divisionDialog.setListener(new HomeDivisionListener());
                        divisionDialog.setDivision(divisions.get(0));
                    }
                    // The division map may lack the first code; the label then keeps its layout
                    // text and the dialog keeps divisions.get(0) as its selection.
                    if (division != null) {
                        tv_division.setText(division.getName());
                        divisionDialog.setDivision(division);
                    }
                }
            } else {
                // Any non-zero what is handled as an error whose obj describes it, so obj must be
                // non-null for toString to work here.
                T.showShort(HomeNewActivity.this, msg.obj.toString());
            }
            return true;
        }
    });

    //扶贫统计年份
    public static final String EXTRA_YEAR = "year";
    //统计类别
    public static final String STATISTICS_TYPE = "statisticstype";

    /**
     * Title and legend texts. The ones passed to setContent and setText in initPieView appear on
     * screen, and the ones used as typeName in PoorPieViewListener are sent to
     * CustomerPovertyActivity, so editing them changes both what is shown and what the next screen
     * receives.
     */
    public static final String POVERTY_COUNTY_LABEL = "重点帮扶县";
    public static final String POVERTY_COUNTY_LABEL_DEEP = "国家乡村振兴重点县";
    public static final String POVERTY_VILLAGE_LABEL = "脱贫村";
    public static final String POVERTY_VILLAGE_LABEL_DEEP = "自治区乡村振兴重点县";
    public static final String POVERTYRATIO_LABEL = "贫困发生率";
    public static final String POVERTYFAMILY_LABEL = "脱贫户";
    public static final String POVERTYPEOPLE_LABEL = "脱贫人口";

    public static final String POVERTY_COUNTY_OUT = "自治区重点帮扶县";
    public static final String POVERTY_COUNTY_IN = "国家重点帮扶县";
    public static final String POVERTY_VILLAGE_OUT = "乡村振兴示范村";
    public static final String POVERTY_VILLAGE_IN = "乡村振兴重点村";
    public static final String POVERTY_OUT_FAMILY_LABEL = "已脱贫户";
    public static final String POVERTY_OUT_PEOPLE_LABEL = "已脱贫人口";
    public static final String POVERTYFAMILY_IN = "未脱贫";
    public static final String POVERTYFAMILY_OUT = "已脱贫";
    public static final String POVERTYPEOPLE_IN = "未脱贫人口";
    public static final String POVERTYPEOPLE_OUT = "已脱贫人口";

    /**
     * Category labels for the monitor, instability, edge and severity charts; the household form
     * of each is also the type name sent when either the household or the people chart of that
     * category is tapped.
     */
    public static final String MONITOR_F = "监测户";
    public static final String MONITOR_P = "监测人口";

    public static final String INSTABILITY_F = "脱贫不稳定户";
    public static final String INSTABILITY_P = "脱贫不稳定人口";

    public static final String EDGE_F = "边缘易致贫户";
    public static final String EDGE_P = "边缘易致贫人口";

    public static final String SEVERITY_F = "突发严重困难户";
    public static final String SEVERITY_P = "突发严重困难人口";

    /**
     * Toast text shown by PoorPieViewListener when the current division has no child divisions to
     * open; NOREDUCE_EXPLANT is not read in this class.
     */
    public static final String UNCLICK_EXPLANT = "已到最末级，无法展开";
    public static final String NOREDUCE_EXPLANT = "无达标待验收户，无法展开";

    /**
     * Screen proportions taken from FPApp in onCreate; screenW drives the chart size, the no-data
     * logo size and the half-width limit in getTextSize, so lp must be set before initView runs.
     */
    private LayoutProportion lp;
    private FPApp app;

    /**
     * Division picker, created in the permission handler. It stays null until that reply arrives,
     * and the picker button ignores taps while it is null.
     */
    private DivisionDialog divisionDialog;
    /**
     * Division object for nowCode, refreshed at the start of each setPieView call. The picker is
     * reset to it every time it opens, and it is null when nowCode is not found in the division
     * map.
     */
    private AdmDivision admDivision;

    //饼图宽度，按屏幕宽度的比例计算
    private int pie_W;

    //边距
    private int dp_3;
    //测量文字宽度时额外加上的宽度
    private int extraWidth;
    //当前选择的年份，默认当前年度
    private int selectYear;
    //当前年份
    private int nowYear;

    /**
     * 上方导航栏布局
     */
    private RelativeLayout navigation_layout;
    /**
     * 区域选择布局
     */
    private TextView tv_division;
    /**
     * 概况布局
     */
    private RelativeLayout povertysurvey_layout;
    /**
     * 内容视图遮罩
     */
    private RelativeLayout baffle_layout;
    /**
     * 无数据蒙层
     */
    private RelativeLayout nodata_layout;
    /**
     * 概况视图
     */
    private PovertyReliefSurveyView povertyReliefSurveyView;
    /**
     * 年份选择视图
     */
    private RealyYearView realyYearView;

    /**
     * 重点帮扶县布局引入
     */
    private View includePoorC;
    /**
     * 脱贫村布局引入
     */
    private View includePoorV;
    /**
     * 脱贫户引入
     */
    private View includePoorF;
    /**
     * 脱贫户人口引入
     */
    private View includePoorP;

    /**
     * 国家乡村振兴重点县实行引入
     */
    private View includeDeepPoorC;
    /**
     * 自治区乡村振兴重点县引入
     */
    private View includeDeepPoorV;
    /**
     * 国家乡村振兴重点县脱贫户引入
     */
    private View includeDeepPoorF;
    /**
     * 国家乡村振兴重点县脱贫人口引入
     */
    private View includeDeepPoorP;

    /**
     * 监测户引入
     */
    private View includeZXMonitorF;
    /**
     * 监测人口引入
     */
    private View includeZXMonitorP;

    /**
     * 脱贫不稳定户引入
     */
    private View includeZXInstabilityF;
    /**
     * 脱贫不稳定人口引入
     */
    private View includeZXInstabilityP;
    /**
     * 边缘易致贫户引入
     */
    private View includeZXEdgeF;
    /**
     * 边缘易致贫人口引入
     */
    private View includeZXEdgeP;
    /**
     * 突发严重困难引入
     */
    private View includeZXSeverityF;
    /**
     * 突发严重困难人口引入
     */
    private View includeZXSeverityP;

    //脱贫村的中间布局
    private LinearLayout vMiddleLayout;
    private LinearLayout deepVMiddleLayout;
    private LinearLayout deepPMiddleLayout;

    /**
     * 程序赋值时候request一次，后台应用切换用resume()取后台值
     * 用这个变量来进行区分
     */
    private boolean isResumeNeedReq = false;


    /**
     * 深度贫困提示文字与图标
     */
    private TextView tv_deepTip;
    private ImageView img_deepIcon;

    /**
     * 国家重点帮扶县的贫困县
     */
    private TextView tv_CPoor;
    private TextView tv_CPoorStr;
    private TextView tv_CPoorRemove;
    private TextView tv_CPoorRemoveStr;
    private TextView tv_CPoorTitle;
    private PieChartView pcv_CPoor;
    private View cRemovePoorLeftView;
    private View cPoorLeftView;
    private RelativeLayout cRemovePoorLayout;
    private RelativeLayout cPoorLayout;


    /**
     * 国家重点帮扶县的乡村振兴重点村
     */
    private TextView tv_VPoor;
    private TextView tv_VPoorStr;
    private TextView tv_VPoorRemove;
    private TextView tv_VPoorRemoveStr;
    private TextView tv_VPoorTitle;
    private PieChartView pcv_VPoor;
    private View vRemovePoorLeftView;
    private View vPoorLeftView;
    private RelativeLayout vRemovePoorLayout;
    private RelativeLayout vPoorLayout;


    /**
     * 脱贫户
     */
    private AnnulusChatView acv_FPoor;
    private View fRemovePoorLeftView;
    private View fPoorLeftView;
    private RelativeLayout fRemovePoorLayout;
    private RelativeLayout fPoorLayout;

    /**
     * 脱贫户人口
     */
    private AnnulusChatView acv_PPoor;
    private View pRemovePoorLeftView;
    private View pPoorLeftView;
    private RelativeLayout pRemovePoorLayout;
    private RelativeLayout pPoorLayout;

    /**
     * 监测户
     */
    private AnnulusChatView acv_MonitorF;
    /**
     * 监测人口
     */
    private AnnulusChatView acv_MonitorP;
    /**
     * 脱贫不稳定户
     */
    private AnnulusChatView acv_InstabilityF;
    /**
     * 脱贫不稳定人口
     */
    private AnnulusChatView acv_InstabilityP;
    /**
     * 边缘易致贫户
     */
    private AnnulusChatView acv_EdgeF;
    /**
     * 边缘易致贫人口
     */
    private AnnulusChatView acv_EdgeP;
    /**
     * 突发严重困难户
     */
    private AnnulusChatView acv_SeverityF;
    /**
     * 突发严重困难人口
     */
    private AnnulusChatView acv_SeverityP;


    /**
     * 国家乡村振兴重点县实行的贫困县
     */
    private TextView tv_DeepCPoorTitle;
    private AnnulusChatView acv_DeepCPoor;
    private View deepCRemovePoorLeftView;
    private View deepCPoorLeftView;
    private RelativeLayout deepCRemovePoorLayout;
    private RelativeLayout deepCPoorLayout;

    /**
     * 自治区乡村振兴重点县
     */
    private TextView tv_DeepVPoorTitle;
    private AnnulusChatView acv_DeepVPoor;
    private View deepVRemovePoorLeftView;
    private View deepVPoorLeftView;
    private RelativeLayout deepVRemovePoorLayout;
    private RelativeLayout deepVPoorLayout;

    /**
     * 国家乡村振兴重点县脱贫户
     */
    private TextView tv_DeepFPoorRemoveStr;
    private TextView tv_DeepFPoorRemove;
    private TextView tv_DeepFPoorStr;
    private TextView tv_DeepFPoor;
    private AnnulusChatView acv_DeepFPoor;
    private View deepFRemovePoorLeftView;
    private View deepFPoorLeftView;
    private RelativeLayout deepFRemovePoorLayout;
    private RelativeLayout deepFPoorLayout;

    /**
     * 国家乡村振兴重点县脱贫人口
     */
    private TextView tv_DeepPPoorRemoveStr;
    private TextView tv_DeepPPoorRemove;
    private TextView tv_DeepPPoorStr;
    private TextView tv_DeepPPoor;
    private AnnulusChatView acv_DeepPPoor;
    private View deepPRemovePoorLeftView;
    private View deepPPoorLeftView;
    private RelativeLayout deepPRemovePoorLayout;
    private RelativeLayout deepPPoorLayout;

    /**
     * 监测户
     */
    private AnnulusChatView acv_ZXMonitorF;
    /**
     * 监测人口
     */
    private AnnulusChatView acv_ZXMonitorP;
    /**
     * 脱贫不稳定户
     */
    private AnnulusChatView acv_ZXInstabilityF;
    /**
     * 脱贫不稳定人口
     */
    private AnnulusChatView acv_ZXInstabilityP;
    /**
     * 边缘易致贫户
     */
    private AnnulusChatView acv_ZXEdgeF;
    /**
     * 边缘易致贫人口
     */
    private AnnulusChatView acv_ZXEdgeP;
    /**
     * 突发严重困难户
     */
    private AnnulusChatView acv_ZXSeverityF;
    /**
     * 突发严重困难人口
     */
    private AnnulusChatView acv_ZXSeverityP;


    /**
     * Statistics on screen. Each successful reply or a call to getNoPerssionData replaces it, and
     * setView, setPieView and the chart click listener all read it, so it must be assigned before
     * those run.
     */
    private PovertyStatus povertyStatus;
    /**
     * Code of the division on screen. It starts as the first permitted code and is then changed by
     * the picker; the division map, the level map and every request key on it.
     */
    private String nowCode = null;
    /**
     * Division codes the user may view, as returned by the permission request; starts empty so
     * checks made before that reply find nothing.
     */
    private ArrayList<String> codeArray = new ArrayList<>();
    /**
     * Cleared when a statistics request starts and set when any reply arrives; the reply handler
     * hides the loading cover right after setting it.
     */
    private boolean hasPieFinish = false;

    /**
     * The order matters: proportions must be loaded before initView sizes the charts, and the
     * views must exist before requestCode, whose reply writes into tv_division and starts the
     * first statistics request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        app = FPApp.getInstance();
        lp = app.getProportion();
        initView();
        requestCode();
    }



    private void requestCode() {
        // Asks for the permitted division codes with argument 1; the reply goes to handler,
        // declared at the top of the class.
        new QueryFunctionPermissionTask(this, handler, null).request(1);
    }

    /**
     * The first resume follows onCreate, which has already started a request, so isResumeNeedReq
     * is still false then and nothing is fetched twice. On later resumes the current division and
     * year are fetched again when still permitted, and zero data is shown otherwise.
     */
    @Override
    protected void onResume() {
        if (isResumeNeedReq) {
            // Before the permission reply nowCode is null and codeArray is empty;
            // isIncludePerssion then finds no match and returns false, so the zero-data path runs.
            if (isIncludePerssion(nowCode, codeArray)) {
                // The year offset is the distance back from the current year. Example: a selected
                // year two before nowYear passes 2; the current year passes 0 and takes the
                // request without a year argument.
                getPovertyStatus(nowYear - selectYear, nowCode, true);
            }else {
                whenNoNeedRequest();
            }
        }
        isResumeNeedReq = true;
        super.onResume();
    }

    /**
     * 无权限的情况下，不进行请求页面值的操作
     */
    private void whenNoNeedRequest() {
        // Same three steps as a successful reply, except that setView receives false and
        // setPieListener is not called. Listeners attached by an earlier reply stay on the charts,
        // but their count checks read the new zeroed status.
        povertyStatus = getNoPerssionData();
        setView(false);
        setPieView();
    }

    /**
     * Builds the parts of the screen that do not depend on data: finds the layouts, creates the
     * summary and year views, sizes the no-data logo, fills every chart field through initPieView,
     * and adds the loading view and the navigation bar. It runs once, from onCreate, before any
     * request is made.
     */
    private void initView() {
        navigation_layout = (RelativeLayout) findViewById(R.id.navigation_layout);
        //区域选择布局
        tv_division = (TextView) findViewById(R.id.tv_division);

        // Opens the picker preset to the division shown now; before the permission reply the
        // dialog is null and the tap does nothing.
        findViewById(R.id.divisionMoreLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (divisionDialog != null) {
                    divisionDialog.setDivision(admDivision);
                    divisionDialog.showDialog();
                }
            }
        });

        povertysurvey_layout = (RelativeLayout) findViewById(R.id.povertysurvey_layout);
        baffle_layout = (RelativeLayout) findViewById(R.id.baffle_layout);
        nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);

        //当前选择年份为当前年份
        selectYear = nowYear = new LocalDate().getYear();
        // Created and then set with -1 and empty arguments, the same values the failure branches
        // of the reply handler pass to setData, so the summary starts out the way it looks after a
        // failed request.
        povertyReliefSurveyView = new PovertyReliefSurveyView(this, -1, -1.0f, null, -1, "", -1, -1);
        povertyReliefSurveyView.setData(-1, -1, null,-1, -1,
                 -1,"", -1, -1);
        // Starts with yearCount (1) years and nowYear as the newest; setView later passes the
        // reply's yearCount through setOnYear, so the number of years follows the server data.
        realyYearView = new RealyYearView(HomeNewActivity.this, yearCount, nowYear, new OnChangeYearListener());
        povertyReliefSurveyView.addYearView(realyYearView);

        //设置nodata_logo的大小
        ImageView iv_nodata = (ImageView) findViewById(R.id.no_data_logo);
        // The logo width scales 195 out of a 750-unit design width to the real screen; the .1
        // factors multiply and divide out. Example: screenW 1080 gives (int)(1080 * 195 / 750) =
        // 280 pixels.
        int w = (int) (lp.screenW * 195 * .1 / 750 / .1);
        iv_nodata.getLayoutParams().width = w;
        // The height keeps a 190:194 ratio to the width. Example: a width of 280 gives (int)(280 *
        // 190 / 194) = 274 pixels.
        iv_nodata.getLayoutParams().height = (int) (w * .1 * 190 / 194 / .1);

        // Must run before any reply, because setPieView and setPieListener use every chart and
        // label field that initPieView fills; a null field there would throw.
        initPieView();

        // The summary view, with its year view already attached, is added to the overview layout
        // wrapped to its own size.
        RelativeLayout.LayoutParams baffle_separatorlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        povertysurvey_layout.addView(povertyReliefSurveyView, baffle_separatorlp);

        //内容布局loading
        WaitingForView mWaitingForView = new WaitingForView(this);
        // The loading view sits inside baffle_layout, whose visibility getPovertyStatus turns on
        // and the reply handler turns off.
        baffle_layout.addView(mWaitingForView);
        //导航栏
        NavigationViewCommon navigationViewCommon = new NavigationViewCommon(this, null, null, "首页");
        // The home screen has no back button in its navigation bar.
        navigationViewCommon.hideBackLay();
        navigation_layout.addView(navigationViewCommon);
    }

    /**
     * Starts one statistics request. The int parameter is a year offset from nowYear and hides the
     * yearCount field; county is the division code. isshowbaffle decides whether the loading cover
     * appears and is also kept by the reply handler, where a false value makes failure replies do
     * nothing.
     */
    private void getPovertyStatus(int yearCount ,String county, final boolean isshowbaffle){
        // The cover appears only when FPActivity.requestSuccess is true as well as the flag;
        // otherwise the request runs with the current content still visible.
        if (FPActivity.requestSuccess && isshowbaffle) {
            baffle_layout.setVisibility(View.VISIBLE);
        }

        // Cleared at the start of each request; only the reply handler reads and sets it again.
        hasPieFinish = false;
        // A new handler per request carries its own isshowbaffle, so if two requests overlap each
        // reply is handled with the flag its request was started with, and the later reply
        // overwrites povertyStatus.
        PovertyStatusTask task = new PovertyStatusTask(this, new RequsetPovertyStatusHandler(isshowbaffle), null);
        // An offset of 0 calls the overload without a year; any other value is passed on. Example:
        // nowYear - selectYear of 3 calls getPovertyStatus(county, 3).
        if (yearCount == 0)
            task.getPovertyStatus(county);
        else
            task.getPovertyStatus(county, yearCount);
    }

    /**
     * Handles the reply of one PovertyStatusTask: what 0 with a PovertyStatus or null in obj, 1
     * for a failed request, and any other value for an error whose obj is a String message.
     */
    private class RequsetPovertyStatusHandler extends Handler {
        /**
         * When false the request was made without the cover, and failure replies return early,
         * leaving the last content and the summary as they were.
         */
        private boolean isShowBaffle = true;

        public RequsetPovertyStatusHandler(boolean isShowBaffle) {
            this.isShowBaffle = isShowBaffle;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or failure, hides the loading cover before the switch, so the
            // early returns in the failure cases cannot leave it showing.
            hasPieFinish = true;
            if (hasPieFinish) {
                baffle_layout.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The new status replaces the old one before any view method reads it. Calling
                    // setView, setPieView and setPieListener in this order means the charts and
                    // their click listeners work against the same values.
                    povertyStatus = (PovertyStatus)msg.obj;
                    if (povertyStatus != null) {
                        setView(true);
                        setPieView();
                        setPieListener();
                    } else {
                        // A null status shows the no-data layer. Its empty click listener makes
                        // the layer clickable, so taps land on it and do not reach the charts
                        // underneath.
                        nodata_layout.setVisibility(View.VISIBLE);
                        nodata_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                    break;
                case 1:
                    // Failures of requests started without the cover are dropped silently.
                    if (!isShowBaffle) return;
                    // Resets the summary to the same -1 and empty values it was created with, then
                    // shows a toast and the no-data layer.
                    povertyReliefSurveyView.setData(-1, -1, null,-1, -1,
                             -1,"", -1, -1);
                    Toast.makeText(HomeNewActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                    nodata_layout.setVisibility(View.VISIBLE);
                    nodata_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                default:
                    if (!isShowBaffle) return;
                    povertyReliefSurveyView.setData(-1, -1, null,-1, -1,
                             -1,"", -1, -1);
                    // Expects obj to be the error text to show; the layer below is set up the same
                    // way as for a null status.
                    T.showShort(HomeNewActivity.this, (String) msg.obj);
                    nodata_layout.setVisibility(View.VISIBLE);
                    nodata_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 设置饼图中的数据
     */
    private void setPieView() {
        // The division is looked up again from nowCode. A code missing from the division map takes
        // the first branch, which clears every chart and resets counts and titles to 0; otherwise
        // the level of the code picks which chart groups are shown and povertyStatus fills them.
        admDivision = app.getDivisionMap().get(nowCode);
        if (admDivision == null) {
            // Passing null empties every chart. The include visibility is not touched in this
            // branch, so it stays as the last known division left it.
            pcv_CPoor.setDataList(null);
            pcv_VPoor.setDataList(null);
            acv_FPoor.setDataList(null);
            acv_PPoor.setDataList(null);
            acv_InstabilityF.setDataList(null);
            acv_InstabilityP.setDataList(null);
            acv_MonitorF.setDataList(null);
            acv_MonitorP.setDataList(null);
            acv_EdgeF.setDataList(null);
            acv_EdgeP.setDataList(null);
            acv_SeverityF.setDataList(null);
            acv_SeverityP.setDataList(null);

            acv_DeepCPoor.setDataList(null);
            acv_DeepVPoor.setDataList(null);
            acv_DeepFPoor.setDataList(null);
            acv_DeepPPoor.setDataList(null);
            acv_ZXInstabilityF.setDataList(null);
            acv_ZXInstabilityP.setDataList(null);
            acv_ZXMonitorF.setDataList(null);
            acv_ZXMonitorP.setDataList(null);
            acv_ZXEdgeF.setDataList(null);
            acv_ZXEdgeP.setDataList(null);
            acv_ZXSeverityF.setDataList(null);
            acv_ZXSeverityP.setDataList(null);

            // All legend markers turn gray so no color suggests data that is not there.
            cRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
            cPoorLeftView.setBackgroundColor(ColorEEEEEE);
            vRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
            vPoorLeftView.setBackgroundColor(ColorEEEEEE);
            fRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
            fPoorLeftView.setBackgroundColor(ColorEEEEEE);
            pRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
            pPoorLeftView.setBackgroundColor(ColorEEEEEE);

            deepCRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
            deepCPoorLeftView.setBackgroundColor(ColorEEEEEE);
            deepVRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
            deepVPoorLeftView.setBackgroundColor(ColorEEEEEE);
            deepFRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
            deepFPoorLeftView.setBackgroundColor(ColorEEEEEE);
            deepPRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
            deepPPoorLeftView.setBackgroundColor(ColorEEEEEE);

            // The count text views next to the pies and the deep household and people charts are
            // reset to 0.
            tv_VPoorRemove.setText("0");
            tv_VPoor.setText("0");
            tv_DeepFPoorRemove.setText("0");
            tv_DeepFPoor.setText("0");
            tv_DeepPPoorRemove.setText("0");
            tv_DeepPPoor.setText("0");

            tv_CPoorRemove.setText("0");
            tv_CPoor.setText("0");

            tv_CPoorTitle.setText(Html.fromHtml("脱贫村（" + HTML_COLOR_0F5897 + 0 + "</font>" + HTML_COLOR_666666 + "）</font>"));
            tv_VPoorTitle.setText(Html.fromHtml("脱贫村（" + HTML_COLOR_0F5897 + 0 + "</font>" + HTML_COLOR_666666 + "）</font>"));
            tv_DeepCPoorTitle.setText(Html.fromHtml("国家乡村振兴重点县（" + HTML_COLOR_0F5897 + 0 + "</font>" + HTML_COLOR_666666 + "）</font>"));
            tv_DeepVPoorTitle.setText(Html.fromHtml("自治区乡村振兴重点县（" + HTML_COLOR_0F5897 + 0 + "</font>" + HTML_COLOR_666666 + "）</font>"));
        } else {
            //按区划级别显示对应的图表
            if (app.getDivisionLevelMap() != null) {
                // The level of nowCode decides which chart groups are shown. Above 2: county, deep
                // and special groups plus the deep tip. Exactly 2: deep household and people
                // charts, the special groups and the tip, without the county includes. Below 2:
                // only the basic groups. Each get() is unboxed to compare, so nowCode needs an
                // entry whenever the level map exists.
                if (app.getDivisionLevelMap().get(nowCode) > 2) {
                    includePoorC.setVisibility(View.VISIBLE);
                    vMiddleLayout.setVisibility(View.GONE);
                    includeDeepPoorC.setVisibility(View.VISIBLE);
                    includeDeepPoorV.setVisibility(View.VISIBLE);
                    includeDeepPoorF.setVisibility(View.VISIBLE);
                    includeDeepPoorP.setVisibility(View.VISIBLE);

                    includeZXMonitorF.setVisibility(View.VISIBLE);
                    includeZXMonitorP.setVisibility(View.VISIBLE);
                    includeZXInstabilityF.setVisibility(View.VISIBLE);
                    includeZXInstabilityP.setVisibility(View.VISIBLE);
                    includeZXEdgeF.setVisibility(View.VISIBLE);
                    includeZXEdgeP.setVisibility(View.VISIBLE);
                    includeZXSeverityF.setVisibility(View.VISIBLE);
                    includeZXSeverityP.setVisibility(View.VISIBLE);


                    tv_deepTip.setVisibility(View.VISIBLE);
                    img_deepIcon.setVisibility(View.VISIBLE);
                } else if(app.getDivisionLevelMap().get(nowCode) == 2){
                    // Level 2 keeps the deep tip visible but hides the county pie and both deep
                    // county includes.
                    tv_deepTip.setVisibility(View.VISIBLE);
                    img_deepIcon.setVisibility(View.VISIBLE);
                    includePoorC.setVisibility(View.GONE);
                    vMiddleLayout.setVisibility(View.GONE);
                    includeDeepPoorC.setVisibility(View.GONE);
                    includeDeepPoorV.setVisibility(View.GONE);
                    includeDeepPoorF.setVisibility(View.VISIBLE);
                    includeDeepPoorP.setVisibility(View.VISIBLE);
                    includeZXMonitorF.setVisibility(View.VISIBLE);
                    includeZXMonitorP.setVisibility(View.VISIBLE);
                    includeZXInstabilityF.setVisibility(View.VISIBLE);
                    includeZXInstabilityP.setVisibility(View.VISIBLE);
                    includeZXEdgeF.setVisibility(View.VISIBLE);
                    includeZXEdgeP.setVisibility(View.VISIBLE);
                    includeZXSeverityF.setVisibility(View.VISIBLE);
                    includeZXSeverityP.setVisibility(View.VISIBLE);
                } else {
                    // Levels below 2 hide the tip and every deep and special include, leaving only
                    // the basic charts.
                    includePoorC.setVisibility(View.GONE);
                    vMiddleLayout.setVisibility(View.GONE);
                    includeDeepPoorC.setVisibility(View.GONE);
                    includeDeepPoorV.setVisibility(View.GONE);
                    includeDeepPoorF.setVisibility(View.GONE);
                    includeDeepPoorP.setVisibility(View.GONE);
                    tv_deepTip.setVisibility(View.GONE);
                    img_deepIcon.setVisibility(View.GONE);

                    includeZXMonitorF.setVisibility(View.GONE);
                    includeZXMonitorP.setVisibility(View.GONE);
                    includeZXInstabilityF.setVisibility(View.GONE);
                    includeZXInstabilityP.setVisibility(View.GONE);
                    includeZXEdgeF.setVisibility(View.GONE);
                    includeZXEdgeP.setVisibility(View.GONE);
                    includeZXSeverityF.setVisibility(View.GONE);
                    includeZXSeverityP.setVisibility(View.GONE);
                }

                // The village chart is shown for any level above 0. Example: level 1 shows it,
                // level 0 hides it.
                if (app.getDivisionLevelMap().get(nowCode) > 0) {
                    includePoorV.setVisibility(View.VISIBLE);
                } else {
                    includePoorV.setVisibility(View.GONE);
                }
            } else {
                //没有区划级别信息时全部显示
                includePoorC.setVisibility(View.VISIBLE);
                // Without level data every include is shown; the deep tip and icon keep whatever
                // visibility they already had, and vMiddleLayout is not changed.
                includeDeepPoorC.setVisibility(View.VISIBLE);
                includeDeepPoorV.setVisibility(View.VISIBLE);
                includeDeepPoorF.setVisibility(View.VISIBLE);
                includeDeepPoorP.setVisibility(View.VISIBLE);
                includePoorV.setVisibility(View.VISIBLE);
                includeDeepPoorV.setVisibility(View.VISIBLE);

                includeZXMonitorF.setVisibility(View.VISIBLE);
                includeZXMonitorP.setVisibility(View.VISIBLE);
                includeZXInstabilityF.setVisibility(View.VISIBLE);
                includeZXInstabilityP.setVisibility(View.VISIBLE);
                includeZXEdgeF.setVisibility(View.VISIBLE);
                includeZXEdgeP.setVisibility(View.VISIBLE);
                includeZXSeverityF.setVisibility(View.VISIBLE);
                includeZXSeverityP.setVisibility(View.VISIBLE);
            }


            // Level 1 hides the ratio line of the summary; any other level, or a missing level
            // map, shows it.
            if (app.getDivisionLevelMap() != null && app.getDivisionLevelMap().get(nowCode) == 1) {
                povertyReliefSurveyView.setRatioVisibility(View.GONE);
            } else {
                povertyReliefSurveyView.setRatioVisibility(View.VISIBLE);
            }

            // From here the real counts fill the charts. The county and village pies take two
            // entries each and color their legend markers; the annulus charts take one entry each
            // and have no markers colored.
            List<PieDataEntity> list;
            //国家重点帮扶县
            list = new ArrayList<PieDataEntity>();
            // The county pie gets two entries, out first and then in, each with its own color; the
            // same two counts are written beside the pie below.
            list.add(new PieDataEntity(povertyStatus.pCountyOut, Color_CountyOut));
            list.add(new PieDataEntity(povertyStatus.pCountyIn, Color_CountyIn));
            pcv_CPoor.setDataList(list);
            // The legend markers take the slice colors only when the total pCounty is positive; a
            // total of 0 gives gray markers even if the two parts were non-zero.
            if (povertyStatus.pCounty > 0) {
                cRemovePoorLeftView.setBackgroundColor(Color_CountyOut);
                cPoorLeftView.setBackgroundColor(Color_CountyIn);
            } else {
                cRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
                cPoorLeftView.setBackgroundColor(ColorEEEEEE);
            }


            //自治区、国家重点帮扶县数量
            String strRemove = String.valueOf(povertyStatus.pCountyOut);
            // Counts beside the county pie, as plain text; strPoor and strRemove are reused below
            // to build the strings measured for text fitting.
            String strPoor = String.valueOf(povertyStatus.pCountyIn);
            tv_CPoorRemove.setText(strRemove);
            tv_CPoor.setText(strPoor);

            //乡村振兴重点村pieChart
            List<PieDataEntity> list1 = new ArrayList<PieDataEntity>();
            // The village pie follows the county pattern: two entries, markers colored only when
            // the total pVillage is positive.
            list1.add(new PieDataEntity(povertyStatus.pVillageOut, Color_VillageOut));
            list1.add(new PieDataEntity(povertyStatus.pVillageIn, Color_VillageIn));
            pcv_VPoor.setDataList(list1);
            if (povertyStatus.pVillage > 0) {
                vRemovePoorLeftView.setBackgroundColor(Color_VillageOut);
                vPoorLeftView.setBackgroundColor(Color_VillageIn);
            } else {
                vRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
                vPoorLeftView.setBackgroundColor(ColorEEEEEE);
            }

            //乡村振兴重点村
            FPLog.d("MyDebug", "已出列：" + povertyStatus.pVillageOut);
            // Village counts shown beside the village pie; the debug log above only prints the out
            // count.
            String strVillageRemove = String.valueOf(povertyStatus.pVillageOut);
            String strVillagePoor = String.valueOf(povertyStatus.pVillageIn);
            tv_VPoorRemove.setText(strVillageRemove);
            tv_VPoor.setText(strVillagePoor);

            //脱贫户
            List<PieDataEntity> listF = new ArrayList<PieDataEntity>();
            // The household annulus gets a single entry with the total pFamily, unlike the
            // two-entry pies above; its markers are colored when pFamily is positive, although
            // their rows were hidden in initPieView.
            listF.add(new PieDataEntity(povertyStatus.pFamily, Color_FamilyOut));
            acv_FPoor.setDataList(listF);
            if (povertyStatus.pFamily > 0) {
                fRemovePoorLeftView.setBackgroundColor(Color_FamilyOut);
                fPoorLeftView.setBackgroundColor(Color_FamilyIn);
            } else {
                fRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
                fPoorLeftView.setBackgroundColor(ColorEEEEEE);
            }


            //监测户
            List<PieDataEntity> listMF = new ArrayList<PieDataEntity>();
            // The basic category charts each get one entry: a count from povertyStatus and a color
            // constant. Their legend rows were hidden in initPieView, so no marker color is set
            // here.
            listMF.add(new PieDataEntity(povertyStatus.monitorfamily, Color_MonitorF));
            acv_MonitorF.setDataList(listMF);

            //监测人口
            List<PieDataEntity> listMP = new ArrayList<PieDataEntity>();
            listMP.add(new PieDataEntity(povertyStatus.monitorpeople, Color_MonitorP));
            acv_MonitorP.setDataList(listMP);


            //脱贫不稳定户
            List<PieDataEntity> listEF = new ArrayList<PieDataEntity>();
            // Instability charts reuse Color_FamilyIn and Color_PeopleIn; edge charts reuse the
            // village colors; severity charts reuse the county colors.
            listEF.add(new PieDataEntity(povertyStatus.tpbwdfamily, Color_FamilyIn));
            acv_InstabilityF.setDataList(listEF);

            //脱贫不稳定人口
            List<PieDataEntity> listEP = new ArrayList<PieDataEntity>();
            listEP.add(new PieDataEntity(povertyStatus.tpbwdpeople, Color_PeopleIn));
            acv_InstabilityP.setDataList(listEP);


            //边缘易致贫户
            List<PieDataEntity> listInstabilityF = new ArrayList<PieDataEntity>();
            listInstabilityF.add(new PieDataEntity(povertyStatus.byyzpfamily, Color_VillageIn));
            acv_EdgeF.setDataList(listInstabilityF);

            //边缘易致贫人口
            List<PieDataEntity> listInstabilityP = new ArrayList<PieDataEntity>();
            listInstabilityP.add(new PieDataEntity(povertyStatus.byyzppeople, Color_VillageOut));
            acv_EdgeP.setDataList(listInstabilityP);


            //突发严重困难户
            List<PieDataEntity> listSF = new ArrayList<PieDataEntity>();
            listSF.add(new PieDataEntity(povertyStatus.tfyzknfamily, Color_CountyIn));
            acv_SeverityF.setDataList(listSF);

            //突发严重困难人口
            List<PieDataEntity> listSP = new ArrayList<PieDataEntity>();
            listSP.add(new PieDataEntity(povertyStatus.tfyzknpeople, Color_CountyOut));
            acv_SeverityP.setDataList(listSP);


            //脱贫人口
            List<PieDataEntity> list2 = new ArrayList<PieDataEntity>();
            // The people annulus shows outPeople, while its marker colors depend on the total
            // pPeople being positive.
            list2.add(new PieDataEntity(povertyStatus.outPeople, Color_PeopleOut));
            acv_PPoor.setDataList(list2);
            if (povertyStatus.pPeople > 0) {
                pRemovePoorLeftView.setBackgroundColor(Color_PeopleOut);
                pPoorLeftView.setBackgroundColor(Color_PeopleIn);
            } else {
                pRemovePoorLeftView.setBackgroundColor(ColorEEEEEE);
                pPoorLeftView.setBackgroundColor(ColorEEEEEE);
            }


            //国家乡村振兴重点县
            List<PieDataEntity> listDeepC = new ArrayList<PieDataEntity>();
            // The national chart uses pCountyIn and the autonomous-region chart uses pCountyOut,
            // the same two values as the county pie's slices, so both sets of charts agree.
            listDeepC.add(new PieDataEntity(povertyStatus.pCountyIn, Color_VillageIn));
            acv_DeepCPoor.setDataList(listDeepC);

            //自治区乡村振兴重点县
            List<PieDataEntity> listDeepV = new ArrayList<PieDataEntity>();
            listDeepV.add(new PieDataEntity(povertyStatus.pCountyOut, Color_VillageOut));
            acv_DeepVPoor.setDataList(listDeepV);


            //监测户
            List<PieDataEntity> listZXMF = new ArrayList<PieDataEntity>();
            // Special charts read the zx-prefixed fields of povertyStatus, with the same color per
            // category as the matching basic chart.
            listZXMF.add(new PieDataEntity(povertyStatus.zxmonitorfamily, Color_MonitorF));
            acv_ZXMonitorF.setDataList(listZXMF);

            //监测人口
            List<PieDataEntity> listZXMP = new ArrayList<PieDataEntity>();
            listZXMP.add(new PieDataEntity(povertyStatus.zxmonitorpeople, Color_MonitorP));
            acv_ZXMonitorP.setDataList(listZXMP);

            //脱贫不稳定户
            List<PieDataEntity> listZXEF = new ArrayList<PieDataEntity>();
            listZXEF.add(new PieDataEntity(povertyStatus.zxtpbwdfamily, Color_FamilyIn));
            acv_ZXInstabilityF.setDataList(listZXEF);

            //脱贫不稳定人口
            List<PieDataEntity> listZXEP = new ArrayList<PieDataEntity>();
            listZXEP.add(new PieDataEntity(povertyStatus.zxtpbwdpeople, Color_PeopleIn));
            acv_ZXInstabilityP.setDataList(listZXEP);

            //边缘易致贫户
            List<PieDataEntity> listZXInstabilityF = new ArrayList<PieDataEntity>();
            listZXInstabilityF.add(new PieDataEntity(povertyStatus.zxbyyzpfamily, Color_VillageIn));
            acv_ZXEdgeF.setDataList(listZXInstabilityF);

            //边缘易致贫人口
            List<PieDataEntity> listZXInstabilityP = new ArrayList<PieDataEntity>();
            listZXInstabilityP.add(new PieDataEntity(povertyStatus.zxbyyzppeople, Color_VillageOut));
            acv_ZXEdgeP.setDataList(listZXInstabilityP);


            //突发严重困难户
            List<PieDataEntity> listZXSF = new ArrayList<PieDataEntity>();
            listZXSF.add(new PieDataEntity(povertyStatus.zxtfyzknfamily, Color_CountyIn));
            acv_ZXSeverityF.setDataList(listZXSF);

            //突发严重困难人口
            List<PieDataEntity> listZXSP = new ArrayList<PieDataEntity>();
            listZXSP.add(new PieDataEntity(povertyStatus.zxtfyzknpeople, Color_CountyOut));
            acv_ZXSeverityP.setDataList(listZXSP);


            //深度贫困脱贫户
            List<PieDataEntity> list3 = new ArrayList<PieDataEntity>();
            // The deep household and people charts read zxpfamily and zxppeople.
            list3.add(new PieDataEntity(povertyStatus.zxpfamily, Color_FamilyOut));
            acv_DeepFPoor.setDataList(list3);

            //深度贫困脱贫人口
            List<PieDataEntity> list4 = new ArrayList<PieDataEntity>();
            list4.add(new PieDataEntity(povertyStatus.zxppeople, Color_PeopleOut));
            acv_DeepPPoor.setDataList(list4);


            // Titles are rebuilt with the real totals. Example: pCounty 7 gives the county label
            // with 7 in the first font color and the closing bracket in the gray one.
            tv_CPoorTitle.setText(Html.fromHtml("重点帮扶县（" + HTML_COLOR_0F5897 + povertyStatus.pCounty + "</font>" + HTML_COLOR_666666 + "）</font>"));
            tv_VPoorTitle.setText(Html.fromHtml("脱贫村（" + HTML_COLOR_0F5897 + povertyStatus.pVillage + "</font>" + HTML_COLOR_666666 + "）</font>"));
            tv_DeepCPoorTitle.setText(Html.fromHtml("国家乡村振兴重点县（" + HTML_COLOR_0F5897 + povertyStatus.pCountyIn + "</font>" + HTML_COLOR_666666 + "）</font>"));
            tv_DeepVPoorTitle.setText(Html.fromHtml("自治区乡村振兴重点县（" + HTML_COLOR_0F5897 + povertyStatus.pCountyOut + "</font>" + HTML_COLOR_666666 + "）</font>"));

            // Three text groups are refitted to the new numbers. A group only changes when
            // getTextSize finds a string that does not fit at its starting size and the result is
            // below the size stored for that group.
            float textSize;
            ArrayList<String> pieTextList = new ArrayList<String>();
            // Candidate legend strings, each a label followed by its count; a count of 5 becomes
            // POVERTY_COUNTY_IN followed by the digit 5.
            pieTextList.add(POVERTY_COUNTY_IN + strPoor);
            pieTextList.add(POVERTY_COUNTY_OUT + strRemove);
            pieTextList.add(POVERTY_VILLAGE_IN + povertyStatus.pVillageIn);
            pieTextList.add(POVERTY_VILLAGE_OUT + povertyStatus.pVillageOut);

            textSize = getTextSize(pieTextList);
            // A result of 0 means every string fits at the starting size, so this group keeps its
            // current size.
            if (textSize > 0) {
                if (textSize < defaultTextSize) {
                    defaultTextSize = textSize;
                    // The sp value is converted to pixels with DensityUtil and applied to the four
                    // legend labels and the four count views together, so they stay the same size.
                    int textSizePx = DensityUtil.sp2px(HomeNewActivity.this, textSize);
                    tv_CPoorStr.setTextSize(textSizePx);
                    tv_VPoorStr.setTextSize(textSizePx);
                    tv_CPoorRemoveStr.setTextSize(textSizePx);
                    tv_VPoorRemoveStr.setTextSize(textSizePx);

                    tv_CPoor.setTextSize(textSizePx);
                    tv_VPoor.setTextSize(textSizePx);
                    tv_CPoorRemove.setTextSize(textSizePx);
                    tv_VPoorRemove.setTextSize(textSizePx);
                }
            }

            // Deep county titles are measured as plain text without font tags, because only the
            // characters affect the width.
            ArrayList<String> headTitles = new ArrayList<>();
            headTitles.add("国家乡村振兴重点县（" + povertyStatus.pCountyIn + "）");
            headTitles.add("自治区乡村振兴重点县（" + povertyStatus.pCountyOut + "）");
            // The two deep county titles are fitted together and share the result, stored in
            // defaultTitleSize.
            textSize = getTextSize(headTitles);
            if (textSize > 0) {
                if (textSize < defaultTitleSize) {
                    defaultTitleSize = textSize;
                    int textSizePx = DensityUtil.sp2px(HomeNewActivity.this, textSize);
                    tv_DeepVPoorTitle.setTextSize(textSizePx);
                    tv_DeepCPoorTitle.setTextSize(textSizePx);
                }
            }

            // The short county and village titles form the third group and share
            // defaultTitleShortSize.
            ArrayList<String> markTitles = new ArrayList<>();
            markTitles.add("重点帮扶县（" + povertyStatus.pCounty + "）");
            markTitles.add("脱贫村（" + povertyStatus.pVillage + "）");
            textSize = getTextSize(markTitles);
            if (textSize > 0) {
                if (textSize < defaultTitleShortSize) {
                    defaultTitleShortSize = textSize;
                    int textSizePx = DensityUtil.sp2px(HomeNewActivity.this, textSize);
                    tv_CPoorTitle.setTextSize(textSizePx);
                    tv_VPoorTitle.setTextSize(textSizePx);
                }
            }
        }
    }

    /**
     * hasPower false replaces only fpzpfamily with -1. Every other value still comes from
     * povertyStatus, which in the no-permission case is the zeroed object from getNoPerssionData.
     * Level 2 shows the uncap text, level 0 the out-of-line text, and any other or unknown level
     * an empty text.
     */
    private void setView(boolean hasPower) {
        // Only the first argument depends on hasPower; the rest always come from povertyStatus,
        // and the two -1 arguments and the null are passed in both cases.
        povertyReliefSurveyView.setData(hasPower ? povertyStatus.fpzpfamily : -1,povertyStatus.pFamily,null,
                -1, -1, povertyStatus.bzfxxcpeople,
                povertyStatus.fxxcpratio, povertyStatus.monitorfamily, povertyStatus.monitorpeople);
        // containsKey guards the unboxing below; a missing map or a code not in it gives an empty
        // area text.
        if (app.getDivisionLevelMap() != null && app.getDivisionLevelMap().containsKey(nowCode)) {
            int level = app.getDivisionLevelMap().get(nowCode);
            if (level == 2) {
                povertyReliefSurveyView.setTextByArea(povertyStatus.isUncap, povertyStatus.getUncapDisplay());
            } else if (level == 0) {
                povertyReliefSurveyView.setTextByArea(povertyStatus.isOutOfLine, povertyStatus.getOutOfLineDisplay());
            } else {
                povertyReliefSurveyView.setTextByArea(0, "");
            }
        } else {
            povertyReliefSurveyView.setTextByArea(0, "");
        }

        // initView creates realyYearView before any reply, so the else branch is the one taken.
        // Both branches end in setOnYear with selectYear and the reply's yearCount, keeping the
        // year view's selection in step with the request just made.
        if (realyYearView == null) {
            realyYearView = new RealyYearView(HomeNewActivity.this, povertyStatus.yearCount, nowYear, new OnChangeYearListener());
            povertyReliefSurveyView.addYearView(realyYearView);
            realyYearView.setOnYear(selectYear, povertyStatus.yearCount);
        } else {
            realyYearView.setOnYear(selectYear, povertyStatus.yearCount);

        }
    }


    /**
     * Year picker callback: stores the chosen year and fetches the current division again for it,
     * with the loading cover shown.
     */
    private class OnChangeYearListener implements RealyYearView.OnYearChangeListener {

        @Override
        public void onChange(int value) {
            selectYear = value;
            // The offset is recomputed from the stored current year. Example: a value one below
            // nowYear requests offset 1; choosing nowYear requests offset 0.
            getPovertyStatus(nowYear - selectYear, nowCode, true);
        }
    }

    /**
     * 界面饼图初始化
     */
    private void initPieView() {
        // Chart side in pixels, computed once; every chart set up below uses it for both width and
        // height, so the charts are square and equal in size.
        pie_W = (int) (lp.screenW * PieWRate);
        //国家重点帮扶县
        includePoorC = findViewById(R.id.includePoorC);
        // The includes are searched with the same child ids (tv_title, chatView, removePoorLeft,
        // poorLeft, removePoorLayout, poorLayout, middleLayout), so each lookup is scoped to its
        // include to reach the right copy.
        tv_CPoorTitle = (TextView) includePoorC.findViewById(R.id.tv_title);
        tv_CPoorRemove = (TextView) includePoorC.findViewById(R.id.tv_removePoor);
        tv_CPoorRemoveStr = (TextView) includePoorC.findViewById(R.id.tv_removePoorStr);
        tv_CPoor = (TextView) includePoorC.findViewById(R.id.tv_poor);
        tv_CPoorStr = (TextView) includePoorC.findViewById(R.id.tv_poorStr);
        // The county and village includes hold a PieChartView under chatView, while the other
        // includes are cast to AnnulusChatView under the same id.
        pcv_CPoor = (PieChartView) includePoorC.findViewById(R.id.chatView);
        cRemovePoorLeftView = includePoorC.findViewById(R.id.removePoorLeft);
        cPoorLeftView = includePoorC.findViewById(R.id.poorLeft);
        cRemovePoorLayout = (RelativeLayout) includePoorC.findViewById(R.id.removePoorLayout);
        cPoorLayout = (RelativeLayout) includePoorC.findViewById(R.id.poorLayout);
        ((LinearLayout) includePoorC.findViewById(R.id.middleLayout)).setVisibility(View.GONE);


        // Width and height are set on the existing layout params before the first layout pass, so
        // no requestLayout call is needed here.
        pcv_CPoor.getLayoutParams().width = pie_W;
        pcv_CPoor.getLayoutParams().height = pie_W;
        tv_CPoorTitle.setText(Html.fromHtml("重点帮扶县（" + HTML_COLOR_0F5897 + "0" + "</font>" + HTML_COLOR_666666 + "）</font>"));
        tv_CPoorRemoveStr.setText(POVERTY_COUNTY_OUT);
        tv_CPoorStr.setText(POVERTY_COUNTY_IN);
        // The county pie uses type 0 and the village pie type 1; null data keeps them empty until
        // the first reply.
        pcv_CPoor.setType(0);
        pcv_CPoor.setDataList(null);


        //乡村振兴重点村
        includePoorV = findViewById(R.id.includePoorV);
        tv_VPoorTitle = (TextView) includePoorV.findViewById(R.id.tv_title);
        tv_VPoorRemove = (TextView) includePoorV.findViewById(R.id.tv_removePoor);
        tv_VPoorRemoveStr = (TextView) includePoorV.findViewById(R.id.tv_removePoorStr);
        tv_VPoor = (TextView) includePoorV.findViewById(R.id.tv_poor);
        tv_VPoorStr = (TextView) includePoorV.findViewById(R.id.tv_poorStr);
        pcv_VPoor = (PieChartView) includePoorV.findViewById(R.id.chatView);
        vRemovePoorLeftView = includePoorV.findViewById(R.id.removePoorLeft);
        vPoorLeftView = includePoorV.findViewById(R.id.poorLeft);
        vRemovePoorLayout = (RelativeLayout) includePoorV.findViewById(R.id.removePoorLayout);
        vPoorLayout = (RelativeLayout) includePoorV.findViewById(R.id.poorLayout);
        vMiddleLayout = (LinearLayout) includePoorV.findViewById(R.id.middleLayout);
        // The village middle section is hidden here, and setPieView hides it again on every level
        // branch.
        vMiddleLayout.setVisibility(View.GONE);
        pcv_VPoor.getLayoutParams().width = pie_W;
        pcv_VPoor.getLayoutParams().height = pie_W;
        pcv_VPoor.setType(1);
        pcv_VPoor.setDataList(null);
        tv_VPoorTitle.setText(Html.fromHtml("脱贫村（" + HTML_COLOR_0F5897 + "0" + "</font>" + HTML_COLOR_666666 + "）</font>"));
        tv_VPoorRemoveStr.setText(POVERTY_VILLAGE_OUT);
        tv_VPoorStr.setText(POVERTY_VILLAGE_IN);


        //脱贫户
        includePoorF = findViewById(R.id.includePoorF);
        acv_FPoor = (AnnulusChatView) includePoorF.findViewById(R.id.chatView);
        fRemovePoorLeftView = includePoorF.findViewById(R.id.removePoorLeft);
        fPoorLeftView = includePoorF.findViewById(R.id.poorLeft);
        fRemovePoorLayout = (RelativeLayout) includePoorF.findViewById(R.id.removePoorLayout);
        fPoorLayout = (RelativeLayout) includePoorF.findViewById(R.id.poorLayout);
        // Household and people includes hide both legend rows, so only the annulus with its
        // content label remains.
        fPoorLayout.setVisibility(View.GONE);
        fRemovePoorLayout.setVisibility(View.GONE);
        acv_FPoor.getLayoutParams().width = pie_W;
        acv_FPoor.getLayoutParams().height = pie_W;
        acv_FPoor.setDataList(null);
        // The text inside the ring; the annulus charts get their label here once, while setPieView
        // only changes their data.
        acv_FPoor.setContent(POVERTYFAMILY_LABEL);


        //脱贫户人口
        includePoorP = findViewById(R.id.includePoorP);
        acv_PPoor = (AnnulusChatView) includePoorP.findViewById(R.id.chatView);
        pRemovePoorLeftView = includePoorP.findViewById(R.id.removePoorLeft);
        pPoorLeftView = includePoorP.findViewById(R.id.poorLeft);
        pRemovePoorLayout = (RelativeLayout) includePoorP.findViewById(R.id.removePoorLayout);
        pPoorLayout = (RelativeLayout) includePoorP.findViewById(R.id.poorLayout);
        pPoorLayout.setVisibility(View.GONE);
        pRemovePoorLayout.setVisibility(View.GONE);
        acv_PPoor.getLayoutParams().width = pie_W;
        acv_PPoor.getLayoutParams().height = pie_W;
        acv_PPoor.setDataList(null);
        acv_PPoor.setContent(POVERTYPEOPLE_LABEL);


        //监测户
        View includeMonitorF = findViewById(R.id.includeMonitorF);
        acv_MonitorF = (AnnulusChatView) includeMonitorF.findViewById(R.id.chatView);
        // The basic monitor, instability, edge and severity includes are kept as locals because
        // their visibility is not changed later; only their chart fields are used again.
        includeMonitorF.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeMonitorF.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_MonitorF.getLayoutParams().width = pie_W;
        acv_MonitorF.getLayoutParams().height = pie_W;
        acv_MonitorF.setDataList(null);
        acv_MonitorF.setContent(MONITOR_F);

        //监测人口
        View includeMonitorP = findViewById(R.id.includeMonitorP);
        acv_MonitorP = (AnnulusChatView) includeMonitorP.findViewById(R.id.chatView);
        includeMonitorP.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeMonitorP.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_MonitorP.getLayoutParams().width = pie_W;
        acv_MonitorP.getLayoutParams().height = pie_W;
        acv_MonitorP.setDataList(null);
        acv_MonitorP.setContent(MONITOR_P);


        //脱贫不稳定户
        View includeInstabilityF = findViewById(R.id.includeInstabilityF);
        acv_InstabilityF = (AnnulusChatView) includeInstabilityF.findViewById(R.id.chatView);
        includeInstabilityF.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeInstabilityF.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_InstabilityF.getLayoutParams().width = pie_W;
        acv_InstabilityF.getLayoutParams().height = pie_W;
        acv_InstabilityF.setDataList(null);
        acv_InstabilityF.setContent(INSTABILITY_F);


        //脱贫不稳定人口
        View includeInstabilityP = findViewById(R.id.includeInstabilityP);
        acv_InstabilityP = (AnnulusChatView) includeInstabilityP.findViewById(R.id.chatView);
        includeInstabilityP.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeInstabilityP.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_InstabilityP.getLayoutParams().width = pie_W;
        acv_InstabilityP.getLayoutParams().height = pie_W;
        acv_InstabilityP.setDataList(null);
        acv_InstabilityP.setContent(INSTABILITY_P);


        //边缘易致贫户
        View includeEdgeF = findViewById(R.id.includeEdgeF);
        acv_EdgeF = (AnnulusChatView) includeEdgeF.findViewById(R.id.chatView);
        includeEdgeF.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeEdgeF.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_EdgeF.getLayoutParams().width = pie_W;
        acv_EdgeF.getLayoutParams().height = pie_W;
        acv_EdgeF.setDataList(null);
        acv_EdgeF.setContent(EDGE_F);


        //边缘易致贫人口
        View includeEdgeP = findViewById(R.id.includeEdgeP);
        acv_EdgeP = (AnnulusChatView) includeEdgeP.findViewById(R.id.chatView);
        includeEdgeP.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeEdgeP.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_EdgeP.getLayoutParams().width = pie_W;
        acv_EdgeP.getLayoutParams().height = pie_W;
        acv_EdgeP.setDataList(null);
        acv_EdgeP.setContent(EDGE_P);


        //突发严重困难户
        View includeSeverityF = findViewById(R.id.includeSeverityF);
        acv_SeverityF = (AnnulusChatView) includeSeverityF.findViewById(R.id.chatView);
        includeSeverityF.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeSeverityF.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_SeverityF.getLayoutParams().width = pie_W;
        acv_SeverityF.getLayoutParams().height = pie_W;
        acv_SeverityF.setDataList(null);
        acv_SeverityF.setContent(SEVERITY_F);


        //突发严重困难人口
        View includeSeverityP = findViewById(R.id.includeSeverityP);
        acv_SeverityP = (AnnulusChatView) includeSeverityP.findViewById(R.id.chatView);
        includeSeverityP.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeSeverityP.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_SeverityP.getLayoutParams().width = pie_W;
        acv_SeverityP.getLayoutParams().height = pie_W;
        acv_SeverityP.setDataList(null);
        acv_SeverityP.setContent(SEVERITY_P);

        /**
         *  以下为深度贫困饼图相关
         */
        tv_deepTip = (TextView) findViewById(R.id.tv_deepTip);
        // Tip text and icon for the deep section; setPieView shows or hides them by division
        // level.
        img_deepIcon = (ImageView) findViewById(R.id.img_deepIcon);

        //国家乡村振兴重点县
        includeDeepPoorC = findViewById(R.id.includeDeepPoorC);
        // Deep county includes keep only the title and the annulus: both legend rows are hidden,
        // and the title stays visible and later gets the same click code as its chart.
        tv_DeepCPoorTitle = (TextView) includeDeepPoorC.findViewById(R.id.tv_title);
        acv_DeepCPoor = (AnnulusChatView) includeDeepPoorC.findViewById(R.id.chatView);
        deepCRemovePoorLeftView = includeDeepPoorC.findViewById(R.id.removePoorLeft);
        deepCPoorLeftView = includeDeepPoorC.findViewById(R.id.poorLeft);
        deepCRemovePoorLayout = (RelativeLayout) includeDeepPoorC.findViewById(R.id.removePoorLayout);
        deepCPoorLayout = (RelativeLayout) includeDeepPoorC.findViewById(R.id.poorLayout);
        deepCRemovePoorLayout.setVisibility(View.GONE);
        deepCPoorLayout.setVisibility(View.GONE);
        acv_DeepCPoor.getLayoutParams().width = pie_W;
        acv_DeepCPoor.getLayoutParams().height = pie_W;
        // The ring labels of the two deep county charts are fixed texts rather than class
        // constants.
        acv_DeepCPoor.setContent("国家级");
        tv_DeepCPoorTitle.setText(Html.fromHtml("国家乡村振兴重点县（" + HTML_COLOR_0F5897 + "0" + "</font>" + HTML_COLOR_666666 + "）</font>"));
        tv_DeepCPoorTitle.setVisibility(View.VISIBLE);
        acv_DeepCPoor.setDataList(null);


        //自治区乡村振兴重点县
        includeDeepPoorV = findViewById(R.id.includeDeepPoorV);
        tv_DeepVPoorTitle = (TextView) includeDeepPoorV.findViewById(R.id.tv_title);
        acv_DeepVPoor = (AnnulusChatView) includeDeepPoorV.findViewById(R.id.chatView);
        deepVRemovePoorLeftView = includeDeepPoorV.findViewById(R.id.removePoorLeft);
        deepVPoorLeftView = includeDeepPoorV.findViewById(R.id.poorLeft);
        deepVRemovePoorLayout = (RelativeLayout) includeDeepPoorV.findViewById(R.id.removePoorLayout);
        deepVPoorLayout = (RelativeLayout) includeDeepPoorV.findViewById(R.id.poorLayout);
        deepVRemovePoorLayout.setVisibility(View.GONE);
        deepVPoorLayout.setVisibility(View.GONE);
        acv_DeepVPoor.getLayoutParams().width = pie_W;
        acv_DeepVPoor.getLayoutParams().height = pie_W;
        tv_DeepVPoorTitle.setText(Html.fromHtml("自治区乡村振兴重点县（" + HTML_COLOR_0F5897 + "0" + "</font>" + HTML_COLOR_666666 + "）</font>"));
        tv_DeepVPoorTitle.setVisibility(View.VISIBLE);
        acv_DeepVPoor.setDataList(null);
        acv_DeepVPoor.setContent("自治区");
        //国家乡村振兴重点县脱贫户
        includeDeepPoorF = findViewById(R.id.includeDeepPoorF);
        // The deep household and people includes keep their legend text views in fields, and
        // setPieView writes 0 into the count views when the division is unknown.
        tv_DeepFPoorRemoveStr = ((TextView) includeDeepPoorF.findViewById(R.id.tv_removePoorStr));
        tv_DeepFPoorRemove = (TextView) includeDeepPoorF.findViewById(R.id.tv_removePoor);
        tv_DeepFPoorStr = ((TextView) includeDeepPoorF.findViewById(R.id.tv_poorStr));
        tv_DeepFPoor = (TextView) includeDeepPoorF.findViewById(R.id.tv_poor);
        acv_DeepFPoor = (AnnulusChatView) includeDeepPoorF.findViewById(R.id.chatView);
        deepFRemovePoorLeftView = includeDeepPoorF.findViewById(R.id.removePoorLeft);
        deepFPoorLeftView = includeDeepPoorF.findViewById(R.id.poorLeft);
        deepFRemovePoorLayout = (RelativeLayout) includeDeepPoorF.findViewById(R.id.removePoorLayout);
        deepFPoorLayout = (RelativeLayout) includeDeepPoorF.findViewById(R.id.poorLayout);
        deepFRemovePoorLayout.setVisibility(View.GONE);
        deepFPoorLayout.setVisibility(View.GONE);
        acv_DeepFPoor.getLayoutParams().width = pie_W;
        acv_DeepFPoor.getLayoutParams().height = pie_W;
        tv_DeepFPoorRemoveStr.setText("已脱贫");
        tv_DeepFPoorStr.setText("未脱贫");
        acv_DeepFPoor.setDataList(null);
        acv_DeepFPoor.setContent(POVERTYFAMILY_LABEL);


        //国家乡村振兴重点县脱贫人口
        includeDeepPoorP = findViewById(R.id.includeDeepPoorP);
        tv_DeepPPoorRemoveStr = ((TextView) includeDeepPoorP.findViewById(R.id.tv_removePoorStr));
        tv_DeepPPoorRemove = (TextView) includeDeepPoorP.findViewById(R.id.tv_removePoor);
        tv_DeepPPoorStr = ((TextView) includeDeepPoorP.findViewById(R.id.tv_poorStr));
        tv_DeepPPoor = (TextView) includeDeepPoorP.findViewById(R.id.tv_poor);
        acv_DeepPPoor = (AnnulusChatView) includeDeepPoorP.findViewById(R.id.chatView);
        deepPRemovePoorLeftView = includeDeepPoorP.findViewById(R.id.removePoorLeft);
        deepPPoorLeftView = includeDeepPoorP.findViewById(R.id.poorLeft);
        deepPRemovePoorLayout = (RelativeLayout) includeDeepPoorP.findViewById(R.id.removePoorLayout);
        deepPPoorLayout = (RelativeLayout) includeDeepPoorP.findViewById(R.id.poorLayout);
        deepPRemovePoorLayout.setVisibility(View.GONE);
        deepPPoorLayout.setVisibility(View.GONE);
        acv_DeepPPoor.getLayoutParams().width = pie_W;
        acv_DeepPPoor.getLayoutParams().height = pie_W;



        /**
         * 以下为专项相关
         */
        //监测户
        includeZXMonitorF = findViewById(R.id.includeZXMonitorF);
        // The special includes are stored as fields, unlike the basic ones, because setPieView
        // toggles their visibility by level.
        acv_ZXMonitorF = (AnnulusChatView) includeZXMonitorF.findViewById(R.id.chatView);
        includeZXMonitorF.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeZXMonitorF.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_ZXMonitorF.getLayoutParams().width = pie_W;
        acv_ZXMonitorF.getLayoutParams().height = pie_W;
        acv_ZXMonitorF.setDataList(null);
        acv_ZXMonitorF.setContent(MONITOR_F);

        //监测人口
        includeZXMonitorP = findViewById(R.id.includeZXMonitorP);
        acv_ZXMonitorP = (AnnulusChatView) includeZXMonitorP.findViewById(R.id.chatView);
        includeZXMonitorP.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeZXMonitorP.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_ZXMonitorP.getLayoutParams().width = pie_W;
        acv_ZXMonitorP.getLayoutParams().height = pie_W;
        acv_ZXMonitorP.setDataList(null);
        acv_ZXMonitorP.setContent(MONITOR_P);


        //脱贫不稳定户
        includeZXInstabilityF = findViewById(R.id.includeZXInstabilityF);
        acv_ZXInstabilityF = (AnnulusChatView) includeZXInstabilityF.findViewById(R.id.chatView);
        includeZXInstabilityF.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeZXInstabilityF.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_ZXInstabilityF.getLayoutParams().width = pie_W;
        acv_ZXInstabilityF.getLayoutParams().height = pie_W;
        acv_ZXInstabilityF.setDataList(null);
        acv_ZXInstabilityF.setContent(INSTABILITY_F);


        //脱贫不稳定人口
        includeZXInstabilityP = findViewById(R.id.includeZXInstabilityP);
        acv_ZXInstabilityP = (AnnulusChatView) includeZXInstabilityP.findViewById(R.id.chatView);
        includeZXInstabilityP.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeZXInstabilityP.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_ZXInstabilityP.getLayoutParams().width = pie_W;
        acv_ZXInstabilityP.getLayoutParams().height = pie_W;
        acv_ZXInstabilityP.setDataList(null);
        acv_ZXInstabilityP.setContent(INSTABILITY_P);


        //边缘易致贫户
        includeZXEdgeF = findViewById(R.id.includeZXEdgeF);
        acv_ZXEdgeF = (AnnulusChatView) includeZXEdgeF.findViewById(R.id.chatView);
        includeZXEdgeF.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeZXEdgeF.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_ZXEdgeF.getLayoutParams().width = pie_W;
        acv_ZXEdgeF.getLayoutParams().height = pie_W;
        acv_ZXEdgeF.setDataList(null);
        acv_ZXEdgeF.setContent(EDGE_F);


        //边缘易致贫人口
        includeZXEdgeP = findViewById(R.id.includeZXEdgeP);
        acv_ZXEdgeP = (AnnulusChatView) includeZXEdgeP.findViewById(R.id.chatView);
        includeZXEdgeP.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeZXEdgeP.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_ZXEdgeP.getLayoutParams().width = pie_W;
        acv_ZXEdgeP.getLayoutParams().height = pie_W;
        acv_ZXEdgeP.setDataList(null);
        acv_ZXEdgeP.setContent(EDGE_P);


        //突发严重困难户
        includeZXSeverityF = findViewById(R.id.includeZXSeverityF);
        acv_ZXSeverityF = (AnnulusChatView) includeZXSeverityF.findViewById(R.id.chatView);
        includeZXSeverityF.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeZXSeverityF.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_ZXSeverityF.getLayoutParams().width = pie_W;
        acv_ZXSeverityF.getLayoutParams().height = pie_W;
        acv_ZXSeverityF.setDataList(null);
        acv_ZXSeverityF.setContent(SEVERITY_F);


        //突发严重困难人口
        includeZXSeverityP = findViewById(R.id.includeZXSeverityP);
        acv_ZXSeverityP = (AnnulusChatView) includeZXSeverityP.findViewById(R.id.chatView);
        includeZXSeverityP.findViewById(R.id.removePoorLayout).setVisibility(View.GONE);
        includeZXSeverityP.findViewById(R.id.poorLayout).setVisibility(View.GONE);
        acv_ZXSeverityP.getLayoutParams().width = pie_W;
        acv_ZXSeverityP.getLayoutParams().height = pie_W;
        acv_ZXSeverityP.setDataList(null);
        acv_ZXSeverityP.setContent(SEVERITY_P);




        //深度贫困脱贫人口
        tv_DeepPPoorRemoveStr.setText("已脱贫");
        // Legend texts and ring label of the deep people chart are set after the special charts;
        // the order has no effect since they are separate views.
        tv_DeepPPoorStr.setText("未脱贫");
        acv_DeepPPoor.setDataList(null);
        acv_DeepPPoor.setContent(POVERTYPEOPLE_LABEL);

        // Starting text sizes come from sample strings with long digit runs, so the stored sizes
        // already allow for counts of that many digits and later real numbers shrink a group only
        // when wider still.
        float textSize;
        ArrayList<String> pieTextList = new ArrayList<String>();
        // The county legend sample is the out label followed by seven digits.
        pieTextList.add(POVERTY_COUNTY_OUT + "0000000");
        textSize = getTextSize(pieTextList);
        // Stored even when 0. With 0 stored, setPieView's check of a positive size against it
        // cannot pass, so these labels keep their layout size for the rest of this activity.
        defaultTextSize = textSize;
        if (textSize > 0) {
            // Same pixel conversion as in setPieView, applied to the same eight views.
            int textSizePx = DensityUtil.sp2px(HomeNewActivity.this, textSize);
            tv_CPoorStr.setTextSize(textSizePx);
            tv_VPoorStr.setTextSize(textSizePx);
            tv_CPoorRemoveStr.setTextSize(textSizePx);
            tv_VPoorRemoveStr.setTextSize(textSizePx);

            tv_CPoor.setTextSize(textSizePx);
            tv_VPoor.setTextSize(textSizePx);
            tv_CPoorRemove.setTextSize(textSizePx);
            tv_VPoorRemove.setTextSize(textSizePx);
        }

        ArrayList<String> headTitles = new ArrayList<>();
        // Two-digit counts are the sample for the deep county titles.
        headTitles.add("国家乡村振兴重点县（00）");
        headTitles.add("自治区乡村振兴重点县（00）");
        textSize = getTextSize(headTitles);
        // Stored whether or not the sample fit, with the same effect as for defaultTextSize.
        defaultTitleSize = textSize;
        if (textSize > 0) {
            int textSizePx = DensityUtil.sp2px(HomeNewActivity.this, textSize);
            tv_DeepVPoorTitle.setTextSize(textSizePx);
            tv_DeepCPoorTitle.setTextSize(textSizePx);
        }

        ArrayList<String> markTitles = new ArrayList<>();
        // Five-digit counts are the sample for the short county and village titles.
        markTitles.add("重点帮扶县（00000）");
        markTitles.add("脱贫村（00000）");
        textSize = getTextSize(markTitles);
        defaultTitleShortSize = textSize;
        if (textSize > 0) {
            int textSizePx = DensityUtil.sp2px(HomeNewActivity.this, textSize);
            tv_CPoorTitle.setTextSize(textSizePx);
            tv_VPoorTitle.setTextSize(textSizePx);
        }
    }

    /**
     * 是权限包含否
     */
    private boolean isIncludePerssion(String divisionCode, ArrayList<String> perssionCode) {
        // Three ways to pass: the list holds the top division code, holds divisionCode itself, or
        // holds an ancestor of it. An empty list returns false, and the list itself must not be
        // null.
        int pSize = perssionCode.size();
        // Holding the top division grants every code, so the top check runs before any parent
        // walk.
        if (isFlagDivision(perssionCode)) {
            return true;
        }
        for (int i = 0; i < pSize; i++) {
            // Entries must be non-null; a null divisionCode simply fails equals and is rejected by
            // the empty check in isParentIncludePerssion.
            if (perssionCode.get(i).equals(divisionCode)) {
                return true;
            } else if (isParentIncludePerssion(divisionCode, perssionCode.get(i))) {//是否为权限的子代，如果是权限的子代返回true
                return true;
            }
        }
        return false;
    }

    /**
     * divisionCode是否为权限的子代
     */
    private boolean isParentIncludePerssion(String divisionCode, String perssionCode) {
        // Walks up the parent chain recursively. Example: code A has parent B whose parent is C;
        // asked about C, it checks A's parent B, then B's parent C and returns true. Every code on
        // the chain must be in the division map, since the looked-up division is used directly.
        if (!StringUtil.isEmpty(divisionCode)) {
            AdmDivision division = app.getDivisionMap().get(divisionCode);
            String parentCode = division.getParentCode();
            // A division with no parent code ends the walk with false, so the walk stops at the
            // top of the tree.
            if (StringUtil.isEmpty(parentCode)) return false;
            if (parentCode.equals(perssionCode)) return true;
            return isParentIncludePerssion(parentCode, perssionCode);
        }
        // A null or empty code is never inside a permission.
        return false;
    }

    /** 权限中是否包含顶级区划 */
    private boolean isFlagDivision(ArrayList<String> perssionCode) {
        // The top division is taken as the first entry of app.getDivisions(), which therefore must
        // be non-empty; the loop stops at the first match.
        int pSize = perssionCode.size();
        for (int i = 0; i < pSize; i++) {
            if (perssionCode.get(i).equals(app.getDivisions().get(0).getCode())) {//顶级区划的code
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a status tagged with nowCode, with the listed counts at 0 and the rate strings at
     * "0%". Fields not set here, such as the monitor and special counts read by setPieView, keep
     * what the PovertyStatus constructor gives them.
     */
    private PovertyStatus getNoPerssionData() {
        PovertyStatus status = new PovertyStatus();
        status.code = nowCode;
        status.pCounty = 0;
        status.pCountyIn = 0;
        status.pCountyOut = 0;
        status.pVillage = 0;
        status.pVillageIn = 0;
        status.pVillageOut = 0;
        status.pRatio = 0.0;
        status.pFamily = 0;
        status.pFamilyIn = 0;
        status.outFamily = 0;
        status.pPeople = 0;
        status.pPeopleIn = 0;
        status.outPeople = 0;

        status.dpvillage = 0;
        status.dpvillageIn = 0;
        status.dpvillageOut = 0;
        status.dpfamily = 0;
        status.dpfamilyIn = 0;
        status.dpfamilyOut = 0;
        status.dppopulation = 0;
        status.dppopulationIn = 0;
        status.dppopulationOut = 0;

        status.pDeepCounty = 0;
        status.pDeepCountyIn = 0;
        status.pDeepCountyOut = 0;
        status.pCountyInRate = "0%";
        status.pCountyOutRate = "0%";
        status.pDeepCountyInRate = "0%";
        status.pDeepCountyOutRate = "0%";
        return status;
    }

    /**
     * Attaches a PoorPieViewListener with a type code to each clickable title, legend row and
     * chart. Codes in the 100s open the basic list except 118 and 119, which set isdeep; codes in
     * the 200s all set isdeep. The two deep county titles share codes 211 and 221 with their
     * charts.
     */
    private void setPieListener() {
        // Called after every successful reply; each setOnClickListener call replaces the listener
        // attached by the previous reply.
        tv_CPoorTitle.setOnClickListener(new PoorPieViewListener(111));
        cRemovePoorLayout.setOnClickListener(new PoorPieViewListener(112));
        cPoorLayout.setOnClickListener(new PoorPieViewListener(113));

        tv_VPoorTitle.setOnClickListener(new PoorPieViewListener(121));
        vRemovePoorLayout.setOnClickListener(new PoorPieViewListener(122));
        vPoorLayout.setOnClickListener(new PoorPieViewListener(123));

        // Household and people annulus charts are clickable as a whole, since their legend rows
        // are hidden.
        acv_FPoor.setOnClickListener(new PoorPieViewListener(131));

        acv_MonitorF.setOnClickListener(new PoorPieViewListener(116));

        acv_MonitorP.setOnClickListener(new PoorPieViewListener(117));


        acv_InstabilityF.setOnClickListener(new PoorPieViewListener(114));

        acv_InstabilityP.setOnClickListener(new PoorPieViewListener(115));


        acv_EdgeF.setOnClickListener(new PoorPieViewListener(132));

        acv_EdgeP.setOnClickListener(new PoorPieViewListener(133));


        acv_SeverityF.setOnClickListener(new PoorPieViewListener(142));

        acv_SeverityP.setOnClickListener(new PoorPieViewListener(143));


        acv_PPoor.setOnClickListener(new PoorPieViewListener(141));

        tv_DeepCPoorTitle.setOnClickListener(new PoorPieViewListener(211));

        acv_DeepCPoor.setOnClickListener(new PoorPieViewListener(211));


        acv_ZXMonitorF.setOnClickListener(new PoorPieViewListener(118));

        acv_ZXMonitorP.setOnClickListener(new PoorPieViewListener(119));


        acv_ZXInstabilityF.setOnClickListener(new PoorPieViewListener(213));

        acv_ZXInstabilityP.setOnClickListener(new PoorPieViewListener(222));


        acv_ZXEdgeF.setOnClickListener(new PoorPieViewListener(223));

        acv_ZXEdgeP.setOnClickListener(new PoorPieViewListener(232));


        acv_ZXSeverityF.setOnClickListener(new PoorPieViewListener(233));

        acv_ZXSeverityP.setOnClickListener(new PoorPieViewListener(242));


        tv_DeepVPoorTitle.setOnClickListener(new PoorPieViewListener(221));

        acv_DeepVPoor.setOnClickListener(new PoorPieViewListener(221));


        acv_DeepFPoor.setOnClickListener(new PoorPieViewListener(231));

        acv_DeepPPoor.setOnClickListener(new PoorPieViewListener(241));

    }


    /**
     * Click handler for one chart, title or legend row; it checks the count behind the tapped
     * element and opens CustomerPovertyActivity for the current division with a type name and the
     * isdeep flag.
     */
    private class PoorPieViewListener implements View.OnClickListener {

        /**
         * Code from setPieView's listener setup; it picks which count must be positive and which
         * type name is sent.
         */
        private int type;

        public PoorPieViewListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            boolean isdeep = false;
            // nowCode must be in the division map, since the division is used directly; it is read
            // on each click, so a tap after changing division uses the new one.
            AdmDivision nowDivision = app.getDivisionMap().get(nowCode);
            // Only divisions with child divisions open the list; otherwise the UNCLICK_EXPLANT
            // toast is shown.
            if (nowDivision.getChilds() != null && nowDivision.getChilds().size() > 0) {
                String typeName = "";
                // Each case returns without doing anything when its count is zero or negative.
                // Example: type 113 with pCountyIn 0 ignores the tap; pCountyIn 4 goes on with the
                // county type name and isdeep false.
                switch (type) {
                    case 111:
                        if(povertyStatus.pCounty<=0)
                            return;
                        typeName = "重点帮扶县(乡村振兴重点县)";
                        break;
                    case 112:
                        if(povertyStatus.pCountyOut<=0)
                            return;
                        typeName = "重点帮扶县(乡村振兴重点县)";
                        break;
                    case 113:
                        if(povertyStatus.pCountyIn<=0)
                            return;
                        typeName = "重点帮扶县(乡村振兴重点县)";
                        break;
                    // Household and people variants of one category send the same type name, for
                    // instance 114 and 115 both send INSTABILITY_F; what differs is the count
                    // checked and, for the deep codes, isdeep.
                    case 114:
                        if(povertyStatus.tpbwdfamily<=0)
                            return;
                        typeName = INSTABILITY_F;
                        break;
                    case 115:
                        if(povertyStatus.tpbwdpeople<=0)
                            return;
                        typeName = INSTABILITY_F;
                        break;
                    case 116:
                        if(povertyStatus.monitorfamily<=0)
                            return;
                        typeName = MONITOR_F;
                        break;
                    case 117:
                        if(povertyStatus.monitorpeople<=0)
                            return;
                        typeName = MONITOR_F;
                        break;
                    // 118 and 119 belong to the special monitor charts and set isdeep even though
                    // their codes are in the 100s.
                    case 118:
                        if(povertyStatus.zxmonitorfamily<=0)
                            return;
                        typeName = MONITOR_F;
                        isdeep = true;
                        break;
                    case 119:
                        if(povertyStatus.zxmonitorpeople<=0)
                            return;
                        typeName = MONITOR_F;
                        isdeep = true;
                        break;
                    case 121:
                        if(povertyStatus.pVillage<=0)
                            return;
                        typeName = "脱贫村(乡村振兴)";
                        break;
                    case 122:
                        if(povertyStatus.pVillageOut<=0)
                            return;
                        typeName = "脱贫村(乡村振兴)";
                        break;
                    case 123:
                        if(povertyStatus.pVillageIn<=0)
                            return;
                        typeName = "脱贫村(乡村振兴)";
                        break;
                    case 131:
                        if(povertyStatus.pFamily<=0)
                            return;
                        typeName = POVERTYFAMILY_LABEL;
                        break;
                    case 132:
                        if(povertyStatus.byyzpfamily<=0)
                            return;
                        typeName = EDGE_F;
                        break;
                    case 133:
                        if(povertyStatus.byyzppeople<=0)
                            return;
                        typeName = EDGE_F;
                        break;
                    // 141 belongs to the people annulus but sends POVERTYFAMILY_LABEL, the same
                    // name as 131.
                    case 141:
                        if(povertyStatus.outPeople<=0)
                            return;
                        typeName = POVERTYFAMILY_LABEL;
                        break;
                    case 142:
                        if(povertyStatus.tfyzknfamily<=0)
                            return;
                        typeName = SEVERITY_F;
                        break;
                    case 143:
                        if(povertyStatus.tfyzknpeople<=0)
                            return;
                        typeName = SEVERITY_F;
                        break;
                    // Deep county codes check the same pCountyIn and pCountyOut values as the
                    // county legend rows, and differ from them only by isdeep.
                    case 211:
                        if(povertyStatus.pCountyIn<=0)
                            return;
                        isdeep = true;
                        typeName = "重点帮扶县(乡村振兴重点县)";
                        break;
                    case 213:
                        if(povertyStatus.zxtpbwdfamily<=0)
                            return;
                        isdeep = true;
                        typeName = INSTABILITY_F;
                        break;
                    case 221:
                        if(povertyStatus.pCountyOut<=0)
                            return;
                        isdeep = true;
                        typeName = "重点帮扶县(乡村振兴重点县)";
                        break;
                    case 222:
                        if(povertyStatus.zxtpbwdpeople<=0)
                            return;
                        isdeep = true;
                        typeName = INSTABILITY_F;
                        break;
                    case 231:
                        if(povertyStatus.zxpfamily<=0)
                            return;
                        isdeep = true;
                        typeName = POVERTYFAMILY_LABEL;
                        break;
                    case 223:
                        if(povertyStatus.zxbyyzpfamily<=0)
                            return;
                        isdeep = true;
                        typeName = EDGE_F;
                        break;
                    case 232:
                        if(povertyStatus.zxbyyzppeople<=0)
                            return;
                        isdeep = true;
                        typeName = EDGE_F;
                        break;
                    case 233:
                        if(povertyStatus.zxtfyzknfamily<=0)
                            return;
                        isdeep = true;
                        typeName = SEVERITY_F;
                        break;
                    case 242:
                        if(povertyStatus.zxtfyzknpeople<=0)
                            return;
                        isdeep = true;
                        typeName = SEVERITY_F;
                        break;
                    case 241:
                        if(povertyStatus.zxppeople<=0)
                            return;
                        isdeep = true;
                        typeName = POVERTYFAMILY_LABEL;
                        break;
                    // A code with no case has no count check and opens the list with an empty type
                    // name.
                    default:
                        typeName = "";
                        break;
                }
                Intent intent = new Intent(HomeNewActivity.this, CustomerPovertyActivity.class);
                // Extras passed on: the deep flag, the type name, the division code and the
                // division name.
                intent.putExtra("isdeep", isdeep);
                intent.putExtra("extra_typename", typeName);
                intent.putExtra("code", nowCode);
                intent.putExtra("extra_divisionname", nowDivision.getName());
                startActivity(intent);
                return;
            }
            // Reached only when the current division has no child divisions.
            T.showShort(HomeNewActivity.this, UNCLICK_EXPLANT);
        }
    }

    /**
     * Reacts to a division picked in DivisionDialog: updates the label, sets nowCode, then either
     * fetches the selected year for it or shows zero data when the code is not permitted or no
     * level map exists.
     */
    public class HomeDivisionListener implements DivisionDialog.OnDivisionClickListener {

        @Override
        public void onClick(AdmDivision bean, String navStr, boolean isJustlevel) {
            //自治区级区划直接显示完整导航文字，其余高亮当前区划名称
            if (bean.getCode().equals("150000000000")) {
                // For that one code the navigation text is shown unchanged, without the two-color
                // markup.
                tv_division.setText(navStr);
            } else {
                // Removes the selected name from the path to leave the parents; String.replace
                // removes every occurrence. Example: path XYZ with name Z gives XY in dark gray
                // followed by Z in red.
                String parentStr = navStr.replace(bean.getName(), "");
                tv_division.setText(Html.fromHtml("<font color=\"#333333\">" + parentStr
                        + "</font><font color=\"#F04431\">" + bean.getName() + "</font>"));
            }
            // nowCode changes before the permission check, so setPieView, the picker and later
            // resumes use the new code even when zero data is shown.
            nowCode = bean.getCode();
            // A missing level map also sends the flow to zero data.
            if (isIncludePerssion(nowCode, codeArray) && app.getDivisionLevelMap() != null) {
                // The year offset is kept, so switching division stays on the selected year.
                getPovertyStatus(nowYear - selectYear, bean.getCode(), true);
            } else {
                // Same steps as whenNoNeedRequest.
                povertyStatus = getNoPerssionData();
                setView(false);
                setPieView();
            }
        }
    }


    /**
     * Looks for a size at which every string, plus room for two dots and a gap, fits in half the
     * screen width. It starts at 10; once one string does not fit, that string and every later one
     * are shrunk in 0.1 steps by calculateTextSize, carrying the smaller size forward. It returns
     * 0 when all strings fit at 10, and 0 for a null list.
     */
    private float getTextSize(ArrayList<String> strList) {
        if (strList == null) return 0;
        // extraWidth = 2 * 15dp + 22dp = 52dp. Example at density 3: 156 pixels, with dp_3 at 9
        // pixels.
        int min_text_size = DensityUtil.dip2px(this, 22);
        int min_dot_size = DensityUtil.dip2px(this, 15);
        // dp_3 and extraWidth are fields so calculateTextSize can read them; getTextSize must run
        // before calculateTextSize on every path, as it does here.
        dp_3 = DensityUtil.dip2px(this, 3);

        extraWidth = min_dot_size * 2 + min_text_size;
        // Starting size for both the fit test and the shrinking; every result is 10 or below.
        float textSize = 10;

        // A separate TextView supplies a Paint set to the trial size; it is never attached to the
        // screen.
        TextView tv = new TextView(this);
        tv.setTextSize(DensityUtil.sp2px(this, textSize));

        boolean isNoSuffice = false;
        // Strings before the first misfit are only measured; the first misfit sets isNoSuffice,
        // and the fit test is skipped for the rest of the list.
        for (int i = 0; i < strList.size(); i++) {
            if (!isNoSuffice) {
                Paint paint = tv.getPaint();
                float textWidth = paint.measureText(strList.get(i)) + extraWidth;
                // Fit test: half the screen width minus the measured width must be at least dp_3.
                // Example: screenW 1080, extraWidth 156 and dp_3 9 allow text up to 540 - 9 - 156
                // = 375 pixels wide.
                if ((lp.screenW / 2f - textWidth) < dp_3)
                    isNoSuffice = true;
            }
            // Strings after a misfit are refitted even if they would fit, but they start from the
            // size already reduced, so the result can only go down.
            if (isNoSuffice)
                textSize = calculateTextSize(strList.get(i), textSize);
        }
        // The size after the last string fits every string from the first misfit on, since each
        // was fitted starting at the size left by the one before.
        if (isNoSuffice) return textSize;
        return 0;
    }

    /**
     * Lowers textSize by 0.1 per recursive call until the text plus extraWidth leaves at least
     * dp_3 of half the screen width, and returns that size; a size that already fits comes back
     * unchanged. Each step builds a new TextView to measure at the trial size.
     */
    private float calculateTextSize(String text, float textSize) {
        TextView tv = new TextView(this);
        tv.setTextSize(DensityUtil.sp2px(this, textSize));
        Paint paint = tv.getPaint();
        // Width is measured at the trial size plus the fixed room for dots and gap.
        float width = paint.measureText(text) + extraWidth;
        float room = lp.screenW / 2f - width;
        // Example: if size 10 leaves 5 pixels of room with dp_3 at 9, the call repeats with 9.9,
        // then 9.8, and so on until the room reaches 9.
        if (room < dp_3)
            textSize = calculateTextSize(text, textSize - .1f);
        // The size found by the deepest call is passed back up unchanged through every level.
        return textSize;
    }
}
