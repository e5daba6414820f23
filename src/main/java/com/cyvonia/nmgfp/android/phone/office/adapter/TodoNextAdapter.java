/*
 * Shows ActionBean titles in item_todonext rows. Tapping a row sends the caller's handler a
 * Message whose obj is that ActionBean. The list is stored exactly as passed in.
 */
package com.cyvonia.nmgfp.android.phone.office.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.office.bean.ActionBean;

import java.util.ArrayList;

/**
 * 下一步流程列表，每行显示一个流程按钮的名称，点击把该ActionBean放在msg.obj发给handler。
 */
public class TodoNextAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<ActionBean> list;
	private Handler handler;

	public TodoNextAdapter(Activity context, ArrayList<ActionBean> list, Handler handler) {
		this.mContext = context;
		this.list = list;
		this.handler = handler;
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_todonext, null);
		}
		final ActionBean bean = list.get(position);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(bean.title);
		// The listener is set anew on each bind, so a reused view sends the bean of its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message.obtain returns a cleared message and only obj is set, so what stays 0
				// and the handler tells actions apart by the ActionBean alone.
				Message msg = Message.obtain();
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
