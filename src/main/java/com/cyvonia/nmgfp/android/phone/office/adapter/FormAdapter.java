/*
 * Adapts a list of ItemBean to item_oaform rows, each showing the title and value joined by a
 * full-width colon in one TextView. A null list becomes empty.
 */
package com.cyvonia.nmgfp.android.phone.office.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;

import java.util.ArrayList;

/**
 * 待办详情表单的基础数据，每行显示"标题：值"。
 */
public class FormAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<ItemBean> list;

	public FormAdapter(Activity context, ArrayList<ItemBean> list) {
		this.mContext = context;
		this.list = list == null ? new ArrayList<ItemBean>() : list;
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
		// Only the inflated view is reused; tv_value is looked up again on each bind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_oaform, null);
		}
		ItemBean bean = list.get(position);
		TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
		// String concatenation turns a null part into the text "null", e.g. title "Date" with
		// value null shows "Date：null".
		tv_value.setText(bean.title + "：" + bean.value);
		return convertView;
	}
}
