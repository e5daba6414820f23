/*
 * An ImageView that clips its image to a circle and can draw white text centered over it; each
 * onDraw rebuilds the circle from the current size and clips only while ImageView draws the image.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形显示，可在中间显示文字（如无头像时的姓名）
 */
public class CircleTextImageView extends ImageView {
	private final Path mClipPath = new Path();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText;

	public CircleTextImageView(Context context) {
		this(context, null);
	}

	public CircleTextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
	}

	/**
	 * 头像中间显示的文字，空串不显示
	 */
	public void setText(String text) {
		mText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Uses the shorter side, so on a 100x60 view the circle has radius 30, centered at (50,
		// 30).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		// Restored before the text is drawn, so the text is not clipped by the circle.
		canvas.restoreToCount(save);
		if (!TextUtils.isEmpty(mText)) {
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			// drawText takes a baseline, and ascent is negative, so subtracting half of ascent
			// plus descent centers the glyphs; ascent -14 and descent 4 put the baseline at cy +
			// 5.
			canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
		}
	}
}
