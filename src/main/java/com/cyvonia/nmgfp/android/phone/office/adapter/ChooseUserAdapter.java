/*
 * Binds ChooseUBean rows for choosing departments and people. A department row shows its name,
 * "(num)" and an arrow; a person row shows its name and a checked or unchecked box. A click sends
 * the row's bean to the handler in msg.obj with what 0. The receiver must therefore tell
 * departments from people by the bean's type.
 */
package com.cyvonia.nmgfp.android.phone.office.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.office.bean.ChooseUBean;

import java.util.ArrayList;

/**
 * 选择部门、人员列表。部门行显示名称、总人数和下级箭头，人员行显示名称和是否选中；
 * 点击把该ChooseUBean放在msg.obj发给handler。
 */
public class ChooseUserAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<ChooseUBean> list;
	private Handler handler;

	public ChooseUserAdapter(Activity context, ArrayList<ChooseUBean> list, Handler handler) {
		this.mContext = context;
		// null becomes an empty list, so getCount and getItem never meet a null list.
		this.list = list == null ? new ArrayList<ChooseUBean>() : list;
		this.handler = handler;
	}

	public void updateList(ArrayList<ChooseUBean> list) {
		// Stores the given list itself rather than a copy, then redraws the rows.
		this.list = list == null ? new ArrayList<ChooseUBean>() : list;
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
		// Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_oachooseuser, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChooseUBean bean = list.get(position);
		holder.tv_name.setText(bean.name);
		// Both branches set every child's visibility, because a recycled row may still show the
		// other kind's views.
		if (bean.type == ChooseUBean.TYPE_DEPT) {
			holder.tv_num.setVisibility(View.VISIBLE);
			// For example, num 12 shows "(12)".
			holder.tv_num.setText("(" + bean.num + ")");
			holder.img_arrow.setVisibility(View.VISIBLE);
			holder.img_check.setVisibility(View.GONE);
		} else {
			holder.tv_num.setVisibility(View.GONE);
			holder.img_arrow.setVisibility(View.GONE);
			holder.img_check.setVisibility(View.VISIBLE);
			holder.img_check.setImageResource(bean.isSelected ? R.drawable.checkbox_square_a
					: R.drawable.checkbox_square_n);
		}
		// A new listener is set on every bind. It captures this row's bean, so a recycled view
		// reports the item it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtain reuses a pooled Message.
				Message msg = Message.obtain();
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_num;
		ImageView img_arrow;
		ImageView img_check;
	}
}
