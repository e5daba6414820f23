/*
 * Draws the numeric tick labels for the joint bar chart: six values from 0 to maxValue in five
 * equal steps, spread from half the view width to 15dp short of its right edge. setValue supplies
 * the paint, maximum and width, then requests a redraw.
 */
package com.cyvonia.nmgfp.android.phone.home.view.jointtableiew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

import java.text.DecimalFormat;

public class JointXAxisLabel extends View
{
    private Paint titlePaint;
    private int maxValue;
    private float width;
    /* X刻度高度 */
    private float xLabelHeight;

    private int xAxisScaleCount = 5;//x轴的刻度分割数目

    private float yLeftEdge = 0;

    private Context  context;

    private DecimalFormat df;

    public JointXAxisLabel(Context context)
    {
        super(context);
        this.context = context;
    }

    public JointXAxisLabel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public void setValue(Paint paint,DecimalFormat df,int maxvalue,float xLabelHeight, float width)
    {
        this.titlePaint = paint;
        this.maxValue = maxvalue;
        this.width = width;
        this.xLabelHeight = xLabelHeight;
        this.df = df;
        this.yLeftEdge = width / 2 ;//y轴的左侧
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        //绘制X轴的刻度
        float _width = width - yLeftEdge - DensityUtil.dip2px(context, 15);
        float yunit = _width / xAxisScaleCount;
        // Pixel step and value step per tick: maxValue 100 across 500px gives labels 0, 20 … 100
        // every 100px.
        float vunit = (float)maxValue / xAxisScaleCount;
        float number =0 ;
        for (int index = 0; index < xAxisScaleCount + 1; index++)
        {
            number  = index *vunit;
            // Each label is shifted left by half its measured width so it is centred on its tick.
            float x = (index * yunit + yLeftEdge - BarChartUtil.getStringWidth(titlePaint,
                    String.valueOf(number)) / 2.0f);
            // The baseline is at the font's full line height, so the text sits in the top of the
            // strip.
            canvas.drawText(BarChartUtil.formatFloatValue(number),
                    x,
                    xLabelHeight,
                    titlePaint);
        }
    }
}
