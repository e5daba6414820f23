/*
 * Popup listing photo folders, each row showing the folder name, its image count and a thumbnail
 * of its first image. The caller supplies the content view, which must contain the list with id
 * id_list_dir; a row tap passes that folder to the OnImageDirSelected listener, and the popup does
 * not dismiss itself.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.bean.ImageBucket;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

import java.util.List;

/**
 * 相册文件夹选择弹窗
 */
public class ListImageDirPopupWindow extends PopupWindow {
	private List<ImageBucket> mDatas;
	private Context mContext;
	private ListView mListDir;
	private OnImageDirSelected mImageDirSelected;

	public interface OnImageDirSelected {
		void selected(ImageBucket floder);
	}

	public ListImageDirPopupWindow(int width, int height, List<ImageBucket> datas, View convertView) {
		// Focusable is true, so the popup takes key input and the back key can close it.
		super(convertView, width, height, true);
		this.mDatas = datas;
		this.mContext = convertView.getContext();
		// 点击弹窗外部时关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setTouchable(true);
		setOutsideTouchable(true);
		mListDir = (ListView) convertView.findViewById(R.id.id_list_dir);
		mListDir.setAdapter(new DirAdapter());
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageDirSelected != null) {
					// Indexes the same mDatas list the adapter shows, so a row and the folder
					// passed on always match.
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	private class DirAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled without a holder, so the three child lookups run on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dir, parent,
						false);
			}
			ImageBucket bucket = mDatas.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.dir_item_image);
			TextView name = (TextView) convertView.findViewById(R.id.dir_item_name);
			TextView count = (TextView) convertView.findViewById(R.id.dir_item_count);
			name.setText(bucket.bucketName);
			// The count is the one AlbumHelper tallied while reading the media store.
			count.setText(bucket.count + "张");
			// An empty or missing image list gives a null path, which loadThumb shows as the empty
			// placeholder.
			String path = (bucket.imageList != null && bucket.imageList.size() > 0) ? bucket.imageList
					.get(0).getPath() : null;
			// Shares the grid's static thumbnail cache; the decode target is 64 dp in pixels, e.g.
			// 128 px at density 2.
			AlbumGridViewAdapter.loadThumb(image, path, DensityUtil.dip2px(mContext, 64));
			return convertView;
		}
	}
}
