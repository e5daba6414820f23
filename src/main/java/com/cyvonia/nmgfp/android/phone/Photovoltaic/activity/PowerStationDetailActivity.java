/*
 * Shows the detail of one power station, whose name and code come from the launching Intent. The
 * name becomes the navigation title, and the code is sent to GffpPowerStationDetailTask, whose
 * result reaches PowerStationDetailHandler. On success visiblePoorDetailData inflates one
 * key/value row per entry into three sections: the villages served by the station, basic
 * information and profit information. Village rows whose lookdetail flag is set open
 * PowerStationDetailPoorActivity for that village.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.FggpPowerStationDetailBean;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.ShowInfo;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.task.GffpPowerStationDetailTask;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;

import java.util.List;

public class PowerStationDetailActivity extends Activity {

    private LinearLayout mNavTitle;
    private LinearLayout mVillagelistLay;
    private LinearLayout mProfitinfoLay;
    private LinearLayout mBasicinfoLay;
    private LinearLayout mVillageNameCountLay;
    private String powerStationName;
    private String powerStationCode;
    /**
     * Created in initView and reused for every row inflated in visiblePoorDetailData.
     */
    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_station_detail);
        // initView must precede initData, whose result handling uses the inflater and the
        // containers that initView sets up.
        initView();
        initData();
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(PowerStationDetailActivity.this);
        mNavTitle = findViewById(R.id.nav_title);
        mVillagelistLay = findViewById(R.id.villagelist);
        mProfitinfoLay = findViewById(R.id.profitinfo);
        mBasicinfoLay = findViewById(R.id.basicinfo);
        mVillageNameCountLay = findViewById(R.id.village_name_count_lay);
    }

    private void initData() {
        Intent intent = getIntent();
        powerStationName = intent.getStringExtra("powerstationname");
        powerStationCode = intent.getStringExtra("powerstationcode");
        // A missing powerstationname extra gives a null title; back presses reach BackHandler.
        NavigationViewCommon navView = new NavigationViewCommon(PowerStationDetailActivity.this, new BackHandler(), null, powerStationName);
        mNavTitle.addView(navView);
        getPowerStaionDetailData(powerStationCode);
    }

    private void getPowerStaionDetailData(final String powercode){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
        // The handler is built during onCreate on the UI thread, so results are handled there and
        // can add views directly.
        GffpPowerStationDetailTask powerStationDetailTask = new GffpPowerStationDetailTask(PowerStationDetailActivity.this, new PowerStationDetailHandler(), null);
        powerStationDetailTask.getGffpPowerStationDetailData(powercode);
    }


    /**
     * @className PowerStationDetailHandler
     * @description 获取电站数据
     */
    private class PowerStationDetailHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 expects the bean in the data Bundle under key fggpPowerStationDetail, and a
            // null bean leaves every section empty. what 1 shows obj as a toast only when it is a
            // String.
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    FggpPowerStationDetailBean gffpPowerStationDetailBean = (FggpPowerStationDetailBean) bundle.getSerializable("fggpPowerStationDetail");
                    if (gffpPowerStationDetailBean == null) {
                        return;
                    }
                    visiblePoorDetailData(gffpPowerStationDetailBean);
                    break;
                case 1:
                    if (msg.obj instanceof String) {
                        Toast.makeText(PowerStationDetailActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    }
            }
        }
    }

    /**
     * what 1 from the navigation bar closes the activity; other values are ignored.
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Rows are appended to the containers, not replaced, so each section holds exactly one
     * response only because this method is reached once per onCreate. The three lists must be
     * non-null. An empty village list hides its header layout, while empty basic or profit lists
     * just add no rows.
     */
    private void visiblePoorDetailData(FggpPowerStationDetailBean powerStationDetailBean) {
        List<FggpPowerStationDetailBean.AreaInfo> villagelist = powerStationDetailBean.getVillagelist();
        List<ShowInfo> basicinfo = powerStationDetailBean.getBasicinfo();
        List<ShowInfo> profitinfo = powerStationDetailBean.getProfitinfo();
        if (villagelist.size() > 0) {
            mVillageNameCountLay.setVisibility(View.VISIBLE);
            for (FggpPowerStationDetailBean.AreaInfo areaInfo : villagelist) {
                View infoDetailView = layoutInflater.inflate(R.layout.item_gf_detail_key_value, null);
                TextView areaNameTv = infoDetailView.findViewById(R.id.gf_detail_key_tv);
                TextView poorNumTv = infoDetailView.findViewById(R.id.gf_detail_value_tv);
                ImageView imgRight = infoDetailView.findViewById(R.id.img_right);
                // Village rows show the right arrow even when they are not clickable; only the
                // text colour differs.
                imgRight.setVisibility(View.VISIBLE);
                areaNameTv.setText(areaInfo.getAreaname());
                poorNumTv.setText(areaInfo.getPoornum());
                // Only rows flagged lookdetail get dark text and a click listener; the others are
                // greyed and do nothing when tapped.
                if (areaInfo.isLookdetail()) {
                    areaNameTv.setTextColor(Color.parseColor("#333333"));
                    poorNumTv.setTextColor(Color.parseColor("#333333"));
                    // Code and name are copied into finals so each listener captures its own
                    // village's values, sent on as the extras areacode and areaname.
                    final String areacode = areaInfo.getAreacode();
                    final String areaname = areaInfo.getAreaname();
                    infoDetailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PowerStationDetailActivity.this, PowerStationDetailPoorActivity.class);
                            intent.putExtra("areacode", areacode);
                            intent.putExtra("areaname", areaname);
                            startActivity(intent);
                        }
                    });
                } else {
                    areaNameTv.setTextColor(Color.parseColor("#CDCDCD"));
                    poorNumTv.setTextColor(Color.parseColor("#CDCDCD"));
                }
                mVillagelistLay.addView(infoDetailView);
            }
        } else {
            mVillageNameCountLay.setVisibility(View.GONE);
        }


        if (basicinfo.size() > 0) {

            for (ShowInfo showInfo : basicinfo) {
                // Basic and profit rows reuse the same row layout but leave the arrow image as the
                // layout defines it and get no click listener.
                View rightView = layoutInflater.inflate(R.layout.item_gf_detail_key_value, null);
                TextView keyTv = rightView.findViewById(R.id.gf_detail_key_tv);
                TextView valueTv = rightView.findViewById(R.id.gf_detail_value_tv);
                keyTv.setText(showInfo.getKey());
                valueTv.setText(showInfo.getValue());
                mBasicinfoLay.addView(rightView);
            }
        }
        if (profitinfo.size() > 0) {

            for (ShowInfo showInfo : profitinfo) {
                View profitView = layoutInflater.inflate(R.layout.item_gf_detail_key_value, null);
                TextView profitKeyTv = profitView.findViewById(R.id.gf_detail_key_tv);
                TextView profitValueTv = profitView.findViewById(R.id.gf_detail_value_tv);
                profitKeyTv.setText(showInfo.getKey());
                profitValueTv.setText(showInfo.getValue());
                mProfitinfoLay.addView(profitView);
            }
        }
    }
}
