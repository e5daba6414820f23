/*
 * Lists ErrorReason entries, each as a title above key/value sub-rows built from its info items.
 * When isShowEdit is set, each row's edit icon posts its ErrorReason to the handler as the message
 * obj, with what left at 0. The time field is always hidden.
 */
package com.cyvonia.nmgfp.android.phone.poor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;
import com.cyvonia.nmgfp.android.phone.poor.model.ErrorReason;

import java.util.ArrayList;

/**
 * 数据修正
 * 
 */
public class DataRevisalDetailAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<ErrorReason> list;
	private Handler handler;
	/**
	 * Fixed at construction; it decides whether any row shows the edit icon.
	 */
	private boolean isShowEdit = false;

	public DataRevisalDetailAdapter(Context mContext,
			ArrayList<ErrorReason> list, Handler handler, boolean isShowEdit) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.handler = handler;
		this.isShowEdit = isShowEdit;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_datarevisal_error, null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.editImg = (ImageView) convertView.findViewById(R.id.editImg);
			holder.subLay = (LinearLayout) convertView.findViewById(R.id.subLay);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ErrorReason bean = list.get(position);
		holder.titleTv.setText(bean.title);
		// Recycled rows still hold the previous entry's sub-rows, so they are cleared before
		// rebuilding; otherwise entries would pile up.
		holder.subLay.removeAllViews();
		if (bean.info != null) {
			// Each info item inflates a new sub-row on every bind; sub-rows are not reused.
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
		if (isShowEdit) {
			holder.editImg.setVisibility(View.VISIBLE);
			// Rebound on each getView so a recycled icon reports the entry now shown.
			holder.editImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no handler, taps are ignored.
					if (handler != null) {
						Message message = new Message();
						message.obj = bean;
						handler.sendMessage(message);
					}
				}
			});
		} else {
			holder.editImg.setVisibility(View.GONE);
		}
		// 不显示时间
		holder.timeTv.setVisibility(View.GONE);
		return convertView;
	}

	private class Holder {
		TextView titleTv;
		ImageView editImg;
		TextView timeTv;
		LinearLayout subLay;
	}

}
