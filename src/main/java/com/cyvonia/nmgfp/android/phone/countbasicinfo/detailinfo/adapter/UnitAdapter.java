/*
 * Shows a list of units, each as a row with the unit's name and a nested list of that unit's
 * projects. The nested list is hidden when the unit has no projects. Each bind builds a new
 * ProAdapter that copies this adapter's editable flag, edit-power flag and area code at that
 * moment. Rows are recycled through a ViewHolder kept as the view's tag. Only setHasEditPower
 * refreshes the list itself. After setcards, setAreaCode or setEditable, visible rows keep their
 * old state until notifyDataSetChanged runs.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.Project;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.Unit;

import java.util.ArrayList;

public class UnitAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Unit> cards;
    public String areaCode;
    private boolean isEditable = false;
    private boolean hasEditPower = false;

    public UnitAdapter(Context context, ArrayList<Unit> cards) {
        this.mContext = context;
        this.cards = cards;
    }

    public void setcards(ArrayList<Unit> datas) {
        this.cards = datas;
    }

    public void setAreaCode(String code) {
        this.areaCode = code;
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    @Override
    public int getCount() {
        // The row count comes straight from cards, so cards must be non-null from construction or
        // setcards onward.
        return cards.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are looked up once; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_unit, null);
            holder.viewTypeName = (TextView) convertView
                    .findViewById(R.id.view_type);
            holder.totalMoney = (TextView) convertView
                    .findViewById(R.id.total_money);
            holder.groupListView = (ForScrollListView) convertView
                    .findViewById(R.id.group_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Unit unit = cards.get(position);
        holder.viewTypeName.setText(unit.unitName);
        ArrayList<Project> projects = unit.projects;
        // A null project list and an empty one are handled the same way: the nested list is
        // hidden.
        if (projects != null && projects.size() > 0) {
            holder.groupListView.setVisibility(View.VISIBLE);
            // A fresh ProAdapter is made on every bind, so flag or area-code changes made since
            // the last bind reach the nested list.
            initAdapter(holder, projects);

            holder.groupListView.setAdapter(holder.adapter);
        } else {
            holder.groupListView.setVisibility(View.GONE);
            // Clearing both the holder's adapter and the list's adapter stops a recycled row from
            // still showing the previous unit's projects.
            holder.adapter = null;
            holder.groupListView.setAdapter(null);
        }
        return convertView;
    }

    private void initAdapter(ViewHolder holder, ArrayList<Project> projects) {
        // The flags are copied into the child adapter now, so later changes here do not affect
        // child adapters that already exist.
        ProAdapter proAdapter = new ProAdapter(mContext, projects);
        proAdapter.setEditable(isEditable);
        proAdapter.setHasEditPower(hasEditPower);
        proAdapter.areaCode = areaCode;
        // The only caller passes a non-null holder, so the new adapter is always stored for
        // getView to attach.
        if (holder != null) {
            holder.adapter = proAdapter;
        }
    }

    public void setHasEditPower(boolean hasEditPower) {
        this.hasEditPower = hasEditPower;
        // The refresh rebinds the visible rows, which rebuilds their ProAdapters with the new
        // edit-power value.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself.
        return position;
    }

    /**
     * Caches the row's views and its current nested adapter, so findViewById runs once per
     * inflated row.
     */
    class ViewHolder {
        TextView viewTypeName;
        TextView totalMoney;
        ForScrollListView groupListView;
        ProAdapter adapter;
    }
}
