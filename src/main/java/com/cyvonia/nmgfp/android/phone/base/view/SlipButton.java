/*
 * Draws a two-state toggle as a rounded track with a white knob and flips its state on each finger
 * lift. setStatus changes the state without notifying anyone. A touch toggles the state, redraws,
 * and calls the OnChangedListener before performClick.
 */
package com.cyvonia.nmgfp.android.phone.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点击切换开、关
 */
public class SlipButton extends View {
	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

	private boolean status = false;
	private int mHeight = 0;
	private int mWidth = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private OnChangedListener listener;

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 by 30 dp in pixels, so 100 by 60 pixels at density 2.
		mHeight = (int) (30 * density);
		mWidth = (int) (50 * density);
		setClickable(true);
	}

	/**
	 * 设置开关的高和宽（像素）
	 */
	public void setHW(int height, int width) {
		mHeight = height;
		mWidth = width;
		requestLayout();
	}

	public void setStatus(boolean status) {
		this.status = status;
		invalidate();
	}

	public boolean getStatus() {
		return status;
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the preferred size unless the parent's spec forbids it, so an exact
		// layout size overrides setHW.
		setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec),
				resolveSize(mHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// Half the height as corner radius gives fully round ends. The knob centre sits one radius
		// in from either end: width 100 and height 60 put it at x 30 or 70, plus left padding.
		float radius = h / 2f;
		// 底
		paint.setColor(status ? COLOR_ON : COLOR_OFF);
		rect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 滑块
		paint.setColor(Color.WHITE);
		float cx = status ? left + w - radius : left + radius;
		// Shrinking the knob by 2 pixels leaves a thin rim of track colour around it.
		canvas.drawCircle(cx, top + radius, radius - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			status = !status;
			invalidate();
			if (listener != null) {
				listener.OnChanged(status);
			}
			performClick();
		}
		return true;
	}
}
