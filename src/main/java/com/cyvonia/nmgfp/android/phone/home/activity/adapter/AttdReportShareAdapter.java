/*
 * Fills each grid cell with the icon and label of the ShareItemBean at that position. A cell is
 * inflated once, sized from the app-wide proportion and tagged with a Holder. When the grid
 * recycles a cell, the tagged Holder is reused, so only the icon and text are set again.
 */
package com.cyvonia.nmgfp.android.phone.home.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.home.bean.ShareItemBean;

import java.util.ArrayList;

/**
 * 分享项适配器
 *
 */
public class AttdReportShareAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * App-wide layout measures; itemH sets the icon size.
	 */
	private LayoutProportion proportion;
	private ArrayList<ShareItemBean> mList;

	/**
	 * Keeps the given list by reference; its order and size are what the grid shows.
	 */
	public AttdReportShareAdapter(Context context, ArrayList<ShareItemBean> list) {
		this.mContext = context;
		proportion = FPApp.getInstance().getProportion();
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New cells are inflated, sized and tagged here, while recycled cells hand back their
		// tagged Holder, so the lookups and sizing run once per cell.
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.attd_report_share_item, null);
			holder = new Holder();

			holder.icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.share_item_name);

			// The icon is a square 0.8 of itemH, cast down to int: itemH 101 gives 80.8, so 80
			// wide and high. This runs only when a cell is created, and recycled cells keep those
			// params.
			holder.icon.getLayoutParams().height = (int)(proportion.itemH * 0.8);
			holder.icon.getLayoutParams().width = (int)(proportion.itemH * 0.8);
			
			holder.itemLayout = convertView;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The icon id is set as the background rather than as the image source.
		holder.icon.setBackgroundResource(mList.get(position).iconid);
		holder.name.setText(mList.get(position).name);
		
		return convertView;
	}

	class Holder {
		View itemLayout;
		ImageView icon;
		TextView name;
	}

}
