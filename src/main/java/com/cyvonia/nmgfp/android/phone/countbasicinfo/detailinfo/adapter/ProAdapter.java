/*
 * Shows each Project as a row of the item_pro layout, with its name, its cost formatted as
 * currency and followed by 元, a formatted date and a unit name. The hasEditPower flag decides
 * whether a row can be tapped. When it is set, a tap opens AddModifyDelProActivity for that
 * project through the hosting VillageDetailInfoActivity, and the arrow column is widened to show a
 * right arrow. When it is not set, the row ignores taps and the arrow column collapses to zero
 * width. The list and the flags are plain fields: setList does not redraw the rows, while both
 * flag setters call notifyDataSetChanged.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.Project;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.AddModifyDelProActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 项目支持适配器
 */
public class ProAdapter extends BaseAdapter {
	/** 上下文环境 **/
	private Context mContext;
	/** 列表数据 **/
	private ArrayList<Project> salaries;
	/** 是否可编辑 **/
	public boolean isEditable;
	/** 是否有可编辑权限 **/
	public boolean hasEditPower;
	/**** 区域码 **/
	public String areaCode;

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that same list
	 * appear after the next notifyDataSetChanged.
	 */
	public ProAdapter(Context mContext, ArrayList<Project> datas) {
		super();
		this.mContext = mContext;
		this.salaries = datas;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to change.
	 */
	public void setList(ArrayList<Project> salaries) {
		this.salaries = salaries;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
		return salaries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id is not stable once the list changes.
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The layout is inflated and its views looked up only once per row view, then cached in a
		// ViewHolder stored as the view's tag for reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pro, null);
			viewHolder.measureName = (TextView) convertView.findViewById(R.id.typename);
			viewHolder.cost = (TextView) convertView.findViewById(R.id.money);
			viewHolder.rightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
			viewHolder.downArrow = (ImageView) convertView.findViewById(R.id.down_arrow);
			viewHolder.time = (TextView) convertView.findViewById(R.id.money_time);
			viewHolder.source = (TextView) convertView.findViewById(R.id.source);
			viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
			viewHolder.arrowLay = (RelativeLayout) convertView.findViewById(R.id.arrow_lay);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener built below captures the project of this position,
		// not of whatever row the view is later reused for.
		final Project salary = salaries.get(i);
		// The down arrow is never shown in this list.
		viewHolder.downArrow.setVisibility(View.GONE);
		// Both branches reset the listener and arrow on every bind, because a reused view still
		// carries the state of the row it last showed.
		if (hasEditPower) {
			viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the project as "fund" plus the edit flag and area code. The context
					// must be a VillageDetailInfoActivity, or the cast throws; the result comes
					// back to it under REQUEST_CODE_PRO.
					Intent intent = new Intent(mContext, AddModifyDelProActivity.class);
					intent.putExtra("fund", salary);
					intent.putExtra("isEditable", hasEditPower);
					intent.putExtra("areaCode", areaCode);
					((VillageDetailInfoActivity) mContext).startActivityForResult(intent, VillageDetailInfoActivity.REQUEST_CODE_PRO);
				}
			});
			// A 21 dp arrow column makes room for the right arrow; the other branch sets it to 0
			// dp to hide the column.
			viewHolder.arrowLay.getLayoutParams().width = DensityUtil.dip2px(mContext, 21);
			viewHolder.rightArrow.setVisibility(View.VISIBLE);
		} else {
			// setClickable(false) is also needed because a previous non-null listener made the
			// view clickable, and clearing the listener alone does not undo that.
			viewHolder.mainLayout.setOnClickListener(null);
			viewHolder.mainLayout.setClickable(false);
			viewHolder.arrowLay.getLayoutParams().width = DensityUtil.dip2px(mContext, 0);
			viewHolder.rightArrow.setVisibility(View.GONE);
		}
		// Empty names are cleared explicitly so a reused view does not keep the previous row's
		// text.
		if (StringUtil.isEmpty(salary.proName)) {
			viewHolder.measureName.setText("");
		} else {
			viewHolder.measureName.setText(salary.proName);
		}
		viewHolder.cost.setText(NumberFormatUtil.formatToCurrency(salary.cost) + " 元");
		// A date of zero or below counts as unset and shows a blank field.
		if (salary.date > 0) {
			viewHolder.time.setText(DateFormatUtil.LEAVE_DATE_FORMATE.format(salary.date));
		} else {
			viewHolder.time.setText("");
		}
		if (StringUtil.isEmpty(salary.unitName)) {
			viewHolder.source.setText("");
		} else {
			viewHolder.source.setText(salary.unitName);
		}
		return convertView;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
		notifyDataSetChanged();
	}

	/**
	 * Redraws all rows so click handling and arrows follow the new permission.
	 */
	public void setHasEditPower(boolean hasAddPower) {
		this.hasEditPower = hasAddPower;
		notifyDataSetChanged();
	}

	class ViewHolder {
		/** 项目名字 **/
		TextView measureName;
		/** 金额数目 **/
		TextView cost;
		/** 时间 **/
		TextView time;
		/** 资金来源 **/
		TextView source;
		/** 右箭头 **/
		ImageView rightArrow;
		/** 下箭头 **/
		ImageView downArrow;
		/** 所属类型 **/
		TextView viewTypeName;
		/** 所属布局 **/
		RelativeLayout typeLayout;
		/** 主布局 **/
		RelativeLayout mainLayout;
		/** 分隔线 **/
		View divider;
		/** 右边布局 **/
		RelativeLayout arrowLay;
		/** 小结 **/
		TextView totalMoney;
		ProAdapter adapter;
	}
}
