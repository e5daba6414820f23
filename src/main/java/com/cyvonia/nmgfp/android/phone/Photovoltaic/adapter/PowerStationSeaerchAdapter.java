/*
 * Shows power-station search results, one row per ShowPowerStationInfo, with name, installed
 * capacity and poor-household count. getView recycles the outer container through a ViewHolder and
 * inflates a fresh search row for each position. When a result allows detail viewing, tapping its
 * row opens PowerStationDetailActivity with the station name and code. Other rows are grayed and
 * ignore taps. The list field starts as null, so no rows appear until setAdapterData supplies
 * results.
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

import java.util.List;

public class PowerStationSeaerchAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 光伏搜索得到的所有结果
     */
    private List<ShowPowerStationInfo> showPowerStationInfoList;

    public void setAdapterData(List<ShowPowerStationInfo> showPowerStationInfoList) {
        // Keeps the given reference, so getView reads whatever that same list holds when each row
        // is bound.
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_power_station, null);
            mViewHolder.mItemPowerLay = (LinearLayout) convertView.findViewById(R.id.item_power_row_lay);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Overwritten on every bind; the click listener reads this field when the tap happens.
        mContext = convertView.getContext();

        // 获取列表row
        LayoutInflater rowInflater = LayoutInflater.from(mContext);

        // Removes the previous result's row from a recycled container before the new row is added.
        mViewHolder.mItemPowerLay.removeAllViews();
        // 获取数据

        final ShowPowerStationInfo showPowerStationInfo = this.showPowerStationInfoList.get(position);
        View rowView = rowInflater.inflate(R.layout.item_power_station_search, null);//得到布局

        TextView mPowerStationNameTV = (TextView) rowView.findViewById(R.id.power_station_name_tv); // 电站名称
        TextView mPowerStationScaleTV = (TextView) rowView.findViewById(R.id.power_station_scale_tv); // 装机容量
        TextView mPowerStationPoorCountTV = (TextView) rowView.findViewById(R.id.poor_count_tv); // 脱贫户数


        // 设置值
        final String powerstationcode = showPowerStationInfo.getPowerstationcode();
        final String powerstationname = showPowerStationInfo.getPowerstationname();

        mPowerStationNameTV.setText(powerstationname);
        mPowerStationScaleTV.setText(showPowerStationInfo.getScale());
        mPowerStationPoorCountTV.setText(showPowerStationInfo.getPoornum());

        // Whether a row is clickable depends on isLookdetail alone; the station code is not
        // examined.
        if (showPowerStationInfo.isLookdetail()) {
            mPowerStationNameTV.setTextColor(Color.parseColor("#333333"));
            mPowerStationScaleTV.setTextColor(Color.parseColor("#333333"));
            mPowerStationPoorCountTV.setTextColor(Color.parseColor("#333333"));

            // 点击事件
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入电站详情，跳转对象是PowerStationDetailActivity
                    Intent mPowerStationPowerStationDetailIntent = new Intent(mContext, PowerStationDetailActivity.class);
                    // The detail page gets the same two extras that the other station adapters
                    // send; for Intent extras, the order they are added in has no effect.
                    mPowerStationPowerStationDetailIntent.putExtra("powerstationname", powerstationname);
                    mPowerStationPowerStationDetailIntent.putExtra("powerstationcode", powerstationcode);
                    mContext.startActivity(mPowerStationPowerStationDetailIntent);
                }
            });
        } else {
            mPowerStationNameTV.setTextColor(Color.parseColor("#CDCDCD"));
            mPowerStationScaleTV.setTextColor(Color.parseColor("#CDCDCD"));
            mPowerStationPoorCountTV.setTextColor(Color.parseColor("#CDCDCD"));
        }

        // After this call the container holds exactly one row, the one for this position.
        mViewHolder.mItemPowerLay.addView(rowView);


        return convertView;

    }


    @Override
    public int getCount() {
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
        private LinearLayout mItemPowerLay; // 单行信息列表布局
    }
}
