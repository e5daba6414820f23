/*
 * Shows photovoltaic power stations for one area, split into three tabs: concentrated, one-station
 * and two-station. The area code, title and starting tab come from the launching Intent, and
 * initUIData clicks the starting tab. Every tab click recolors the tab strip, records clickType
 * and requests the whole area list again through GffpAreaListTask. The reply goes to
 * PhotovoltaicHelpPoorHandler, which fills all three station counts and switches the header
 * between area-name and station-name modes by datatype. It then loads into the adapter only the
 * list that matches clickType. BackHandler either closes the page or opens the station search
 * page.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.adapter.PhotovoltraicStationAdapter;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.GffpAreaListBean;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.task.GffpAreaListTask;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

public class PhotovoltaicHelpPoorActivity extends Activity implements View.OnClickListener{
    //导航栏
    private LinearLayout navTitleLay;
    private XListView mXListView;
    private LinearLayout mConcentrateLay;
    private LinearLayout mOneStationLay;
    private LinearLayout mTwoStationLay;

    private LinearLayout mAreaNameCountLay;//区域名和区域名电站数
    private LinearLayout mMiddleTitleLay;//中间三个标题和电站数的 布局
    private TextView mPowerStationName;//当达到带头电站时  显示的电站名称
    private TextView mConcentrateTv;//集中
    private TextView mConcentrateCountTv;//集中电站数
    private View mConcentrateLine;//集中 下面的线
    private TextView mOneStationTv;//一站
    private TextView mOneStationCountTv;//一站电站数
    private View mOneStationLine;//一站 下面的线
    private TextView mTwoStationTv;//两站
    private TextView mTwoStationCountTv;//两站电站数
    private View mTwoStationLine;//两站 下面的线
    private RelativeLayout mBaffleRLay;//等待界面
    private LinearLayout mNotDataLay;//无数据布局
    /**
     * initUIData replaces this with the Intent's area_code extra, which is null when the extra is
     * absent. Every tab click sends this same value, so all three tabs query the same area.
     */
    private String areaCode = "";//从上一级传过来的areacode
    private String titleStr;//标题
    /**
     * Defaults to 0 when the extra is missing. Only 0, 1 and 2 select a tab at startup; any other
     * value leaves every tab unselected and sends no request until the user taps one.
     */
    private int reqType;//上一级传过来的显示模式类别0：集中  1：一站 2：两站
    /**
     * PhotovoltaicHelpPoorHandler reads this when a reply arrives, not when the request is sent.
     * If the user switches tabs before the reply, the list shown follows the tab tapped most
     * recently.
     */
    private int clickType;//标题被点击类别 0：集中  1：一站 2：两站   根据类别显示不同列表数据
    private PhotovoltraicStationAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photovoltaic_help_poor);
        // initView must run first, because initUIData clicks a tab and onClick at once touches the
        // tab views and sends a request.
        initView();
        initUIData();
    }

    /*绑定控件*/
    private void initView() {
        //导航栏
        navTitleLay = (LinearLayout) findViewById(R.id.nav_title);
        mXListView = (XListView) findViewById(R.id.xlistview_power_station_list);
        mConcentrateLay = (LinearLayout) findViewById(R.id.concentrate_lay);
        mOneStationLay = (LinearLayout) findViewById(R.id.one_station_lay);
        mTwoStationLay = (LinearLayout) findViewById(R.id.two_station_lay);

        mAreaNameCountLay = (LinearLayout) findViewById(R.id.area_name_count_lay);//区域名和区域名电站数
        mMiddleTitleLay = (LinearLayout) findViewById(R.id.middle_title_lay);
        mPowerStationName = (TextView) findViewById(R.id.power_station_name_tv);//达到电站个数时展示的电站名称
        mConcentrateTv = (TextView) findViewById(R.id.concentrate_tv);
        mConcentrateCountTv = (TextView) findViewById(R.id.concentrate_count_tv);
        mConcentrateLine = findViewById(R.id.concentrate_line);
        mOneStationTv = (TextView) findViewById(R.id.one_statoin_tv);
        mOneStationCountTv = (TextView) findViewById(R.id.one_station_count_tv);
        mOneStationLine = findViewById(R.id.one_statoin_count_line);
        mTwoStationTv = (TextView) findViewById(R.id.two_statoin_tv);
        mTwoStationCountTv = (TextView) findViewById(R.id.two_statoin_count_tv);
        mTwoStationLine = findViewById(R.id.two_statoin_line);
        mBaffleRLay = (RelativeLayout) findViewById(R.id.baffle_layout);//等待界面
        mNotDataLay = (LinearLayout) findViewById(R.id.no_data_logo_LLayout);//无数据布局

        // All three tabs share this activity's onClick, which tells them apart by view id.
        mConcentrateLay.setOnClickListener(this);
        mOneStationLay.setOnClickListener(this);
        mTwoStationLay.setOnClickListener(this);
    }

    /*初始化数据*/
    private  void initUIData(){
        // The waiting overlay is shown at once and is hidden by the reply handler, whatever code
        // the reply carries.
        WaitingForView mbaffleView = new WaitingForView(this);
        mBaffleRLay.addView(mbaffleView);
        mBaffleRLay.setVisibility(View.VISIBLE);
        //获取上一个页面的标题
        Intent intent = getIntent();
        String flpStationName = intent.getStringExtra("area_name");
        //地区areacode
        areaCode = intent.getStringExtra("area_code");
        //显示模式类别
        reqType = intent.getIntExtra("reqType",0);
        // When StringUtil.isNotEmpty rejects area_name, the title falls back to the fixed default.
        if (StringUtil.isNotEmpty(flpStationName)){
            titleStr = flpStationName;
        }else {
            titleStr ="光伏扶贫";
        }
        //置顶列表
        switch(reqType){
            case 0:
                mConcentrateLay.performClick();
                break;
            case 1:
                mOneStationLay.performClick();
                break;
            case 2:
                mTwoStationLay.performClick();
        }

        if (StringUtil.isNotEmpty(flpStationName)){
            titleStr = flpStationName;
        }
        //导航栏
        NavigationViewCommon nav = new NavigationViewCommon(this,new BackHandler(),null,titleStr);
        nav.setRightIv(R.drawable.search_32);
        nav.showRightIv();
        navTitleLay.addView(nav);
        //初始化数据
        adapter = new PhotovoltraicStationAdapter();
        //列表
        mXListView.setDividerHeight(0);
        // Pull gestures are off, so the list changes only through tab clicks.
        mXListView.setPullRefreshEnable(false);//下拉不刷新
        mXListView.setPullLoadEnable(false);//上拉不加载
        mXListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        //标题颜色
        int cLorl = this.getResources().getColor(R.color.loan_red);
        //基本数据颜色
        int cLors = this.getResources().getColor(R.color.text2);
        switch (v.getId()){
            case R.id.concentrate_lay://集中
                // clickType is set before the request because the reply handler chooses which list
                // to show by it.
                clickType = 0;
                mConcentrateTv.setTextColor(cLorl);
                mConcentrateCountTv.setTextColor(cLorl);
                mConcentrateLine.setVisibility(View.VISIBLE);
                mOneStationTv.setTextColor(cLors);
                mOneStationCountTv.setTextColor(cLors);
                mOneStationLine.setVisibility(View.GONE);
                mTwoStationTv.setTextColor(cLors);
                mTwoStationCountTv.setTextColor(cLors);
                mTwoStationLine.setVisibility(View.GONE);
                //请求接口
                getPhotovoltaicList(areaCode);
                break;
            case R.id.one_station_lay://一站
                clickType = 1;
                mConcentrateTv.setTextColor(cLors);
                mConcentrateCountTv.setTextColor(cLors);
                mConcentrateLine.setVisibility(View.GONE);
                mOneStationTv.setTextColor(cLorl);
                mOneStationCountTv.setTextColor(cLorl);
                mOneStationLine.setVisibility(View.VISIBLE);
                mTwoStationTv.setTextColor(cLors);
                mTwoStationCountTv.setTextColor(cLors);
                mTwoStationLine.setVisibility(View.GONE);
                getPhotovoltaicList(areaCode);
                break;
            case R.id.two_station_lay://两站
                clickType = 2;
                mConcentrateTv.setTextColor(cLors);
                mConcentrateCountTv.setTextColor(cLors);
                mConcentrateLine.setVisibility(View.GONE);
                mOneStationTv.setTextColor(cLors);
                mOneStationCountTv.setTextColor(cLors);
                mOneStationLine.setVisibility(View.GONE);
                mTwoStationTv.setTextColor(cLorl);
                mTwoStationCountTv.setTextColor(cLorl);
                mTwoStationLine.setVisibility(View.VISIBLE);
                getPhotovoltaicList(areaCode);
                break;
            default:
                break;
        }
    }


    /*获取列表数据*/
    private void getPhotovoltaicList(String areacode){
        // runOnUiThread runs the block at once when already on the main thread, so the overlay is
        // shown and the list hidden before the task is created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaffleRLay.setVisibility(View.VISIBLE);
                mXListView.setVisibility(View.GONE);
            }
        });
        // Each call creates a new handler and task. Replies to earlier calls are still handled,
        // and each one renders using whatever clickType holds at that moment.
        new GffpAreaListTask(PhotovoltaicHelpPoorActivity.this,new PhotovoltaicHelpPoorHandler(),null).getGffpAreaList(areacode);
    }

    /*返回/搜索*/
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 closes the page and what 2 opens PhotovoltaicSearchActivity; any other code
            // is ignored.
            if (msg.what == 1) {//返回按钮
                finish();
            }else if (msg.what == 2){//搜索
                Intent intent = new Intent(PhotovoltaicHelpPoorActivity.this,PhotovoltaicSearchActivity.class);
                startActivity(intent);
            }
        }
    }

    /*返回数据处理*/
    private class PhotovoltaicHelpPoorHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The overlay is hidden before the switch, so success, error and unknown codes all
            // remove it.
            mBaffleRLay.setVisibility(View.GONE);
            switch (msg.what){
                case 0:// 成功
                    Bundle bundle = msg.getData();
                    GffpAreaListBean data = (GffpAreaListBean) bundle.getSerializable("gffpAreaList");
                    // A null bean shows the no-data layout and stops, leaving the counts, header
                    // and adapter as they were.
                    if (data == null){
                        mXListView.setVisibility(View.GONE);
                        mNotDataLay.setVisibility(View.VISIBLE);
                        return;
                    }
                    mMiddleTitleLay.setVisibility(View.VISIBLE);
                    mNotDataLay.setVisibility(View.GONE);
                    mXListView.setVisibility(View.VISIBLE);
                    // All three counts are refreshed from one reply, whichever tab was clicked.
                    mConcentrateCountTv.setText(data.getFocusnum());
                    mOneStationCountTv.setText(data.getOnenum());
                    mTwoStationCountTv.setText(data.getTwonum());
                    //datatype为0时显示区域名和区域电站数，否则显示电站名称
                    //datatype会与 记住点击的模式（集中或者一站或者两站） 结合决定listview是否会显示 数据
                    int dataType = data.getDatatype();
                    // datatype 0 shows the area name and count row; any other value shows the
                    // station name instead.
                    if (dataType == 0){
                        mPowerStationName.setVisibility(View.GONE);//当达到带头电站时  显示的电站名称
                        mAreaNameCountLay.setVisibility(View.VISIBLE);//区域名和区域名电站数
                    }else {
                        mAreaNameCountLay.setVisibility(View.GONE);//区域名和区域名电站数
                        mPowerStationName.setVisibility(View.VISIBLE);
                    }
                    //对应不同标题刷新不同的模块
                    switch (clickType){
                        case 0://集中
                            // Each tab branch shows the list only when its own list is non-empty.
                            // For example, a reply with 3 focusinfo items and clickType 0 loads
                            // those 3 even if oneinfo is empty.
                            if (data.getFocusinfo().size()>0){
                                mNotDataLay.setVisibility(View.GONE);
                                mXListView.setVisibility(View.VISIBLE);
                                //不同标题刷新不同的模块
                                adapter.setAdapterData(data.getFocusinfo(),dataType,clickType);
                            }else {
                                mXListView.setVisibility(View.GONE);
                                mNotDataLay.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1://一站
                            if (data.getOneinfo().size()>0){
                                mNotDataLay.setVisibility(View.GONE);
                                mXListView.setVisibility(View.VISIBLE);
                                //不同标题刷新不同的模块
                                adapter.setAdapterData(data.getOneinfo(),dataType,clickType);
                            }else {
                                mXListView.setVisibility(View.GONE);
                                mNotDataLay.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2://两站
                            if (data.getTwoinfo().size()>0){
                                mNotDataLay.setVisibility(View.GONE);
                                mXListView.setVisibility(View.VISIBLE);
                                //不同标题刷新不同的模块
                                adapter.setAdapterData(data.getTwoinfo(),dataType,clickType);
                            }else {
                                mXListView.setVisibility(View.GONE);
                                mNotDataLay.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    // This runs in the empty branches too, where setAdapterData was not called, so
                    // the adapter still holds its previous rows while the list view is hidden.
                    adapter.notifyDataSetChanged();
                    break;
                // An error reply shows the no-data layout, and a toast appears only when obj
                // carries a String message.
                case 1:// 数据或网络错误
                    mNotDataLay.setVisibility(View.VISIBLE);
                    mXListView.setVisibility(View.GONE);
                    if (msg.obj instanceof String) {
                        Toast.makeText(PhotovoltaicHelpPoorActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
