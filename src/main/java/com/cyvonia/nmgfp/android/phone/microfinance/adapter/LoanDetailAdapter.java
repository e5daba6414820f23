/*
 * Turns loan detail entries into ListView rows. Each InfoBean becomes a vertical stack of
 * key/value lines, one per ShowInfoBean. The first line is the head of the entry. When
 * helpDetailType is true it is shown in text2. Otherwise it is shown in house_head_name and
 * becomes clickable, opening PoorDetailFragmentActivity with a Poor whose name is that key and
 * whose id is the entry's poorcode.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.microfinance.bean.MicrofinanceDetailBean;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.List;

public class LoanDetailAdapter extends BaseAdapter {
    private Context mContext;
    private MicrofinanceDetailBean microfinanceDetailBean;
    /**
     * Starts empty so getCount returns 0 before data is set. setAdapterData swaps in the caller's
     * list, which has to be non-null because getCount calls size on it.
     */
    private List<MicrofinanceDetailBean.InfoBean> infoBeanList = new ArrayList<>();
    /**
     * Fixed at construction; it decides whether the first line of each entry is plain or a link to
     * the household detail.
     */
    private boolean helpDetailType;

    public LoanDetailAdapter(boolean helpDetailType){
        this.helpDetailType = helpDetailType;
    }
    public void setAdapterData(List<MicrofinanceDetailBean.InfoBean> infoBeanList){
        this.infoBeanList = infoBeanList;
    }

    @Override
    public int getCount() {
        return infoBeanList.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            // A new row inflates item_loan_detail_recycler and caches its row container in the
            // tag; a reused row gets the container back from the tag.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loan_detail_recycler, null);
            viewHolder = new ViewHolder();
            viewHolder.LoanDetailRowLayout = view.findViewById(R.id.loan_detail_row_layout);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        mContext = view.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Clears the key/value lines left over from the view's previous position, together with
        // their click listeners, before adding this position's lines.
        viewHolder.LoanDetailRowLayout.removeAllViews();
        if(infoBeanList.size() > 0){
            MicrofinanceDetailBean.InfoBean infoBean = this.infoBeanList.get(i);
            List<MicrofinanceDetailBean.InfoBean.ShowInfoBean> showinfo = this.infoBeanList.get(i).getShowinfo();
            int amount = showinfo.size();
            for (int j=0; j<amount; j++){
                View item = inflater.inflate(R.layout.item_loan_detail_key_value, null);
                TextView loanDetailTv =  item.findViewById(R.id.loan_detail_key_tv);
                TextView employeeTv =  item.findViewById(R.id.loan_detail_value_tv);
                loanDetailTv.setText(showinfo.get(j).getKey());
                employeeTv.setText(showinfo.get(j).getValue());
                // Only the first pair of an entry is styled as its head.
                if (j==0){
                    if (helpDetailType){
                        loanDetailTv.setTextColor(mContext.getResources().getColor(R.color.text2));
                    }else{
                        loanDetailTv.setTextColor(mContext.getResources().getColor(R.color.house_head_name));
                        // The copy is needed because the anonymous listener can only capture
                        // effectively final locals; inside this branch it is always 0.
                        int finalJ = j;
                        loanDetailTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext,PoorDetailFragmentActivity.class);
                                Poor poor = new Poor();
                                // The listener captures this position's showinfo and infoBean, so
                                // the tap opens the entry shown at the moment of binding.
                                poor.setName(showinfo.get(finalJ).getKey());
                                poor.setPoorId(infoBean.getPoorcode());
                                intent.putExtra("extra_poor",poor);
                                mContext.startActivity(intent);
                            }
                        });
                    }

                }
                // Lines are added in showinfo order, so the head line stays on top of the block.
                viewHolder.LoanDetailRowLayout.addView(item);
            }
        }
        return view;
    }
    class ViewHolder{
        private LinearLayout LoanDetailRowLayout;//线性布局

    }
}
