/*
 * This adapter drives a drill-down list over a tree of HelpLogTypeBean nodes whose root is the
 * first element of baseDataList. currentlist holds the sorted children on screen, and parentlist
 * is the path from the root to the shown level. Tapping a node with children descends into it and
 * reports message 101 to the handler; tapping a leaf sends message 100 with that leaf. Selection
 * lives in selectedMap, which this class only reads. removeData and clearParentDatas trim the path
 * when the host goes back up.
 */
package com.cyvonia.nmgfp.android.phone.helplog.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.LogTypeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LogTypeOptionsAdapter extends BaseAdapter {
	/** 筛选条件中某一级的全部数据 */
	private ArrayList<HelpLogTypeBean> baseDataList = new ArrayList<HelpLogTypeBean>();
	private ArrayList<HelpLogTypeBean> currentlist = new ArrayList<>();
	/** 保存层级结构中的父级 */
	private ArrayList<HelpLogTypeBean> parentlist = new ArrayList<>();
	private HashMap<String, HelpLogTypeBean> selectedMap;
	private RelativeLayout.LayoutParams params;
	private int height;
	private Context context;
	private Handler handler;
	/** 选择模式，单选还是多选 */
	private int mode;

	public LogTypeOptionsAdapter(Context context, ArrayList<HelpLogTypeBean> baseDataList, HashMap<String,
			HelpLogTypeBean> selectedMap, Handler handler, int mode) {
		this.baseDataList = baseDataList;
		this.selectedMap = selectedMap;
		this.context = context;
		this.handler = handler;
		this.mode = mode;
		height = DensityUtil.dip2px(context, 50);
		// Every row is forced to match the parent's width and 50 dp height through this one shared
		// params object.
		params = new RelativeLayout.LayoutParams(-1, height);
		// A null or empty list leaves currentlist empty and parentlist without a root.
		if (baseDataList != null && baseDataList.size() > 0) {
			currentlist = baseDataList.get(0).childdatas;
			LogTypeUtil.sort(currentlist);
			parentlist.add(baseDataList.get(0));
		}
	}

	/**
	 * This assumes a non-empty list: the path is reset to the new root and its sorted children are
	 * shown.
	 */
	public void updateList(ArrayList<HelpLogTypeBean> list) {
		baseDataList = list;
		currentlist = baseDataList.get(0).childdatas;
		LogTypeUtil.sort(currentlist);
		parentlist.clear();
		parentlist.add(baseDataList.get(0));
		notifyDataSetChanged();
	}

	/**
	 * Only the shown children change here; parentlist is untouched and no refresh is issued, so
	 * the caller must notify.
	 */
	public void setCurrData(HelpLogTypeBean currdata) {
		ArrayList<HelpLogTypeBean> childlist = currdata.childdatas;
		LogTypeUtil.sort(childlist);
		currentlist = childlist;
	}

	/**
	 * Path entries are removed from the end back to index 1 until one with bean's code is found;
	 * the root at index 0 always stays. Example: [root, A, B, C] with A removes C and B, leaving
	 * [root, A]. If the code is absent, only the root remains.
	 */
	public void removeData(HelpLogTypeBean bean) {
		for (int i = parentlist.size() - 1; i > 0; i--) {
			if (parentlist.get(i).code.equals(bean.code)) {
				break;
			}
			if (!(parentlist.get(i).code.equals(bean.code))) {
				parentlist.remove(i);
			}
		}
	}

	/**
	 * This returns to the root level; refreshing the display is left to the caller.
	 */
	public void clearParentDatas() {
		parentlist.clear();
		parentlist.add(baseDataList.get(0));
		currentlist = baseDataList.get(0).childdatas;
		LogTypeUtil.sort(currentlist);
	}

	@Override
	public int getCount() {
		return currentlist.size();
	}

	@Override
	public Object getItem(int position) {
		return currentlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// With no context, nothing is bound and convertView is returned as given.
		if(context != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.listitem_select_basedata, null);
				holder.img_cb = (ImageView) convertView.findViewById(R.id.img_select);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_right);
				holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
				holder.rl_item.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HelpLogTypeBean selectBean = currentlist.get(position);
			holder.tv_name.setText(selectBean.name);

			// 是否包含下级
			if (selectBean.childdatas != null && selectBean.childdatas.size() > 0) {
				// A node with children shows an arrow, and INVISIBLE keeps the checkbox's space.
				holder.img_cb.setVisibility(View.INVISIBLE);
				holder.img_arrow.setVisibility(View.VISIBLE);
			} else {
				holder.img_arrow.setVisibility(View.GONE);
				// Mode 1 shows a square box on every leaf, checked when its code is in
				// selectedMap. Any other mode shows a red circle only on selected leaves and hides
				// the others while keeping their space.
				if (mode == 1) {
					holder.img_cb.setVisibility(View.VISIBLE);
					if (selectedMap.containsKey(selectBean.code)) {
						holder.img_cb.setImageResource(R.drawable.checkbox_square_a);
					} else {
						holder.img_cb.setImageResource(R.drawable.checkbox_square_n);
					}
				} else {
					holder.img_cb.setVisibility(View.VISIBLE);
					if (selectedMap.containsKey(selectBean.code)) {
						holder.img_cb.setImageResource(R.drawable.checkbox_circular_red);
					} else {
						holder.img_cb.setVisibility(View.INVISIBLE);
					}
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Descending pushes the node onto the path and sends it under select_basedata
					// and the whole path under parent_basedata before redrawing.
					if (selectBean.childdatas != null && selectBean.childdatas.size() > 0) {
						//点击时父级数据的容器中加入上一级的数据
						parentlist.add(selectBean);
						ArrayList<HelpLogTypeBean> childlist = selectBean.childdatas;
						LogTypeUtil.sort(childlist);
						currentlist = childlist;
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putSerializable("select_basedata", selectBean);
						data.putSerializable("parent_basedata", parentlist);
						msg.setData(data);
						msg.what = 101;
						handler.sendMessage(msg);
						notifyDataSetChanged();
					} else {
						// A leaf tap changes neither the level nor the selection here; the handler
						// gets the bean in msg.obj.
						Message msg = new Message();
						msg.what = 100;
						msg.obj = selectBean;
						handler.sendMessage(msg);
					}
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_cb;
		private TextView tv_name;
		private ImageView img_arrow;
		private RelativeLayout rl_item;
	}
}
