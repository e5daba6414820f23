/*
 * A list adapter for check records that shows the person checked, the address, the time with a
 * check-in or check-out label, and an optional grid of photo thumbnails. The isMine flag picks the
 * layout: your own records show a separate address field and hide the checker's name, while other
 * people's records show the checker and the plain address. When built with an XListView, it
 * registers a scroll listener on it. While the list is being dragged or flung, that listener locks
 * the shared thumbnail ImageFetcher. When scrolling stops, it limits loading to the visible rows
 * and unlocks the fetcher. Tapping a row, or a blank part of its photo grid, opens the location
 * view for that record. Tapping a thumbnail opens the photo browser at that image.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.bean.LocationViewActivityIntent;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

public class CheckRecordListAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's argument and by setNewCheckList; neither checks for null, so
	 * getCount needs a non-null list.
	 */
	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();
	private Context mContext;
	private boolean isMine;
	private FPApp app;
	private LayoutProportion lp;
	private ImageFetcher thumbImageFetcher;
	private XListView listview;
	private boolean isScroll = false;
    /**
     * Attached only by the constructor that takes an XListView, so listview is non-null whenever
     * these callbacks run.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        	FPLog.d("mytag", "onScrollStateChanged scrollState="+i);
            switch (i) {
                // The fetcher is unlocked only here, after loadImage has set the range of rows
                // allowed to load.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://空闲状态
                    isScroll = false;
                    loadImage();
                    break;
                // A drag sets isScroll and locks the fetcher so thumbnails are not fetched for
                // rows passing by.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://滚动状态
                    isScroll = true;
                    thumbImageFetcher.lock();
                    break;
                // A fling locks the fetcher but leaves isScroll unchanged.
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING://触摸后滚动
                    thumbImageFetcher.lock();
                    break;
                default:
                    break;
            }
        }

    	// The last visible position can lie past the adapter's items, for example on footer rows,
    	// so it is clamped: with 10 records and visible positions 5 to 12, end becomes 9 and the
    	// load limit is 5 to 9.
    	public void loadImage() {
    		int start = listview.getFirstVisiblePosition();
    	    int end = listview.getLastVisiblePosition(); 
    	    if(end >= getCount()){
    	        end = getCount() - 1;
    	    } 
    	    thumbImageFetcher.setLoadLimit(start, end);
    	    thumbImageFetcher.unlock();
    	}
    	
    	@Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

	/**
	 * Leaves listview null and adds no scroll listener, so the fetcher is never locked by this
	 * adapter and the loadImage path is never reached.
	 */
	public CheckRecordListAdapter(Context context,
			ArrayList<CheckList> checkLists, boolean isMine) {
		mContext = context;
		this.checkLists = checkLists;
		this.isMine = isMine;
		app = FPApp.getInstance();
		lp = app.getProportion();
		thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
		thumbImageFetcher.restore();
		thumbImageFetcher.setLoadingImage(R.drawable.h);
	}
	
	public CheckRecordListAdapter(Context context,
			ArrayList<CheckList> checkLists, boolean isMine, XListView mListView) {
		mContext = context;
		this.checkLists = checkLists;
		this.isMine = isMine;
		listview = mListView;
		app = FPApp.getInstance();
		lp = app.getProportion();
		thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
		thumbImageFetcher.restore();
		thumbImageFetcher.setLoadingImage(R.drawable.h);
		// Registering here replaces any scroll listener already set on this list view.
		listview.setOnScrollListener(onScrollListener);
	}

	@Override
	public int getCount() {
		return checkLists.size();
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
	 * Keeps the new list itself and redraws; existing rows rebind on the next getView.
	 */
	public void setNewCheckList(ArrayList<CheckList> newCheckList) {
		this.checkLists = newCheckList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// This holder is thrown away when a recycled view is reused, because the one stored in the
		// view's tag replaces it.
		CheckRecordViewHolder holder = new CheckRecordViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.checkrecord_list, null);

			holder.checkrecord_bg = (RelativeLayout)convertView.findViewById(R.id.checkrecordlist_main);
			holder.checkText_ll = (LinearLayout) convertView
					.findViewById(R.id.checkrecordlist_bodylay);
			holder.checker_tv = (TextView) convertView
					.findViewById(R.id.checkrecordlist_checker_text);
			holder.poor_tv = (TextView) convertView.findViewById(R.id.checkrecordlist_poor_text);
			holder.checkAddress_tv = (TextView) convertView
					.findViewById(R.id.checkrecordlist_address_text);
			holder.checktime_tv = (TextView) convertView
					.findViewById(R.id.checkrecordlist_checktime_text);
			holder.myCheckAddress_tv = (TextView) convertView
					.findViewById(R.id.checkrecordlist_myaddress_text);

			holder.checkpic_grid = (NoScrollGrid) convertView
					.findViewById(R.id.checkrecordlist_grid_checkpic);

			convertView.setTag(holder);
		} else {
			holder = (CheckRecordViewHolder) convertView.getTag();

		}

		// The visibility of all three fields is set on each bind, so a recycled row gets the right
		// layout for this adapter's mode. In the not-mine branch checker_tv is only given text.
		if (isMine) {
			holder.myCheckAddress_tv.setVisibility(View.VISIBLE);
			holder.checkAddress_tv.setVisibility(View.GONE);
			holder.checker_tv.setVisibility(View.GONE);
		} else {
			holder.myCheckAddress_tv.setVisibility(View.GONE);
			holder.checkAddress_tv.setVisibility(View.VISIBLE);
			holder.checker_tv.setText(checkLists.get(position).getCheckName());
		}

		// An empty poor name hides the line; otherwise it gets the "帮扶对象：" prefix.
		if (StringUtil.isEmpty(checkLists.get(position).getPoor())) {
			holder.poor_tv.setVisibility(View.GONE);
		} else {
			holder.poor_tv.setVisibility(View.VISIBLE);
			holder.poor_tv.setText("帮扶对象："+checkLists.get(position).getPoor());
			if (isMine) {
				// For your own records, this line gets a 10dp top margin and 16sp text. The params
				// are replaced on each bind, so reuse does not stack the margins.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, DensityUtil.dip2px(mContext, 10.0f), 0, 0);
				holder.poor_tv.setLayoutParams(params);
				holder.poor_tv.setTextSize(16.0f);
			}
		}

		holder.checkAddress_tv.setText(checkLists.get(position).getAddress());
		holder.myCheckAddress_tv.setText(checkLists.get(position).getAddress());

		String checktype;
		// Check type 0 is labelled "签到" and any other value "签退". For example, a record with type
		// 1 at a given time shows that friendly time, then a space, then "签退".
		if (checkLists.get(position).getCheckType() == 0) {
			checktype = "签到";
		} else {
			checktype = "签退";
		}
		holder.checktime_tv.setText(Helper.getFriendlyTime(checkLists
				.get(position).getCheckTime(), true)
				+" "+checktype);
		final ArrayList<FileBean> fileBeans = checkLists.get(position)
				.getCheckpics();

		// A null or empty photo list hides the grid, so a recycled row never shows an earlier
		// record's pictures.
		if (fileBeans != null && fileBeans.size() > 0) {
			holder.checkpic_grid.setVisibility(View.VISIBLE);
			PicGridItemAdapter adapter = null;

			holder.checkpic_grid.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除item默认的点击效果
			// A new grid adapter is built on each bind and shares the thumbnail fetcher that the
			// scroll listener locks and unlocks.
			adapter = new PicGridItemAdapter(position, fileBeans, mContext,
					thumbImageFetcher, 0);
			holder.checkpic_grid.setAdapter(adapter);
			holder.checkpic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Here position is the tapped picture's index within the grid, which
							// shadows the row position of the outer method.
							imageBrower(position, fileBeans);
						}
					});
			
			// A touch on the grid's empty area opens the same location view as the row click, so
			// the grid does not swallow the row's tap.
			holder.checkpic_grid.setOnTouchBlankPositionListener(new NoScrollGrid.OnTouchBlankPositionListener() {

				@Override
				public void onTouchBlank(MotionEvent event) {
					LocationViewActivityIntent loc = new LocationViewActivityIntent();
                    if (FPApp.getInstance().cd.isConnected()) {
						loc.setLat(checkLists.get(position).getLat());
	                    loc.setLng(checkLists.get(position).getLng());
	                    loc.setAddr(checkLists.get(position).getAddress());
	                    loc.setMemo(checkLists.get(position).getCheckName());
	                    loc.setHelpName(checkLists.get(position).getPoor());
	                    loc.setCheckTime(checkLists.get(position).getCheckTime());
	                    loc.setCheckPeopleId(checkLists.get(position).getCheckPeopleId());
	                    loc.setCheckType(checkLists.get(position).getCheckType());
	                    loc.setIconid(checkLists.get(position).iconid);
	                    loc.setFromPush(false);
	                    loc.setFromType(2);
	                    loc.startActivity((Activity) mContext);
                    }
				}
			});
		} else {
			holder.checkpic_grid.setVisibility(View.GONE);
		}
		
		// Lookups happen at click time by row position, so the record used is whatever checkLists
		// holds at that index when tapped. Nothing happens while offline.
		holder.checkrecord_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationViewActivityIntent loc = new LocationViewActivityIntent();
				if (FPApp.getInstance().cd.isConnected()) {
                    loc.setLat(checkLists.get(position).getLat());
                    loc.setLng(checkLists.get(position).getLng());
                    loc.setAddr(checkLists.get(position).getAddress());
                    loc.setMemo(checkLists.get(position).getCheckName());
                    loc.setHelpName(checkLists.get(position).getPoor());
                    loc.setCheckTime(checkLists.get(position).getCheckTime());
                    loc.setCheckPeopleId(checkLists.get(position).getCheckPeopleId());
                    loc.setCheckType(checkLists.get(position).getCheckType());
                    loc.setIconid(checkLists.get(position).iconid);
                    loc.setFromPush(false);
                    loc.setFromType(2);
                    loc.startActivity((Activity) mContext);
				}
			}
		});

		return convertView;
	}

	/**
	 * 浏览大图
	 * 
	 * @param currentIndex
	 *            点击的图片索引
	 * @param infos
	 *            图片列表
	 */
	private void imageBrower(int currentIndex, ArrayList<FileBean> infos) {
		// The browser gets the whole photo list plus the tapped index and is told deleting is not
		// allowed. The function extra is passed as 8.
		Intent intent = new Intent(mContext, PhotoFilterActivity.class);
		intent.putExtra("image_urls", infos);
		intent.putExtra("image_index", currentIndex);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 8);
		mContext.startActivity(intent);
	}

	/**
	 * Created once per inflated row and stored in its tag. It caches the views getView sets on
	 * each bind.
	 */
	private class CheckRecordViewHolder {
		private RelativeLayout checkrecord_bg;
		private LinearLayout checkText_ll;
		private TextView checker_tv;
		private TextView poor_tv;
		private TextView checkAddress_tv;
		private TextView checktime_tv;
		private TextView myCheckAddress_tv;
		private NoScrollGrid checkpic_grid;
	}
}
