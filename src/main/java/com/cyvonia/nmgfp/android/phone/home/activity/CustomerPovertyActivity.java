/*
 * Shows one region's poverty statistics: a row of status buttons, a row of tabs for the selected
 * status, and a bar chart for the selected tab. onCreate reads the region code and preselection
 * from the intent, then starts PovertyChildsTask, whose reply arrives on
 * RequestPovertyChildStatus. That handler picks the current status bean, builds the buttons with
 * setTopButton and the tabs and first chart with setTabLay. Button and tab clicks rebuild the
 * lower levels from povertyDataList and currentBean. Tapping a clickable bar opens this same
 * activity for that bar's child region.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyStatusChildBean;
import com.cyvonia.nmgfp.android.phone.home.task.PovertyChildsTask;
import com.cyvonia.nmgfp.android.phone.home.util.HomeUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartViewHoNew;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarViewNew;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerPovertyActivity extends Activity{
    /**
     * onClickBar writes these keys as literals, so renaming a constant means changing those
     * literals too.
     */
    public static final String EXTRA_TYPENAME = "extra_typename";
    public static final String EXTRA_DIVNAME = "extra_divisionname";
    private RelativeLayout titleLay, baffleLay, chartLay, nodataLay;
    private TextView targetTv, countTv; // 目标名称，总数
    private LinearLayout tabLay; // tab布局
    private FlowLayout povertyFLay; // 贫困状态布局
    private String code; // 区划code
    private String typeName; // 类型名称
    private String divisionName; // 区划名称
    
    private BarViewNew barView; // 表格view
    /**
     * Passed unchanged to every BarViewNew; nothing in this class changes it.
     */
    private int countMax = 10; // 统计总数最大值
    /**
     * Replaced on every chart build; BarViewClickListener looks up bars by index here, so it must
     * hold the list behind the chart now on screen.
     */
    private ArrayList<HashMap<String, Object>> datas = new ArrayList<>(); // 表格数据
    
    /**
     * Appended to the title in targetTv only when isDeep is true, both on first load and on status
     * button clicks.
     */
    private final String DEEP_STR= "（乡村振兴情况）"; // 深度贫困查询
    private boolean isDeep; // 是否为深度查询
    
    private LayoutProportion lp;
    
    private ArrayList<PovertyStatusChildBean> povertyDataList; // 贫困状态集合
    private PovertyStatusChildBean currentBean; // 当前选择的状态bean
    
    private int dp_10;
    /**
     * Set from chartLay's measured size when the response arrives and passed to every chart; they
     * stay 0 until then.
     */
    private int tableHeight = 0, tableWidth = 0; // 表格宽高

    /**
     * These three lists are index-aligned, one entry per tab, refilled by setTabLay; tab click
     * handlers recolor entries by position.
     */
    private ArrayList<TextView> tabContentTVs = new ArrayList<>();
    private ArrayList<TextView> tabcountTVs = new ArrayList<>();
    private ArrayList<View> lines = new ArrayList<>();
    /**
     * One button per status in list order, so a click can reset the selection state of all of
     * them.
     */
    private ArrayList<Button> btnList = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custompoverty);
        
        dp_10 = DensityUtil.dip2px(this, 10);
        
        // "code" and "isdeep" are read by literal key; the drill-down intent in onClickBar
        // supplies the same keys, and isdeep falls back to false.
        code = getIntent().getStringExtra("code");
        typeName = getIntent().getStringExtra(EXTRA_TYPENAME);
        divisionName = getIntent().getStringExtra(EXTRA_DIVNAME);
        isDeep = getIntent().getBooleanExtra("isdeep", false);
        
        lp = FPApp.getInstance().getProportion();
        
        // Must run before the query, because the response handler writes to the views found here.
        initView();
        
        getPovertyChildStatus();
    }
    
    /**
    * 方法描述：初始化控件样式
    */
    private void initView() {
        titleLay = (RelativeLayout) findViewById(R.id.titleLay);
        baffleLay = (RelativeLayout) findViewById(R.id.baffleLay);
        chartLay = (RelativeLayout) findViewById(R.id.chartLay);
        nodataLay = (RelativeLayout) findViewById(R.id.nodataLay);
        
        targetTv = (TextView) findViewById(R.id.targetTv);
        countTv = (TextView) findViewById(R.id.countTv);
        tabLay = (LinearLayout) findViewById(R.id.tabLay);
        povertyFLay = (FlowLayout) findViewById(R.id.povertyFLay);
        
        NavigationViewCommon commonNavigationView = new NavigationViewCommon(this,
                new BackHandler(), null, divisionName);
        titleLay.addView(commonNavigationView);

        NoDataView noDataView = new NoDataView(this);
        nodataLay.addView(noDataView);

        WaitingForView waitingForView = new WaitingForView(this);
        baffleLay.addView(waitingForView);

        // params and params2 are the same LayoutParams object, so both edits land on chartLay:
        // width 90% of screen, height screen minus 1.5 title heights and the status bar, e.g. 1920
        // - 150 - 60 = 1710 for titleH 100 and statusH 60; each chart build later overwrites the
        // height.
        ViewGroup.LayoutParams params = chartLay.getLayoutParams();
        params.width = (int) (lp.screenW * 0.9);
        ViewGroup.LayoutParams params2 = chartLay.getLayoutParams();
        params2.height = (int) (lp.screenH - lp.titleH * 1.5 - lp.statusH);
    }
    
    /**
    * 方法描述：查询
    */
    private void getPovertyChildStatus() {
        // The waiting overlay stays up until the handler receives any reply.
        baffleLay.setVisibility(View.VISIBLE);
        
        PovertyChildsTask task = new PovertyChildsTask(this, new RequestPovertyChildStatus(), null);
        task.getPovertyStatus(code, isDeep);
    }
    
    /**
     * Receives the task's result: what 0 carries the status list in obj, any other value is a
     * failure whose obj may be a message string.
     */
    private class RequestPovertyChildStatus extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Hidden before branching so the overlay goes away on success and failure alike.
            baffleLay.setVisibility(View.GONE);
            super.handleMessage(msg);

            switch (msg.what) {
            case 0:
                povertyDataList = (ArrayList<PovertyStatusChildBean>) msg.obj;
                
                // Read here rather than in onCreate so the chart uses the container's laid-out
                // size.
                tableHeight = chartLay.getMeasuredHeight();
                tableWidth = chartLay.getMeasuredWidth();
                
                if (povertyDataList != null && povertyDataList.size() > 0) {
                    // The first status is the default; a status whose title equals the requested
                    // typeName replaces it, the first such match winning when titles repeat.
                    currentBean = povertyDataList.get(0); // 默认取第一个数据
                    
                    if (!TextUtils.isEmpty(typeName)) {
                        for (int i = 0; i < povertyDataList.size(); i++) {
                            if (typeName.equals(povertyDataList.get(i).title)) {
                                currentBean = povertyDataList.get(i);
                                break;
                            }
                        }
                    }
                    
                    // 创建状态对应的控件
                    setTopButton(povertyDataList, currentBean.title);
                    // 设置tab控件
                    setTabLay(currentBean);
                    
                    countTv.setText(String.valueOf(currentBean.count));
                    // Only the label gets the deep suffix; the button tags and currentBean.title
                    // keep the plain title.
                    String targetTemp = isDeep ? currentBean.title + DEEP_STR : currentBean.title;
                    targetTv.setText(targetTemp);
                } else {
                    // An empty or null list shows the no-data view and leaves buttons and tabs
                    // unbuilt.
                    nodataLay.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // Failure also shows the no-data view, and a toast only when obj is a String.
                nodataLay.setVisibility(View.VISIBLE);
                if (msg.obj != null && msg.obj instanceof String) {
                    T.showLong(FPApp.getInstance(), (String) msg.obj);
                }
                break;
            }
        }
    }
    
    /**
     * Handed to the navigation view; only a message with what 1 closes the activity, others are
     * ignored.
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finish();
            }
        }
    }

    private class BarViewClickListener implements BarChartViewHoNew.TableClickBarListener {

        @Override
        public void onClickBar(int which) {
            // Bars without canclick true do nothing; clickable ones open a new instance scoped to
            // the bar's code, keeping the current status title so the child selects the same
            // status and the bar title becomes its division name.
            if ((Boolean) datas.get(which).get("canclick")) {
                Intent intent = new Intent(CustomerPovertyActivity.this,
                        CustomerPovertyActivity.class);
                intent.putExtra("code", (String) datas.get(which).get("code"));
                intent.putExtra("extra_typename", currentBean.title);
                intent.putExtra("extra_divisionname", (String) datas.get(which).get("title"));
                intent.putExtra("isdeep", isDeep);
                startActivity(intent);
            }
        }
    }

    /**
     * 条形表格数据封装
     * @param childs
     * @return
     */
    private ArrayList<HashMap<String, Object>> slitPovertyData(ArrayList<PovertyStatusChildBean.Detail> childs) {
        // Turns each Detail into a map the bar chart reads by key; null or empty input yields an
        // empty list.
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        // Set if any single item lacks a color.
        boolean isColorEmpty = false;
        if (childs != null && childs.size() > 0) {
            for (int i = 0, size = childs.size(); i < size; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("type", 9797);
                item.put("title", childs.get(i).name);
                item.put("num", childs.get(i).count);
                item.put("code", childs.get(i).code);
                if (TextUtils.isEmpty(childs.get(i).color)) {
                    isColorEmpty = true;
                } else {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    item.put("color", Color.parseColor(childs.get(i).color));
                }
                item.put("value", childs.get(i).showvalue);
                item.put("canclick", childs.get(i).canclick);
                data.add(item);
            }
            // 服务端返回的条形图颜色为空时，给规定好的颜色
            if (isColorEmpty) {
                // One missing color recolors every bar by index, overriding server colors too,
                // e.g. three items with only the second blank get setBarColor(0), (1) and (2).
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).put("color", HelpCostPandectActivity.setBarColor(i));
                }
            }
        }
        return data;
    }
    
    /**
    * 方法描述：获取展示状态下字符长的
    * @param childs
    * @return
    */
    private String getLongDivisionName(ArrayList<PovertyStatusChildBean.Detail> childs) {
        // Returns the longest name, keeping the earlier one on ties: lengths 3, 5, 5 give the
        // second name; an empty list returns null.
        String longTitle = null;
        for (int i = 0, size = childs.size(); i < size; i++) {
            String title = childs.get(i).name;
            if (i == 0) {
                longTitle = title;
            } else {
                if (title.length() > longTitle.length()) {
                    longTitle = title;
                }
            }
        }
        return longTitle;
    }
    
    /**
     * tab布局
     * @param bean
     */
    private void setTabLay(final PovertyStatusChildBean bean) {
        // Old tab views are dropped first so rebuilding for a new status does not append to the
        // previous tabs.
        tabLay.removeAllViews();
        if (bean != null && bean.values != null && bean.values.size() > 0) {
            
            // Cleared together so indices keep matching the tabs about to be added.
            tabContentTVs.clear();
            tabcountTVs.clear();
            lines.clear();
            
            tabLay.setVisibility(View.VISIBLE);
            
            int initWidth = 0; // 控件宽度
            
            // Over four tabs each gets a quarter of the padded width less 10dp, else an equal
            // share: with screenW 1080 and dp_10 30, six tabs get 1020/4 - 30 = 225 and three get
            // 340.
            if (bean.values.size() > 4) {
                initWidth = (lp.screenW - dp_10 * 2) / 4 - dp_10 ;
            } else {
                initWidth = (lp.screenW - dp_10 * 2) / bean.values.size();
            }
            
            for (int i = 0; i < bean.values.size(); i++) {
                View tabview = LayoutInflater.from(this).inflate(R.layout.item_customerpovertytab, null);
                final RelativeLayout itemLay = (RelativeLayout) tabview.findViewById(R.id.itemLay);
                TextView contentTv = (TextView) tabview.findViewById(R.id.contentTv);
                TextView numTv = (TextView) tabview.findViewById(R.id.numTv);
                final View line = tabview.findViewById(R.id.line);
                
                tabLay.addView(tabview);
                
                // Set after addView so the inflated item already has layout params from tabLay.
                itemLay.getLayoutParams().width = initWidth;
                
                contentTv.setText(bean.values.get(i).title);
                numTv.setText(String.valueOf(bean.values.get(i).count));
                
                // The first tab starts selected, matching the chart built for index 0 below.
                if (i == 0) {
                    contentTv.setTextColor(Color.parseColor("#E91D1D"));
                    numTv.setTextColor(Color.parseColor("#E91D1D"));
                    line.setVisibility(View.VISIBLE);
                } else {
                    contentTv.setTextColor(Color.parseColor("#999999"));
                    numTv.setTextColor(Color.parseColor("#999999"));
                    line.setVisibility(View.INVISIBLE);
                }
                
                tabContentTVs.add(contentTv);
                tabcountTVs.add(numTv);
                lines.add(line);
                
                final int position = i;
                
                // Each click recolors all tabs by the captured position, then rebuilds the chart
                // from that tab's detail list.
                itemLay.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < tabContentTVs.size(); i++) {
                            if (position == i) {
                                tabContentTVs.get(i).setTextColor(Color.parseColor("#E91D1D"));
                                tabcountTVs.get(i).setTextColor(Color.parseColor("#E91D1D"));
                                lines.get(i).setVisibility(View.VISIBLE);
                            } else {
                                tabContentTVs.get(i).setTextColor(Color.parseColor("#999999"));
                                tabcountTVs.get(i).setTextColor(Color.parseColor("#999999"));
                                lines.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        
                        PovertyStatusChildBean.Value value = bean.values.get(position);
                        datas = slitPovertyData(value.list);
                        
                        // 这里需要判断名称过长展示不下的情况
                        float scale = .5f;
                        // When the first bar has no display value, the chart scale comes from
                        // HomeUtil.getScale with the longest division name and the table width;
                        // otherwise 0.5 is used.
                        if (datas.size() > 0 && TextUtils.isEmpty((String) datas.get(0).get("value"))) { 
                            scale = HomeUtil.getScale(CustomerPovertyActivity.this, getLongDivisionName(currentBean.values.get(0).list), tableWidth);
                        }
                        
                        barView = new BarViewNew(CustomerPovertyActivity.this,
                                datas, null, tableWidth, tableHeight, countMax,new BarViewClickListener(), scale);
                        nodataLay.setVisibility(View.GONE);
                        chartLay.removeAllViews();
                        // The container height follows the new chart's own height, replacing the
                        // height set in initView.
                        chartLay.getLayoutParams().height = barView.getViewHeight();
                        chartLay.addView(barView);
                    }
                });
            
                // Only the first pass builds the initial chart, so the screen shows data before
                // any tab is tapped.
                if (i == 0) {
                    float scale = .5f;
                    datas = slitPovertyData(bean.values.get(0).list);
                    if (datas.size() > 0 && TextUtils.isEmpty((String) datas.get(0).get("value"))) { 
                        scale = HomeUtil.getScale(CustomerPovertyActivity.this, getLongDivisionName(currentBean.values.get(0).list), tableWidth);
                    }
                    barView = new BarViewNew(
                            CustomerPovertyActivity.this,
                            datas, null, tableWidth, tableHeight, countMax,
                            new BarViewClickListener(), scale);
                    nodataLay.setVisibility(View.GONE);
                    chartLay.removeAllViews();
                    chartLay.getLayoutParams().height = barView.getViewHeight();
                    chartLay.addView(barView);
                }
            }
        } else {
            // A bean with no tabs hides the tab row, clears the chart and shows the no-data view;
            // a status button with no matching bean also ends up here.
            tabLay.setVisibility(View.GONE);
            chartLay.removeAllViews();
            nodataLay.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 方法描述：动态添加状态选择按钮
     * @param datas : 状态数据集合
     * @param currentTitle : 当前选中的title
     */
    private void setTopButton(ArrayList<PovertyStatusChildBean> datas, String currentTitle) {
        // Buttons and btnList are reset together so btnList holds exactly the buttons on screen.
        povertyFLay.removeAllViews();
        btnList.clear();

        if (datas == null || datas.size() <= 0) {
            povertyFLay.setVisibility(View.GONE);
            return;
        }
        povertyFLay.setVisibility(View.VISIBLE);

        Button tempButton;
        ViewGroup.MarginLayoutParams params;
        for (int i = 0; i < datas.size(); i++) {
            tempButton = new Button(this);
            tempButton.setBackgroundResource(R.drawable.areaview_selector);
            tempButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tempButton.setText(datas.get(i).title);
            // currentTitle must not be null, since equals is called on it; it marks the one button
            // that starts selected.
            if (currentTitle.equals(datas.get(i).title)) {
                tempButton.setTextColor(getResources().getColor(
                        R.color.text1));
                tempButton.setSelected(true);
            } else {
                tempButton.setTextColor(getResources().getColor(
                        R.color.text3));
                tempButton.setSelected(false);
            }
            povertyFLay.addView(tempButton);

            // Cast works only because FlowLayout gives children margin-capable params once the
            // button is added.
            params = (ViewGroup.MarginLayoutParams) tempButton.getLayoutParams();
            params.setMargins(0, 0, DensityUtil.dip2px(this, 10),
                    DensityUtil.dip2px(this, 12));
            // Width is the measured text width plus 30dp of padding, e.g. 112px of text with dp_10
            // 30 gives 202px.
            int width = (int) (tempButton.getPaint().measureText(datas.get(i).title))
                    + dp_10 * 3;
            params.width = width;
            tempButton.setLayoutParams(params);

            // The tag carries the status title that the click handler matches against
            // povertyDataList and btnList.
            tempButton.setTag(datas.get(i).title);

            tempButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String checkTag = v.getTag().toString();
                    String targetTemp = isDeep ? checkTag + DEEP_STR : checkTag;
                    targetTv.setText(targetTemp);
                    boolean hasValue = false;
                    // Picks the first status with the clicked title, updates the count and
                    // rebuilds the tabs and chart for it.
                    for (int i = 0; i < povertyDataList.size(); i++) {
                        if (checkTag.equals(povertyDataList.get(i).title)) {
                            currentBean = povertyDataList.get(i);
                            countTv.setText(String.valueOf(currentBean.count));
                            setTabLay(currentBean);
                            hasValue = true;
                            break;
                        }
                    }
                    // No matching status clears the tabs and chart through setTabLay(null).
                    if (!hasValue) {
                        setTabLay(null);
                    }

                    // Selection is set by tag comparison, so buttons sharing a title would all be
                    // marked selected.
                    for (int i = 0; i < btnList.size(); i++) {
                        if (checkTag.equals(btnList.get(i)
                                .getTag().toString())) {
                            btnList.get(i).setTextColor(
                                    getResources().getColor(R.color.text1));
                            btnList.get(i).setSelected(true);
                        } else {
                            btnList.get(i).setTextColor(
                                    getResources().getColor(R.color.text3));
                            btnList.get(i).setSelected(false);
                        }
                    }
                }
            });

            btnList.add(tempButton);
        }
    }
}
