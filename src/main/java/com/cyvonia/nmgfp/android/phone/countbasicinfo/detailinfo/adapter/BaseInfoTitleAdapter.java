/*
 * Binds a list of DBaseInfo groups into expandable rows. Each row shows the group name and, when
 * the bean has sub entries, a nested ForScrollListView filled by a HelpIncomeAdapter. That nested
 * list is shown or hidden by the bean's isShowSub flag. Tapping a row flips that flag on the
 * shared beans list and rebinds every row, so only one group stays open. The row named 基本信息 is a
 * fixed header that never expands, and its top strip can post its removepooryear value to the
 * public handler.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.DBaseInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpBean;

import java.util.ArrayList;

public class BaseInfoTitleAdapter extends BaseAdapter {
	private ArrayList<DBaseInfo> beans;
	private Context mContext;
	public Handler handler;
	/**
	 * Set by the owner; a value of 2 lets the 基本信息 strip qualify for display even when no year is
	 * set and no modify permission is granted.
	 */
	public int level=0;
	public BaseInfoTitleAdapter(Context mContext, ArrayList<DBaseInfo> beans) {
		this.mContext = mContext;
		this.beans = beans;
	}

	public int getCount() {
		return beans.size();
	}

	/**
	 * Returns null, so each row reads its DBaseInfo from beans directly by position.
	 */
	public  Object getItem(int position) {
		return null;
	}

	public  long getItemId(int position) {
		return position;
	}

	@Override
	public  View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.item_baseinfo_title, null);
			holder.viewTypeName = (TextView) convertView
					.findViewById(R.id.view_type);
			holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			holder.item_main =(RelativeLayout)convertView.findViewById(R.id.item_main);
			holder.groupListView = (ForScrollListView)convertView.findViewById(R.id.group_list);
			
			holder.topLayout = (RelativeLayout)convertView.findViewById(R.id.topLayout);
			holder.rightView = convertView.findViewById(R.id.rightView);
			holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
			holder.value = (TextView)convertView.findViewById(R.id.value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DBaseInfo bean = beans.get(position);
		holder.viewTypeName.setText(bean.name);
		if("基本信息".equals(bean.name)){
			if(!TextUtils.isEmpty(bean.removepooryear)||bean.isModifypower||level==2){
				holder.value.setText(bean.removepooryear);
				if(bean.isModifypower){
					holder.arrow.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = holder.rightView
							.getLayoutParams();
					// Widens the right side to 29dp to leave room for the visible arrow; without
					// permission the else branch narrows it to 15dp.
					params.width = DensityUtil.dip2px(mContext, 29f);
					holder.topLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Nothing is sent until the owner assigns handler; the message carries
							// only the year string in obj, with what left at its default of 0.
							if(handler!=null){
								Message msg = new Message();
								msg.obj = bean.removepooryear;
								handler.sendMessage(msg);
							}
						}
					});
				}else{
					ViewGroup.LayoutParams params = holder.rightView
							.getLayoutParams();
					params.width = DensityUtil.dip2px(mContext, 15f);
					holder.arrow.setVisibility(View.GONE);
					// A no-op listener replaces any listener left on a recycled view, so tapping a
					// row without permission posts nothing.
					holder.topLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
					});
				} 
				holder.topLayout.setVisibility(View.VISIBLE);
			}else{
				holder.topLayout.setVisibility(View.GONE);
			}
			// Runs after the block above, so hasRemovepooryear alone decides the strip's final
			// visibility.
			if (bean.hasRemovepooryear){
				holder.topLayout.setVisibility(View.VISIBLE);
			}else{
				holder.topLayout.setVisibility(View.GONE);
			}
		}
		else{
			holder.topLayout.setVisibility(View.GONE);
			
		}
		if (bean.subs != null && bean.subs.size() > 0) {
			holder.img_arrow.setVisibility(View.VISIBLE);
			initAdapter(holder, bean.subs);
			holder.groupListView.setAdapter(holder.adapter);
			if (bean.isShowSub) {
				holder.groupListView.setVisibility(View.VISIBLE);
				holder.img_arrow.setImageResource(R.drawable.arrow_up);
			} else {
				holder.groupListView.setVisibility(View.GONE);
				holder.img_arrow
						.setImageResource(R.drawable.arrow_family);
			}
		} else {
			holder.img_arrow.setVisibility(View.GONE);
			holder.groupListView.setVisibility(View.GONE);
			// Clearing both keeps a recycled view from showing the child list of the row it held
			// before.
			holder.adapter = null;
			holder.groupListView.setAdapter(null);
		}
		// Overrides the arrow visibility set above: the header never shows the arrow, and every
		// other row shows it even with no sub entries.
		if("基本信息".equals(bean.name)){
			holder.img_arrow.setVisibility(View.GONE);
		}else{
			holder.img_arrow.setVisibility(View.VISIBLE);
		}
		holder.item_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("基本信息".equals(bean.name)){
					return;
				}
				bean.isShowSub = !bean.isShowSub;
				// expanding one group collapses the others
				if(bean.isShowSub){
					for(int i=0;i<beans.size();i++){
						// Matching is by name, so every row sharing the tapped row's name is left
						// as it was.
						if(beans.get(i).name.equals(bean.name)||beans.get(i).name.equals("基本信息")){
							continue;
						}
						beans.get(i).isShowSub = false;
					}
				}
				
				// Rebinds all rows so the changed flags show as expanded or collapsed lists.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * The third constructor argument is always true here; a null holder just discards the new
	 * adapter.
	 */
	private void initAdapter(ViewHolder holder,
			ArrayList<HelpBean> list) {
		HelpIncomeAdapter incomeAdapter = new HelpIncomeAdapter(
				list, mContext,true);
		if (holder != null) {
			holder.adapter = incomeAdapter;
		}
	}

	class ViewHolder {
		ForScrollListView groupListView;
		TextView viewTypeName;
		HelpIncomeAdapter adapter;
		ImageView img_arrow;
		RelativeLayout item_main;
		
		View rightView;
		ImageView arrow;
		TextView value;
		RelativeLayout topLayout;
	}
}
