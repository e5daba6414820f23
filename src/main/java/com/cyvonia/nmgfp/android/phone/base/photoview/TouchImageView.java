/*
 * Avatar crop view: a square frame sized from the view's shorter side sits in the centre, the
 * bitmap is scaled to cover it, and drags and pinches change mMatrix while keepCropCovered keeps
 * the frame filled. onDraw darkens everything outside the frame, and getAvatarBitmap redraws the
 * bitmap through the same matrix into a square of the frame's size. The image can be set before or
 * after layout, because both initTouchImageView and onSizeChanged call fitToCrop.
 */
package com.cyvonia.nmgfp.android.phone.base.photoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 头像裁剪视图：图片可拖动、双指缩放，中间的正方形框内为裁剪结果
 */
public class TouchImageView extends ImageView {
	/** 裁剪框边长占视图短边的比例 */
	private static final float CROP_RATIO = 0.8f;

	private Bitmap mBitmap;
	private final Matrix mMatrix = new Matrix();
	private final RectF mCropRect = new RectF();
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	private boolean mDragging;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The matrix scale type is required, or setImageMatrix would have no effect on drawing.
		setScaleType(ScaleType.MATRIX);
		mMaskPaint.setColor(0x99000000);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Scales about the fingers' focus point, then clamps so zooming out can't
						// show the area behind the frame.
						mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						keepCropCovered();
						setImageMatrix(mMatrix);
						return true;
					}
				});
	}

	/**
	 * 设置要裁剪的图片
	 */
	public void initTouchImageView(Activity activity, Bitmap bitmap) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		// Before layout the size is zero; onSizeChanged fits the image once the view is measured.
		if (getWidth() > 0 && getHeight() > 0) {
			fitToCrop();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToCrop();
	}

	/**
	 * 计算裁剪框，并让图片居中、刚好盖住裁剪框
	 */
	private void fitToCrop() {
		int w = getWidth();
		int h = getHeight();
		// For a 1080x1920 view the side is 864, so the frame spans 108 to 972 across and 528 to
		// 1392 down.
		float side = Math.min(w, h) * CROP_RATIO;
		mCropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		if (mBitmap == null || side <= 0) {
			return;
		}
		// The larger ratio makes the shorter image side match the frame: a 2000x1000 bitmap in an
		// 864 frame gets 0.864 and becomes 1728x864.
		float scale = Math.max(side / mBitmap.getWidth(), side / mBitmap.getHeight());
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		// Centres the scaled image in the view, which also centres it on the frame.
		mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2,
				(h - mBitmap.getHeight() * scale) / 2);
		setImageMatrix(mMatrix);
	}

	/**
	 * 图片不小于裁剪框，且始终盖住裁剪框
	 */
	private void keepCropCovered() {
		if (mBitmap == null) {
			return;
		}
		RectF rect = getImageRect();
		// If zoomed out below the frame, scale back up about the frame centre just enough for both
		// sides to cover it.
		if (rect.width() < mCropRect.width() || rect.height() < mCropRect.height()) {
			float scale = Math.max(mCropRect.width() / rect.width(), mCropRect.height()
					/ rect.height());
			mMatrix.postScale(scale, scale, mCropRect.centerX(), mCropRect.centerY());
			rect = getImageRect();
		}
		float dx = 0, dy = 0;
		// A gap on one side is closed by shifting the image that far; the image is now at least
		// the frame size, so each axis needs at most one shift.
		if (rect.left > mCropRect.left) {
			dx = mCropRect.left - rect.left;
		} else if (rect.right < mCropRect.right) {
			dx = mCropRect.right - rect.right;
		}
		if (rect.top > mCropRect.top) {
			dy = mCropRect.top - rect.top;
		} else if (rect.bottom < mCropRect.bottom) {
			dy = mCropRect.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	private RectF getImageRect() {
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			// Without a bitmap the view behaves like a plain ImageView.
			return super.onTouchEvent(event);
		}
		// Every event goes to the scale detector first so it can follow the pinch.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			mDragging = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger ends dragging until the next ACTION_DOWN, so lifting one finger
			// after a pinch doesn't make the image jump.
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				keepCropCovered();
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCropRect.isEmpty()) {
			return;
		}
		// 裁剪框外的区域变暗
		Path mask = new Path();
		mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		// The opposite winding on the inner rectangle cuts a hole, so only the area outside the
		// frame is darkened.
		mask.addRect(mCropRect, Path.Direction.CCW);
		canvas.drawPath(mask, mMaskPaint);
		canvas.drawRect(mCropRect, mBorderPaint);
	}

	/**
	 * 裁剪框内的图片
	 */
	public Bitmap getAvatarBitmap() {
		if (mBitmap == null || mCropRect.isEmpty()) {
			return null;
		}
		int side = (int) mCropRect.width();
		// The output side is the frame width in view pixels, not the bitmap's own resolution, e.g.
		// 864 x 864 for a 1080-wide view.
		Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// The white background shows through anywhere the bitmap doesn't cover.
		canvas.drawColor(Color.WHITE);
		// Moving the frame's top-left to the origin and then applying the view's matrix makes the
		// result match what shows inside the frame.
		canvas.translate(-mCropRect.left, -mCropRect.top);
		canvas.concat(mMatrix);
		canvas.drawBitmap(mBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
