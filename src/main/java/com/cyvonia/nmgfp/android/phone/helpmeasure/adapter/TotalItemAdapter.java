/*
 * Lists HelpType entries, each showing the measure name, its cost, the role, the poor name and a
 * family total. The total is summed over every entry sharing that familyId. Entries flagged
 * visible show a header and, except at position 0, a 10dp top gap, which groups them visually.
 * Tapping a row opens HelpMeasureDetailActivity with the HelpType through startActivityForResult
 * with request code 2. That call casts the context, so the adapter must be built with a
 * PoorDetailFragmentActivity.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.HelpMeasureDetailActivity;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TotalItemAdapter extends BaseAdapter {
	private ArrayList<HelpType> beans;
	private Context mContext;
	
	class ViewHolder {
		TextView poorName;
		TextView totalCost;
		TextView roleName;
		TextView helpMeasureName;
		TextView cost;
		LinearLayout main;
		TextView houseHolder;
		RelativeLayout topView;
		RelativeLayout mainLayout;
	}
	
	
	public TotalItemAdapter(ArrayList<HelpType> beans, Context mContext) {
		super();
		this.beans = beans;
		this.mContext = mContext;
	}

	
	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
	 * the list itself.
	 */
	public void setBeanArrayList(ArrayList<HelpType> list) {
		this.beans = list;
	}

	@Override
	public int getCount() {
		return beans.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.helpmeasure_item, null);
			holder.poorName = (TextView) convertView.findViewById(R.id.poor_name_tv);
			holder.totalCost = (TextView) convertView.findViewById(R.id.total_cost);
			holder.main = (LinearLayout) convertView.findViewById(R.id.main_body_layout);
			holder.houseHolder = (TextView) convertView.findViewById(R.id.poor_name);
			holder.topView = (RelativeLayout) convertView.findViewById(R.id.top_view);
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
			holder.helpMeasureName = (TextView) convertView.findViewById(R.id.measure_name);
			holder.roleName = (TextView) convertView.findViewById(R.id.role_name_tv);
			holder.cost = (TextView) convertView.findViewById(R.id.cost);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HelpType type = beans.get(position);
		//处理第一项
		if(position < beans.size() && position != 0){
			// Only visible entries after the first get the 10dp top gap. Position 0 and hidden
			// entries are reset to zero, so a recycled view never keeps stale padding.
			if(beans.get(position).isVisible()){
				int padding = DensityUtil.dip2px(mContext, 10);
				holder.main.setPadding(0, padding, 0, 0);
			}else{
				holder.main.setPadding(0, 0, 0, 0);
			}
		}else{
			holder.main.setPadding(0, 0, 0, 0);
		}
		if(type.isVisible()){
			holder.topView.setVisibility(View.VISIBLE);
		}else{
			holder.topView.setVisibility(View.GONE);
		}
		// The type code must be a key in HelpTypeCache's map, or reading name on the missing entry
		// throws.
		holder.helpMeasureName.setText(HelpTypeCache.getHelpTypeMap().get(type.getType()).name);
		// Two decimals with grouping: 1234.5 prints as "1,234.50", and 0 prints as "0.00".
		DecimalFormat df2 = new DecimalFormat("#,##0.00");
		holder.cost.setText(df2.format(type.getCost()) + " 元");
		holder.roleName.setText(type.getRoleName());
		holder.poorName.setText(type.getPoorName());
		// The family total is recomputed on every bind by scanning the whole list, so each row
		// costs time proportional to the list size.
		holder.totalCost.setText(getTotalCost(type)+" 元");
		holder.houseHolder.setText("总计");
		// The listener is replaced on each bind so that it captures this position's HelpType, not
		// a recycled row's.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, HelpMeasureDetailActivity.class);
				intent.putExtra("type", type);
				((PoorDetailFragmentActivity) mContext).startActivityForResult(intent, 2);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Sums cost over all entries whose familyId equals the item's. For example, two entries of one
	 * family costing 100 and 250.5 give "350.50". Every entry's familyId must be non-null, because
	 * equals is called on it.
	 */
	private String getTotalCost(HelpType item) {
		double cost = 0;
		if (beans != null && beans.size() > 0) {
			for (int i = 0; i < beans.size(); i++) {
				if(beans.get(i).getFamilyId().equals(item.getFamilyId())){
					cost = cost + beans.get(i).getCost();
				}
			}
		}
		DecimalFormat df2 = new DecimalFormat("#,##0.00");
		return df2.format(cost);
	}
}
