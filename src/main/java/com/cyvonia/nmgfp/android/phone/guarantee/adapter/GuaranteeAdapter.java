/*
 * Shows one row per GuaranteeBean, giving its name and the eat and wear values. Each row opens
 * GuaranteeDetailActivity for a result. setList swaps in new data and refreshes the list, and
 * getCount requires the list to be non-null.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.GuaranteeDetailActivity;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.GuaranteeListActivity;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.GuaranteeBean;

import java.util.ArrayList;

public class GuaranteeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GuaranteeBean> list;

	public GuaranteeAdapter(Context context, ArrayList<GuaranteeBean> list) {
		mContext = context;
		this.list = list;
	}

	public void setList(ArrayList<GuaranteeBean> list){
		this.list =list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when there is no recycled view. Otherwise it reuses the ViewHolder
	 * stored as the view's tag, skipping repeated findViewById calls.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.guarantee_item, null);
			holder.mainLayout = (RelativeLayout)convertView.findViewById(R.id.main_layout);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_eat = (TextView)convertView.findViewById(R.id.tv_eat);
			holder.tv_wear = (TextView)convertView.findViewById(R.id.tv_wear);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		final GuaranteeBean bean = list.get(position);
		holder.tv_name.setText(bean.name);
		holder.tv_eat.setText("不愁吃："+bean.getWorriedeat());
		holder.tv_wear.setText("不愁穿："+bean.getWorriedwear());

		// The listener is reset on every bind so that a recycled row opens its current bean. The
		// cast means the adapter must be built with an Activity context, and the result comes back
		// to that activity under FORSULT_DETAIL. The year is read from GuaranteeListActivity's
		// static selectYear at click time.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", bean);
				intent.putExtra("year",GuaranteeListActivity.selectYear);
				intent.setClass(mContext, GuaranteeDetailActivity.class);
				intent.putExtra("extra_poor_code",bean.poorcode);
				((Activity) mContext).startActivityForResult(intent, GuaranteeListActivity.FORSULT_DETAIL);

			}
		});

		return convertView;
	}

	/**
	 * Caches a row's views; it is attached to the row through setTag.
	 */
	class ViewHolder{
		RelativeLayout mainLayout;
		TextView tv_name;	//姓名
		TextView tv_eat;	//不愁吃
		TextView tv_wear;	//不愁穿
	}
}
