/*
 * Fills list rows with check-in or check-out records, each showing the person, a friendly time
 * with a type label, an optional assisted-person line, the yearly valid-day total, the address and
 * an optional photo grid. Tapping a row, or blank space in its photo grid, opens a location view
 * built from that record, but only when the app's connection check passes. Tapping a photo opens
 * the image browser at that photo. The three-argument constructor hooks a scroll listener so the
 * shared thumbnail fetcher is locked while the list moves and unlocked for the visible range once
 * it stops.
 */
package com.cyvonia.nmgfp.android.phone.check.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.bean.LocationViewActivityIntent;

import java.util.ArrayList;

public class LocDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Never null after either constructor, because a null argument is replaced with an empty list.
	 */
	private ArrayList<CheckList> checkRecords = null;
	private ImageFetcher thumbImageFetcher;
	private boolean isScroll = false;
	private ListView mListView;

	/**
	 * This form sets neither the scroll listener nor the thumbnail fetcher, so thumbImageFetcher
	 * stays null and mListView is never set.
	 */
	public LocDetailAdapter(Context context, ArrayList<CheckList> checkRecords) {
		this.context = context;
		this.checkRecords = checkRecords;
		if (checkRecords == null) {
			this.checkRecords = new ArrayList<CheckList>();
		}
	}

	/**
	 * listView must be non-null because the scroll listener is attached to it at once. The
	 * app-wide thumbnail fetcher is fetched, restored and given its loading image here, before any
	 * row is drawn.
	 */
	public LocDetailAdapter(Context context, ArrayList<CheckList> checkRecords,ListView listView) {
		this.context = context;
		this.checkRecords = checkRecords;
		if (checkRecords == null) {
			this.checkRecords = new ArrayList<CheckList>();
		}
		mListView = listView;
		listView.setOnScrollListener(onScrollListener);
		thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
		thumbImageFetcher.restore();
		thumbImageFetcher.setLoadingImage(R.drawable.h);
	}

	@Override
	public int getCount() {
		return checkRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A recycled convertView carries its ItemViewCache as a tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewCache cache = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check, null);
			cache = new ItemViewCache();
			cache.people = (TextView) convertView.findViewById(R.id.check_people);
			cache.time = (TextView) convertView.findViewById(R.id.check_time);
			cache.poor = (TextView) convertView.findViewById(R.id.check_poor);
			cache.days = (TextView) convertView.findViewById(R.id.check_day);
			cache.addr = (TextView) convertView.findViewById(R.id.check_addr);
			cache.checkPic = (NoScrollGrid) convertView
					.findViewById(R.id.check_grid_checkpic);
			convertView.setTag(cache);
		} else {
			cache = (ItemViewCache) convertView.getTag();
		}
		CheckList check = checkRecords.get(position);
		String checkType="签到";
		int type=check.getCheckType();
		// A type of 0 gives the check-in label, and any other value gives the check-out label.
		if(type==0){
			checkType="签到";
		}else{
			checkType="签退";
		}
		cache.people.setText(check.getCheckName());
		String friendlyTime = Helper.getFriendlyTime(check.getCheckTime(),
				true);
		cache.time.setText(friendlyTime+" "+checkType);

		String poor = check.getPoor();
		// Each branch sets visibility explicitly, so a recycled row never keeps the
		// assisted-person line from an earlier record.
		if (StringUtil.isEmpty(poor)) {
			cache.poor.setVisibility(View.GONE);
		} else {
			cache.poor.setText("帮扶对象："+poor);
			cache.poor.setVisibility(View.VISIBLE);
		}
		cache.days.setText("本年累计有效考勤天数："+check.getCheckSum()+"天");
		// An empty address clears the text, so a reused row shows no stale address.
		if (!StringUtil.isEmpty(check.getAddress())) {
			cache.addr.setText(check.getAddress());
		} else {
			cache.addr.setText("");
		}
		// The grid is shown only when there is at least one photo. Its adapter is rebuilt on every
		// bind and is given the row position and the shared fetcher.
		if (check.getCheckpics() != null && check.getCheckpics().size() > 0) {
			final ArrayList<FileBean> fileBeans = check.getCheckpics();
			cache.checkPic.setVisibility(View.VISIBLE);
			cache.checkPic.setSelector(new ColorDrawable(
					Color.TRANSPARENT));
			cache.checkPic.setAdapter(new PicGridItemAdapter(position, fileBeans, context,
					thumbImageFetcher,0));
			cache.checkPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i,
						long l) {
					imageBrower(i, fileBeans);
				}
			});
			// Touches on grid space that holds no photo act like a row tap. Without this, a touch
			// there would not open the location view.
			cache.checkPic
					.setOnTouchBlankPositionListener(new NoScrollGrid.OnTouchBlankPositionListener() {
						@Override
						public void onTouchBlank(MotionEvent event) {
							LocationViewActivityIntent localIntent = new LocationViewActivityIntent();
							// When the connection check fails, the touch does nothing.
							if (FPApp.getInstance().cd.isConnected()) {
								// Fields are read from checkRecords at touch time using the
								// captured position, so they reflect the list as it is when
								// tapped.
								localIntent.setLat(checkRecords
										.get(position).getLat());
								localIntent.setLng(checkRecords
										.get(position).getLng());
								localIntent
										.setAddr(checkRecords
												.get(position)
												.getAddress());
								localIntent.setHelpName(checkRecords
										.get(position).getPoor());
								localIntent.setCheckTime(checkRecords
										.get(position).getCheckTime());
								localIntent
										.setCheckPeopleId(checkRecords
												.get(position).getCheckPeopleId());
								localIntent.setCheckType(checkRecords
										.get(position).getCheckType());
								localIntent.setMemo(checkRecords
										.get(position).getCheckName());
								localIntent.setFromPush(false);
								localIntent.setFromType(2);
								localIntent.setIconid(checkRecords
										.get(position).iconid);
								// This cast requires the adapter to have been built with an
								// Activity as its context.
								localIntent.startActivity((Activity) context);
							}
						}
					});
		} else {
			cache.checkPic.setVisibility(View.GONE);
		}

		// Every bind replaces this listener, so a recycled row always opens its current record,
		// under the same connection check.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationViewActivityIntent localIntent = new LocationViewActivityIntent();
				if (FPApp.getInstance().cd.isConnected()) {
					localIntent.setLat(checkRecords.get(position).getLat());
					localIntent.setLng(checkRecords.get(position).getLng());
					localIntent.setAddr(checkRecords.get(position)
							.getAddress());
					localIntent.setHelpName(checkRecords.get(position)
							.getPoor());
					localIntent.setCheckTime(checkRecords.get(position)
							.getCheckTime());
					localIntent.setCheckPeopleId(checkRecords.get(position)
							.getCheckPeopleId());
					localIntent.setCheckType(checkRecords.get(position)
							.getCheckType());
					localIntent.setMemo(checkRecords.get(position)
							.getCheckName());
					localIntent.setFromPush(false);
					localIntent.setFromType(2);
					localIntent.setIconid(checkRecords.get(position).iconid);
					localIntent.startActivity((Activity) context);
				}
			}
		});
		return convertView;

	}


	// 查看图片大图
	private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
		Intent intent = new Intent(context, PhotoFilterActivity.class);
		intent.putExtra("image_urls", picInfoList);
		intent.putExtra("image_index", position);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 8);
		context.startActivity(intent);
	}
	
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			FPLog.d("mytag", "onScrollStateChanged scrollState=" + scrollState);
			switch (scrollState) {
			// Once scrolling stops, loadImage limits the fetcher to the visible rows and then
			// unlocks it.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScroll = false;
				loadImage();
				break;

			// Locking while a finger drags stops thumbnail loads for rows that only pass by.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScroll = true;
				thumbImageFetcher.lock();
				break;

			// A fling also locks the fetcher but leaves isScroll unchanged.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				thumbImageFetcher.lock();
				break;

			default:
				break;
			}
		}

		// 滑动加载
		public void loadImage() {
			// The last position is clamped to the final index. For example, with 10 records and a
			// last visible position of 11, end becomes 9.
			int start = mListView.getFirstVisiblePosition();
			int end = mListView.getLastVisiblePosition();
			if (end >= getCount()) {
				end = getCount() - 1;
			}
			thumbImageFetcher.setLoadLimit(start, end);
			thumbImageFetcher.unlock();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	/**
	 * Holds the row's child views so a recycled row skips lookups.
	 */
	static class ItemViewCache {
		public TextView people;
		public TextView time;
		public TextView poor;
		public TextView addr;
		public TextView days;
		public NoScrollGrid checkPic;
	}

}
