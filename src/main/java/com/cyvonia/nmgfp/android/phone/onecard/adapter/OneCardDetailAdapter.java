/*
 * Binds a list of OneCardSub entries to expandable rows that show a title and an amount. When an
 * entry has children, the row builds a nested OneCardDetailSubAdapter and attaches it to an
 * embedded ForScrollListView. Tapping a row flips the entry's isShowSub flag and calls
 * notifyDataSetChanged, so the next getView pass shows or hides the nested list and swaps the
 * arrow icon. The expansion state is stored on the data objects rather than on the recycled views,
 * so it survives scrolling and view reuse.
 */
package com.cyvonia.nmgfp.android.phone.onecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.util.NumberFormatUtil;
import com.cyvonia.nmgfp.android.phone.onecard.bean.OneCardSub;

import java.util.ArrayList;

public class OneCardDetailAdapter extends BaseAdapter {
    /**
     * Backing list that getCount and getView read directly, so it must be non-null before the list
     * is drawn.
     */
    private ArrayList<OneCardSub> cards;
    private Context mContext;

    public OneCardDetailAdapter(Context context,ArrayList<OneCardSub> cards) {
        this.mContext = context;
        this.cards= cards;
    }
    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards for the
     * rows to refresh.
     */
    public void setcards(ArrayList<OneCardSub> cards) {
        this.cards = cards;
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
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_onecard, null);
            holder.viewTypeName = (TextView)convertView.findViewById(R.id.view_type);
            holder.totalMoney = (TextView) convertView.findViewById(R.id.total_money);
            holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            holder.item_main = (RelativeLayout) convertView.findViewById(R.id.item_main);
            holder.groupListView = (ForScrollListView) convertView.findViewById(R.id.group_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OneCardSub salary = cards.get(position);
        holder.viewTypeName.setText(salary.title);
        // Zero and negative amounts both show as zero; for example, money -5 with prefix "+" shows
        // "+0 元".
        if (salary.money>0){
            holder.totalMoney.setText(salary.money_prefix+NumberFormatUtil.formatToCurrency(salary.money)+" 元");
        }else{
            holder.totalMoney.setText(salary.money_prefix +"0"+" 元");
        }
        if (salary.subs != null) {
            int size=salary.subs.size();
            if (size>0) {
                holder.img_arrow.setVisibility(View.VISIBLE);
                // A fresh sub-adapter is built on every bind because a recycled holder may still
                // carry the adapter of a different entry.
                initAdapter(holder,salary.subs);
                holder.groupListView.setAdapter(holder.adapter);
                if (salary.isShowSub) {
                    holder.groupListView.setVisibility(View.VISIBLE);
                    holder.img_arrow.setImageResource(R.drawable.arrow_up);
                } else {
                    holder.groupListView.setVisibility(View.GONE);
                    holder.img_arrow.setImageResource(R.drawable.arrow_family);
                }
            }else {
                holder.img_arrow.setVisibility(View.GONE);
                holder.groupListView.setVisibility(View.GONE);
                holder.adapter=null;
                holder.groupListView.setAdapter(null);
            }
        }else{
            holder.img_arrow.setVisibility(View.GONE);
            holder.groupListView.setVisibility(View.GONE);
            holder.adapter=null;
            holder.groupListView.setAdapter(null);
        }


        // The listener is reattached on each bind so it captures this position's entry; on rows
        // without children the toggle has no visible effect.
        holder.item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salary.isShowSub = ! salary.isShowSub;
                notifyDataSetChanged(); // 通知列表，进行展开布局的显示或隐藏
            }
        });
        return convertView;
    }
    /**
     * Creates the nested adapter for one entry's children and stores it in the holder; getView
     * then sets it on groupListView.
     */
    private void initAdapter(OneCardDetailAdapter.ViewHolder holder, ArrayList<OneCardSub> subs) {
        // 设置二级数据

        OneCardDetailSubAdapter adapter = new OneCardDetailSubAdapter(mContext,subs);
        if (holder !=null) {
            holder.adapter = adapter;
        }
    }
    /** 内部类 */
    class ViewHolder{
        TextView viewTypeName,totalMoney;
        ImageView img_arrow;
        RelativeLayout item_main;
        ForScrollListView groupListView;
        /**
         * Adapter currently feeding groupListView; it is replaced or nulled on every bind.
         */
        OneCardDetailSubAdapter adapter;
    }
}
