/*
 * List adapter that shows each FundFrom by its name, one per row, and reuses row views through a
 * ViewHolder kept in the view's tag. The list is held by reference from the caller, and a null
 * list counts as empty.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.home.bean.FundFrom;

import java.util.ArrayList;

/**
 * 资金来源列表，每行显示资金来源名称
 */
public class FundFromAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FundFrom> fundFroms;

    public FundFromAdapter(Context context, ArrayList<FundFrom> fundFroms) {
        this.mContext = context;
        this.fundFroms = fundFroms;
    }

    /**
     * 只替换数据，刷新由调用者执行notifyDataSetChanged
     */
    public void setFundFroms(ArrayList<FundFrom> fundFroms) {
        this.fundFroms = fundFroms;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the adapter can be created before the data arrives.
        return fundFroms == null ? 0 : fundFroms.size();
    }

    @Override
    public Object getItem(int position) {
        return fundFroms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is also the id, so ids do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their TextView is cached in the tag. Recycled rows take
        // the holder back from the tag and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fundfrom, null);
            holder.name = (TextView) convertView.findViewById(R.id.fundfrom_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(fundFroms.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
