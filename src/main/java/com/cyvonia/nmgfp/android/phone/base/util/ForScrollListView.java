/*
 * Overrides measurement only; the three constructors pass straight through to ListView.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView inside a scrolling parent: it is as tall as all its rows.
 */
public class ForScrollListView extends ListView {

	public ForScrollListView(Context context) {
		super(context);
	}

	public ForScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec can hold;
		// with AT_MOST the list measures every row and takes their total height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
