/*
 * Shows Onecard summaries, one per row, with the name or year, the total income and the family
 * size. Tapping a row opens OneCardDetailActivity, passing the Onecard under "data" and a display
 * name under "name". The poorname set through setcards is the fallback name when a record has no
 * poorName of its own.
 */
package com.cyvonia.nmgfp.android.phone.onecard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.util.NumberFormatUtil;
import com.cyvonia.nmgfp.android.phone.onecard.activity.OneCardDetailActivity;
import com.cyvonia.nmgfp.android.phone.onecard.bean.Onecard;

import java.util.ArrayList;

public class OneCardListAdapter extends BaseAdapter {
    private ArrayList<Onecard> cards;
    private Context mContext;
    /**
     * Fallback display name, set only by setcards; it stays null if only the constructor was used.
     */
    private String poorname;

    public OneCardListAdapter(Context context, ArrayList<Onecard> cards) {
        this.mContext = context;
        this.cards= cards;
    }
    /**
     * Replaces the list and the fallback name without refreshing; the caller must call
     * notifyDataSetChanged.
     */
    public void setcards(ArrayList<Onecard> cards,String poorname) {
        this.cards = cards;
        this.poorname = poorname;
    };

    @Override
    public int getCount() {
        return cards.size();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_onecardnew, null);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            holder.tv_family = (TextView) convertView.findViewById(R.id.tv_family);
            holder.item_main = (RelativeLayout) convertView.findViewById(R.id.main_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener can capture this row's record.
        final Onecard salary = cards.get(position);
        // 按年度查询的列表每行是一户（带户名），一户的列表每行是一个年度
        holder.tv_name.setText(salary.poorName != null ? salary.poorName : salary.year);
        // Zero and negative incomes both show as "0 元".
        if (salary.income>0){
            holder.tv_income.setText("总收入合计："+NumberFormatUtil.formatToCurrency(salary.income)+" 元");
        }else{
            holder.tv_income.setText("总收入合计："+"0 元");
        }
        // For example, familynumber 4 shows "家庭人数：4人".
        holder.tv_family.setText("家庭人数："+salary.familynumber +"人");
        holder.item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent onecarddetail = new Intent(mContext, OneCardDetailActivity.class);
                // Passed as a Serializable extra, which also carries the nested OneCardSub
                // children, so both bean types must stay Serializable.
                onecarddetail.putExtra("data",salary);
                // A per-record name wins; otherwise the fallback from setcards is used, which may
                // be null.
                onecarddetail.putExtra("name",salary.poorName != null ? salary.poorName : poorname);
                mContext.startActivity(onecarddetail);
            }
        });
        return convertView;
    }

    /** 内部类 */
    class ViewHolder{
        TextView tv_name,tv_income,tv_family;
        RelativeLayout item_main;
    }
}
