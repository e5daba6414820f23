/*
 * Shows one administrative division and the divisions below it as a single flat list, and reports
 * row taps to a listener. setCode looks up a code in the application's division map and flattens
 * that division's tree into an ordered list. setData hands that list to a SlideAreaAdapter and
 * routes the adapter's row clicks to the OnCountryClickListener. getViewHeight measures every row
 * so a caller can size the view to fit the whole list.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.SlideAreaAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绘制下钻用的滑动界面
 *
 */
public class SlideAreaView extends RelativeLayout {

	/**
	 * Inflated list inside this layout; the adapter is attached to it on every setData call.
	 */
	private ListView slideList;
	private SlideAreaAdapter adapter;
	/**
	 * Application-wide map from division code to division, read once in the constructor and used
	 * by setCode for lookups.
	 */
	private HashMap<String, AdmDivision> divisionMap;
	private Context mContext;

	public interface OnCountryClickListener {
		public void onClick(String code, String name, boolean isLeaf);
	}

	private OnCountryClickListener listener;

	public SlideAreaView(Context context) {
		this(context, null);
	}

	public SlideAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		divisionMap = FPApp.getInstance().getDivisionMap();
		// Inflating with this as parent but attachToRoot false gives the root its RelativeLayout
		// params, which addView below then keeps.
		View view = LayoutInflater.from(context).inflate(R.layout.slide_area_layout, this, false);
		slideList = (ListView) view.findViewById(R.id.area_list);
		slideList.setFadingEdgeLength(0);
		// A cache colour hint of 0 makes the scrolling cache transparent, so rows do not flash a
		// solid colour over the background while scrolling.
		slideList.setCacheColorHint(0);
		addView(view);
	}

	public void setCode(String nowCode) {
		AdmDivision nowDivision = divisionMap.get(nowCode);
		// An unknown code returns early, so the list keeps whatever it showed before.
		if (nowDivision == null)
			return;
		// Order is the division, then each sorted child directly followed by that child's sorted
		// children; e.g. A with children B (B1, B2) and C gives [A, B, B1, B2, C]. Only two levels
		// below nowCode are listed.
		ArrayList<AdmDivision> divisions = new ArrayList<AdmDivision>();
		divisions.add(nowDivision);
		if(nowDivision.getChilds()!=null){
			DivisionSort.sort(nowDivision.getChilds());
			for (int i=0;i<nowDivision.getChilds().size();i++) {
				AdmDivision child = nowDivision.getChilds().get(i);
				divisions.add(child);
				if (child.getChilds() != null  && child.getChilds() .size()>0) {
					DivisionSort.sort(child.getChilds());
					for (AdmDivision son : child.getChilds()) {
						divisions.add(son);
					}
				}
			}
		}
		
		
		setData(divisions);
	}

	public void setData(ArrayList<AdmDivision> data) {
		// The adapter is built on the first call; later calls replace its data instead.
		if (adapter == null) {
			adapter = new SlideAreaAdapter(data, mContext);
		} else {
			adapter.setDivisions(data);
			adapter.notifyDataSetChanged();
		}
		adapter.setOnCountryClickListener(new SlideAreaAdapter.OnCountryClickListener() {
			@Override
			public void onItemClick(String code, String name, boolean isLeaf) {
				// Forwards straight to the outer listener, so setListener must be called before
				// any row can be tapped.
				listener.onClick(code, name, isLeaf);
			}
		});
		slideList.setAdapter(adapter);
	}

	public void setListener(OnCountryClickListener listener) {
		this.listener = listener;
	}

	public void setSelectCode(String code) {
		// Does nothing until setData has created the adapter.
		if (adapter != null)
			adapter.updateSelect(code);
	}

	/**
	 * 获取ListView的整体高度
	 * 
	 * @return
	 */
	public int getViewHeight() {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = slideList.getAdapter();
		if (listAdapter == null) {
			return 0;
		}

		int totalHeight = 0;
		int width = DensityUtil.getScreenWidth(mContext);
		// A height spec of 0 equals MeasureSpec.UNSPECIFIED, so each row is measured at its
		// natural height within the screen width. Rows of 40, 40 and 60 px give 140. Dividers and
		// list padding are not added.
		int measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, slideList);
			// 计算子项View 的宽高
			listItem.measure(measureSpec, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		return totalHeight;
	}
}
