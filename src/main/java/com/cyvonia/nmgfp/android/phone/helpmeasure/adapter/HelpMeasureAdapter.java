/*
 * Lists help measures (HelpType) and shows the entries of the same family as one group. Each row
 * shows the measure's type name from HelpTypeCache, its cost, role and poor person name, plus the
 * householder and a family total that getTotalCost sums over the whole list. Grouping relies on
 * same-family entries being adjacent: dividers are chosen by comparing each row's familyId with
 * the next row's, and the header appears only where HelpType.isVisible() is true. Tapping a row
 * opens HelpMeasureDetailActivity for a result with request code 2, so the Context must be a
 * HelpMeasureListActivity.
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
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.HelpMeasureDetailActivity;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelpType;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Decription:帮扶记录单个帮扶列表适配器
 * **/
public class HelpMeasureAdapter extends BaseAdapter {
	//上下文
	private Context mContext;
	//措施类型
	private ArrayList<HelpType> types;
	//ViewHolder
	class ViewHolder {
		/**家庭布局**/
		LinearLayout main;
		/**
		 * Family header, shown only for rows whose HelpType is marked visible.
		 */
		RelativeLayout topView;
		/**
		 * Full divider after the last row of a family.
		 */
		View itemDivider;
		/**家庭成员名称**/
		TextView poorName;
		TextView helpMeasureName;
		/**户主名称**/
		TextView houseHolder;
		TextView cost;
		TextView roleName;
		TextView totalCost;
		RelativeLayout mainLayout;
		/**
		 * Shown together with itemDivider when the next row belongs to another family.
		 */
		View divs;
		/**
		 * Thin divider between two rows of the same family.
		 */
		View subDivider;
	}

	public HelpMeasureAdapter(ArrayList<HelpType> types, Context mContext) {
		this.mContext = mContext;
		this.types = types;
	}

	public void setMeasures(ArrayList<HelpType> types) {
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.helpmeasure_item, null);
			holder.poorName = (TextView) convertView
					.findViewById(R.id.poor_name_tv);
			holder.totalCost = (TextView) convertView
					.findViewById(R.id.total_cost);
			holder.main = (LinearLayout) convertView
					.findViewById(R.id.main_body_layout);
			holder.houseHolder = (TextView) convertView
					.findViewById(R.id.poor_name);
			holder.divs = convertView.findViewById(R.id.divs);
			holder.topView = (RelativeLayout) convertView
					.findViewById(R.id.top_view);
			holder.itemDivider = convertView.findViewById(R.id.item_divider);
			holder.subDivider = convertView.findViewById(R.id.divider);
			holder.mainLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_layout);
            holder.helpMeasureName = (TextView) convertView.findViewById(R.id.measure_name);
            holder.roleName = (TextView) convertView.findViewById(R.id.role_name_tv);
            holder.cost = (TextView) convertView.findViewById(R.id.cost);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener can pass this row's entry.
		final HelpType type = types.get(position);
		if(type.isVisible()){
			holder.topView.setVisibility(View.VISIBLE);
		}else{
			holder.topView.setVisibility(View.GONE);
		}

		// For family ids A, A, B: row 0 shows subDivider only, row 1 shows itemDivider plus divs,
		// and row 2, the last, shows itemDivider only.
		if(position<types.size()-1){
			if(!type.getFamilyId().equals(types.get(position+1).getFamilyId())){
				holder.itemDivider.setVisibility(View.VISIBLE);
				holder.subDivider.setVisibility(View.GONE);
				holder.divs.setVisibility(View.VISIBLE);
			}else{
				holder.divs.setVisibility(View.GONE);
				holder.itemDivider.setVisibility(View.GONE);
				holder.subDivider.setVisibility(View.VISIBLE);
			}

		}else{
			// The last row closes its family with itemDivider but without divs.
			holder.divs.setVisibility(View.GONE);
			holder.itemDivider.setVisibility(View.VISIBLE);
			holder.subDivider.setVisibility(View.GONE);
		}

		// The type name is looked up in the shared cache by the entry's type code.
		HelpTypeBean typeBean = HelpTypeCache.getHelpTypeMap().get(type.getType());
		holder.helpMeasureName.setText(typeBean.name);
		// Grouped with two decimals; for example, 1234.5 becomes "1,234.50".
		DecimalFormat format =new DecimalFormat("#,##0.00");
		holder.cost.setText(format.format(type.getCost()) + " 元");
		holder.roleName.setText(type.getRoleName());
		holder.poorName.setText(type.getPoorName());
		// The total is recomputed on every bind by scanning all entries, so it is the same on each
		// row of a family.
		holder.totalCost.setText(getTotalCost(type) + " 元");
		holder.houseHolder.setText(type.getHouseholder());
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //启动详情
                Intent helpIntent = new Intent();
                helpIntent.setClass(mContext,
                        HelpMeasureDetailActivity.class);
                // The whole HelpType goes into the extra, so it must be Serializable or
                // Parcelable.
                helpIntent.putExtra(
                        "type",
                      type);
                ((HelpMeasureListActivity) mContext)
                        .startActivityForResult(helpIntent, 2);
            }
        });
		return convertView;
	}

	/**
	 * Sums cost over all entries that share helpType's familyId, not only adjacent ones; costs of
	 * 100 and 250.5 for one family give "350.50", and a null or empty list gives "0.00".
	 */
	private String  getTotalCost(HelpType helpType) {
		double price=0.00;
		DecimalFormat format =new DecimalFormat("#,##0.00");
		if(types!=null&&types.size()>0){
			for(int i=0;i<types.size();i++){
				if(types.get(i).getFamilyId().equals(helpType.getFamilyId())){
					price+=types.get(i).getCost();
				}
			}
		}
		return format.format(price);
	}
}
