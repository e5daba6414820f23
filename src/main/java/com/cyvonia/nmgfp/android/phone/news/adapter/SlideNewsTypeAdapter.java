/*
 * Renders a two-level expandable list of BaseDataBean entries held in one flat list. Entries with
 * an empty parentcode are top-level rows; all others are indented child rows, shown only while
 * their showChilds flag is set. Clicking a top-level row first collapses everything with
 * clearSlideTag, then expands that row unless it was already expanded. It then reports the code,
 * name and whether the row has children to the OnCountryClickListener, which must be set before
 * any click. The click itself calls no notifyDataSetChanged, so the redraw has to come from the
 * listener or from updateSelect, which stores the selected code that getView colours red.
 */
package com.cyvonia.nmgfp.android.phone.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;

public class SlideNewsTypeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BaseDataBean> divisions;
	/**
	 * Left-margin layouts for the row text, converted from dp by DensityUtil. getView applies
	 * firstparams (15 dp) to top-level rows and thirdparams (45 dp) to child rows.
	 */
	private RelativeLayout.LayoutParams firstparams;
	private RelativeLayout.LayoutParams secondparams;
	private RelativeLayout.LayoutParams thirdparams;

	public SlideNewsTypeAdapter(ArrayList<BaseDataBean> divisions,
			Context context) {
		this.divisions = divisions;
		this.mContext = context;
		firstparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		firstparams.setMargins(DensityUtil.dip2px(mContext, 15), 0, 0, 0);
		secondparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		secondparams.setMargins(DensityUtil.dip2px(mContext, 30), 0, 0, 0);
		thirdparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		thirdparams.setMargins(DensityUtil.dip2px(mContext, 45), 0, 0, 0);
	}

	/**
	 * The selected entry's code, set by updateSelect; while it is null or empty, no row is
	 * highlighted.
	 */
	private String code;

	public int getCount() {
		return divisions.size();
	}

	public void setDivisions(ArrayList<BaseDataBean> divisions) {
		this.divisions = divisions;
	}

	public Object getItem(int position) {
		return divisions.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.slide_newstype_item, parent, false);
			holder = new ViewHolder();
			holder.divisionLayout = (TextView) convertView
					.findViewById(R.id.item_content);
			holder.mainLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_layout);
			holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BaseDataBean division = divisions.get(position);
		// An empty parentcode marks a top-level row.
		if (StringUtil.isEmpty(division.parentcode)) {
			final boolean hasChild = divisions.get(position).childdatas != null
					&& divisions.get(position).childdatas.size() != 0;

			if (hasChild) {
				holder.img_arrow.setVisibility(View.VISIBLE);
				// The arrow reflects the first child's showChilds flag: arrow_family when expanded
				// and item_enter_2x when collapsed. Clicks set all children of a parent together,
				// so the first child stands for the rest.
				if (divisions.get(position).childdatas.get(0).showChilds) {
					holder.img_arrow.setBackgroundResource(R.drawable.arrow_family);
				} else {
					holder.img_arrow
							.setBackgroundResource(R.drawable.item_enter_2x);
				}
			} else {
				holder.img_arrow.setVisibility(View.GONE);
			}
			// Only a selected top-level row without children is set to red (#E82121); any
			// unselected row gets #333333.
			if (!StringUtil.isEmpty(code) && code.equals(division.code)) {
				if (!hasChild) {
					holder.divisionLayout.setTextColor(Color
							.parseColor("#E82121"));
				}
			} else {
				holder.divisionLayout.setTextColor(Color.parseColor("#333333"));
			}
			holder.divisionLayout.setLayoutParams(firstparams);
			// Top-level rows are forced visible, because a recycled view may come from a hidden
			// child row.
			holder.mainLayout.setVisibility(View.VISIBLE);
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// A second click on an expanded item collapses it
					if (division.isSlide) {
						clearSlideTag();
						ArrayList<BaseDataBean> childList = division.childdatas;
						for (int i = 0; childList != null && i < childList.size(); i++) {
							childList.get(i).showChilds = false;
						}
					} else {
						// Collapsing everything before expanding keeps at most one parent open.
						// For example, with A expanded, clicking B clears A, sets B.isSlide and
						// shows B's children. Child rows read showChilds from their own flat-list
						// entry, so they appear only if those entries are the same objects as the
						// ones in childdatas.
						clearSlideTag();
						ArrayList<BaseDataBean> childList = division.childdatas;
						division.isSlide = true;
						for (int i = 0; childList != null && i < childList.size(); i++) {
							childList.get(i).showChilds = true;
						}
					}
					onCountryClickListener.onItemClick(division.code,
							division.name, hasChild);
				}
			});
		} else {
			if (!StringUtil.isEmpty(code) && code.equals(division.code)) {
				holder.divisionLayout.setTextColor(Color.parseColor("#E82121"));
			} else {
				holder.divisionLayout.setTextColor(Color.parseColor("#333333"));
			}
			holder.img_arrow.setVisibility(View.GONE);
			holder.divisionLayout.setLayoutParams(thirdparams);
			// Hidden children are set to GONE rather than removed, so getCount still counts them.
			if (division.showChilds) {
				holder.mainLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mainLayout.setVisibility(View.GONE);
			}
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// A child click always reports hasChild as false.
					onCountryClickListener.onItemClick(division.code,
							division.name, false);
				}
			});
		}
		holder.divisionLayout.setText(divisions.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView divisionLayout;
		RelativeLayout mainLayout;
		ImageView img_arrow;
	}

	public interface OnCountryClickListener {
		void onItemClick(String code, String name, boolean hasChild);
	}

	private OnCountryClickListener onCountryClickListener;

	public void setOnCountryClickListener(
			OnCountryClickListener onCountryClickListener) {
		this.onCountryClickListener = onCountryClickListener;
	}

	/**
	 * Clears isSlide on every entry and showChilds on every entry's children, which collapses the
	 * whole list.
	 */
	private void clearSlideTag() {
		for (BaseDataBean base : divisions) {
			base.isSlide = false;
			ArrayList<BaseDataBean> childList = base.childdatas;
			if (childList != null && childList.size() > 0) {
				for (int i = 0; i < childList.size(); i++) {
					childList.get(i).showChilds = false;
				}
			}
		}
	}

	/**
	 * Stores the new selection and refreshes, so the rows are recoloured against the new code.
	 */
	public void updateSelect(String code) {
		this.code = code;
		this.notifyDataSetChanged();
	}
}
