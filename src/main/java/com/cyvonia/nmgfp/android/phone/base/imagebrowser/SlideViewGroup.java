/*
 * ViewPager for swiping between images that catches IllegalArgumentException raised while deciding
 * whether to intercept a touch.
 */
package com.cyvonia.nmgfp.android.phone.base.imagebrowser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览的左右滑动容器。图片缩放手势与ViewPager的拦截冲突时会抛出异常，这里忽略它。
 */
public class SlideViewGroup extends ViewPager {

	public SlideViewGroup(Context context) {
		super(context);
	}

	public SlideViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves the event with the child view, so the zoom gesture goes on
			// instead of the pager taking over.
			return false;
		}
	}
}
