/*
 * GridView that measures to the full height of its content and reports taps that land outside
 * every item through a listener.
 */
package com.cyvonia.nmgfp.android.phone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不滚动的GridView（高度随内容展开，用在列表或滚动视图中）；点击空白处时通知监听
 */
public class NoScrollGrid extends GridView {
	private OnTouchBlankPositionListener mTouchBlankPosListener;

	public NoScrollGrid(Context context) {
		super(context);
	}

	public NoScrollGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size makes GridView measure every row instead of a
		// bounded height. The size is shifted right by 2 because a measure spec keeps its mode in
		// the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public interface OnTouchBlankPositionListener {
		void onTouchBlank(MotionEvent event);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		mTouchBlankPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchBlankPosListener != null && event.getActionMasked() == MotionEvent.ACTION_UP
				&& isEnabled()
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
			mTouchBlankPosListener.onTouchBlank(event);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
