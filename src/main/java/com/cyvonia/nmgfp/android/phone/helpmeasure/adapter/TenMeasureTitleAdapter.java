/*
 * Shows one row per TenMeasureBean. Each row holds either a nested ForScrollListView, fed by a
 * TenMeasureSubAdapter built from that bean's subs, or a NoDataView placeholder when subs is null
 * or empty. Rows are recycled through a ViewHolder kept in the view's tag, so each bind must reset
 * both branches' visibility and the nested adapter. setList swaps the backing list and triggers a
 * redraw.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.TenMeasureBean;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.TenMeasureSubBean;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;

import java.util.ArrayList;

public class TenMeasureTitleAdapter extends BaseAdapter{
    private ArrayList<TenMeasureBean> cards;
    private Context mContext;


    public TenMeasureTitleAdapter(Context cxt, ArrayList<TenMeasureBean> cards) {
        this.mContext = cxt;
        this.cards = cards;
    }

    /**
     * Replaces the list reference and redraws. The list must not be null, because getCount calls
     * size on it.
     */
    public void setList(ArrayList<TenMeasureBean> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers that need row data must read the list they passed
        // in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflated without a parent. The holder is stored in the tag so later binds reuse the
            // looked-up views.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tenmeasure_title, null);
            holder.groupListView =  convertView.findViewById(R.id.group_list);
            holder.nodata_Lay = convertView.findViewById(R.id.nodata_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TenMeasureBean bean = cards.get(position);
        // Each bind builds a fresh sub-adapter, replacing whatever a recycled row held from its
        // earlier position.
        if(bean.subs != null && bean.subs.size()>0){
            initAdapter(holder,bean.subs);
            holder.nodata_Lay.setVisibility(View.GONE);
            holder.groupListView.setAdapter(holder.adapter);
            holder.groupListView.setVisibility(View.VISIBLE);

        }else{
            holder.nodata_Lay.setVisibility(View.VISIBLE);
            // The holder remembers the placeholder, so a recycled row adds its NoDataView at most
            // once.
            if (holder.noDataView == null) {
                holder.noDataView = new NoDataView(mContext);
                holder.nodata_Lay.addView(holder.noDataView);
            }
            holder.groupListView.setVisibility(View.GONE);
            // Drops the nested adapter so a hidden list does not keep the previous row's subs.
            holder.adapter = null;
            holder.groupListView.setAdapter(null);
        }
        return convertView;
    }

    private void initAdapter(final ViewHolder holder, ArrayList<TenMeasureSubBean> subs) {
        TenMeasureSubAdapter adapter = new TenMeasureSubAdapter(mContext,subs);
        if(holder != null){
            holder.adapter = adapter;
        }
    }

    class ViewHolder {
        ForScrollListView groupListView;
        TenMeasureSubAdapter adapter;
        RelativeLayout nodata_Lay;
        NoDataView noDataView;
    }
}
