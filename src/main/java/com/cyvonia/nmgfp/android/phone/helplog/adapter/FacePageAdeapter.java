/*
 * Serves a fixed list of prebuilt page views to a JazzyViewPager. Pages are added to and removed
 * from the pager itself rather than the container argument. Because views are reused, a page must
 * be removed before it can be instantiated again.
 */
package com.cyvonia.nmgfp.android.phone.helplog.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.nmgfp.android.phone.helplog.view.JazzyViewPager;

import java.util.List;

/**
 * 表情面板的翻页适配器，每页是一个表情GridView。
 */
public class FacePageAdeapter extends PagerAdapter {
	private List<View> lists;
	private JazzyViewPager mJazzy;

	public FacePageAdeapter(List<View> lists, JazzyViewPager jazzy) {
		this.lists = lists;
		this.mJazzy = jazzy;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key, since instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = lists.get(position);
		mJazzy.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mJazzy.removeView((View) object);
	}
}
