/*
 * Builds rows for a list that holds only power stations, each showing its name, installed capacity
 * and poor-population count. getView reuses the outer container through a ViewHolder and inflates
 * a new key-value row each time. It hides the row's area block, then either grays the row or makes
 * it open PowerStationDetailActivity with the station code and name. A row becomes clickable only
 * when the station has a code and also permits detail viewing.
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

import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PowerStationDetailActivity;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.ShowPowerStationInfo;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电站列表的Adapter
 */
public class PhotovoltraicStationDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before any data is set; setAdapterData may later replace
     * it, even with null.
     */
    private List<ShowPowerStationInfo> showPowerStationInfoList = new ArrayList<>();


    /**
     * 设置数据
     */
    public void setAdapterData(List<ShowPowerStationInfo> showPowerStationInfoList) {
        // Stores the given reference without copying it, and getView reads from it on each call.
        this.showPowerStationInfoList = showPowerStationInfoList;
    }

    /**
     * 返回行信息(布局)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loan_detail_recycler, null);
            mViewHolder.PowerStationRowLayout = (LinearLayout) convertView.findViewById(R.id.loan_detail_row_layout);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on each call, so the listeners, which read this field when tapped, use the
        // context of the latest bound row.
        mContext = convertView.getContext();

        // 获取列表row
        LayoutInflater rowInflater = LayoutInflater.from(mContext);


        // Required because a recycled convertView still holds the row from its last position.
        mViewHolder.PowerStationRowLayout.removeAllViews();
        // Inflated anew on each call, so no color or listener from a former item survives.
        View rowView = rowInflater.inflate(R.layout.item_power_station_key_value, null);

        LinearLayout areaLinearLayout = (LinearLayout) rowView.findViewById(R.id.area_name_count_lay); // 地区信息的行布局
        TextView powerStationTextView = (TextView) rowView.findViewById(R.id.power_station_name_tv); //电站名称
        TextView powerCountTV = (TextView) rowView.findViewById(R.id.power_number); // 装机容量
        TextView poorCountTV = (TextView) rowView.findViewById(R.id.poor_count); // 脱贫人口


        // 填充数据
        final ShowPowerStationInfo gffpPowerStationInfo = showPowerStationInfoList.get(position);
        areaLinearLayout.setVisibility(View.GONE);//地区隐藏
        powerStationTextView.setVisibility(View.VISIBLE); // 电站显示
        final String powerStationCode = gffpPowerStationInfo.getPowerstationcode(); //需要传递的电站编码
        final String powerStationName = gffpPowerStationInfo.getPowerstationname(); //需要传递的电站名称
        powerStationTextView.setText(powerStationName);
        // Both conditions must hold; for example, a station that has a code but has isLookdetail
        // false is drawn gray and gets no listener.
        if (StringUtil.isNotEmpty(powerStationCode)  && gffpPowerStationInfo.isLookdetail()) {
            powerCountTV.setTextColor(Color.parseColor("#333333"));
            poorCountTV.setTextColor(Color.parseColor("#333333"));
            powerStationTextView.setTextColor(Color.parseColor("#333333"));
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入电站详情，跳转对象是PowerStationDetailActivity
                    Intent mPowerStationPowerStationDetailIntent = new Intent(mContext, PowerStationDetailActivity.class);
                    mPowerStationPowerStationDetailIntent.putExtra("powerstationcode", powerStationCode);
                    mPowerStationPowerStationDetailIntent.putExtra("powerstationname", powerStationName);
                    mContext.startActivity(mPowerStationPowerStationDetailIntent);
                }
            });
        } else {
            powerStationTextView.setTextColor(Color.parseColor("#CDCDCD"));
            powerCountTV.setTextColor(Color.parseColor("#CDCDCD"));
            poorCountTV.setTextColor(Color.parseColor("#CDCDCD"));
        }


        // Capacity and count are written after the color choice, so they appear on both clickable
        // and gray rows.
        powerCountTV.setText(gffpPowerStationInfo.getScale());
        poorCountTV.setText(gffpPowerStationInfo.getPoornum());

        mViewHolder.PowerStationRowLayout.addView(rowView);


        return convertView;

    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return showPowerStationInfoList == null ? 0 : showPowerStationInfoList.size();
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
        private LinearLayout PowerStationRowLayout; // 单行信息列表布局
    }
}
