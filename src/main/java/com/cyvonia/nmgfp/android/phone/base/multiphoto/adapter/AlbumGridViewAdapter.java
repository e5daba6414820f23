/*
 * Grid adapter for picking photos: each cell shows a square thumbnail, a toggle covering it, and a
 * highlighted background when its item is in the selected list. A toggle tap is passed to the
 * listener with the position and the new checked state; the adapter never changes selectedDataList
 * itself, so the listener must update that list and the cell background. loadThumb decodes
 * thumbnails in the background, keeps them in a static LRU map by path, and is also used by the
 * folder popup.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageResizer;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import java.util.ArrayList;

/**
 * 相册图片网格：显示图片缩略图，点击选中或取消
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	/** 本地图片缩略图的内存缓存 */
	private static final LruCache<String, Bitmap> sThumbCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 16)) {
		// Counted in bytes, so the whole cache holds up to one sixteenth of the heap limit, shared
		// by every grid and the folder popup.
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	private Context mContext;
	private ArrayList<FileBean> dataList;
	/**
	 * The same list object the caller owns; getView only reads it, and contains relies on
	 * FileBean's equals.
	 */
	private ArrayList<FileBean> selectedDataList;
	private int itemWidth;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<FileBean> dataList,
			ArrayList<FileBean> selectedDataList) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		// Every cell, and the image, overlay and toggle inside it, uses this one size for both
		// width and height.
		this.itemWidth = FileUtils.getPhotoItemWitdh(context, 4);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check here; positions come from the grid and stay below getCount.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		RelativeLayout choseLay;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_grid, parent,
					false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.album_grid_image);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.album_toggle_button);
			holder.choseLay = (RelativeLayout) convertView.findViewById(R.id.album_chose_lay);
			// Sizes are set once per inflated view; recycled views keep these layout params.
			holder.imageView.getLayoutParams().width = itemWidth;
			holder.imageView.getLayoutParams().height = itemWidth;
			holder.choseLay.getLayoutParams().width = itemWidth;
			holder.choseLay.getLayoutParams().height = itemWidth;
			holder.toggleButton.getLayoutParams().width = itemWidth;
			holder.toggleButton.getLayoutParams().height = itemWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FileBean item = dataList.get(position);
		loadThumb(holder.imageView, item.getPath(), itemWidth);

		// Worked out on every bind because a recycled view still shows the previous item's state.
		boolean selected = selectedDataList != null && selectedDataList.contains(item);
		holder.toggleButton.setChecked(selected);
		if (selected) {
			holder.choseLay.setBackgroundResource(R.drawable.plugin_camera_choose_back);
		} else {
			holder.choseLay.setBackgroundColor(Color.parseColor("#00000000"));
		}
		// A fresh listener on each bind ties the toggle to the current position, not the one the
		// view was first created for.
		holder.toggleButton.setOnClickListener(new ToggleClickListener(position, holder.choseLay));
		return convertView;
	}

	private class ToggleClickListener implements View.OnClickListener {
		private int position;
		private RelativeLayout choseLay;

		ToggleClickListener(int position, RelativeLayout choseLay) {
			this.position = position;
			this.choseLay = choseLay;
		}

		@Override
		public void onClick(View v) {
			// ToggleButton has already flipped its checked state when onClick runs, so isChecked
			// is the new state the listener should apply.
			if (v instanceof ToggleButton && mOnItemClickListener != null) {
				ToggleButton toggleButton = (ToggleButton) v;
				mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(),
						choseLay);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, RelativeLayout choseLay);
	}

	/**
	 * 后台读取本地图片缩略图并显示（视图被复用时不显示旧的结果）
	 */
	public static void loadThumb(final ImageView imageView, final String path, final int size) {
		// The tag records which path this view wants now; a late result for an older path is
		// cached but not shown.
		imageView.setTag(R.id.album_grid_image, path);
		if (path == null) {
			imageView.setImageResource(R.drawable.empty_photo);
			return;
		}
		Bitmap cached = sThumbCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The placeholder clears a recycled view's old picture while decoding runs.
		imageView.setImageResource(R.drawable.empty_photo);
		// Runs on the thread pool so several thumbnails decode at once instead of waiting in the
		// default serial executor.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return ImageResizer.decodeSampledBitmapFromFile(path, size, size);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				// Cached even when the view has moved on, so scrolling back finds the thumbnail in
				// memory.
				sThumbCache.put(path, bitmap);
				if (path.equals(imageView.getTag(R.id.album_grid_image))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
