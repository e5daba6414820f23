package com.cyvonia.nmgfp.android.phone.home.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.office.activity.TodosFragmentActivity;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;

import java.util.ArrayList;

/**
 * 首页的待办/公告列表。isPublic为true时是公告（标题、内容、时间），
 * 否则是待办（标题、发送人、时间、处理类型，点击打开待办详情）。
 */
public class TodosAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TodosBean> list;
	private boolean isPublic;

	public TodosAdapter(Context context, ArrayList<TodosBean> list, boolean isPublic) {
		this.mContext = context;
		this.list = list == null ? new ArrayList<TodosBean>() : list;
		this.isPublic = isPublic;
	}

	public void setList(ArrayList<TodosBean> list, boolean isPublic) {
		this.list = list == null ? new ArrayList<TodosBean>() : list;
		this.isPublic = isPublic;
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
		holder.tv_time.setText(bean.time);
		if (isPublic) {
			// 公告没有详情页
			holder.tv_name.setText(bean.content);
			holder.tv_type.setText("");
			convertView.setOnClickListener(null);
		} else {
			holder.tv_name.setText(bean.name);
			holder.tv_type.setText(bean.type);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TodosFragmentActivity.class);
					intent.putExtra("data", bean);
					intent.putExtra("istodo", true);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_name;
		TextView tv_time;
		TextView tv_type;
	}
}
