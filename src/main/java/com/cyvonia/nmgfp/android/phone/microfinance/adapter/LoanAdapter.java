/*
 * Lists areas with their name, loan count and loan amount in a RecyclerView. MicrofinanceActivity
 * supplies each area list together with the tab code it belongs to. Tapping a row looks up the
 * area's division level in FPApp's map: for level 0 it opens LoanDetailActivity, otherwise it
 * opens another MicrofinanceActivity for that area. In both cases it passes the name, code and tab
 * code so the next screen opens on the same tab.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.microfinance.activity.LoanDetailActivity;
import com.cyvonia.nmgfp.android.phone.microfinance.activity.MicrofinanceActivity;
import com.cyvonia.nmgfp.android.phone.microfinance.bean.AreainfoBean;

import java.util.ArrayList;
import java.util.List;

public class LoanAdapter extends RecyclerView.Adapter<LoanAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before any data arrives. setAdapterData replaces this
     * reference without copying, and the caller must call notifyDataSetChanged afterwards.
     */
    private List<AreainfoBean> areainfoBeans = new ArrayList<>();
    /**
     * Tab code (0 overdue, 2 thirty days, 3 sixty days) that is forwarded as the reqType extra.
     */
    private int reqType;

    public void setAdapterData(List<AreainfoBean> areainfoBeans,int reqType){
        this.areainfoBeans = areainfoBeans;
        this.reqType = reqType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loan_recycler_item,viewGroup,false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        if(areainfoBeans == null){
            return;
        }
        AreainfoBean bean = areainfoBeans.get(i);
        viewHolder.name.setText(bean.getName());
         viewHolder.loanCount.setText(bean.getCount());
         viewHolder.loanAmount.setText(bean.getAmount());
        // A new listener is set on every bind, so a recycled row always opens the area bound to it
        // last.
        viewHolder.recyclerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                //根据区域code在map里查出区域级别，值为0时跳到明细页面，否则跳到下级
                if (FPApp.getInstance().getDivisionLevelMap().get(bean.getAreacode())==0) {
                    intent = new Intent(view.getContext(), LoanDetailActivity.class);
                }else{
                    intent = new Intent(view.getContext(), MicrofinanceActivity.class);
                }
                intent.putExtra("area_name",bean.getName());
                intent.putExtra("area_code",bean.getAreacode());
                // Lets the next screen start on the tab the user was viewing.
                intent.putExtra("reqType",reqType);
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, which matches the null guard in onBindViewHolder.
        return areainfoBeans == null?0:areainfoBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView  name;
        TextView loanCount;
        TextView loanAmount;
        LinearLayout recyclerItem;
        ViewHolder( View itemView) {
            super(itemView);
            recyclerItem = itemView.findViewById(R.id.recycler_item);
            name = itemView.findViewById(R.id.area_name);
            loanCount = itemView.findViewById(R.id.loan_count);
            loanAmount = itemView.findViewById(R.id.loan_amount_tv);
        }

    }
}
