/*
 * Binds a list of NewsOrNotifyEntity objects to news rows showing a thumbnail, title, source, read
 * count, publish date and a read/unread dot. getView inflates a row or reuses one through a
 * ViewHolder, then fills it from the entity at that position. It also attaches a click listener
 * that raises the local read count and reports a first read through SetReadedTask with type 1. The
 * listener then marks the entity read, refreshes the list and opens NewsOrNotifyDetailActivity
 * with the entity's link and the adapter's title. The adapter keeps the caller's list reference,
 * so clean() and the click handler change the caller's list as well.
 */
package com.cyvonia.nmgfp.android.phone.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.news.activity.NewsOrNotifyDetailActivity;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.nmgfp.android.phone.news.task.SetReadedTask;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsItemAdapter extends BaseAdapter {
	/**
	 * Holds the row's child views, looked up once when the row is inflated, so a recycled row can
	 * skip findViewById.
	 */
	class ViewHolder {
		RelativeLayout mainLayout;
		ImageView displayImg;
		TextView newsTitle;
		TextView sourceFrom;
		TextView readCount;
		TextView publishTime;
		ImageView itemTag;
	}

	private ArrayList<NewsOrNotifyEntity> entities;
	private Context mContext;
	private ImageFetcher thumbImageFetcher;
	/**
	 * Passed on unchanged as the "title" extra of every detail intent.
	 */
	private String title;

	public void setEntities(ArrayList<NewsOrNotifyEntity> entities) {
		this.entities = entities;
	}

	public NewsItemAdapter(ArrayList<NewsOrNotifyEntity> entities,
			Context context, String title) {
		this.entities = entities;
		this.mContext = context;
		// The thumbnail fetcher comes from the FPApp singleton rather than being created here, and
		// it is given empty_pic as its loading image.
		thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
		thumbImageFetcher.restore();
		thumbImageFetcher.setLoadingImage(R.drawable.empty_pic);
		this.title = title;
	}

	public int getCount() {
		return entities.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// The id is the position itself, so an id follows the slot rather than the entity when the
		// list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.news_item_layout, null);
			holder.displayImg = (ImageView) view.findViewById(R.id.display);
			holder.newsTitle = (TextView) view.findViewById(R.id.news_title);
			holder.mainLayout = (RelativeLayout) view
					.findViewById(R.id.main_layout);
			holder.sourceFrom = (TextView) view.findViewById(R.id.sourcefrom);
			holder.readCount = (TextView) view.findViewById(R.id.read_count);
			holder.publishTime = (TextView) view
					.findViewById(R.id.publish_time);
			holder.itemTag = (ImageView) view.findViewById(R.id.isreaded);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final NewsOrNotifyEntity entity = entities.get(position);
		// A row without a picture URL gets empty_pic explicitly, because a recycled row would
		// otherwise still show the previous item's thumbnail.
		if (!StringUtil.isEmpty(entity.getPicUrl())) {
			thumbImageFetcher.loadImageByUrl(entity.getPicUrl(),
					holder.displayImg, position);
		} else {
			holder.displayImg.setImageResource(R.drawable.empty_pic);
		}
		holder.newsTitle.setText(entity.getTitle());
		// The dot is reset on every bind for the same recycling reason: dot_blur means read and
		// dot_focus means unread.
		if (entity.isReaded()) {
			holder.itemTag.setImageResource(R.drawable.dot_blur);
		} else {
			holder.itemTag.setImageResource(R.drawable.dot_focus);
		}
		holder.sourceFrom.setText("来源：" + entity.getFrom());
		holder.readCount.setText("阅读量：" + entity.getReadCount());
		long time = entity.getPublishTime();
		// Publish times of 0 and -1 mean no date and give an empty label, which also clears a
		// recycled row's old date. Any other value is read as milliseconds through java.sql.Date
		// and formatted with a year-month-day pattern whose month and day have no leading zeros.
		if (time != 0 && time != -1) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
			String dateStr = sdf.format(new Date(time));
			holder.publishTime.setText(dateStr);
		} else {
			holder.publishTime.setText("");
		}
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The read count is raised only on the local entity, so the row shows one more
				// after the refresh below.
				entity.setReadCount(entity.getReadCount() + 1);
				Intent intent = new Intent();
				intent.setClass(mContext, NewsOrNotifyDetailActivity.class);
				intent.putExtra("url", entity.getLink());
				// The read report goes out only on the first open. This check must run before the
				// entity is marked read below, or no report would ever be sent.
				if (!entity.isReaded()) {
					SetReadedTask setReadedTask = new SetReadedTask(mContext,
							null, null);
					setReadedTask.sendRequest(1, entity.getId());
				}
				// Marking the entity read and then calling notifyDataSetChanged redraws its dot as
				// dot_blur. setEntities receives the same list, so the reference does not change.
				entities.get(position).setReaded(true);
				setEntities(entities);
				notifyDataSetChanged();
				intent.putExtra("title", title);
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Empties the shared list in place, which empties the caller's list too, then refreshes so
	 * that no rows remain.
	 */
	public void clean() {
		entities.clear();
		notifyDataSetChanged();
	}
}
