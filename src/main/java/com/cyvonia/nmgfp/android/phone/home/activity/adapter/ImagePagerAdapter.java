/*
 * Supplies banner image views for a list of HomePic entries, which can optionally be repeated to
 * form an endless loop. getView maps each list position to a data index through getPosition. It
 * then sets the background color, height and scale type, and passes a FileBean thumbnail request
 * to the app's home-picture ImageFetcher. Tapping an image that has a link opens HomePicActivity
 * with that link.
 */
package com.cyvonia.nmgfp.android.phone.home.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.home.activity.HomePicActivity;
import com.cyvonia.nmgfp.android.phone.login.bean.HomePic;

import java.util.ArrayList;

public class ImagePagerAdapter extends BaseAdapter {
	/**
	 * Count reported in loop mode, giving the list many positions that getPosition folds back onto
	 * the real data.
	 */
	private static final int maxCount = 32767;
	private Context context;
	private FPApp app;
	private LayoutProportion lp;
	private ArrayList<HomePic> loopPlayPicList;
	private ImageFetcher imageLoader;
	/**
	 * 记录该listView是否为无限循环
	 */
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, ArrayList<HomePic> loopPlayPicList) {
		this.context = context;
		this.app = FPApp.getInstance();
		this.lp = app.getProportion();
		this.loopPlayPicList = loopPlayPicList;
		isInfiniteLoop = false;
		imageLoader = FPApp.getInstance().getHomePicImageFetcher(lp.screenW);
		if(imageLoader != null){
			imageLoader.restore();
			imageLoader.setLoadingImage(R.drawable.bg_f0);
		}
	}
	
	@Override
	public int getCount() {
		// 如果开启了无限循环则返回maxCount使其满足滑动很多次的要求
		// 如果没有开启无限循环,则直接返回我们数据的长度即可
		return isInfiniteLoop ? maxCount : loopPlayPicList.size();
	}

	/**
	 * 将position映射为数据下标,无限循环时对数据长度取模
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// With 3 pictures, position 7 maps to 7 % 3 = 1. Loop mode needs a non-empty list, because
		// a size of 0 would divide by zero.
		return isInfiniteLoop ? position % loopPlayPicList.size() : position;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listitem_imageview,
					null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imgView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final int position1 = getPosition(position);
		if(loopPlayPicList.get(position1) != null && !StringUtil.isEmpty(loopPlayPicList.get(position1).getBackgroud())) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse; null
			// entries or empty strings fall back to white.
			holder.imageView.setBackgroundColor(Color.parseColor(loopPlayPicList.get(position1).getBackgroud()));
		}else{
			holder.imageView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// Height keeps a 75:32 ratio to screen width: screenW 1080 gives 34560 / 75 = 460 px with
		// integer division.
		holder.imageView.getLayoutParams().height = lp.screenW * 32 / 75;
		if(loopPlayPicList.get(position1) == null) {
			// A null entry clears the image and the listener, so a reused view shows nothing from
			// its previous picture.
			holder.imageView.setImageDrawable(null);
			holder.imageView.setOnClickListener(null);
			return convertView;
		}

		if(loopPlayPicList.get(position1).getDisplayModel() == 1) {
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else {
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		FileBean fileBean = new FileBean();
		fileBean.setId(loopPlayPicList.get(position1).getFileId());
		fileBean.setThumb(true);
		fileBean.setThumbHeight(lp.screenW * 32 / 75);
		fileBean.setThumbWidth(lp.screenW);
		fileBean.setType(999);
		imageLoader.loadImage(fileBean, holder.imageView, 0);
		// The click recomputes the index and checks bounds at tap time, because updateListData may
		// have replaced the list after this view was bound.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position2 = getPosition(position);
				if (loopPlayPicList != null && loopPlayPicList.size() > position2 && loopPlayPicList.get(position2) != null && !TextUtils.isEmpty(loopPlayPicList.get(position2).getLinkAddr())){
					Intent intent = new Intent();
					intent.setClass(context, HomePicActivity.class);
					intent.putExtra("extra_pic_link",loopPlayPicList.get(position2).getLinkAddr());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Only stores the flag and returns this for chaining; it does not notify observers, so a
	 * change in getCount appears only after the next data-change notification.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	public void updateListData(ArrayList<HomePic> picList){
		// The new list is kept by reference, and observers are told to rebind.
		loopPlayPicList = picList;
		notifyDataSetChanged();
	}

	private static class ViewHolder{
		ImageView imageView;
	}

}
