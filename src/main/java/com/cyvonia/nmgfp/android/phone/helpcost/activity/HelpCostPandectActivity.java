/*
 * Shows assistance-cost totals for an administrative division and year, in one of two modes chosen
 * by the EXTRA_ISHELPFAMILY extra: a bar chart of cost per help measure, or a paged list of
 * assisted families for one measure. In chart mode onCreate loads the year list first; YearHandler
 * settles selectYear and calls getHelpCost, and HelpCostHandler turns the result into helpDatas
 * and a BarView. In family mode getHelpFamilyList fetches pages that HelpFamilyHandler merges into
 * allhelpFamilies. Tapping a bar starts a new instance of this activity for result, one level
 * deeper. The area breadcrumb, the area pop-up and the year dialog change nowCode or selectYear
 * and then refetch. baffle_lay covers the screen while a request runs, and each handler hides it
 * again.
 */
package com.cyvonia.nmgfp.android.phone.helpcost.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.check.util.LocalDate;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.AreaView;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.helpcost.adapter.HelpFamilyAdapter;
import com.cyvonia.nmgfp.android.phone.helpcost.model.HelpCost;
import com.cyvonia.nmgfp.android.phone.helpcost.model.HelpFamily;
import com.cyvonia.nmgfp.android.phone.helpcost.task.GetHelpCostTask;
import com.cyvonia.nmgfp.android.phone.helpcost.task.GetHelpFamilyTask;
import com.cyvonia.nmgfp.android.phone.helpcost.task.GetYearListTask;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.CreateOrModifyHelpMeasureActivity;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.nmgfp.android.phone.helpmeasure.task.DoGetHelpListTask;
import com.cyvonia.nmgfp.android.phone.home.util.HomeUtil;
import com.cyvonia.nmgfp.android.phone.home.util.SortUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartViewHo;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarView;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帮扶成本总览
 */

public class HelpCostPandectActivity extends Activity {

  //填冲本色-红
  public static final int COLOR_RED=Color.parseColor("#f92f2f");
  //填冲本色-橙
  public static final int COLOR_ORANGE=Color.parseColor("#fd8646");
  //填冲本色-黄
  public static final int COLOR_YELLOW=Color.parseColor("#ffb31b");
  //填冲本色-绿
  public static final int COLOR_GREEN=Color.parseColor("#85bc48");
  //填冲本色-青
  public static final int COLOR_BLUE=Color.parseColor("#31c2ff");
  //填冲本色-天蓝
  public static final int COLOR_AZURE=Color.parseColor("#378aff");
  //填冲本色-紫
  public static final int COLOR_PURPLE=Color.parseColor("#7545d6");
  //填冲本色-堇
  public static final int COLOR_VIOLET=Color.parseColor("#b62fff");
  //填冲本色-粉
  public static final int COLOR_PINK=Color.parseColor("#f03a92");
  //填冲本色-绯
  public static final int COLOR_SCARLET=Color.parseColor("#ff2d69");
  
  //填冲本色-红-消髓
  public static final int COLOR_RED_LIGHT=Color.parseColor("#fb8282");
  //填冲本色-橙-消髓
  public static final int COLOR_ORANGE_LIGHT=Color.parseColor("#feb790");
  //填冲本色-黄-消髓
  public static final int COLOR_YELLOW_LIGHT=Color.parseColor("#ffd176");
  //填冲本色-绿-消髓
  public static final int COLOR_GREEN_LIGHT=Color.parseColor("#b6d791");
  //填冲本色-青-消髓
  public static final int COLOR_BLUE_LIGHT=Color.parseColor("#83daff");
  //填冲本色-天蓝-消髓
  public static final int COLOR_AZURE_LIGHT=Color.parseColor("#87b9ff");
  //填冲本色-紫-消髓
  public static final int COLOR_PURPLE_LIGHT=Color.parseColor("#ac8fe6");
  //填冲本色-堇-消髓
  public static final int COLOR_VIOLET_LIGHT=Color.parseColor("#d382ff");
  //填冲本色-粉-消髓
  public static final int COLOR_PINK_LIGHT=Color.parseColor("#f689be");
  //填冲本色-绯-消髓
  public static final int COLOR_SCARLET_LIGHT=Color.parseColor("#ff81a5");
  
  
  /**
   * Sixteen-step palette read only through setBarColor, which maps a bar's sorted position onto
   * these indices.
   */
  public static final int COLOR_0=Color.parseColor("#F15D1D");	   
  public static final int COLOR_1=Color.parseColor("#F36F1E");		 
  public static final int COLOR_2=Color.parseColor("#F2843A");			 
  public static final int COLOR_3=Color.parseColor("#F38C1E");			   
  public static final int COLOR_4=Color.parseColor("#F3A31E");			   
  public static final int COLOR_5=Color.parseColor("#F4BF17");		
  public static final int COLOR_6=Color.parseColor("#F6E00D");			   
  public static final int COLOR_7=Color.parseColor("#FAE80F");		   
  public static final int COLOR_8=Color.parseColor("#E4F80D");			   
  public static final int COLOR_9=Color.parseColor("#BDEB00");			   
  public static final int COLOR_10=Color.parseColor("#85E01D");		 
  public static final int COLOR_11=Color.parseColor("#7EDC14");			
  public static final int COLOR_12=Color.parseColor("#79D43F");			 
  public static final int COLOR_13=Color.parseColor("#41D43F");			 
  public static final int COLOR_14=Color.parseColor("#3FD491");			   
  public static final int COLOR_15=Color.parseColor("#3FD4B9"); 
  
  //打开子页面的请求码
  public static final int EXTRA_GOTOHELPLIST = 130;
  /**
   * Intent keys for this activity. BarViewClickListener writes the help id under the literal
   * "helpid", which equals EXTRA_HELPID, so the child instance reads it back in onCreate.
   */
  public static final String EXTRA_HELPID = "helpid";
  public static final String EXTRA_ISHELPFAMILY = "ishelpfamily";
  
  /**
   * onCreate assigns only LEVEL_CONTRY or LEVEL_FLAG to areaLevel. LEVEL_CONTRY means the root
   * division has no children, and initView then turns off the area picker.
   */
  public static final int LEVEL_CONTRY = 2;
  public static final int LEVEL_TOWN = 1;
  public static final int LEVEL_FLAG = 0;
  
  public static final String TITLE_STR = "帮扶成本总览";
  
  /**
   * Stored under "statisticstype" in every bar entry that getBarViewDataByHelpCost builds.
   */
  public static final int POVERTY_YUAN_TYPE = 1001;
  
  private FPApp app;
  
  private LayoutProportion lp;
  
  private BarView barView;
  //选择区域浮动框
  private View selectAreaView = null;
  private AreaView areaView;
  //行政区域变化时，当前选中的行政区域缓存
  private String cacheCode;
  //选择年份浮动框
  private Button[] year_btns = null;
  private PopupWindow selectAreaView_pw = null;
  
  /**
   * Help measure whose costs or families are shown. At the top level no extra is given, so it is
   * null and getHelpCost passes null to the task.
   */
  private String helpId;
  private String helpName = null;
  /**
   * Zero means no year chosen yet. YearHandler replaces 0 with the first listed year, or with the
   * current year when the year request fails.
   */
  private int selectYear = 0;
  /**
   * First root division code from FPApp. It stays null when the root list is empty or its first
   * entry is null.
   */
  private String maxCode;
  /**
   * Division currently shown. It defaults to maxCode and is changed by breadcrumb taps and by the
   * OK button of the area pop-up.
   */
  private String nowCode;
  private AdmDivision admDivision;
  private ArrayList<Integer> yearlists = new ArrayList<Integer>();
  /**
   * One map per bar, with keys code, title, value, helpid, statisticstype, year, haschild and
   * color. It is rebuilt on every cost result, and BarViewClickListener reads it by the bar index,
   * so its order must match the order in which BarView draws.
   */
  private ArrayList<HashMap<String, Object>> helpDatas = new ArrayList<HashMap<String,Object>>();
  //该帮扶措施下的帮扶对象（家庭）列表
  private ArrayList<HelpFamily> helpFamilies = new ArrayList<HelpFamily>();
  /**
   * All family pages loaded so far. helpFamilies holds only the latest page, and
   * getAllHelpFamilyList merges it in.
   */
  private ArrayList<HelpFamily> allhelpFamilies = new ArrayList<HelpFamily>();
  
  //是否是扶贫对象
  private boolean isHelpFamily = false;
  //是否是第一次展现贫困人口
  private boolean isFirst = true;
  
  /**
   * True during a pull-to-refresh. It keeps the overlay hidden and makes getAllHelpFamilyList
   * replace the list instead of appending to it.
   */
  private boolean isReresh = false;
  /**
   * Page size for family requests. onLoadMore uses the loaded count as the offset, so after two
   * full pages it asks for 20 rows from offset 40.
   */
  private int defaufltLimit = 20;
  private HelpFamilyAdapter adapter;
  
  private ImageView back_iv;
  private ImageView year_down_iv;
  private ImageView area_down_iv;
  
  private TextView year_tv;
  private TextView title_tv;
  private TextView poor_label;
  private TextView poor_value;
  
  //页面右上方年份浮动框
  private CornerDialog selectYear_cd;
  /**
   * Content view of the year dialog, inflated again by initSelectYearView each time the dialog
   * opens.
   */
  private View year_lay;
  private FlowLayout selectYear_lay;
  /**
   * Loading indicator placed inside baffle_lay; toggling baffle_lay shows or hides it.
   */
  private WaitingForView waitingForView;
  private NoDataView noDataView;
  
  private RelativeLayout nodata_lay;
  private RelativeLayout navigation_lay;
  private RelativeLayout table_lay;
  private RelativeLayout body_lay;
  private RelativeLayout right_lay;
  private RelativeLayout back_lay;
  private RelativeLayout baffle_lay;
  private RelativeLayout title_lay;
  
  private HorizontalScrollView areashow_scroll;
  
  private LinearLayout areashow_lay;
  private LinearLayout poorlabel_lay;
  
  private XListView helpFamily_xv;
  
  /**
   * Passed to BarView as its count argument with every new chart.
   */
  private int countMax = 9;
  /**
   * Table size handed to BarView. HelpCostHandler measures it again from table_lay just before
   * building each chart.
   */
  private int tableHeight = 0;
  private int tableWidth = 0;
  private ArrayList<HelpCost> helpCostes = new ArrayList<HelpCost>();
  /**
   * Total cost of the tapped bar, passed in by the parent instance. It fills the header in family
   * mode until HelpFamilyHandler replaces it with the sum of the loaded families.
   */
  private double helpCost = 0;
  /**
   * Set once in onCreate from the root division's children. It decides whether initView wires the
   * area picker listeners.
   */
  private int areaLevel = 0;
  
  /**
   * Reads the mode, the measure, the division, the year and the parent total from the intent, then
   * resolves the root division before building views.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    //沉浸式状态栏
    CheckHitUtil.initSystemBar(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_helpcostpandect);
    app = FPApp.getInstance();
    lp = app.getProportion();
    // Family mode skips the year list and the area controls, and works with the year and code the
    // parent passed in.
    isHelpFamily = getIntent().getBooleanExtra(EXTRA_ISHELPFAMILY,false);
    helpId = getIntent().getStringExtra(EXTRA_HELPID);
    nowCode = getIntent().getStringExtra("code");
    selectYear = getIntent().getIntExtra("year", 0);
    helpName = getIntent().getStringExtra("name");
    //页面请求的扶贫成本
    helpCost = getIntent().getDoubleExtra("value", 0);
    
    // Guards each step of the root lookup. If any check fails, maxCode stays null, admDivision
    // comes back null and areaLevel falls to LEVEL_FLAG.
    if(app.getRootAdmDivisionCode() != null && app.getRootAdmDivisionCode().size() > 0 &&  app.getRootAdmDivisionCode().get(0) != null)
        maxCode = app.getRootAdmDivisionCode().get(0);
    admDivision = app.getDivisionMap().get(maxCode);
    if(nowCode == null)
      nowCode = maxCode;
    // A root with an empty child list has nothing to drill into, so the area picker is disabled.
    if(admDivision != null && admDivision.getChilds().size() <= 0){
      areaLevel = LEVEL_CONTRY;
    }else{
      areaLevel = LEVEL_FLAG;
    }
    
    // initView has to run before any fetch, because every handler touches views it binds, and it
    // also reads isHelpFamily and areaLevel set above.
    initView();
    if(isHelpFamily)
      getHelpFamilyList(defaufltLimit, 0);
    else
      getYears();
  }
  
  /**
   * Binds views, sets up the layout for the current mode, wires the dialog and back buttons, sizes
   * the title bar from LayoutProportion and builds the first breadcrumb.
   */
  @SuppressLint("NewApi")
  private void initView(){
    title_lay = (RelativeLayout) findViewById(R.id.title_layout);
    back_lay = (RelativeLayout) findViewById(R.id.back_layout);
    right_lay = (RelativeLayout) findViewById(R.id.navigation_right_layout);
    areashow_lay = (LinearLayout) findViewById(R.id.areaview_layout);
    body_lay = (RelativeLayout) findViewById(R.id.body_layout);
    table_lay = (RelativeLayout) findViewById(R.id.tabl_layout);
    baffle_lay = (RelativeLayout) findViewById(R.id.baffle_layout);
    nodata_lay = (RelativeLayout) findViewById(R.id.nodata_layout);
    navigation_lay = (RelativeLayout) findViewById(R.id.navigation_layout);
    poorlabel_lay = (LinearLayout) findViewById(R.id.poorlabel_layout);
    areashow_scroll  = (HorizontalScrollView) findViewById(R.id.areaview_scroll);
    title_tv = (TextView) findViewById(R.id.title);
    poor_label = (TextView) findViewById(R.id.poorlabel_text);
    poor_value = (TextView) findViewById(R.id.poorvalue_text);
    year_tv = (TextView) findViewById(R.id.navigation_right_text);
    back_iv = (ImageView) findViewById(R.id.navigation_back_icon);
    year_down_iv = (ImageView) findViewById(R.id.navigation_right_entry);
    area_down_iv = (ImageView) findViewById(R.id.down_iv);
    if(!isHelpFamily)
      if(nowCode != null){
        AdmDivision areaDvision = app.getDivisionMap().get(nowCode);
      }
    // A single dialog instance is reused. SelectYearListener swaps in a freshly built body each
    // time it opens.
    selectYear_cd = new CornerDialog(this);
    selectYear_cd.setCanceledOnTouchOutside(true);
    
    // The waiting view lives inside baffle_lay, which starts hidden. getHelpCost, getYears and
    // getHelpFamilyList show it, and the matching handler hides it.
    waitingForView = new WaitingForView(this);
    noDataView = new NoDataView(this);
    baffle_lay.addView(waitingForView);
    baffle_lay.setVisibility(View.GONE);
    nodata_lay.addView(noDataView);
    
    // With a childless root, the breadcrumb, its scroll view and the navigation bar get no
    // listeners and the down arrow is hidden.
    if(!isHelpFamily){
      if(areaLevel == LEVEL_CONTRY){
        areashow_lay.setOnClickListener(null);
        area_down_iv.setVisibility(View.GONE);
        areashow_scroll.setOnTouchListener(null);
        navigation_lay.setOnClickListener(null);
      }else{
        areashow_lay.setOnClickListener(new AreaShowListener());
        areashow_scroll.setOnTouchListener(new AreaShowScrollListener());
        navigation_lay.setOnClickListener(new AreaShowListener());
      }
      // Year selection exists only in chart mode. YearHandler may later remove this listener when
      // only one year exists.
      right_lay.setOnClickListener(new SelectYearListener());
    }
    
    // Family mode looks up nowCode and its parent in the division map to build a "parent-current"
    // label, so both must be present there.
    if(isHelpFamily){
      String curDvisName = app.getDivisionMap().get(nowCode).getName();
      String fatherDvisName = app.getDivisionMap().get(app.getDivisionMap().get(nowCode).getParentCode()).getName();
      String districtName = fatherDvisName + "-" + curDvisName;
      title_tv.setText(helpName);
      areashow_lay.setVisibility(View.GONE);
      //分布图的行政区域标签位置需要调整
      RelativeLayout.LayoutParams lp
      = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
      // Gives the division label 20dp of space above and below, since the breadcrumb above it is
      // hidden in this mode.
      lp.setMargins(0, DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20));
      poorlabel_lay.setLayoutParams(lp);
      poor_label.setText(districtName);
      poor_value.setText(doubleToYuan(helpCost));
      right_lay.setVisibility(View.GONE);
      poor_label.setVisibility(View.VISIBLE);
      // Created here but not attached. HelpFamilyHandler detaches it and adds it to table_lay or
      // body_lay once a result arrives.
      helpFamily_xv = new XListView(this);
      helpFamily_xv.setXListViewListener(new ListViewListener());
      // Loading more starts enabled. HelpFamilyHandler then sets it from the server's hasmore flag
      // after each page.
      helpFamily_xv.setPullLoadEnable(true);
      helpFamily_xv.setDivider(getResources().getDrawable(R.drawable.shepi_divider));
      helpFamily_xv.setDividerHeight(DensityUtil.dip2px(this, 0));
    }else{
      title_tv.setText(TITLE_STR);
      areashow_lay.setVisibility(View.VISIBLE);
      right_lay.setVisibility(View.VISIBLE);
      poor_label.setVisibility(View.GONE);
    }
    // Because finish() follows onBackPressed(), this button always leaves the activity, even when
    // onBackPressed only closed the area pop-up.
    back_lay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
        finish();
      }
    });
    // Tapping a year button already updates selectYear and year_tv, so cancel only closes the
    // dialog.
    selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectYear_cd.dismiss();
      }
    });
    // Confirm refetches the costs for the year that the buttons already stored in selectYear.
    selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectYear_cd.dismiss();
        getHelpCost(helpId);
      }
    });
    
    tableHeight = body_lay.getMeasuredHeight();
    tableWidth = body_lay.getMeasuredWidth();
    
    title_lay.getLayoutParams().height = lp.titleH;
    title_lay.getLayoutParams().width = lp.screenW;
    
    back_iv.getLayoutParams().height = lp.title_backH;
    back_iv.getLayoutParams().width = lp.title_backW;
    
    // Family mode uses the full screen width on a light grey background. Chart mode leaves a 30dp
    // margin on a white background.
    if(isHelpFamily){
      table_lay.getLayoutParams().width = lp.screenW;
      table_lay.getLayoutParams().height = lp.screenH;
      table_lay.setBackgroundColor(Color.parseColor("#f4f4f4"));
    }else{
      table_lay.getLayoutParams().width = lp.screenW- DensityUtil.dip2px(this, 30);
      table_lay.getLayoutParams().height = lp.screenH;
      table_lay.setBackgroundColor(Color.parseColor("#ffffff"));
    }
    
    //帮扶成本总览 像素推算
    areashow_scroll.getLayoutParams().width = lp.screenW-DensityUtil.dip2px(this, 22);
    
    // Runs on every layout pass. Posting the scroll makes it happen after layout, so the
    // breadcrumb stays scrolled to its rightmost button, which is the current division.
    areashow_lay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        areashow_lay.post(new Runnable() {
          @Override
          public void run() {
            areashow_scroll.fullScroll(View.FOCUS_RIGHT);
          }
        });
      }
    });
    
    // Builds the breadcrumb for nowCode. It must run after maxCode and nowCode are settled in
    // onCreate.
    updataAreaLay();
  }
  
  /**
   * Maps a sorted bar position to a palette color that rises and then falls over a cycle of 30.
   * Positions 0 to 15 use COLOR_0 to COLOR_15, and 16 to 29 mirror back down. For example, 17
   * gives COLOR_13 and 31 (remainder 1) gives COLOR_1. A negative argument leaves a negative
   * remainder, which hits default and returns 0.
   */
  public static int setBarColor(int mod){
    int color = 0;
    // Java's % keeps the sign of the dividend, so only arguments of zero or more reach the listed
    // cases.
    switch (mod%30) {
    case 0:
      color = COLOR_0;
      break;
    case 1:
    case 29:
      color = COLOR_1;
      break;
    case 2:
    case 28:
      color = COLOR_2;
      break;
    case 3:
    case 27:
      color = COLOR_3;
      break;
    case 4:
    case 26:
      color = COLOR_4;
      break;
    case 5:
    case 25:
      color = COLOR_5;
      break;
    case 6:
    case 24:
      color = COLOR_6;
      break;
    case 7:
    case 23:
      color = COLOR_7;
      break;
    case 8:
    case 22:
      color = COLOR_8;
      break;
    case 9:
    case 21:
      color = COLOR_9;
      break;
    case 10:
    case 20:
      color = COLOR_10;
      break;
    case 11:
    case 19:
      color = COLOR_11;
      break;
    case 12:
    case 18:
      color = COLOR_12;
      break;
    case 13:
    case 17:
      color = COLOR_13;
      break;
    case 14:
    case 16:
      color = COLOR_14;
      break;
    case 15:
      color = COLOR_15;
      break;
    default:
      break;
    }
    return color;
  }
  /**
   * 通过数据列表中的项的索引直接获取该点的填充值，填充色号从数据列表中的红色依次取色，超出10填充该点的浅色
   * @param indexMod
   * @return
   */
  public static int setJoinBarColor(int indexMod){
    int joinColor = 0;
    // Cycles every ten positions and returns only the light variants. For example, index 12 has
    // remainder 2 and gives COLOR_YELLOW_LIGHT.
    switch (indexMod%10) {
    case 0:
      joinColor = COLOR_RED_LIGHT;
      break;
    case 1:
      joinColor = COLOR_ORANGE_LIGHT;
      break;
    case 2:
      joinColor = COLOR_YELLOW_LIGHT;
      break;
    case 3:
      joinColor = COLOR_GREEN_LIGHT;
      break;
    case 4:
      joinColor = COLOR_BLUE_LIGHT;
      break;
    case 5:
      joinColor = COLOR_AZURE_LIGHT;
      break;
    case 6:
      joinColor = COLOR_PURPLE_LIGHT;
      break;
    case 7:
      joinColor = COLOR_VIOLET_LIGHT;
      break;
    case 8:
      joinColor = COLOR_PINK_LIGHT;
      break;
    case 9:
      joinColor = COLOR_SCARLET_LIGHT;
      break;
    default:
      break;
    }
    return joinColor;
  }
  /**
   * Builds one button per year, tagged with its Integer year value, and marks the button matching
   * selectYear as selected. It runs on every dialog open, so the highlight follows the current
   * selectYear.
   */
  private void initSelectYearView(final ArrayList<Integer> lists){
    int length = lists.size();
    year_lay = LayoutInflater.from(this).inflate(R.layout.choose_flow_view, null);
    selectYear_lay = (FlowLayout) year_lay.findViewById(R.id.choose_flow_lay);
    year_btns = new Button[lists.size()];
    for(int i = 0;i < length;i++){
      final Button childBtn = (Button) LayoutInflater.from(this).inflate(R.layout.fl_tv, selectYear_lay,false);
      childBtn.setText(String.valueOf(lists.get(i)));
      childBtn.setTag(lists.get(i));
      // selectYear is an int, so the Integer from the list is unboxed and the years are compared
      // by value.
      if(selectYear == lists.get(i)){
        childBtn.setSelected(true);
      }
      childBtn.setTextColor(Color.parseColor("#393939"));
      childBtn.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          // Updates the year and the header label at once. The fetch waits for the dialog's
          // confirm button.
          selectYear = (Integer) v.getTag();
          year_tv.setText(selectYear+"年");
          // Clears every button before selecting the tapped one, so exactly one year stays
          // highlighted.
          for(int j = 0;j < year_btns.length;j++){
            year_btns[j].setSelected(false);
          }
          childBtn.setSelected(true);
        }
      });
      year_btns[i] = childBtn;
      selectYear_lay.addView(childBtn);
    }
  }
  
  /**
   * Inflates fresh pop-up content each time the picker opens. The AreaView is rooted at maxCode,
   * with nowCode preselected.
   */
  private void initSelectAreaView(){
    selectAreaView = LayoutInflater.from(this).inflate(R.layout.popwindow_selectareaview, null);
    areaView = (AreaView) selectAreaView.findViewById(R.id.selectareaview_lay);
    TextView cancel_tv = (TextView) selectAreaView.findViewById(R.id.cancel_btn);
    TextView ok_tv = (TextView) selectAreaView.findViewById(R.id.ok_btn);
    // Both branches root the picker at maxCode. They differ only in how the current selection is
    // marked.
    if(nowCode == null){
      areaView.setCode(maxCode);
    }else{
      areaView.setCode(maxCode);
      // A current division that has a parent and at least one child is selected together with its
      // parent. Otherwise the parent is passed as null when the root has no parent code, and as
      // nowCode's parent code in every other case.
      if(!StringUtil.isEmpty(app.getDivisionMap().get(nowCode).getParentCode()) && app.getDivisionMap().get(nowCode).getChilds()!= null &&app.getDivisionMap().get(nowCode).getChilds().size() > 0)
        areaView.setSelectedDivision(nowCode,app.getDivisionMap().get(nowCode).getParentCode());
      else
        if(StringUtil.isEmpty(app.getDivisionMap().get(maxCode).getParentCode()))
          areaView.setSelectedDivision(nowCode, null);
        else
          areaView.setSelectedDivision(nowCode,app.getDivisionMap().get(nowCode).getParentCode());
    }
    DisplayMetrics win_dm = getResources().getDisplayMetrics();//得到屏幕尺寸
    // The arithmetic is integer first and then double. On a 1080px-wide screen, 1080*11/13 gives
    // 913, and 913*0.36 = 328.68, truncated to a width of 328.
    cancel_tv.getLayoutParams().width = (int) (win_dm.widthPixels*11/13*0.36);
    ok_tv.getLayoutParams().width = (int) (win_dm.widthPixels*11/13*0.36);
    // Height on the same screen: 1080*12/13 gives 996, then 996*0.36*0.33 = 118.32, truncated to
    // 118.
    cancel_tv.getLayoutParams().height = (int) (win_dm.widthPixels*12/13*0.36*0.33);
    ok_tv.getLayoutParams().height = (int) (win_dm.widthPixels*12/13*0.36*0.33);
    // Configures the AreaView before the pop-up is shown. Division taps go to
    // HomeDivisionListener, which only caches them.
    areaView.setIsHide(false);
    areaView.setSelect_type(1);
    areaView.setListener(new HomeDivisionListener());
    // The AreaView's own hide control closes the pop-up without applying or clearing the cached
    // selection.
    areaView.sethandleHideShow(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        closePopupWindow();
      }
    });
    cancel_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancel discards the tentative selection, so nowCode stays as it was.
        cacheCode = null;
        closePopupWindow();
      }
    });
    ok_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // cacheCode is set only when a division was tapped. Pressing OK without a tap keeps
        // nowCode, but the breadcrumb is still rebuilt and the costs still refetched.
        if(cacheCode != null)
          nowCode = cacheCode;
        closePopupWindow();
        updataAreaLay();
        getHelpCost(helpId);
      }
    });
  }
  
  /**
   * Creates the pop-up only when none exists and dims the window to 0.7 alpha at that point.
   * poponDismissListener sets the field back to null on every dismiss, so the next open creates a
   * new window around the newly inflated content.
   */
  private void getSelectAreaViewInstance(){
      if (selectAreaView_pw == null) {
        selectAreaView_pw = new PopupWindow(selectAreaView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        selectAreaView_pw.setOnDismissListener(new poponDismissListener());
        backgroundAlpha((float) 0.7);
        selectAreaView_pw.setTouchable(true);
        // A background drawable combined with outside-touchable lets a tap outside the pop-up
        // dismiss it.
        selectAreaView_pw.setBackgroundDrawable(new BitmapDrawable());
        selectAreaView_pw.setOutsideTouchable(true);
      }
  }
  
  /**
   * Callers must run initSelectAreaView first, because this method reads areaView and the
   * selectAreaView content it creates.
   */
  public void ShowSelectAreaView(View view) {
    // Inflates a sample button from the same layout as the year buttons and passes it to
    // areaView.setMaxHeight with 5, alongside setMaxCount(5).
    Button demoBtn = (Button) LayoutInflater.from(this).inflate(R.layout.fl_tv, null,false);
    demoBtn.setText("测量高度");
    areaView.setMaxHeight(5, demoBtn);
    areaView.setMaxCount(5);
    getSelectAreaViewInstance();
    // 获取自身的长宽高  
    selectAreaView_pw.getContentView().measure(0, 0);  
    int popupWidth = selectAreaView_pw.getContentView().getMeasuredWidth();  
    int popupHeight = selectAreaView_pw.getHeight();  
    view.getWidth();
    view.getHeight();
    // Callers pass title_lay, so the pop-up drops down under the title bar.
    selectAreaView_pw.showAsDropDown(view);

  }
  
  /**
   * 获取帮扶家庭
   */
  private void getHelpFamilyList(int limit,int offset) {
      // A pull-to-refresh skips the full-screen overlay. Results of either kind go to
      // HelpFamilyHandler.
      if (!isReresh) {
        baffle_lay.setVisibility(View.VISIBLE);
      }
      new GetHelpFamilyTask(this, new HelpFamilyHandler(),null).getFamilyList(nowCode, helpId, selectYear,limit,offset);
  }
  
  /**
   * 获取帮扶成本
   */
  private void getHelpCost(String helpId){
    // The overlay stays up until HelpCostHandler handles the reply.
    baffle_lay.setVisibility(View.VISIBLE);
    GetHelpCostTask task = new GetHelpCostTask(this, new HelpCostHandler(),null);
    if(helpId != null)
      task.getHelpCostList(nowCode, helpId, selectYear);
    else
      task.getHelpCostList(nowCode, null, selectYear);
  }
  
  /**
   * 重新组织帮扶成本的数据结构，按排序后的位置设置柱状颜色
   */
  private void getBarViewDataByHelpCost(){
    // Copies each HelpCost into a map for BarView. Every entry carries the same nowCode and
    // selectYear, so a tapped bar knows the context to pass down.
    int length = helpCostes.size();
    helpDatas = new ArrayList<HashMap<String,Object>>();
    for(int i = 0;i < length;i++){
      HashMap<String,Object> helpCostNum = new HashMap<String, Object>();
      helpCostNum.put("code", nowCode);
      helpCostNum.put("title", helpCostes.get(i).getName());
      helpCostNum.put("value", helpCostes.get(i).getCost());
      helpCostNum.put("helpid",helpCostes.get(i).getHelpId());
      helpCostNum.put("statisticstype",POVERTY_YUAN_TYPE);
      helpCostNum.put("year", selectYear);
      helpCostNum.put("haschild", helpCostes.get(i).isHasChild());
      helpDatas.add(helpCostNum);
    }
    // Colors are assigned only after sorting, so a bar's color follows its sorted position, not
    // its place in the server list. The third entry after sorting gets setBarColor(2), which is
    // COLOR_2.
    SortUtil.sortDouble(helpDatas);
    for(int j = 0;j < length; j++){
      helpDatas.get(j).put("color", setBarColor(j));
    }
  }
  
  /**
   * 找出最长的帮扶名称，但返回固定的测量文字
   */
  private String getLongHelpName(){
    int length = helpCostes.size();
    String longName = null;
    for(int i = 0;i < length;i++){
      if(i == 0)
        longName = helpCostes.get(i).getName();
      else{
        String curdName = helpCostes.get(i).getName();
        if(curdName.length() > longName.length())
          longName = curdName;
      }
    }
    return "凑够六个字吧";
  }
  
  /**
   * 把查到的家庭列表集合叠加
   */
  private void getAllHelpFamilyList(){
    // Later pages that are not refreshes are appended. A first load or a refresh makes
    // allhelpFamilies point to the page list itself. For example, a first page of 20 followed by a
    // load-more of 15 gives 35 entries.
    if(!isFirst && !isReresh){
      int length = helpFamilies.size();
      for(int i = 0;i < length;i++){
        allhelpFamilies.add(helpFamilies.get(i));
      }
    }else{
      // A null page in the replace branch leaves the previous list in place. The append branch
      // calls helpFamilies.size() directly, so there it relies on the task delivering a list.
      if(helpFamilies != null)
        allhelpFamilies = helpFamilies;
    }
  }
  
  /**
   * 获取年份列表
   */
  private void getYears(){
    // Chart mode starts here. YearHandler always continues to getHelpCost unless the year list
    // comes back empty.
    baffle_lay.setVisibility(View.VISIBLE);
    new GetYearListTask(this, new YearHandler(),null).getYearList();
  }
  
  /**
   * 计算帮扶成本总数
   */
  private double sumValue(ArrayList<HelpCost> lists){
    // Returns 0 for an empty list. The result fills the chart header through doubleToYuan.
    double sum = 0;
    int length = lists.size();
    for(int i = 0;i < length;i++){
      sum  = sum +lists.get(i).getCost();
    }
    return sum;
  }
  
  /**
   * 计算帮扶家庭成本总数
   */
  private double sumCostValue(ArrayList<HelpFamily> lists){
    // Adds up only the families loaded so far, so the family-mode header grows as more pages
    // arrive.
    double sum = 0;
    int length = lists.size();
    for(int i = 0;i < length;i++){
      sum  = sum +lists.get(i).getFamilyCost();
    }
    return sum;
  }
  
  /**
   * 设置屏幕透明度
   * 
   * @param bgAlpha
   */
  public void backgroundAlpha(float bgAlpha) {
    // Changes the whole activity window's alpha, which dims everything behind the pop-up. Every
    // dismiss path sets it back to 1.
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = bgAlpha; // 0.0-1.0
    getWindow().setAttributes(lp);
  }
  
  /**
   * Runs on every dismissal, including outside taps. Setting the field to null makes the next open
   * go through the "create" branch of the area listeners.
   */
  class poponDismissListener implements PopupWindow.OnDismissListener {

    @Override
    public void onDismiss() {
      selectAreaView_pw = null;
      backgroundAlpha((float) 1.0);
    }

  }
  
  /**
   * Does nothing when the pop-up is absent or hidden. dismiss() also fires poponDismissListener,
   * which sets the field to null.
   */
  private void closePopupWindow() {
    if (selectAreaView_pw != null && selectAreaView_pw.isShowing()) {
      selectAreaView_pw.dismiss();
      backgroundAlpha(1);
    }
  }
  
  /**
   * 把数据库内存放的元转换成万元
   * @param d
   * @return
   */
  public static String doubleToYuan(double d){
    // Amounts of 10000 or more are divided by 10000 and labelled in 万元. Smaller amounts stay in 元.
    // Both are formatted to two decimals before Helper.subZeroAndDot. For example, 25000 is
    // formatted as "2.50" and 9999.5 as "9999.50".
    String retStr = "0";
    DecimalFormat df = new DecimalFormat("0.00");
    if(d>=10000){
      retStr = Helper.subZeroAndDot(df.format(d/10000))+" 万元";
    }else{
      retStr = Helper.subZeroAndDot(df.format(d))+" 元";
    }
    return retStr;
  }
  
  /**
   * Children are started with EXTRA_GOTOHELPLIST and return RESULT_OK after a change further down
   * the chain.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  // Reloads this level, then sets RESULT_OK itself, so every ancestor in the chain of drill-down
  // screens also reloads when it regains focus.
  if (requestCode == EXTRA_GOTOHELPLIST && resultCode == RESULT_OK){
    // Resetting isFirst makes the reloaded first page replace the accumulated list instead of
    // being appended to it.
    if(isHelpFamily){
      isFirst = true;
      getHelpFamilyList(defaufltLimit, 0);
    }else
      getHelpCost(helpId);
    setResult(RESULT_OK);
  }
  }
  
  /**
   * 
   * 动态刷新布局列表
   * 
   */
  private void updataAreaLay() {
    // Rebuilds the breadcrumb from nowCode up to maxCode. Each button is tagged with its division
    // code, and tapping one makes that division current and refetches the costs.
    if (areashow_lay.getChildCount() > 0)
      areashow_lay.removeAllViews();
    LayoutInflater lif = LayoutInflater.from(this);
    AdmDivision nowDivison = app.getDivisionMap().get(nowCode);
    AdmDivision maxDivison = app.getDivisionMap().get(maxCode);
    // Leaves the breadcrumb empty when either division is missing from the map, for example when
    // maxCode is null.
    if(nowDivison != null && maxDivison != null){
        // At the root, the bar is a single highlighted button.
        if(maxDivison.getCode().equals(nowDivison.getCode())){
          Button view = (Button) lif.inflate(R.layout.view_helpcostbtn, areashow_lay, false);
          view.setText(nowDivison.getName());
          view.setSelected(true);
          view.setTextColor(Color.parseColor("#ffE8352C"));
          view.setTag(nowDivison.getCode());
          LinearLayout.LayoutParams lp
            = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
          view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              nowCode = (String) v.getTag();
              updataAreaLay();
              getHelpCost(helpId);
            }
          });
          lp.setMargins(DensityUtil.dip2px(this, 10), 0, 10, 0);
          areashow_lay.addView(view, lp);
        }else{
          // A path is drawn only when the current division is deeper than the root. Any other
          // mismatch leaves the breadcrumb empty.
          if(nowDivison.getLevel() > maxDivison.getLevel()){
            ArrayList<AdmDivision> divisions = getParentAdmDivision(nowDivison,maxDivison);
            // getParentAdmDivision returns the chain starting from the current division, so
            // walking it backwards puts the root leftmost and the current division rightmost and
            // highlighted.
            for (int i = divisions.size() - 1; i >= 0; i--) {
              Button v = (Button) lif.inflate(R.layout.view_helpcostbtn,areashow_lay, false);
              if(i == 0){
                v.setSelected(true);
                v.setTextColor(Color.parseColor("#ffE8352C"));
                v.setFocusable(true);
              }else{
                v.setSelected(false);
                v.setTextColor(Color.parseColor("#393939"));
              }
              if(i != 0){
                v.setTag(divisions.get(i).getCode());
                v.setText(divisions.get(i).getName());
              }else{
                v.setTag(divisions.get(i).getCode());
                v.setText(divisions.get(i).getName());
              }
              LinearLayout.LayoutParams lp
              = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
              lp.setMargins(DensityUtil.dip2px(this, 10), 0, 10, 0);
              v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  nowCode = (String) v.getTag();
                  updataAreaLay();
                  getHelpCost(helpId);
                }
              });
              areashow_lay.addView(v, lp);
            }
          }
        }
    }
  }
  
  /**
   * Records the division tapped in the pop-up as a tentative choice. The OK button applies it and
   * cancel clears it.
   */
  private class HomeDivisionListener implements AreaView.OnDivisionClickListener {

    @Override
    public void onClick(String code) {
      cacheCode = code; 
    }
  }
  
  /**
   * Opens the picker on ACTION_DOWN on the scroll view. It returns false so the scroll view still
   * scrolls. The same three-way toggle as AreaShowListener applies: create and show, close if
   * showing, or show again if it exists but is hidden.
   */
  @SuppressLint("ClickableViewAccessibility")
  private class AreaShowScrollListener implements View.OnTouchListener{

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_DOWN){
        if(selectAreaView_pw == null){
          initSelectAreaView();
          ShowSelectAreaView(title_lay);
        }else if(selectAreaView_pw.isShowing()){
          closePopupWindow();
        }else{
          selectAreaView_pw.setFocusable(true);
          selectAreaView_pw.setTouchable(true);
          backgroundAlpha((float) 0.7);
          initSelectAreaView();
          ShowSelectAreaView(title_lay);
        }
      }
      return false;
    }
    
  }
  
  /**
   * The click version of the picker toggle, attached to both the breadcrumb row and the navigation
   * bar.
   */
  private class AreaShowListener implements View.OnClickListener{

    @Override
    public void onClick(View v) {
      if(selectAreaView_pw == null){
        initSelectAreaView();
        ShowSelectAreaView(title_lay);
      }else if(selectAreaView_pw.isShowing()){
        closePopupWindow();
      }else{
        selectAreaView_pw.setFocusable(true);
        selectAreaView_pw.setTouchable(true);
        backgroundAlpha((float) 0.7);
        initSelectAreaView();
        ShowSelectAreaView(title_lay);
      }
    }
  }
  
  /**
   * The dialog body is rebuilt on each open, so newly loaded years and the current selection show
   * up.
   */
  private class SelectYearListener implements View.OnClickListener{

    @Override
    public void onClick(View v) {
      initSelectYearView(yearlists);
      selectYear_cd.setTitle("选择年份");
      selectYear_cd.setBody(year_lay);
      selectYear_cd.showDialog();
    }
  }
  
  protected class ListViewListener implements XListView.IXListViewListener {

    /**
     * A refresh reloads from offset 0. isReresh makes the handler replace the list and keeps the
     * overlay hidden.
     */
    @Override
    public void onRefresh() {
      isReresh = true;
      getHelpFamilyList(defaufltLimit, 0);
    }

    /**
     * Uses the number of loaded families as the offset, so each page continues where the previous
     * one ended.
     */
    @Override
    public void onLoadMore() {
      isReresh = false;
      getHelpFamilyList(defaufltLimit, allhelpFamilies.size());
    }
  }
  
  /**
   * Reply to getYears. what 0 carries the list of years, and 1 or 2 mean the request did not
   * deliver it.
   */
  private class YearHandler extends Handler{
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
      baffle_lay.setVisibility(View.GONE);
      super.handleMessage(msg);
      int flag = msg.what;
      switch (flag) {
      case 0:
        yearlists = (ArrayList<Integer>) msg.obj;
        // An empty list stops here without a cost request, so the chart stays empty and the year
        // label keeps its initial text.
        if(yearlists.size() <= 0)
          return;
        // With one year there is nothing to choose from: the arrow is hidden, the dialog is
        // unhooked, and that year replaces any year from the intent.
        if(yearlists.size() <= 1){
          year_down_iv.setVisibility(View.GONE);
          right_lay.setOnClickListener(null);
          selectYear = yearlists.get(0);
        }else {
          year_down_iv.setVisibility(View.VISIBLE);
          // With several years, a year passed in by the parent is kept. Only 0 falls back to the
          // first year in the list.
          right_lay.setOnClickListener(new SelectYearListener());
          if(selectYear == 0)
            selectYear = yearlists.get(0);
        }
        year_tv.setText(String.valueOf(selectYear)+"年");
        getHelpCost(helpId);
        break;
      default:
        // On failure the current year from LocalDate is used, and the costs are still requested.
        if(flag == 1 || flag == 2){
          //未选年份时取当前年份
          if(selectYear == 0){
            LocalDate cur = new LocalDate();
            selectYear = cur.getYear();
            year_tv.setText(String.valueOf(selectYear)+"年");
          }
          getHelpCost(helpId);
        }
        break;
      }
    }
  }
  
  /**
   * Reply to getHelpCost. what 0 carries the list of costs, 2 carries an error text and 1 marks a
   * cancelled request.
   */
  private class HelpCostHandler extends Handler{
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      baffle_lay.setVisibility(View.GONE);
      
      // Measured here, because by the time a reply arrives the table has been laid out and has a
      // real size.
      tableHeight = table_lay.getMeasuredHeight();
      tableWidth = table_lay.getMeasuredWidth();
      
      switch (msg.what) {
      case 0:
        helpCostes = null;
        helpCostes = (ArrayList<HelpCost>) msg.obj;
        // A null or empty result shows the no-data view and leaves the previous chart in
        // table_lay.
        if(helpCostes == null || helpCostes.size() <= 0)
          nodata_lay.setVisibility(View.VISIBLE);
        else{
          nodata_lay.setVisibility(View.GONE);
          getBarViewDataByHelpCost();
          // The chart is sized to the measured table. The fixed text from getLongHelpName decides
          // the scale through HomeUtil.getScale.
          barView = new BarView(HelpCostPandectActivity.this, helpDatas, null, tableWidth, tableHeight, countMax, new BarViewClickListener(),HomeUtil.getScale(HelpCostPandectActivity.this,getLongHelpName(),tableWidth));
          // The header total is the sum of all bars, for example bars of 8000 and 4000 give "1.2
          // 万元".
          poor_value.setText(doubleToYuan(sumValue(helpCostes)));
          // A drilled-down instance receives its measure name through the intent and shows it
          // above the total. The top level has none and hides the label.
          if(helpName != null){
            poor_label.setText(helpName);
            poor_label.setVisibility(View.VISIBLE);
          }else
            poor_label.setVisibility(View.GONE);
          // Replaces any previous chart, so only one BarView is ever inside table_lay.
          table_lay.removeAllViews();
          table_lay.addView(barView);
        }
        break;
      default:
        // Errors show the no-data view without clearing the old chart.
        if(msg.what == 2){
          T.showShort(HelpCostPandectActivity.this, (String)msg.obj);
          nodata_lay.setVisibility(View.VISIBLE);
        }else if(msg.what == 1){
          T.showShort(HelpCostPandectActivity.this, "已取消请求");
          nodata_lay.setVisibility(View.VISIBLE);
        }
          break;
      }
    }
  }
  
  /**
   * Drills into a tapped bar by starting this activity again. index points into helpDatas, which
   * is in sorted order.
   */
  private class BarViewClickListener implements BarChartViewHo.TableClickBarListener{

    @Override
    public void onClickBar(int index) {
      Intent intentToHelpCost = new Intent(HelpCostPandectActivity.this, HelpCostPandectActivity.class);
      intentToHelpCost.putExtra("helpid", (String)helpDatas.get(index).get("helpid"));
      intentToHelpCost.putExtra("name", (String)helpDatas.get(index).get("title"));
      // The "haschild" value was stored as a boxed Boolean from HelpCost.isHasChild, so this cast
      // and unboxing need it to be present.
      boolean hasChild = (Boolean) helpDatas.get(index).get("haschild");
      // A measure with children opens another chart one level down. A measure without children
      // opens family mode instead.
      if(hasChild){
        intentToHelpCost.putExtra(HelpCostPandectActivity.EXTRA_ISHELPFAMILY, false);
        intentToHelpCost.putExtra("year",selectYear);
        intentToHelpCost.putExtra("code",nowCode);
        
      }else{
        intentToHelpCost.putExtra(HelpCostPandectActivity.EXTRA_ISHELPFAMILY, true);
        intentToHelpCost.putExtra("year",selectYear);
        intentToHelpCost.putExtra("code",nowCode);
        // Only family mode receives the bar's value, which it shows as the header total until the
        // first page arrives.
        intentToHelpCost.putExtra("value",((Double)helpDatas.get(index).get("value")).doubleValue());
      }
      // The request code links the result to onActivityResult, which refreshes this level when the
      // child reports a change.
      startActivityForResult(intentToHelpCost, EXTRA_GOTOHELPLIST);
    }
    
  }
  
  /**
   * Receives taps from HelpFamilyAdapter. On what 0 it reads the record id, help id and
   * querytohouse flag from the message bundle and searches the matching help records for
   * selectYear.
   */
  private class PersonClickHandler extends Handler{

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      baffle_lay.setVisibility(View.GONE);
      int flag = msg.what;
      switch (flag) {
      case 0:
        Bundle bundle = msg.getData();
        String objId = bundle.getString("id");
        String helpId = bundle.getString("helpid");
        boolean isHelpFamily = bundle.getBoolean("querytohouse");
        // This local helpId comes from the tapped row and shadows the field of the same name.
        DoGetHelpListTask d = new DoGetHelpListTask(HelpCostPandectActivity.this, new GetPersonHelpfinishHandler(), null);
        d.search(objId, helpId, selectYear, 1, isHelpFamily);
        break;

      default:
        break;
      }
    }
    
  }
  
  /**
   * Opens the first help record found in CreateOrModifyHelpMeasureActivity, or shows a message
   * when there is none.
   */
  private class GetPersonHelpfinishHandler extends Handler {
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      baffle_lay.setVisibility(View.GONE);
      switch (msg.what) {
      case 0:
        if(((ArrayList<HelpType>) msg.obj).size() > 0) {
          HelpType type = ((ArrayList<HelpType>) msg.obj).get(0);
          Intent intent = new Intent(HelpCostPandectActivity.this, CreateOrModifyHelpMeasureActivity.class);
          intent.putExtra("type", type);
          intent.putExtra("isEdit", true);
          // Uses the same request code as the drill-down, so saving an edit triggers
          // onActivityResult and reloads the family list.
          startActivityForResult(intent, EXTRA_GOTOHELPLIST);
        }else
          T.showShort(HelpCostPandectActivity.this, "未查询到该帮扶记录");
          break;

      default:
        if (msg.what == 2)
          T.showShort(HelpCostPandectActivity.this, (String) msg.obj);
        break;
      }
    }
  }
  
  /**
   * Reply to getHelpFamilyList. what 0 carries a page in the bundle, and 1 or 2 signal failure.
   */
  private class HelpFamilyHandler extends Handler{
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      baffle_lay.setVisibility(View.GONE);
      // Both loading indicators are stopped before any branch, so a failed request also ends the
      // pull animation.
      helpFamily_xv.stopLoadMore();
      helpFamily_xv.stopRefresh();
      switch (msg.what) {
      case 0:
          Bundle b = msg.getData();
          // The page list and the hasmore flag are read from the message bundle, not from msg.obj.
          helpFamilies = (ArrayList<HelpFamily>) b.getSerializable("helpcostfamilys");
          boolean isHasMore = b.getBoolean("hasmore");
          // Must run before the adapter is built, because it decides whether allhelpFamilies is
          // appended to or replaced.
          getAllHelpFamilyList();
          if(allhelpFamilies != null && allhelpFamilies.size() > 0){
            // A new adapter is built for the whole accumulated list on every page.
            adapter = new HelpFamilyAdapter(HelpCostPandectActivity.this,new PersonClickHandler(), allhelpFamilies, helpId, selectYear);
            helpFamily_xv.setAdapter(adapter);
            RelativeLayout.LayoutParams lp
            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            table_lay.removeAllViews();
            // The same XListView is added again on every reply. A view can have only one parent,
            // so it is detached from any previous parent first.
            detachFromParent(helpFamily_xv);
            table_lay.addView(helpFamily_xv, lp);
            // The header becomes the sum of the loaded families only. After one page of 20 it
            // totals those 20.
            poor_value.setText(doubleToYuan(sumCostValue(allhelpFamilies)));
          }else{
            adapter = new HelpFamilyAdapter(HelpCostPandectActivity.this,null, allhelpFamilies, null, 0);
            helpFamily_xv.setAdapter(adapter);
            detachFromParent(helpFamily_xv);
            table_lay.addView(helpFamily_xv);
            // With no families, the no-data view is shown and the total is set to "0元".
            nodata_lay.setVisibility(View.VISIBLE);
            poor_value.setText("0元");
          }
          // The server's hasmore flag decides whether pulling up can request the next page.
          if(isHasMore)
            helpFamily_xv.setPullLoadEnable(true);
          else
            helpFamily_xv.setPullLoadEnable(false);
          // After the first successful page, later pages are appended by getAllHelpFamilyList
          // unless a refresh is in progress.
          if(isFirst)
            isFirst = false;
          break;
      // On failure the list keeps its current data, is attached to body_lay and shows the no-data
      // view.
      case 2:
        adapter = new HelpFamilyAdapter(HelpCostPandectActivity.this,null, allhelpFamilies, null, 0);
        helpFamily_xv.setAdapter(adapter);
        detachFromParent(helpFamily_xv);
        body_lay.addView(helpFamily_xv);
        nodata_lay.setVisibility(View.VISIBLE);
        break;
      case 1:
        adapter = new HelpFamilyAdapter(HelpCostPandectActivity.this,null, allhelpFamilies, null, 0);
        helpFamily_xv.setAdapter(adapter);
        detachFromParent(helpFamily_xv);
        body_lay.addView(helpFamily_xv);
        nodata_lay.setVisibility(View.VISIBLE);
        break;
      default:
          break;
      }
    }
    
  }
  
  /**
   * Lets a view be added again without the exception that addView throws for a child that already
   * has a parent.
   */
  private void detachFromParent(View v){
    if(v.getParent() != null)
      ((ViewGroup) v.getParent()).removeView(v);
  }
  
  /**
   * Walks parent codes through the division map from n up to p's level. The list starts with n,
   * and each next entry is the parent of the one before it.
   */
  private ArrayList<AdmDivision> getParentAdmDivision(AdmDivision n,AdmDivision p){
    ArrayList<AdmDivision> lists = new ArrayList<AdmDivision>();
    int nowlevel = n.getLevel();
    int parentlevel = p.getLevel();
    AdmDivision sonAdm = n;
    // Equal levels return an empty list. updataAreaLay calls this only when n is deeper than p.
    if(nowlevel != parentlevel){
      // The chain has one entry per level, including both ends. A division at level 4 under a root
      // at level 2 gives 3 entries: the division, its parent and its grandparent.
      int count = nowlevel + 1 - parentlevel;
      for(int i= 0;i < count;i++){
        if(i == 0)
          lists.add(n);
        else{
          // Each step needs the parent code to be in the division map. A missing entry makes the
          // next getParentCode call fail.
          sonAdm = app.getDivisionMap().get(sonAdm.getParentCode());
          lists.add(sonAdm);
        }
      }
    }
    return lists;
  }
  
  private ArrayList<AdmDivision> getTestData(){
    AdmDivision division = new AdmDivision();
    division.setName("海口市");
    division.setCode("test001");
    AdmDivision division2 = new AdmDivision();
    division2.setName("美兰区");
    division2.setCode("test002");
    AdmDivision division3 = new AdmDivision();
    division3.setName("桂林洋开发区");
    division3.setCode("test003");
    AdmDivision division4 = new AdmDivision();
    division4.setName("桂林洋镇");
    division4.setCode("test004");
    AdmDivision division5 = new AdmDivision();
    division5.setName("海口学院");
    division5.setCode("test005");
    ArrayList<AdmDivision> lists = new ArrayList<AdmDivision>();
    lists.add(division5);
    lists.add(division4);
    lists.add(division3);
    lists.add(division2);
    lists.add(division);
    return lists;
  }
  
  /**
   * Returns the smallest non-zero "value" in the list, truncated to an int. For example, values 0,
   * 3.7 and 12 give 3. When the list is empty or every value is 0, the result is
   * Integer.MAX_VALUE.
   */
  public static int getvalueMin(ArrayList<HashMap<String,Object>> lists){
    int length = lists.size();
    int valueMin = Integer.MAX_VALUE;
    for(int i = 0;i < length;i++){
      Object objValue = lists.get(i).get("value");
      double value = 0;
      // Values must be Double or Integer. Any other type fails the Integer cast.
      if(objValue instanceof Double)
        value = (Double) objValue;
      else
        value = ((Integer) objValue).intValue();
      if(value != 0 && value < valueMin)
        valueMin = (int) value;
    }
    return valueMin;
  }
  
  /**
   * The pop-up field is non-null only while a pop-up exists, because poponDismissListener sets it
   * back to null on dismissal.
   */
  @Override
  public void onBackPressed() {
    // 选择区域浮动框存在时，返回键收起浮动框；否则退出当前界面。
    if (selectAreaView_pw != null) {
      closePopupWindow();
    } else {
      super.onBackPressed();
    }
  }

}
