/*
 * Shows TeamMate rows in four columns: role, name, unit and check days. Each column is sized on
 * every bind to a fixed fraction of the screen width, which is read once from FPApp at
 * construction. The four fractions add up to 1, so together the columns span the full screen
 * width, short by up to a few pixels lost when each width is truncated to an int.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.TeamMate;

import java.util.ArrayList;

/**
 * 队员列表适配器
 */

public class TeammatesAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TeamMate> teamMates;
    /**
     * Screen width in pixels, read once when the adapter is created.
     */
    private int screenWidth;

    public TeammatesAdapter(ArrayList<TeamMate> teamMates, Context mContext) {
        this.teamMates = teamMates;
        this.screenWidth = FPApp.getInstance().getProportion().screenW;
        this.mContext = mContext;
    }

    /**
     * Swaps the list without redrawing; the caller must call notifyDataSetChanged.
     */
    public void setTeamMates(ArrayList<TeamMate> teamMates) {
        this.teamMates = teamMates;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is read directly.
        return teamMates.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.teammates_item_layout, null);
            viewHolder.roleName = (TextView) convertView.findViewById(R.id.role);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.unit_name);
            viewHolder.checkDays = (TextView) convertView.findViewById(R.id.checkdays);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
//设置控件宽度比例
        ViewGroup.LayoutParams roleNameParams = viewHolder.roleName.getLayoutParams();
        // Example: with a screen width of 1080 px, the widths come out as 267, 205, 483 and 123
        // px, totalling 1078 because each one is truncated.
        roleNameParams.width = (int) (screenWidth * 0.24761904761904763);
        ViewGroup.LayoutParams nameParams = viewHolder.name.getLayoutParams();
        nameParams.width = (int) (screenWidth * 0.19047619047619047);
        ViewGroup.LayoutParams unitParams = viewHolder.unit.getLayoutParams();
        unitParams.width = (int) (screenWidth * 0.44761904761904764);
        ViewGroup.LayoutParams checkDaysParams = viewHolder.checkDays.getLayoutParams();
        checkDaysParams.width = (int) (screenWidth * 0.11428571428571428);

        TeamMate teamMate = teamMates.get(i);
        viewHolder.roleName.setText(teamMate.getRole());
        viewHolder.name.setText(teamMate.getName());
        viewHolder.unit.setText(teamMate.getUnit());
        // Converted to text first, because setText with a bare int would be read as a string
        // resource id.
        viewHolder.checkDays.setText(String.valueOf(teamMate.getCheckDays()));
        return convertView;
    }

    /**
     * Cached in the row view's tag so the four text views are looked up only once per inflated
     * view.
     */
    class ViewHolder {
        /**
         * 角色
         **/
        TextView roleName;
        /**
         * 姓名
         **/
        TextView name;
        /**
         * 单位
         **/
        TextView unit;
        /**
         * 考核天数
         **/
        TextView checkDays;
    }
}
