/*
 * Draws one small circle per page of a bound ViewPager, filling the circle of the current page and
 * outlining the rest. setViewPager makes the indicator the pager's page-change listener and reads
 * the starting page. After that, onPageSelected updates mCurrentPage and redraws, and every page
 * event is passed on to the listener given to setOnPageChangeListener. The dot count is read from
 * the pager's adapter at each measure and draw, so it is zero until a pager with an adapter is
 * bound.
 */
package com.cyvonia.nmgfp.android.phone.helplog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager下方的圆点指示器：每页一个圆点，当前页实心。
 * 它接管ViewPager的翻页监听，setOnPageChangeListener设置的监听由它转发。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    /**
     * Radius is 3dp in pixels and the outline is a third of it; density 2 gives a 6px radius and a
     * 2px stroke.
     */
    private final float mRadius;
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.STROKE);
        mPaintPage.setStrokeWidth(mRadius / 3);
        mPaintPage.setColor(Color.GRAY);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.DKGRAY);
    }

    /**
     * Returns early for the same pager so its listener is not cleared and set again. The old
     * pager's listener is removed so that pager no longer drives this view. requestLayout is
     * needed because the width depends on the new page count.
     */
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width fits count dots of diameter 2r plus a 2r gap between neighbours, which matches the
        // 4r centre step in onDraw. With r=6px and 3 pages this is 36 + 24 + 1 = 61px plus
        // padding. The +1 keeps the truncating cast from cutting off the last pixel of the
        // outline.
        int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius * 2 + 1);
        int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        // resolveSize lets an exact or at-most size from the parent override the desired size.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // 圆点间距为一个直径，整体水平居中
        float step = mRadius * 4;
        float total = (count - 1) * step;
        // left is the first centre, chosen so the row is centred; width 100, no padding and 3 dots
        // with step 24 give total 48 and left 26.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    private int getCount() {
        // Returns 0 when no pager or adapter is bound, and onDraw then draws nothing.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the filled dot; scrolling between pages does not.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
