/*
 * Adapter that fills one row per TenMeasureSubBean with four texts, unit, project, amount and
 * year, read straight from the bean's fields. Row views are reused through a ViewHolder kept in
 * the view's tag, and a null list shows as empty.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.TenMeasureSubBean;

import java.util.ArrayList;

/**
 * 一张帮扶措施卡片里的补贴明细：单位、项目内容、金额和年度
 */
public class TenMeasureSubAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so changes made by the caller appear after notifyDataSetChanged.
     */
    private ArrayList<TenMeasureSubBean> subs;

    public TenMeasureSubAdapter(Context context, ArrayList<TenMeasureSubBean> subs) {
        this.mContext = context;
        this.subs = subs;
    }

    @Override
    public int getCount() {
        // Null is treated as empty. getItem and getView still index the list, so they are only
        // reached when the count is above 0.
        return subs == null ? 0 : subs.size();
    }

    @Override
    public Object getItem(int position) {
        return subs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The four TextViews are looked up only when a row is first inflated and are reused after
        // that.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tenmeasure_sub, null);
            holder.unitName = (TextView) convertView.findViewById(R.id.tenmeasure_unit);
            holder.projectName = (TextView) convertView.findViewById(R.id.tenmeasure_project);
            holder.amount = (TextView) convertView.findViewById(R.id.tenmeasure_amount);
            holder.year = (TextView) convertView.findViewById(R.id.tenmeasure_year);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, including for recycled rows, so no text from an earlier
        // position is left behind.
        TenMeasureSubBean bean = subs.get(position);
        holder.unitName.setText(bean.name);
        holder.projectName.setText(bean.projectname);
        holder.amount.setText(bean.amount);
        holder.year.setText(bean.yearStr);
        return convertView;
    }

    /**
     * An inner, non-static class that only caches the row's four text views.
     */
    class ViewHolder {
        TextView unitName;
        TextView projectName;
        TextView amount;
        TextView year;
    }
}
