/*
 * A RelativeLayout that wraps one ListView and shows a filtered list of BaseDataBean entries,
 * reporting taps through OnCountryClickListener. Callers must supply the lookup map with
 * setNewsTypeMap and the full list with setList before calling setCode. setCode finds the entry
 * for a code, gathers it with its sibling entries and their children, and passes the result to
 * setData. setData keeps a single adapter across calls and forwards its item clicks to the
 * listener. setSelectCode and getViewHeight only act once an adapter exists.
 */
package com.cyvonia.nmgfp.android.phone.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.news.adapter.SlideNewsTypeAdapter;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义的筛选条件view
 */
public class SlideNewTypeView extends RelativeLayout {

	private Context mContext;

	// 选项列表
	private ListView slideList;

	private SlideNewsTypeAdapter adapter;
	// 选择项listener
	private OnCountryClickListener listener;

	private HashMap<String, BaseDataBean> newsTypeMap;

	private ArrayList<BaseDataBean> beanList;

	public SlideNewTypeView(Context context) {
		this(context, null);
	}

	public SlideNewTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The layout is inflated with attachToRoot false so its layout params come from this view,
		// and it is then attached explicitly by addView below.
		View view = inflater.inflate(R.layout.slide_area_layout, this, false);
		slideList = (ListView) view.findViewById(R.id.area_list);
		// 设置无滑动阴影
		slideList.setFadingEdgeLength(0);
		// 设置缓存背景色透明
		slideList.setCacheColorHint(0);
		addView(view);

	}

	public void setNewsTypeMap(HashMap<String, BaseDataBean> newsTypeMap) {
		this.newsTypeMap = newsTypeMap;
	}

	public void setList(ArrayList<BaseDataBean> beanList) {
		this.beanList = beanList;
	}

	// 选择不同的区域显示不同的内容

	public void setCode(String code) {
		// A code that is not in the map returns without changing the list shown; calling this
		// before setNewsTypeMap throws NullPointerException.
		BaseDataBean baseData = newsTypeMap.get(code);
		if (baseData == null) {
			return;
		}
		// The chosen entry always comes first, and the loop skips it by code so it is not listed
		// twice.
		ArrayList<BaseDataBean> list = new ArrayList<BaseDataBean>();
		list.add(baseData);
		for (int i = 0; i < beanList.size(); i++) {
			if (baseData.code.equals(beanList.get(i).code)) {
				continue;
			}
			// A top-level entry (empty parentcode) collects every other top-level entry, and any
			// other entry collects only the entries with the same non-empty parentcode; each kept
			// entry is followed by its childdatas. For example, choosing a (parent p) from [a, b
			// (parent p, child b1), c (no parent)] gives [a, b, b1].
			if (TextUtils.isEmpty(baseData.parentcode)) {
				if (TextUtils.isEmpty(beanList.get(i).parentcode)) {
					list.add(beanList.get(i));
					if (beanList.get(i).childdatas != null) {
						for (int j = 0; j < beanList.get(i).childdatas.size(); j++) {
							list.add(beanList.get(i).childdatas.get(j));
						}
					}
				}
			} else {
				if (!TextUtils.isEmpty(beanList.get(i).parentcode) && baseData.parentcode.equals(beanList.get(i).parentcode)) {
					list.add(beanList.get(i));
					if (beanList.get(i).childdatas != null) {
						for (int j = 0; j < beanList.get(i).childdatas.size(); j++) {
							list.add(beanList.get(i).childdatas.get(j));
						}
					}
				}
			}
		}
		setData(list);
	}

	private void setData(ArrayList<BaseDataBean> divisions) {
		// The first call creates the adapter; later calls hand the new list to the same adapter
		// and refresh it.
		if (adapter == null) {
			adapter = new SlideNewsTypeAdapter(divisions, mContext);
		} else {
			adapter.setDivisions(divisions);
			adapter.notifyDataSetChanged();
		}
		adapter.setOnCountryClickListener(new SlideNewsTypeAdapter.OnCountryClickListener() {
			@Override
			public void onItemClick(String code, String name, boolean openFlag) {
				// The listener field is read when an item is tapped, so setListener must be called
				// before the first tap.
				listener.onClick(code, name, openFlag);
			}
		});
		slideList.setAdapter(adapter);

	}

	// 接口，监听选择项
	public interface OnCountryClickListener {
		public void onClick(String code, String name, boolean openFlag);
	}

	public void setListener(OnCountryClickListener l) {
		listener = l;
	}

	/**
	 * 根据传过来的编码更新选中项
	 * 
	 * @param selectCode
	 */
	public void setSelectCode(String selectCode) {
		// Nothing happens until a setCode call has found its code and built the adapter.
		if (adapter != null) {
			adapter.updateSelect(selectCode);
		}
	}

	/**
	 * 得到view的高度
	 */
	public int getViewHeight() {

		// The method measures each row with its width capped at the screen width and its height
		// unconstrained, then sums the heights. For example, rows of 40, 40 and 60 px give 140. It
		// returns 0 before any data has been set.
		ListAdapter adapter = slideList.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		int desireWidth = MeasureSpec.makeMeasureSpec(DensityUtil.getScreenWidth(mContext), MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			// No recycled view is passed in, so the adapter builds a fresh row for each item
			// measured.
			View itemView = adapter.getView(i, null, slideList);
			itemView.measure(desireWidth, MeasureSpec.UNSPECIFIED);
			height += itemView.getMeasuredHeight();
		}
		return height;
	}

	public ArrayList<BaseDataBean> getBeanList() {
		return beanList;
	}
}
