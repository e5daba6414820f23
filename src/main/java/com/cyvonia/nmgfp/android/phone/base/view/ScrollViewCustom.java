/*
 * HorizontalScrollView that detects when scrolling comes to rest by polling the scroll position
 * every NEW_CHECK ms after startScrollerTask. Once two samples match, it reports the stop and
 * whether the view sits at the left edge, at the right edge or between them.
 */
package com.cyvonia.nmgfp.android.phone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动视图：滚动停止时通知停在左边、右边还是中间
 */
public class ScrollViewCustom extends HorizontalScrollView {
	/** 检查滚动是否停止的间隔（毫秒） */
	private static final int NEW_CHECK = 100;

	private int initialPosition;
	private OnScrollStopListner onScrollStoped;
	private Runnable scrollerTask;

	public ScrollViewCustom(Context context) {
		super(context);
		init();
	}

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scrollerTask = new Runnable() {
			@Override
			public void run() {
				int newPosition = getScrollX();
				// Equal positions across one interval mean the fling has ended; otherwise the
				// latest sample becomes the new baseline and the check is posted again.
				if (initialPosition - newPosition == 0) {
					// 已停止滚动
					if (onScrollStoped != null) {
						onScrollStoped.onScrollStoped();
						View child = getChildAt(0);
						// The maximum scroll is the child width minus the view width: a 900-pixel
						// child in a 300-pixel view counts as at the right edge once scrollX
						// reaches 600.
						int maxScroll = child == null ? 0 : child.getMeasuredWidth() - getWidth();
						if (newPosition <= 0) {
							onScrollStoped.onScrollToLeftEdge();
						} else if (newPosition >= maxScroll) {
							onScrollStoped.onScrollToRightEdge();
						} else {
							onScrollStoped.onScrollToMiddle();
						}
					}
				} else {
					initialPosition = getScrollX();
					postDelayed(scrollerTask, NEW_CHECK);
				}
			}
		};
	}

	public interface OnScrollStopListner {
		void onScrollStoped();

		void onScrollToLeftEdge();

		void onScrollToRightEdge();

		void onScrollToMiddle();
	}

	public void setOnScrollStopListner(OnScrollStopListner listener) {
		onScrollStoped = listener;
	}

	/**
	 * 开始检查滚动是否停止（手指抬起时调用）
	 */
	public void startScrollerTask() {
		initialPosition = getScrollX();
		postDelayed(scrollerTask, NEW_CHECK);
	}
}
