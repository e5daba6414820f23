/*
 * A red text label with rounded corners and white, centered 11sp text that starts hidden; show and
 * hide only switch its visibility between VISIBLE and GONE.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 红色圆角的角标（小红点上的数字），show显示、hide隐藏
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 5dp in pixels, used as the left and right padding and, doubled, as the 10dp corner
		// radius.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(padding * 2);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setPadding(padding, 0, padding, 0);
		// GONE rather than INVISIBLE, so the badge takes no layout space until show is called.
		setVisibility(GONE);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
