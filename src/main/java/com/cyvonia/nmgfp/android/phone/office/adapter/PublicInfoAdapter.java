package com.cyvonia.nmgfp.android.phone.office.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.office.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;

import java.util.ArrayList;

/**
 * 公开信息列表。每行显示标题、时间、内容和附件名，点击附件下载后打开（同FileAdapter）。
 */
public class PublicInfoAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<TodosBean> list;

	public PublicInfoAdapter(Activity context, ArrayList<TodosBean> list) {
		this.mContext = context;
		this.list = list == null ? new ArrayList<TodosBean>() : list;
	}

	public void updateList(ArrayList<TodosBean> list) {
		this.list = list == null ? new ArrayList<TodosBean>() : list;
		// The ListView rebinds only after this notification; getCount then reads the new list's
		// size.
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_oapublic, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.files_lay = (LinearLayout) convertView.findViewById(R.id.files_lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TodosBean bean = list.get(position);
		holder.tv_title.setText(bean.title);
		holder.tv_time.setText(bean.time);
		holder.tv_content.setText(bean.content);
		// 附件
		holder.files_lay.removeAllViews();
		// files_lay was just cleared because a recycled view keeps the previous row's attachments.
		// It is hidden when there are none so the empty container takes no space.
		if (bean.files != null && bean.files.size() > 0) {
			holder.files_lay.setVisibility(View.VISIBLE);
			// The loop variable is final so each click listener opens its own attachment.
			// Attachment views are inflated anew on every bind.
			for (final FileBean file : bean.files) {
				View fileView = View.inflate(mContext, R.layout.item_oafile, null);
				((TextView) fileView.findViewById(R.id.tv_name)).setText(file.name);
				fileView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FileAdapter.open(mContext, null, file);
					}
				});
				holder.files_lay.addView(fileView);
			}
		} else {
			holder.files_lay.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so later binds skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
		LinearLayout files_lay;
	}
}
