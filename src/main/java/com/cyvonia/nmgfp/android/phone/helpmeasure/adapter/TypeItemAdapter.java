/*
 * Drives a drill-down menu over a tree of HelpTypeBean nodes. It starts at the level containing
 * the selected node, or at the roots (empty or null parentcode) when none is selected. parentBeans
 * is the breadcrumb path from the root. It is sent to mHandler as a message with what = 1 when
 * construction finds a selection and each time a node with children is tapped. Tapping a leaf
 * returns it as "chooseBean" through setResult on HelpTypeListActivity and finishes that activity.
 * resetAllData and setCurrBeans jump levels without touching the handler.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.HelpTypeListActivity;

import java.util.ArrayList;

public class TypeItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HelpTypeBean> allData;
	private ArrayList<HelpTypeBean> currentBeans;// 当前需要显示的树菜单
	private ArrayList<HelpTypeBean> parentBeans;// 选中行的父节点
	/**
	 * Must be non-null whenever a selection exists at construction or a branch node is tapped,
	 * since both send to it.
	 */
	private Handler mHandler;
	private HelpTypeBean selectBean;

	public TypeItemAdapter(Context mContext, ArrayList<HelpTypeBean> all,
			Handler mHandler) {
		super();
		this.mContext = mContext;
		this.allData = all;
		this.mHandler = mHandler;
		parentBeans = new ArrayList<HelpTypeBean>();
		// 找到当前节点
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).select) {
				selectBean = all.get(i);
			}
		}
		if (selectBean != null) {
			// A selected root is shown among the roots; any other selection is shown among its
			// parent's children.
			if (selectBean.parentType == null) {
				currentBeans = getCurrentBeans(all);
			} else {
				currentBeans = selectBean.parentType.childTypes;
			}
			parentBeans.addAll(getParentBeans(selectBean));
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = parentBeans;
			mHandler.sendMessage(msg);
		} else {
			currentBeans = getCurrentBeans(all);
		}
	}

	/**
	 * Accumulator for getParentBeans. It is never cleared, and the constructor is its only caller.
	 */
	ArrayList<HelpTypeBean> beans = new ArrayList<HelpTypeBean>();

	/**
	 * Walks up parentType links, inserting each ancestor at index 0 so the path reads root first.
	 * For C under B under A, the list becomes [B] and then [A, B].
	 */
	private ArrayList<HelpTypeBean> getParentBeans(HelpTypeBean selectBean) {
		if (selectBean.parentType != null) {
			beans.add(0, selectBean.parentType);
			getParentBeans(selectBean.parentType);
		}
		return beans;
	}

	/**
	 * 获得第一级树菜单
	 */
	private ArrayList<HelpTypeBean> getCurrentBeans(
			ArrayList<HelpTypeBean> all) {
		ArrayList<HelpTypeBean> result = new ArrayList<HelpTypeBean>();
		if (all != null && all.size() > 0) {
			for (int i = 0; i < all.size(); i++) {
				final HelpTypeBean bean = all.get(i);
				// A bean counts as a root when parentcode is null or "".
				if (bean.parentcode == null || bean.parentcode.equals("")) {
					result.add(bean);
				}
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return currentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView typeName;// 类型名称
		ImageView rightArrow;
		TextView unit;
		RelativeLayout main;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.type_item, null);
			holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
			holder.main = (RelativeLayout) convertView.findViewById(R.id.main_layout);
			holder.rightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
			holder.unit = (TextView) convertView.findViewById(R.id.type_unit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HelpTypeBean bean = currentBeans.get(position);
		// The arrow marks nodes that can be drilled into, and so matches the branch taken in
		// onClick.
		if(bean.childTypes == null || bean.childTypes.size() == 0){
			holder.rightArrow.setVisibility(View.GONE);
		}else{
			holder.rightArrow.setVisibility(View.VISIBLE);
		}
		// A selected node is drawn in the title color and every other node in dark grey.
		if(bean.select){
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.title_bg));
		}else{
			holder.typeName.setTextColor(Color.parseColor("#333333"));
		}
		holder.unit.setVisibility(View.GONE);
		holder.typeName.setText(bean.name);
		holder.main.setOnClickListener(new OnTypeClickListener(bean));
		return convertView;
	}

	/**
	 * Clears the breadcrumb and returns to the roots, but neither notifies the view nor sends the
	 * emptied path to the handler.
	 */
	public void resetAllData() {
		parentBeans.clear();
		currentBeans = getCurrentBeans(allData);
	}

	class OnTypeClickListener implements View.OnClickListener {

		private HelpTypeBean bean;

		public OnTypeClickListener(HelpTypeBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// A branch node becomes the current level. It is pushed onto the breadcrumb, the path
			// is sent, and the list is redrawn.
			if (bean.childTypes != null && bean.childTypes.size() > 0) {
				currentBeans = bean.childTypes;
				parentBeans.add(bean);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = parentBeans;
				mHandler.sendMessage(msg);
				notifyDataSetChanged();
			} else {
				// A leaf ends the selection. mContext must be a HelpTypeListActivity for these
				// casts.
				Intent intent = new Intent();
				intent.putExtra("chooseBean", bean);
				((HelpTypeListActivity)mContext).setResult(Activity.RESULT_OK, intent);
				((HelpTypeListActivity)mContext).finish();
			}
		}
	}
	/**
	 * Leaves parentBeans unchanged. bean.childTypes must be non-null because getCount reads its
	 * size.
	 */
	public void setCurrBeans(HelpTypeBean bean){
		currentBeans = bean.childTypes;
		notifyDataSetChanged();
	}

}
