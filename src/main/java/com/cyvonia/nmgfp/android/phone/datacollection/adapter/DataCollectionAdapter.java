/*
 * Binds DataCollection items to rows of an XListView and opens a detail screen when a row is
 * tapped. Each row shows an icon picked from four drawables by the item's icon index, the name and
 * time, and a red dot while the item is unsubmitted. A tap starts DataCollectionDetailActivity
 * with the item's name and url, using REQUEST_RESET so the list activity refreshes when it
 * returns. setList swaps the data and ends the list's refresh and load-more indicators.
 */
package com.cyvonia.nmgfp.android.phone.datacollection.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.datacollection.activity.DataCollectionDetailActivity;
import com.cyvonia.nmgfp.android.phone.datacollection.activity.DataCollectionListFragmentActivity;
import com.cyvonia.nmgfp.android.phone.datacollection.bean.DataCollection;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 数据采集列表创建的adapter
 * 
 */
public class DataCollectionAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;
	private XListView mListView;
	private BasePageListFragment.OnEmptyList onEmptyList;
	/**
	 * The item's getIcon value indexes this array, so it must be 0 to 3; any other value throws
	 * ArrayIndexOutOfBoundsException in getView.
	 */
	private int[] icon = { R.drawable.datalist1, R.drawable.datalist2, R.drawable.datalist3, R.drawable.datalist4 };
	private ArrayList<DataCollection> dataCollections = new ArrayList<DataCollection>();
	private FPApp app;
	private LayoutProportion lp;

	public DataCollectionAdapter(Context context, Handler handler, ArrayList<DataCollection> dataCollectionList,
			XListView mListView, BasePageListFragment.OnEmptyList onEmptyList) {
		this.mContext = context;
		this.mHandler = handler;
		// The caller's list is held by reference, so later changes to it show after
		// notifyDataSetChanged.
		this.dataCollections = dataCollectionList;
		this.mListView = mListView;
		this.onEmptyList = onEmptyList;
		app = FPApp.getInstance();
		lp = app.getProportion();
	}

	@Override
	public int getCount() {
		return dataCollections.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read their data from dataCollections by position, not through getItem or getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setList(ArrayList<DataCollection> dataCollectionList) {
		// A null list is ignored, leaving the old data and any running refresh or load-more
		// indicator as they were.
		if (null != dataCollectionList) {
			dataCollections = null;
			dataCollections = dataCollectionList;
			this.notifyDataSetChanged();
			// Ends the pull-to-refresh and load-more states once new data arrives.
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// This new holder is discarded when a recycled view is passed in; the holder stored in its
		// tag is used instead.
		DataCollectionViewHolder dataCollectionViewHolder = new DataCollectionViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_datacollection, null);
			dataCollectionViewHolder.data_bg = (RelativeLayout) convertView.findViewById(R.id.datacollection_main);
			dataCollectionViewHolder.data_logo = (ImageView) convertView.findViewById(R.id.datacollection_logo);
			dataCollectionViewHolder.red_dot = (TextView) convertView.findViewById(R.id.datacollection_reddot);
			dataCollectionViewHolder.data_name = (TextView) convertView.findViewById(R.id.datacollection_name);
			dataCollectionViewHolder.data_time = (TextView) convertView.findViewById(R.id.datacollection_time);
			convertView.setTag(dataCollectionViewHolder);
		} else {
			dataCollectionViewHolder = (DataCollectionViewHolder) convertView.getTag();
		}
		// Sizes are set on every bind; the red dot is a square of 10% of the item height, e.g.
		// itemH 120 gives 12 px.
		Helper.setHeightAndWidth(dataCollectionViewHolder.red_dot, (int) (lp.itemH * 0.1), (int) (lp.itemH * 0.1));
		Helper.setHeightAndWidth(dataCollectionViewHolder.data_logo, lp.item_face, lp.item_face);

		dataCollectionViewHolder.data_logo.setBackgroundResource(icon[dataCollections.get(position).getIcon()]);
		dataCollectionViewHolder.data_name.setText(dataCollections.get(position).getName());
		dataCollectionViewHolder.data_time.setText(dataCollections.get(position).getTime());
		// Both branches are needed because a recycled row keeps the dot visibility of the item it
		// showed before.
		if (dataCollections.get(position).isHasSubmit()) {
			dataCollectionViewHolder.red_dot.setVisibility(View.GONE);
		} else {
			dataCollectionViewHolder.red_dot.setVisibility(View.VISIBLE);
		}

		// The listener is replaced on every bind so the captured position matches the row's
		// current item. The Context must be an Activity, since it is cast to one to start the
		// detail screen for a result.
		dataCollectionViewHolder.data_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DataCollectionDetailActivity.class);
				intent.putExtra("name", dataCollections.get(position).getName());
				intent.putExtra("url", dataCollections.get(position).getUrl());
				((Activity) mContext).startActivityForResult(intent, DataCollectionListFragmentActivity.REQUEST_RESET);
			}
		});
		return convertView;
	}

	private class DataCollectionViewHolder {
		private RelativeLayout data_bg;
		private ImageView data_logo;
		private TextView red_dot;
		private TextView data_name;
		private TextView data_time;
	}
}
