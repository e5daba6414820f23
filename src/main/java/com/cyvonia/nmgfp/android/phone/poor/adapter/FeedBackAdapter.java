/*
 * Read-only version of the error-entry list. It uses the same row layout as the detail adapter and
 * shows each ErrorReason's title and key/value sub-rows. It also shows a fixed feedback icon in
 * the edit slot, the entry's formatted time and a gray background. No click handling is attached,
 * and getItem returns null.
 */
package com.cyvonia.nmgfp.android.phone.poor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;
import com.cyvonia.nmgfp.android.phone.poor.model.ErrorReason;

import java.util.ArrayList;
import java.util.Date;

/**
 * 反馈修正适配器
 * 
 */
public class FeedBackAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ErrorReason> list;

	public FeedBackAdapter(Context mContext, ArrayList<ErrorReason> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_datarevisal_error, null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			holder.editImg = (ImageView) convertView.findViewById(R.id.editImg);
			holder.subLay = (LinearLayout) convertView.findViewById(R.id.subLay);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ErrorReason bean = list.get(position);
		holder.titleTv.setText(bean.title);
		// Clears sub-rows left from the recycled row's previous entry before adding this entry's
		// items.
		holder.subLay.removeAllViews();
		if (bean.info != null) {
			for (int i = 0; i < bean.info.size(); i++) {
				View view = inflater.inflate(R.layout.item_datarevisal_errorsub, null);
				ItemBean info = bean.info.get(i);
				TextView keyTv = (TextView) view.findViewById(R.id.keyTv);
				TextView valueTv = (TextView) view.findViewById(R.id.valueTv);
				keyTv.setText(info.title);
				valueTv.setText(info.value);
				holder.subLay.addView(view);
			}
		}
		// Shown as a plain icon with no listener, unlike the edit icon in the detail list.
		holder.editImg.setImageResource(R.drawable.feedback_correct_icon);
		// bean.time is taken as milliseconds since the epoch by Date(long).
		holder.timeTv.setText(DateFormatUtil.SHORT_DATE_FEEDBACK.format(new Date(bean.time)));
		holder.itemLayout.setBackgroundResource(R.drawable.item_graydatarevisalbg);

		return convertView;
	}

	private class Holder {
		TextView titleTv;
		RelativeLayout itemLayout;
		ImageView editImg;
		LinearLayout subLay;
		TextView timeTv;
	}

}
