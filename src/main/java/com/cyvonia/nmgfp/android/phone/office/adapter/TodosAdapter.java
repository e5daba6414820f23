package com.cyvonia.nmgfp.android.phone.office.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.office.activity.OfficeFragmentActivity;
import com.cyvonia.nmgfp.android.phone.office.activity.TodosFragmentActivity;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;

import java.util.ArrayList;

/**
 * 待办、已办文件列表。每行显示标题、发送人、时间和处理类型，点击打开待办详情
 * （"data"为该文件，"istodo"为是否待办），结果回到OfficeFragmentActivity.FORRESULT_DETAIL。
 */
public class TodosAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<TodosBean> list;
	/**
	 * Set once in the constructor and sent with every click as the "istodo" extra.
	 */
	private boolean isTodo;

	public TodosAdapter(Activity context, ArrayList<TodosBean> list, boolean isTodo) {
		this.mContext = context;
		this.list = list == null ? new ArrayList<TodosBean>() : list;
		this.isTodo = isTodo;
	}

	public void updateList(ArrayList<TodosBean> list) {
		this.list = list == null ? new ArrayList<TodosBean>() : list;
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
			convertView = View.inflate(mContext, R.layout.item_oatodo, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TodosBean bean = list.get(position);
		holder.tv_title.setText(bean.title);
		holder.tv_name.setText(bean.name);
		holder.tv_time.setText(bean.time);
		holder.tv_type.setText(bean.type);
		// Rebuilt on each bind so a recycled row opens the bean at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TodosFragmentActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("istodo", isTodo);
				// Called on the Activity given to the constructor, so the result is delivered to
				// that activity rather than to a fragment.
				mContext.startActivityForResult(intent, OfficeFragmentActivity.FORRESULT_DETAIL);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_name;
		TextView tv_time;
		TextView tv_type;
	}
}
