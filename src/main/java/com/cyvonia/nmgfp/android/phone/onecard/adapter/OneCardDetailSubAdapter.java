/*
 * Renders one level of OneCardSub children and nests another instance of itself for any deeper
 * level, so the tree can be expanded to any depth. Each row shows a title, a source, an optional
 * date, a prefixed amount, and a run of "缩" characters repeated lv_sub times. Entries with
 * children toggle isShowSub on tap and refresh this adapter. Childless entries get an empty
 * listener.
 */
package com.cyvonia.nmgfp.android.phone.onecard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.util.NumberFormatUtil;
import com.cyvonia.nmgfp.android.phone.onecard.bean.OneCardSub;

import java.util.ArrayList;

public class OneCardDetailSubAdapter extends BaseAdapter {


    private ArrayList<OneCardSub> salaries;
    private Context mContext;

    public OneCardDetailSubAdapter(Context context, ArrayList<OneCardSub> salaries) {
        this.mContext = context;
        this.salaries = salaries;
    }

    @Override
    public int getCount() {
        // Backing list; it must be non-null, since the size is read directly.
        return salaries.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for new rows; recycled rows reuse the tagged
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_onecarddetail, null);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_source = (TextView)convertView.findViewById(R.id.tv_source);
            holder.main_layout = (RelativeLayout)convertView.findViewById(R.id.main_layout);
            holder.tv_tuckunder = (TextView)convertView.findViewById(R.id.tv_tuckunder);
            holder.groupListView = (ForScrollListView) convertView.findViewById(R.id.group_list);
            holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OneCardSub salary = salaries.get(position);
        holder.tv_name.setText(salary.title);
        // Only entries with at least one child get a nested adapter, which is how the recursion
        // stops at the leaves.
        if (salary.subs!=null &&salary.subs.size()>0){
            initAdapter(holder,salary.subs);
            holder.groupListView.setAdapter(holder.adapter);
            holder.img_arrow.setVisibility(View.VISIBLE);
            if (salary.isShowSub) {
                holder.groupListView.setVisibility(View.VISIBLE);
                holder.img_arrow.setImageResource(R.drawable.arrow_up);
            } else {
                holder.groupListView.setVisibility(View.GONE);
                holder.img_arrow.setImageResource(R.drawable.arrow_family);
            }
            // The toggle refreshes only this level's adapter, which rebinds the row and rebuilds
            // its nested adapter.
            holder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    salary.isShowSub = ! salary.isShowSub;
                    notifyDataSetChanged(); // 通知列表，进行展开布局的显示或隐藏
                }
            });
        }else{
            holder.img_arrow.setVisibility(View.GONE);
            holder.groupListView.setVisibility(View.GONE);
            // A no-op listener replaces any toggle listener left on a recycled row, so tapping a
            // childless row does nothing.
            holder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }


        holder.tv_source.setText(salary.source);
        // A date is shown only when it is positive. Without a date, the source is shown only if it
        // is non-empty; with a date, it stays visible even when empty.
        if (salary.date>0){
            holder.tv_date.setText(Helper.formatTimeYYYYMMdd(salary.date));
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.tv_source.setVisibility(View.VISIBLE);
        }else{
            holder.tv_date.setText("");
            holder.tv_date.setVisibility(View.GONE);
            if (TextUtils.isEmpty(salary.source)){
                holder.tv_source.setVisibility(View.GONE);
            }else{
                holder.tv_source.setVisibility(View.VISIBLE);
            }
        }
        int sub = salary.lv_sub;
        // A negative depth is clamped to 0 and written back to the entry; for example, lv_sub -2
        // gives no marker and the stored value becomes 0.
        if (sub<0) {
            sub=0;
            salary.lv_sub = 0;
        }
        String tuckunder = "";
        // Builds one marker per depth level; for example, lv_sub 3 gives "缩缩缩".
        for (int i = 0; i < sub; i++) {
            tuckunder += "缩";
        }
        String money_prefix=salary.money_prefix;
        // The default covers zero and negative amounts. The prefix is prepended in both cases, so
        // a null prefix would print as "null".
        String sumStr = "0 元";
        if (salary.money>0){
            sumStr = NumberFormatUtil.formatToCurrency(salary.money)+" 元";
        }
        holder.tv_income.setText(money_prefix+sumStr);
        holder.tv_tuckunder.setText(tuckunder);

        return convertView;
    }
    /**
     * Builds the child-level adapter and stores it in the holder; getView then attaches it.
     */
    private void initAdapter(ViewHolder holder, ArrayList<OneCardSub> subs) {
        // 设置二级数据

        OneCardDetailSubAdapter adapter = new OneCardDetailSubAdapter(mContext,subs);
        if (holder !=null) {
            holder.adapter = adapter;
        }
    }
    /** 内部类 */
    class ViewHolder{
        TextView tv_name,tv_income,tv_date,tv_source,tv_tuckunder;
        ImageView img_arrow;
        RelativeLayout main_layout;
        ForScrollListView groupListView;
        /**
         * Adapter for this row's children, rebuilt on each bind that has children.
         */
        OneCardDetailSubAdapter adapter;
    }
}
