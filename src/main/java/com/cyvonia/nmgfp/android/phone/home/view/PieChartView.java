/*
 * Draws a donut chart. setDataList sums the values and setType picks the unit text, and each call
 * redraws the view. onDraw draws each entry as a slice sized by its share of the total, or one
 * #EEEEEE disc when there is no data. It then covers the middle with a white circle and writes the
 * integer total and the unit there.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.home.bean.PieDataEntity;

import java.util.List;

/**
 * 环形饼图：各项按数值占比画扇形，中心显示总数和单位（type 0 县，1 村）；无数据画灰色圆环
 */
public class PieChartView extends View {
	public final static int Color666666 = 0xff666666;
	private static final String[] UNITS = { "个县", "个村" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRectF = new RectF();
	private List<PieDataEntity> mDataList;// 数据集
	private float mTotalValue;// 所有数据之和
	private int mType;

	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color666666);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 0 县，1 村：中心文字的单位
	 */
	public void setType(int type) {
		this.mType = type;
		invalidate();
	}

	/**
	 * null或总数为0时画无数据的灰色圆环
	 */
	public void setDataList(List<PieDataEntity> dataList) {
		mDataList = dataList;
		// Reset before summing, so a new list never adds to the old total; a null or empty list
		// leaves it at 0.
		mTotalValue = 0;
		if (dataList != null) {
			for (PieDataEntity pieData : dataList) {
				mTotalValue += pieData.value;
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(w, h) / 2f;
		// Nothing is drawn when the area inside the padding has no width or no height.
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		mRectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
		if (mDataList == null || mTotalValue <= 0) {
			mPaint.setColor(Color.parseColor("#EEEEEE"));
			canvas.drawArc(mRectF, 0, 360, true, mPaint);
		} else {
			// 从正上方顺时针依次画各项
			float startAngle = -90;
			for (PieDataEntity data : mDataList) {
				// Share of 360 degrees: values 30 and 10 give a total of 40 and slices of 270 and
				// 90 degrees.
				float sweep = data.value / mTotalValue * 360f;
				mPaint.setColor(data.color);
				canvas.drawArc(mRectF, startAngle, sweep, true, mPaint);
				startAngle += sweep;
			}
		}
		// 中心空白
		float inRadius = radius * 0.7f;
		// The white disc at 70% of the radius covers the slice centers and leaves a ring.
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, inRadius, mPaint);
		// 中心文字：总数和单位
		mTextPaint.setTextSize(inRadius * 0.5f);
		// The total is truncated, so 12.7 shows as 12; cy is the baseline, so the number sits
		// above the center and the unit below it.
		canvas.drawText(String.valueOf((int) mTotalValue), cx, cy, mTextPaint);
		mTextPaint.setTextSize(inRadius * 0.3f);
		// Any type other than 1 falls back to the first unit.
		String unit = UNITS[mType == 1 ? 1 : 0];
		canvas.drawText(unit, cx, cy + inRadius * 0.45f, mTextPaint);
	}
}
