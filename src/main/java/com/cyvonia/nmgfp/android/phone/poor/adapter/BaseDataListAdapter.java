/*
 * Drives a drill-down picker over a tree of BaseDataBean nodes. The constructor and updateList
 * show the first root's children, or the root itself when it is the only node and has no children.
 * Tapping a row with children descends into them; tapping a leaf only reports it through the
 * handler. parentlist holds the path from the root to the level on screen: each descent appends to
 * it and sends it with message 101, and removeData and clearParentDatas trim it back. selectedMap
 * is only read here, to draw the check marks.
 */
package com.cyvonia.nmgfp.android.phone.poor.adapter;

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
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.nmgfp.android.phone.poor.util.BaseDataSort;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基础数据选择列表适配器
 *
 */
public class BaseDataListAdapter extends BaseAdapter {

	private Context context; // 上下文
	private Handler handler; // 消息通信
	private ArrayList<BaseDataBean> baseDataList = new ArrayList<>(); // 所有数据
	/**
	 * Usually the same list object as a node's childdatas, not a copy, so removeCommon deletes
	 * entries from the tree itself.
	 */
	private ArrayList<BaseDataBean> currentlist = new ArrayList<>(); // 当前展示列表数据
	private ArrayList<BaseDataBean> parentlist = new ArrayList<BaseDataBean>(); // 父级数据列表
	/**
	 * Keyed by bean code; the caller fills it, and changes show on the next getView.
	 */
	private HashMap<String, BaseDataBean> selectedMap; // 已选数据
	/**
	 * Each new row's rl_item gets this fixed 50dp height, converted to pixels once in the
	 * constructor.
	 */
	private RelativeLayout.LayoutParams params;
	private int height;
	/**
	 * 1 shows a square checkbox on every leaf; any other value shows a red circle only on selected
	 * leaves.
	 */
	private int mode = 0;

	public BaseDataListAdapter(Context context, ArrayList<BaseDataBean> list,
			HashMap<String, BaseDataBean> selectedMap, Handler handler,
			int mode) {
		super();
		this.baseDataList = list;
		this.selectedMap = selectedMap;
		this.context = context;
		this.handler = handler;
		this.mode = mode;
		height = DensityUtil.dip2px(context, 50);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		// With a single childless root, that root is the only row. Otherwise the first root's
		// children are shown and the root starts the path. With an empty list, currentlist stays
		// the empty initial list.
		if (list.size() == 1 && (list.get(0).childdatas==null ||list.get(0).childdatas.size()==0)) {// 只有一条数据且无子数据
			currentlist = list;
		} else {
			if (list.size()>0){
				currentlist = list.get(0).childdatas;
				parentlist.add(list.get(0));
				removeCommon(currentlist);
				BaseDataSort.sort(currentlist);
			}
		}
	}

	/**
	 *过滤重复的数据
	 * @param currentlist
	 */
	private void removeCommon(ArrayList<BaseDataBean> currentlist) {
		if(currentlist!=null) {
			// For each entry, the later entries are searched for the same code. On a match the
			// earlier entry is removed and i steps back, so the element that shifted into slot i
			// is checked too. The last occurrence of each code survives: codes [A,B,A] become
			// [B,A].
			for (int i=0;i<currentlist.size();i++) {
				BaseDataBean bean=currentlist.get(i);
				for (int j=i+1;j<currentlist.size();j++) {
					BaseDataBean bean1=currentlist.get(j);
					if (bean.code.equals(bean1.code)) {
						currentlist.remove(i);
						i--;
						break;
					}
				}
			}
		}
	}

	/**
	 * 更新列表
	 * 
	 * @param list
	 */
	public void updateList(ArrayList<BaseDataBean> list) {
		this.baseDataList = list;
		// Same choice as the constructor but without removeCommon. An empty list leaves the old
		// currentlist and path in place.
		if (list.size() == 1 && (baseDataList.get(0).childdatas==null || baseDataList.get(0).childdatas.size()==0)) {
			currentlist=baseDataList;
		} else {
			if (baseDataList.size()>0){
				currentlist = baseDataList.get(0).childdatas;
				BaseDataSort.sort(currentlist);
				parentlist.clear();
				parentlist.add(baseDataList.get(0));
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置当前数据数据
	 * 
	 * @param currData
	 */
	public void setCurrData(BaseDataBean currData) {
		// Switches the visible level only; parentlist and notifyDataSetChanged are left to the
		// caller.
		ArrayList<BaseDataBean> templist = currData.childdatas;
		BaseDataSort.sort(templist);
		currentlist = templist;
	}

	/**
	 * 移除数据
	 * 
	 * @param baseData
	 */
	public void removeData(BaseDataBean baseData) {
		// Pops path entries from the end until one has baseData's code, never touching index 0.
		// For example, [root,A,B,C] with A becomes [root,A]; an unknown code leaves [root].
		// currentlist is not changed.
		for (int i = parentlist.size() - 1; i > 0; i--) {
			if (parentlist.get(i).code.equals(baseData.code)) {
				break;
			} else {
				parentlist.remove(i);
			}
		}
	}

	/**
	 * 清空父数据
	 */
	public void clearParentDatas() {
		// Resets the path to the first root and shows its children; baseDataList must be
		// non-empty. The view is not notified here.
		parentlist.clear();
		parentlist.add(baseDataList.get(0));
		currentlist = baseDataList.get(0).childdatas;
		BaseDataSort.sort(currentlist);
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

		// Without a context no row is built, and the possibly null convertView is returned as is.
		if (context == null) {
			return convertView;
		}
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.listitem_select_basedata, null);
			viewHolder.img_cb = (ImageView) convertView
					.findViewById(R.id.img_select);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.img_arrow = (ImageView) convertView
					.findViewById(R.id.img_right);
			viewHolder.rl_item=(RelativeLayout) convertView.findViewById(R.id.rl_item);
			viewHolder.rl_item.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		final BaseDataBean selectBean = currentlist.get(position);
		viewHolder.tv_name.setText(selectBean.name);
		// Branch rows show an arrow, and INVISIBLE keeps the checkbox's space so names stay
		// aligned.
		if (selectBean.childdatas != null && selectBean.childdatas.size() > 0) {// 有子数据
			viewHolder.img_cb.setVisibility(View.INVISIBLE);
			viewHolder.img_arrow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img_arrow.setVisibility(View.GONE);
			if (mode == 1) {
				viewHolder.img_cb.setVisibility(View.VISIBLE);
				if (selectedMap.containsKey(selectBean.code)) {// 已选中该数据
					viewHolder.img_cb
							.setImageResource(R.drawable.checkbox_square_a);
				} else {// 未选中该数据
					viewHolder.img_cb
							.setImageResource(R.drawable.checkbox_square_n);
				}
			} else {
				viewHolder.img_cb.setVisibility(View.VISIBLE);
				if (selectedMap.containsKey(selectBean.code)) {// 已选中该数据
					viewHolder.img_cb.setImageResource(R.drawable.checkbox_circular_red);
					} else {// 未选中该数据
						// Unselected leaves in this mode hide the mark but keep its space.
						viewHolder.img_cb.setVisibility(View.INVISIBLE);
					}
				}
		}

		// Set again on every bind, so a recycled row acts on the bean it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectBean.childdatas != null
						&& selectBean.childdatas.size() > 0) {
					// Descent: push the bean, show its sorted children, send 101 with the bean and
					// the path, then redraw.
					parentlist.add(selectBean);
					ArrayList<BaseDataBean> templist = selectBean.childdatas;
					BaseDataSort.sort(templist);
					currentlist = templist;
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putSerializable("select_basedata", selectBean);
					bundle.putSerializable("parent_basedata", parentlist);
					msg.setData(bundle);
					msg.what = 101;
					handler.sendMessage(msg);
					BaseDataListAdapter.this.notifyDataSetChanged();
				} else {
					// Leaf tap: only sends 100 with the bean; selection state is left to the
					// handler's owner.
					Message message = new Message();
					message.what = 100;
					message.obj = selectBean;
					handler.sendMessage(message);
				}

			}
		});

		return convertView;
	}

	/**
	 * 控件
	 *
	 */
	private class ViewHolder {
		private ImageView img_cb;// 选择框
		private TextView tv_name;// 文本
		private ImageView img_arrow;// 指示箭头
		/**
		 * Row container whose height is forced to params.
		 */
		private RelativeLayout rl_item;

	}
}
