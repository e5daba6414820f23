/*
 * Binds a list of CirculationBean rows to item_oaflow views for a ListView, and a null list is
 * replaced by an empty one so getCount returns 0. getView fills each row's name, time and content
 * through setRow. It shows the tv_hq label only when isShowHQ is set, and rebuilds hq_lay from the
 * row's hqList by inflating one more item_oaflow view per entry. Nested rows hide their own tv_hq
 * and hq_lay, so the nesting is only one level deep.
 */
package com.cyvonia.nmgfp.android.phone.office.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.office.bean.CirculationBean;

import java.util.ArrayList;

/**
 * 流转情况列表。每行显示办理人、时间和操作；会签节点（isShowHQ）显示"会签"字样，并在下面列出hqList中各人的办理情况。
 */
public class FlowAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<CirculationBean> list;

	public FlowAdapter(Activity context, ArrayList<CirculationBean> list) {
		this.mContext = context;
		this.list = list == null ? new ArrayList<CirculationBean>() : list;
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
		// Recycled views are reused without a holder, so each bind looks up its TextViews by id
		// again.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_oaflow, null);
		}
		CirculationBean bean = list.get(position);
		setRow(convertView, bean);
		TextView tv_hq = (TextView) convertView.findViewById(R.id.tv_hq);
		tv_hq.setVisibility(bean.isShowHQ ? View.VISIBLE : View.GONE);
		LinearLayout hq_lay = (LinearLayout) convertView.findViewById(R.id.hq_lay);
		// A recycled view still holds the previous row's nested views. Clearing them first keeps
		// entries from another row from piling up.
		hq_lay.removeAllViews();
		if (bean.hqList != null && bean.hqList.size() > 0) {
			hq_lay.setVisibility(View.VISIBLE);
			for (CirculationBean hq : bean.hqList) {
				// Nested rows get a fresh view on every bind; none of them is recycled.
				View hqView = View.inflate(mContext, R.layout.item_oaflow, null);
				setRow(hqView, hq);
				hqView.findViewById(R.id.tv_hq).setVisibility(View.GONE);
				hqView.findViewById(R.id.hq_lay).setVisibility(View.GONE);
				hq_lay.addView(hqView);
			}
		} else {
			hq_lay.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Shared by outer and nested rows, so the layout must contain tv_name, tv_time and tv_content.
	 */
	private void setRow(View view, CirculationBean bean) {
		((TextView) view.findViewById(R.id.tv_name)).setText(bean.name);
		((TextView) view.findViewById(R.id.tv_time)).setText(bean.time);
		((TextView) view.findViewById(R.id.tv_content)).setText(bean.content);
	}
}
