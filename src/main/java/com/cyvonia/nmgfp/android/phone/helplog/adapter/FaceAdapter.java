/*
 * Supplies one grid page of the emoji panel as square ImageViews. The constructor slices this
 * page's run out of the app's face map values. getCount is always NUM + 1, so a short last page is
 * padded with blank cells before the delete key. Views are recycled and each bind sets the image
 * again.
 */
package com.cyvonia.nmgfp.android.phone.helplog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.helplog.view.BottomInputBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情面板的一页：BottomInputBox.NUM个表情，最后一格为删除键。
 * 第page页第position格的表情是FPApp表情表中的第page*NUM+position个，与BottomInputBox取表情的下标一致。
 */
public class FaceAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> faceIds = new ArrayList<Integer>();
	private int size;

	public FaceAdapter(Context context, int page) {
		this.mContext = context;
		// Each cell is 30 dp square, converted to pixels once here.
		size = DensityUtil.dip2px(context, 30);
		Map<String, Integer> faceMap = FPApp.getInstance().getFaceMap();
		if (faceMap != null) {
			// Page slicing follows the map's value iteration order, so that order decides which
			// face lands in which cell.
			List<Integer> all = new ArrayList<Integer>(faceMap.values());
			int start = page * BottomInputBox.NUM;
			// If NUM were 20 with 45 faces, page 2 would get start 40 and end 45, five faces,
			// while page 3 would start at 60 and stay empty.
			int end = Math.min(start + BottomInputBox.NUM, all.size());
			if (start < end) {
				faceIds.addAll(all.subList(start, end));
			}
		}
	}

	@Override
	public int getCount() {
		return BottomInputBox.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		// Blank cells and the delete key return null, so click handling must check before
		// unboxing.
		return position < faceIds.size() ? faceIds.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}
		if (position == BottomInputBox.NUM) {
			// 删除键
			imageView.setImageResource(android.R.drawable.ic_input_delete);
		} else if (position < faceIds.size()) {
			imageView.setImageResource(faceIds.get(position));
		} else {
			// Clears a recycled view that may still show a face from another position.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
