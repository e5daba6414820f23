/*
 * Shows a flat list of AdmDivision rows as an indented tree in which a higher level number means a
 * higher tier. Levels 4 to 1 are indented 15 to 60 dp, and anything else 75 dp. Level 4 and 3 rows
 * always show, while lower rows show only when their showChilds flag is set. Tapping a level 3, 2
 * or 1 row toggles its slide flag and its children's showChilds, after clearSlideTag has rebuilt
 * the list in place. That rebuild drops level 1 and 0 rows below the tapped level and splices in
 * the tapped row's sorted children right after it. Every tap reports the code, name and whether
 * children exist to the listener, and updateSelect marks one code in a highlight colour.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.util.ArrayList;

/**
 * 根据地区生成view
 */
public class SlideAreaAdapter extends BaseAdapter {
	/**
	 * Display order is list order. clearSlideTag removes and inserts rows in this same list
	 * object, so the caller's list is changed too.
	 */
	private ArrayList<AdmDivision> divisions;
	private LayoutInflater mInflater;
	private OnCountryClickListener onCountryClickListener;
	/**
	 * One shared params object per indent depth, built once in the constructor instead of once per
	 * row.
	 */
	private RelativeLayout.LayoutParams firstparams;
	private RelativeLayout.LayoutParams secondparams;
	private RelativeLayout.LayoutParams thirdparams;
	private RelativeLayout.LayoutParams fourdparams;
	private Context mContext;

	private RelativeLayout.LayoutParams fivedparams;
	/**
	 * Code of the selected division; null or empty means no row is highlighted.
	 */
	private String code;

	public SlideAreaAdapter(ArrayList<AdmDivision> divisions, Context context) {
		this.divisions = divisions;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Margins step by 15 dp: level 4 gets 15, level 3 gets 30, level 2 gets 45, level 1 gets
		// 60, and level 0 or any other level gets 75.
		firstparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		firstparams.setMargins(DensityUtil.dip2px(mContext, 15.0f), 0, 0, 0);

		secondparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		secondparams.setMargins(DensityUtil.dip2px(mContext, 30.0f), 0, 0, 0);

		thirdparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		thirdparams.setMargins(DensityUtil.dip2px(mContext, 45.0f), 0, 0, 0);

		fourdparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		fourdparams.setMargins(DensityUtil.dip2px(mContext, 60.0f), 0, 0, 0);

		fivedparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		fivedparams.setMargins(DensityUtil.dip2px(mContext, 75.0f), 0, 0, 0);
	}

	@Override
	public int getCount() {
		return divisions.size();
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged.
	 */
	public void setDivisions(ArrayList<AdmDivision> divisions) {
		this.divisions = divisions;
	}

	@Override
	public Object getItem(int position) {
		return divisions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.slide_item_layout, viewGroup, false);
			holder = new ViewHolder();
			holder.divisionLayout = (TextView) view.findViewById(R.id.item_content);
			holder.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final AdmDivision division = divisions.get(i);
		// Only the row whose code equals the selected code gets the highlight colour; all other
		// rows are reset, since views are reused.
		if (!StringUtil.isEmpty(code) && code.equals(division.getCode())) {
			holder.divisionLayout.setTextColor(Color.parseColor("#E82121"));
		} else {
			holder.divisionLayout.setTextColor(Color.parseColor("#333333"));
		}
		// Top tier: always visible. A tap collapses the whole tree, because clearSlideTag drops
		// all level 1 and 0 rows and hides every child whose parent code differs from this row's
		// parent code.
		if (division.getLevel() == 4) {
			holder.divisionLayout.setLayoutParams(firstparams);
			holder.mainLayout.setVisibility(View.VISIBLE);
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearSlideTag(division);
					boolean showChild = false;
					if (division.getChilds() != null && division.getChilds().size() != 0) {
						showChild = true;
					}
					// The listener must already be set; every click handler calls it without a
					// null check.
					onCountryClickListener.onItemClick(division.getCode(), division.getName(), showChild);
				}
			});
		} else if (division.getLevel() == 3) {
			// Level 3 rows are always visible, and a tap expands or collapses their children.
			holder.divisionLayout.setLayoutParams(secondparams);
			holder.mainLayout.setVisibility(View.VISIBLE);
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean showChild = false;

					// Expanded row: clearSlideTag clears every slide flag, this one included, and
					// the children are hidden. Collapsed row: the flags are cleared first and then
					// this one is set, so the order matters. Either way showChild is true only if
					// there is at least one child, and getChilds must be non-null here.
					if (division.isSlide()) {
						clearSlideTag(division);
						ArrayList<AdmDivision> childs = division.getChilds();
						for (int j = 0; j < childs.size(); j++) {
							childs.get(j).setShowChilds(false);
							showChild = true;
						}
					} else {
						clearSlideTag(division);
						division.setSlide(true);
						ArrayList<AdmDivision> childs = division.getChilds();
						for (int j = 0; j < childs.size(); j++) {
							childs.get(j).setShowChilds(true);
							showChild = true;
						}
					}
					onCountryClickListener.onItemClick(division.getCode(), division.getName(), showChild);
					// Redraws because slide flags, showChilds flags and possibly the list itself
					// changed.
					notifyDataSetChanged();
				}
			});

		} else if (division.getLevel() == 2) {
			holder.divisionLayout.setLayoutParams(thirdparams);
			// A level 2 row is visible only after its parent's expansion set its showChilds flag.
			if (division.isShowChilds()) {
				holder.mainLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mainLayout.setVisibility(View.GONE);
			}
			// Same toggle as level 3. For level 2, clearSlideTag also drops all level 1 and 0 rows
			// and re-inserts this row's sorted children after it. On a collapse those children are
			// back in the list but hidden, because their showChilds is then set to false.
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean showChild = false;
					holder.mainLayout.setVisibility(View.VISIBLE);
					if (division.isSlide()) {
						clearSlideTag(division);
						ArrayList<AdmDivision> childs = division.getChilds();
						for (int j = 0; j < childs.size(); j++) {
							childs.get(j).setShowChilds(false);
							showChild = true;
						}
					} else {
						clearSlideTag(division);
						division.setSlide(true);
						ArrayList<AdmDivision> childs = division.getChilds();
						for (int j = 0; j < childs.size(); j++) {
							childs.get(j).setShowChilds(true);
							showChild = true;
						}
					}
					onCountryClickListener.onItemClick(division.getCode(), division.getName(), showChild);
					notifyDataSetChanged();
				}
			});
		} else if (division.getLevel() == 1) {
			// Same toggle again, except that clearSlideTag drops only level 0 rows before splicing
			// in this row's children.
			holder.divisionLayout.setLayoutParams(fourdparams);
			if (division.isShowChilds()) {
				holder.mainLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mainLayout.setVisibility(View.GONE);
			}
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean showChild = false;
					holder.mainLayout.setVisibility(View.VISIBLE);
					if (division.isSlide()) {
						clearSlideTag(division);
						ArrayList<AdmDivision> childs = division.getChilds();
						for (int j = 0; j < childs.size(); j++) {
							childs.get(j).setShowChilds(false);
							showChild = true;
						}
					} else {
						clearSlideTag(division);
						division.setSlide(true);
						ArrayList<AdmDivision> childs = division.getChilds();
						for (int j = 0; j < childs.size(); j++) {
							childs.get(j).setShowChilds(true);
							showChild = true;
						}
					}
					onCountryClickListener.onItemClick(division.getCode(), division.getName(), showChild);
					notifyDataSetChanged();
				}
			});
		} else {
			// Any other level is a leaf: a tap reports false and changes no flags or rows.
			holder.divisionLayout.setLayoutParams(fivedparams);
			if (division.isShowChilds()) {
				holder.mainLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mainLayout.setVisibility(View.GONE);
			}
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCountryClickListener.onItemClick(division.getCode(), division.getName(), false);
				}
			});
		}
		holder.divisionLayout.setText(divisions.get(i).getName());
		return view;
	}

	/**
	 * Must be called before any row can be tapped.
	 */
	public void setOnCountryClickListener(OnCountryClickListener onCountryClickListener) {
		this.onCountryClickListener = onCountryClickListener;
	}

	/**
	 * 遍历，将点击下一级的上一级全设为false
	 * 
	 * @param admDivision
	 */
	private void clearSlideTag(AdmDivision admDivision) {

		// Walks backwards so that remove(i) never shifts an index not yet visited. Rows below
		// level 2 and below the tapped level are dropped: a level 2 tap drops all level 1 and 0
		// rows, and a level 1 tap drops only level 0 rows.
		for (int i = divisions.size() - 1; i >= 0; i--) {
			AdmDivision division = divisions.get(i);
			if (division.getLevel() < 2 && division.getLevel() < admDivision.getLevel()) {
				divisions.remove(i);
				continue;
			}
			// Every kept row, the tapped one included, loses its slide flag, so the callers set
			// the flag back on the tapped row afterwards.
			division.setSlide(false);
			ArrayList<AdmDivision> childs = division.getChilds();
			if (childs != null && childs.size() > 0) {
				for (int j = 0; j < childs.size(); j++) {
					AdmDivision admDivision2 = childs.get(j);
					// Hides children of other branches, meaning those whose parent code differs
					// from the tapped row's parent code and whose level is not above it. Each
					// child's parent code must be non-null.
					if (!admDivision2.getParentCode().equals(admDivision.getParentCode())
							&& admDivision2.getLevel() <= admDivision.getLevel()) {
						childs.get(j).setShowChilds(false);
					}
				}
			}
		}
		// Only taps at level 2 or lower splice children in; level 3 and 4 taps rely on rows
		// already in the list.
		if(admDivision.getLevel() <= 2){
			for (int i = 0; i < divisions.size(); i++) {
					// The first row with the tapped code gets its children sorted and inserted
					// directly after it. For example, [A, B] with A's children a1 and a2 becomes
					// [A, a1, a2, B].
					if (admDivision.getCode().equals(divisions.get(i).getCode())) {
						if (admDivision.getChilds() != null && admDivision.getChilds().size() > 0) {
							DivisionSort.sort(admDivision.getChilds());
							if (i == divisions.size() - 1) {
								divisions.addAll(admDivision.getChilds());
							} else {
								divisions.addAll(i + 1, admDivision.getChilds());
							}
						}
						break;
					}
				}
		}
	}

	/**
	 * 更新选择的地区code，并刷新view
	 * 
	 * @param code
	 */
	public void updateSelect(String code) {
		// Marks the row with this code in the highlight colour and redraws all rows.
		this.code = code;
		notifyDataSetChanged();
	}

	public interface OnCountryClickListener {
		/**
		 * isUpdate receives showChild: true when the tapped division has at least one child, and
		 * always false for a leaf row.
		 */
		void onItemClick(String code, String name, boolean isUpdate);
	}

	class ViewHolder {
		/** 左边布局 **/
		TextView divisionLayout;
		/** 最外层布局 **/
		RelativeLayout mainLayout;

	}

}
