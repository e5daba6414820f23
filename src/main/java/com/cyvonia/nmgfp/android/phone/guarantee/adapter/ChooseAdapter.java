/*
 * Binds a list of ChooseBean options to rows that show each option's name. A tapped row is
 * reported through the Handler rather than an item-click listener. The message's what is never
 * set, so the handler sees the default 0 and must read msg.obj as the chosen ChooseBean.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.ChooseBean;

import java.util.ArrayList;

/**
 * 选项列表，每行显示选项名称；点击一行时把该ChooseBean作为msg.obj发给handler
 */
public class ChooseAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ChooseBean> list;
	private Handler handler;

	public ChooseAdapter(Context context, ArrayList<ChooseBean> list, Handler handler) {
		mContext = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of throwing.
		return list == null ? 0 : list.size();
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
			// With a null parent, the row root's layout attributes are not applied against the
			// list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose, null);
			holder.name = (TextView) convertView.findViewById(R.id.choose_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChooseBean bean = list.get(position);
		holder.name.setText(bean.name);
		// The listener is set again on every bind, because a recycled row would otherwise still
		// hold the previous position's bean.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
