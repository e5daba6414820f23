/*
 * Shows help categories as a flat list with indentation by level and a checkbox. A category counts
 * as selected when selectedMap holds its code. The adapter never changes the selection itself; a
 * tap only posts the bean, and the host must redraw after updating the map. updateList swaps in a
 * new list and refreshes the rows.
 */
package com.cyvonia.nmgfp.android.phone.helplog.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.helplog.activity.SelectHelpActivity;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 帮扶类别多选列表。list是按树的先序排好的全部类别，每行按层级缩进，
 * selectedMap中有的显示为选中；点击一行把该类别以SelectHelpActivity.MSG_SELECTED发给handler，由页面切换选中状态。
 */
public class HelpTypeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, and null is replaced in both the constructor and updateList, so getCount never
	 * throws.
	 */
	private ArrayList<HelpTypeBean> list = new ArrayList<HelpTypeBean>();
	/**
	 * Shared by reference with the host, so its changes show at the next redraw; when null,
	 * nothing shows as selected.
	 */
	private LinkedHashMap<String, HelpTypeBean> selectedMap;
	private Handler handler;
	private int indent;

	public HelpTypeAdapter(Context context, ArrayList<HelpTypeBean> list,
			LinkedHashMap<String, HelpTypeBean> selectedMap, Handler handler) {
		this.context = context;
		if (list != null) {
			this.list = list;
		}
		this.selectedMap = selectedMap;
		this.handler = handler;
		// One level's indent in pixels, so level 2 gets 40 dp of left padding.
		indent = DensityUtil.dip2px(context, 20);
	}

	public void updateList(ArrayList<HelpTypeBean> list) {
		this.list = list == null ? new ArrayList<HelpTypeBean>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = View.inflate(context, R.layout.listitem_select_basedata, null);
			holder.img_cb = (ImageView) convertView.findViewById(R.id.img_select);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_right);
			// Hidden once when the row is inflated; every row here hides it, so recycled rows stay
			// consistent.
			holder.img_arrow.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HelpTypeBean bean = list.get(position);
		holder.tv_name.setText(bean.name);
		// 按层级缩进
		convertView.setPadding(indent * bean.getLevel(), 0, 0, 0);
		// Matched by code, not by object, so a different bean with the same code also shows as
		// checked.
		if (selectedMap != null && selectedMap.containsKey(bean.code)) {
			holder.img_cb.setImageResource(R.drawable.checkbox_square_a);
		} else {
			holder.img_cb.setImageResource(R.drawable.checkbox_square_n);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = SelectHelpActivity.MSG_SELECTED;
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_cb;
		private TextView tv_name;
		private ImageView img_arrow;
	}
}
