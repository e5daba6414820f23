/*
 * Shows a list of Poor records with a face image, a name and a selection icon. A tap on the face
 * or the row background toggles that record's selection and clears all others. The adapter then
 * redraws and sends a Message with what 0, carrying that record, to the handler it was given. The
 * list is held by reference, so selection changes are visible to the caller's list.
 */
package com.cyvonia.nmgfp.android.phone.check.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

public class PoorListAdapter extends BaseAdapter {
	private Context mContext;
	private ImageFetcher mImageFetcher;
	private Handler mHandler;

	/**
	 * The empty list is replaced by the constructor's argument, so getCount relies on that
	 * argument being non-null.
	 */
	private ArrayList<Poor> poors = new ArrayList<Poor>();

	public PoorListAdapter(Context context, Handler handler,
			ArrayList<Poor> mPoors, ImageFetcher imageFetcher) {
		this.mContext = context;
		this.mHandler = handler;
		this.poors = mPoors;
		this.mImageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		return poors.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On reuse, this new holder is swapped for the one stored in the view's tag.
		PoorViewHolder holder = new PoorViewHolder();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.check_poorlist, null);
			holder.poorItem_bg = (RelativeLayout) convertView
					.findViewById(R.id.item_poorlist_bg);
			holder.face_cv = (CircleTextImageView) convertView
					.findViewById(R.id.poorlist_face);
			holder.isSelect_iv = (ImageView) convertView
					.findViewById(R.id.poorlist_selecticon);
			holder.poorName_tv = (TextView) convertView
					.findViewById(R.id.poorlist_title);
			convertView.setTag(holder);
		} else {
			holder = (PoorViewHolder) convertView.getTag();
		}
		// The face is requested on every bind through a FileBean made from the record's face id,
		// with the row position passed along.
		mImageFetcher.loadImage(getFileBeans(poors.get(position).getFaceId()),
				holder.face_cv, position);
		if (!StringUtil.isEmpty(poors.get(position).getName())) {
			holder.poorName_tv.setText(poors.get(position).getName());
		}
		holder.face_cv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Poor poor = new Poor();
				// Tapping an already selected record deselects it, so a tap can leave nothing
				// selected.
				if (poors.get(position).isSelect()) {
					poors.get(position).setSelect(false);
				} else {
					poors.get(position).setSelect(true);
				}
				// After this step, at most the tapped record is selected.
				resetPoorsIsSelect(position);
				PoorListAdapter.this.notifyDataSetChanged();
				poor = poors.get(position);
				// The message is sent whether the record was just selected or deselected, so the
				// handler must read isSelect on the object it receives.
				Message msgCallPoor = new Message();
				msgCallPoor.what = 0;
				msgCallPoor.obj = poor;
				mHandler.sendMessage(msgCallPoor);
			}
		});
		if (poors.get(position).isSelect()) {
			holder.isSelect_iv.setVisibility(View.VISIBLE);
		} else {
			holder.isSelect_iv.setVisibility(View.GONE);
		}
		// Same as the face tap, so taps on either part of the row behave the same.
		holder.poorItem_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Poor poor = new Poor();
				if (poors.get(position).isSelect()) {
					poors.get(position).setSelect(false);
				} else {
					poors.get(position).setSelect(true);
				}
				resetPoorsIsSelect(position);
				PoorListAdapter.this.notifyDataSetChanged();
				poor = poors.get(position);
				Message msgCallPoor = new Message();
				msgCallPoor.what = 0;
				msgCallPoor.obj = poor;
				mHandler.sendMessage(msgCallPoor);
			}
		});
		return convertView;
	}

	private class PoorViewHolder {
		private CircleTextImageView face_cv;
		private TextView poorName_tv;
		private ImageView isSelect_iv;
		private RelativeLayout poorItem_bg;
	}

	// Clears the selection of every item except the given one
	private void resetPoorsIsSelect(int currentItemPosition) {
		// Runs over the whole list on every tap.
		int count = poors.size();
		for (int i = 0; i < count; i++) {
			if (i != currentItemPosition) {
				poors.get(i).setSelect(false);
			}
		}
	}

	/**
	 * Builds a FileBean with the given id and type 0, which is the form mImageFetcher.loadImage
	 * takes.
	 */
	private FileBean getFileBeans(String resid) {
		FileBean fileBeans = new FileBean();
		fileBeans.setId(resid);
		fileBeans.setType(0);
		return fileBeans;
	}
}
