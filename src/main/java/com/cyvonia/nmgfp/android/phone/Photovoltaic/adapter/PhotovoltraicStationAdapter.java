/*
 * Builds each row of a photovoltaic list that shows either area summaries or single power
 * stations, chosen by dataType from setAdapterData. getView reuses the outer container through a
 * ViewHolder but inflates a fresh key-value row on every call. It fills that row from the list
 * element, cast to ShowAreaInfo or ShowPowerStationInfo, then either grays the row or attaches a
 * click listener that opens the next page. Area rows route by the division level FPApp holds for
 * the area code, while station rows open the station detail page. dataType defaults to 0, so
 * setAdapterData must run before drawing for station data to be read as stations.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PhotovoltaicHelpPoorActivity;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PhotovoltaincHelpPoorXZCActivity;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PowerStationDetailActivity;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.ShowAreaInfo;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.ShowPowerStationInfo;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 光伏电站Adapter
 * (备注：列表以行为单位，存在多种行规则，所以在数据显示上要通过判断来处理)
 */
public class PhotovoltraicStationAdapter extends BaseAdapter {

    /**
     * Replaced with the row view's context on every getView call and read later by the click
     * listeners to start activities, so a tap uses the context of the most recently bound row.
     */
    private Context mContext;
    private List<T> gffpAreaList = new ArrayList<>();
    /**
     * Forwarded unchanged as the reqType extra whenever an area row opens a next-level page.
     */
    private int reqType;
    /**
     * Every element in the list must be of the kind this value selects, because getView casts each
     * element without checking its type.
     */
    private int dataType; // 区分0：表示传过来的是ShowAreaInfo，其他：ShowPowerStationInfo


    /**
     * 设置数据和类型
     */
    public void setAdapterData(List<T> gffpAreaList, int dataType, int reqType) {
        // Keeps the caller's list reference as given, without copying it, so getView reads
        // whatever that list holds at the time of each call.
        this.gffpAreaList = gffpAreaList;
        this.reqType = reqType;
        this.dataType = dataType;
    }

    /**
     * 返回行信息(布局)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // The outer container is inflated only when there is no recycled view, and its
            // ViewHolder is stored in the tag so later calls skip findViewById.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loan_detail_recycler, null);

            mViewHolder.PowerStationRowLayout = (LinearLayout) convertView.findViewById(R.id.loan_detail_row_layout);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mContext = convertView.getContext();

        // 获取列表row
        LayoutInflater rowInflater = LayoutInflater.from(mContext);

        // Clearing first is needed because convertView may be a recycled row that still holds the
        // previous item's row; without it, rows would stack up inside one item.
        mViewHolder.PowerStationRowLayout.removeAllViews();
        // A new row is inflated on every call, so colors, visibility and click listeners never
        // carry over from the item this view showed before.
        View rowView = rowInflater.inflate(R.layout.item_photovoltrain_key_value, null);

        LinearLayout areaLinearLayout = (LinearLayout) rowView.findViewById(R.id.area_name_count_lay); // 地区信息的行布局

        TextView powerStationTexView = (TextView) rowView.findViewById(R.id.power_station_name_tv);//电站名

        TextView locationTV = (TextView) rowView.findViewById(R.id.location); // 地区名
        TextView stationCountTV = (TextView) rowView.findViewById(R.id.station_number); // 电站数
        TextView powerCountTV = (TextView) rowView.findViewById(R.id.power_number); // 装机容量
        TextView poorCountTV = (TextView) rowView.findViewById(R.id.poor_count); // 脱贫人口

        // With an empty list no row is added, and the bare container is returned.
        if (gffpAreaList.size() > 0) {
            if (dataType == 0) {  // 区域ShowAreaInfo
                // 填充数据
                final ShowAreaInfo mGffpAreaInfo = (ShowAreaInfo) gffpAreaList.get(position);
                powerStationTexView.setVisibility(View.GONE); // 电站名称的隐藏
                areaLinearLayout.setVisibility(View.VISIBLE);//地区和地区数的显示
                final String areaName = mGffpAreaInfo.getAreaname();
                final String areaCode = mGffpAreaInfo.getAreacode();

                // A row is clickable when either flag is set; otherwise it is drawn gray and gets
                // no listener.
                if (mGffpAreaInfo.isJumpchildarea() || mGffpAreaInfo.isLookdetail()) {  //根据不同的权限控制是否可以点击
                    locationTV.setTextColor(Color.parseColor("#333333"));
                    stationCountTV.setTextColor(Color.parseColor("#333333"));
                    powerCountTV.setTextColor(Color.parseColor("#333333"));
                    poorCountTV.setTextColor(Color.parseColor("#333333"));
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routing depends on the level stored for this area code. A level of 3
                            // or more opens PhotovoltaicHelpPoorActivity, and exactly 2 opens
                            // PhotovoltaincHelpPoorXZCActivity. For example, level 4 takes the
                            // first branch, while level 1 matches neither, so the tap does nothing
                            // even though the row is drawn as clickable.
                            if (FPApp.getInstance().getDivisionLevelMap().get(areaCode) >= 3) {
                                // 跳转到下一级页面
                                Intent mIntent = new Intent(mContext, PhotovoltaicHelpPoorActivity.class);
                                mIntent.putExtra("area_name", areaName);
                                mIntent.putExtra("area_code", areaCode);
                                mIntent.putExtra("reqType", reqType);
                                mContext.startActivity(mIntent);
                            } else if (FPApp.getInstance().getDivisionLevelMap().get(areaCode) == 2) {
                                // 跳转到下一级页面
                                Intent mIntent = new Intent(mContext, PhotovoltaincHelpPoorXZCActivity.class);
                                mIntent.putExtra("area_name", areaName);
                                mIntent.putExtra("area_code", areaCode);
                                mIntent.putExtra("reqType", reqType);
                                mContext.startActivity(mIntent);
                            }

                        }
                    });
                } else {
                    locationTV.setTextColor(Color.parseColor("#CDCDCD"));
                    stationCountTV.setTextColor(Color.parseColor("#CDCDCD"));
                    powerCountTV.setTextColor(Color.parseColor("#CDCDCD"));
                    poorCountTV.setTextColor(Color.parseColor("#CDCDCD"));
                }

                // 赋值操作
                locationTV.setText(areaName);
                // The station count column is filled only in this area branch; station rows leave
                // it untouched.
                stationCountTV.setText(mGffpAreaInfo.getPowerstationnum());
                powerCountTV.setText(mGffpAreaInfo.getScale());
                poorCountTV.setText(mGffpAreaInfo.getPoornum());
            } else {

                final ShowPowerStationInfo mGffpPowerStationInfo = (ShowPowerStationInfo) gffpAreaList.get(position);
                areaLinearLayout.setVisibility(View.GONE); //地区和地区数的隐藏
                powerStationTexView.setVisibility(View.VISIBLE);//电站名称显示
                final String powerStationCode = mGffpPowerStationInfo.getPowerstationcode(); //需要传递的电站编码
                final String powerStationName = mGffpPowerStationInfo.getPowerstationname(); //需要传递的电站名称

                powerStationTexView.setText(powerStationName);
                powerCountTV.setText(mGffpPowerStationInfo.getScale());
                poorCountTV.setText(mGffpPowerStationInfo.getPoornum());
                // A station row is clickable only when it has a non-empty code, because that code
                // is the key sent to the detail page; isLookdetail is not consulted here.
                if (StringUtil.isNotEmpty(powerStationCode)) {
                    //有电站编码时不用灰化显示
                    powerCountTV.setTextColor(Color.parseColor("#333333"));
                    poorCountTV.setTextColor(Color.parseColor("#333333"));
                    powerStationTexView.setTextColor(Color.parseColor("#333333"));
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //进入电站详情的页面
                            Intent mPhotovolratinStatiopnDetialIntent = new Intent(mContext, PowerStationDetailActivity.class);
                            mPhotovolratinStatiopnDetialIntent.putExtra("powerstationcode", powerStationCode);
                            mPhotovolratinStatiopnDetialIntent.putExtra("powerstationname", powerStationName);
                            mContext.startActivity(mPhotovolratinStatiopnDetialIntent);
                        }
                    });
                } else {
                    //没有电站编码要灰化显示
                    powerCountTV.setTextColor(Color.parseColor("#CDCDCD"));
                    poorCountTV.setTextColor(Color.parseColor("#CDCDCD"));
                    powerStationTexView.setTextColor(Color.parseColor("#CDCDCD"));
                }
            }

            // After the earlier removeAllViews, this row is the container's only child.
            mViewHolder.PowerStationRowLayout.addView(rowView);
        }


        return convertView;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view then never asks for a row.
        return gffpAreaList == null ? 0 : gffpAreaList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    class ViewHolder {
        /**
         * The container that getView clears and refills for each position.
         */
        private LinearLayout PowerStationRowLayout; // 单行信息列表布局
    }
}
