/*
 * Builds list rows for one-household-helps-one-household detail data. setHelpFamilyAdapterData
 * stores a MicrofinanceDetailBean and its detail list. For a position, getView takes that entry's
 * show-info pairs and adds one inflated key/value view per pair to the overdue row layout. Views
 * are reused through a ViewHolder set as the view's tag.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.microfinance.bean.MicrofinanceDetailBean;

import java.util.List;

/**
 * 一户帮一户的明细数据
 */
public class HelpFamilyDetailAdapter extends BaseAdapter {
    private Context mContext;
    private MicrofinanceDetailBean microfinanceDetailBean;
    private List<MicrofinanceDetailBean.InfoBean> infoBeanList;
    /**
     * Needs a non-null bean, and must be called before getView, which reads infoBeanList without a
     * null check.
     */
    public void setHelpFamilyAdapterData(MicrofinanceDetailBean microfinanceDetailBean){
        this.microfinanceDetailBean = microfinanceDetailBean;
        infoBeanList = microfinanceDetailBean.getDetail();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row inflates item_help_family and caches its nine child views in a ViewHolder; a
        // recycled row gets them back from its tag.
        if (view == null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_help_family, null);
            viewHolder = new ViewHolder();
            viewHolder.overdueTv = view.findViewById(R.id.overdue);
            viewHolder.thirtyDaysTv = view.findViewById(R.id.thirtydays);
            viewHolder.sixtyDaysTv = view.findViewById(R.id.sixtydays);
            viewHolder.overdueArrowImg = view.findViewById(R.id.img_overdue_arrow);
            viewHolder.thirtyArrowImg = view.findViewById(R.id.img_thirtydays_arrow);
            viewHolder.sixtyArrowImg = view.findViewById(R.id.img_sixtydays_arrow);
            viewHolder.overdueRowLayout = view.findViewById(R.id.help_family_detai_overdue_row_layout);
            viewHolder.thirtyDaysRowLayout = view.findViewById(R.id.help_family_detai_thirtydays_row_layout);
            viewHolder.sixtyDaysRowLayout = view.findViewById(R.id.help_family_detai_sixtydays_row_layout);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();

        }
        // The context is taken from the row view each time, since the adapter has no constructor
        // that supplies one.
        mContext = view.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A recycled row still holds key/value views from its previous position, so without these
        // calls rows would pile up on each rebind.
        viewHolder.overdueRowLayout.removeAllViews();
        viewHolder.thirtyDaysRowLayout.removeAllViews();
        viewHolder.sixtyDaysRowLayout.removeAllViews();

        // Only the entry at this position is read; each ShowInfoBean gives one inflated key/value
        // line.
        if(infoBeanList.size() > 0){//成员数量动态设定行数和item
            List<MicrofinanceDetailBean.InfoBean.ShowInfoBean> showinfo = infoBeanList.get(position).getShowinfo();
            int amount = showinfo.size();
            for (int j=0; j<amount; j++){
                View item = inflater.inflate(R.layout.item_loan_detail_key_value, null);
                TextView nameTv =  item.findViewById(R.id.loan_detail_key_tv);
                TextView emplyeeTv =  item.findViewById(R.id.loan_detail_value_tv);
                nameTv.setText(showinfo.get(j).getKey());
                emplyeeTv.setText(showinfo.get(j).getValue());
                // Every pair goes into the overdue layout, so after clearing, the 30-day and
                // 60-day layouts stay empty.
                viewHolder.overdueRowLayout.addView(item);
            }
        }

        return view;
    }

    class ViewHolder{
        private TextView overdueTv;
        private TextView thirtyDaysTv;
        private TextView sixtyDaysTv;
        private ImageView overdueArrowImg;
        private ImageView thirtyArrowImg;
        private ImageView sixtyArrowImg;
        private LinearLayout overdueRowLayout;//逾期线性布局
        private LinearLayout thirtyDaysRowLayout;//30天线性布局
        private LinearLayout sixtyDaysRowLayout;//60天线性布局

    }
}
