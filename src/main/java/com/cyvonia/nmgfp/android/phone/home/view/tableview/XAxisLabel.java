/*
 * Draws six numeric labels along a horizontal strip, from 0 to the scale max in steps of one
 * fifth. setValue must run before the first draw, because it supplies the paint used there.
 */
package com.cyvonia.nmgfp.android.phone.home.view.tableview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

import java.text.DecimalFormat;

public class XAxisLabel extends View {
	private int xAxisScaleCount = 5;
	private Paint titlePaint;
	private Context context;
	private int maxValue;
	private float width;
	private float xLabelHeight;
	private DecimalFormat df;

	public XAxisLabel(Context context) {
		super(context);
		this.context = context;
	}

	public XAxisLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context  = context;
	}

	public void setValue(Paint mPaint, DecimalFormat df , int maxvalue , float xLabelHeight , float width){
		this.titlePaint = mPaint;
		this.maxValue = maxvalue;
		this.width = width;
		this.xLabelHeight = xLabelHeight;
		this.df = df;
		invalidate();
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The labels span the width less 95dp. Each is placed at its fifth plus an 80sp offset,
		// then shifted left by half the width of the unformatted value text. Example: max 100
		// gives labels 0, 20, 40, 60, 80 and 100.
		float xRightPadding = DensityUtil.dip2px(context, 95);
		float xLabelWidth =  width - xRightPadding;
		float average = xLabelWidth / xAxisScaleCount;
		float maxValue = this.maxValue * 1f;
		float xAxisScale = maxValue/ xAxisScaleCount;
		for(int i=0;i<xAxisScaleCount+1;i++){
			float currentValue = i*xAxisScale;
			float xItemVal = i * average+DensityUtil.sp2px(context,80) - BarChartUtil.getStringWidth(titlePaint, String.valueOf(currentValue))/2;
			canvas.drawText(BarChartUtil.formatFloatValue(currentValue), xItemVal, xLabelHeight, titlePaint);
		}
	}

}
