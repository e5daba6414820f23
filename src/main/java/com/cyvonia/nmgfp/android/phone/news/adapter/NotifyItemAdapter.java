/*
 * Binds NewsOrNotifyEntity objects to notice rows showing a title, read count, publish date and a
 * read/unread dot, using the same ViewHolder reuse as the news list but without a thumbnail or
 * source. Each row's click listener raises the local read count and sends a SetReadedTask report
 * with type 0 on the first read. It then marks the entity read, refreshes the list and opens
 * NewsOrNotifyDetailActivity with the link and a fixed notice title string.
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
import com.cyvonia.nmgfp.android.phone.news.activity.NewsOrNotifyDetailActivity;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.nmgfp.android.phone.news.task.SetReadedTask;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotifyItemAdapter extends BaseAdapter {
	/**
	 * Caches the row's child views once at inflation so recycled rows reuse them.
	 */
	class ViewHolder {
		RelativeLayout mainLayout;
		TextView title;
		TextView readCount;
		TextView publishTime;
		ImageView readTag;
	}

	private ArrayList<NewsOrNotifyEntity> entities;
	private Context mContext;

	public void setEntities(ArrayList<NewsOrNotifyEntity> entities) {
		this.entities = entities;
	}

	public NotifyItemAdapter(ArrayList<NewsOrNotifyEntity> entities,
			Context context) {
		this.entities = entities;
		this.mContext = context;
	}

	public int getCount() {
		return entities.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.notify_item_layout, null);
			holder.mainLayout = (RelativeLayout) view
					.findViewById(R.id.main_layout);
			holder.title = (TextView) view.findViewById(R.id.notify_title);
			holder.readCount = (TextView) view.findViewById(R.id.read_count);
			holder.publishTime = (TextView) view
					.findViewById(R.id.publish_time);
			holder.readTag = (ImageView) view.findViewById(R.id.isreadtag);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final NewsOrNotifyEntity entity = entities.get(position);
		// The listener is attached before the fields are filled; the order does not matter because
		// onClick runs only later, with this bind's entity and position.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				entity.setReadCount(entity.getReadCount() + 1);
				Intent intent = new Intent();
				intent.setClass(mContext, NewsOrNotifyDetailActivity.class);
				intent.putExtra("url", entity.getLink());
				// The first argument is 0 here, whereas the news list passes 1. The unread check
				// must come before the entity is marked read below.
				if (!entity.isReaded()) {
					SetReadedTask setReadedTask = new SetReadedTask(mContext,
							null, null);
					setReadedTask.sendRequest(0, entity.getId());
				}
				entities.get(position).setReaded(true);
				setEntities(entities);
				notifyDataSetChanged();
				// The detail title is a fixed string here, not a constructor parameter as in the
				// news adapter.
				intent.putExtra("title", "通知公告");
				mContext.startActivity(intent);
			}
		});
		// The dot is set on every bind because a recycled row keeps its previous image.
		if (entity.isReaded()) {
			holder.readTag.setImageResource(R.drawable.dot_blur);
		} else {
			holder.readTag.setImageResource(R.drawable.dot_focus);
		}
		long time = entity.getPublishTime();
		// As in the news list, 0 and -1 mean no date and clear the label; other values are
		// formatted as milliseconds with an unpadded year-month-day pattern.
		if (time != 0 && time != -1) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
			String date = sdf.format(new Date(time));
			holder.publishTime.setText(date);
		} else {
			holder.publishTime.setText("");
		}
		holder.readCount.setText("阅读量：" + entity.getReadCount());
		holder.title.setText(entity.getTitle());
		return view;
	}

}
