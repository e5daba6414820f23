package com.cyvonia.nmgfp.android.phone.home.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;

import java.util.ArrayList;

/**
 * 首页的待办/公告列表。待办行与办公的待办列表相同（标题、发送人、时间、处理类型，点击打开待办详情）；
 * isPublic为true时是公告（标题、内容、时间），公告没有详情页。
 */
public class TodosAdapter extends com.cyvonia.nmgfp.android.phone.office.adapter.TodosAdapter {
	private boolean isPublic;

	public TodosAdapter(Context context, ArrayList<TodosBean> list, boolean isPublic) {
		// The context must be an Activity, or this cast fails.
		super((Activity) context, list, true);
		this.isPublic = isPublic;
	}

	public void setList(ArrayList<TodosBean> list, boolean isPublic) {
		// The flag is set before updateList so rows bound afterwards use the new mode.
		this.isPublic = isPublic;
		updateList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (isPublic) {
			((TextView) view.findViewById(R.id.tv_name)).setText(((TodosBean) getItem(position)).content);
			((TextView) view.findViewById(R.id.tv_type)).setText("");
			view.setOnClickListener(null);
		}
		return view;
	}
}
