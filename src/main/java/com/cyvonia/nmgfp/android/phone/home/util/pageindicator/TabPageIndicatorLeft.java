/*
 * A TabPageIndicator that adds nothing of its own: both constructors end in the parent's
 * three-argument constructor with false as the last argument.
 */
package com.cyvonia.nmgfp.android.phone.home.util.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签靠左排列、按内容宽度显示、可横向滚动的TabPageIndicator（页数多时用）
 */
public class TabPageIndicatorLeft extends TabPageIndicator {

	public TabPageIndicatorLeft(Context context) {
		this(context, null);
	}

	public TabPageIndicatorLeft(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
