/*
 * Builds a panel holding an x-axis label strip and a BarChartViewHoNew from the
 * bar_view_mission_new layout, sizing both and feeding them data and a scale. init takes the scale
 * max and min from this class's own static helpers, which read each row's "num". The chart height
 * it picks, which getViewHeight reports, grows with the row count so that every row fits. The
 * listener constructors attach their listener after init has found the chart view.
 */
package com.cyvonia.nmgfp.android.phone.home.view.tableview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class BarViewNew extends RelativeLayout {
	private BarChartViewHoNew barChartView;
	private int barCount = 5;
	private Context mContext;

	public BarViewNew(Context context , ArrayList<HashMap<String,Object>> datas,DecimalFormat df , int width , int height ,int barcount , float yleftKeduprocent) {
		super(context);
		this.mContext = context;
		this.barCount = barcount;
		init(datas, df, width, height,yleftKeduprocent);
	}

	public BarViewNew(Context context , ArrayList<HashMap<String,Object>> datas,DecimalFormat df , int width ,
					  int height , BarChartViewHoNew.TableClickBarListener clickBarListener , float yleftKeduprocent) {
		super(context);
		this.mContext = context;
		init(datas, df, width, height,yleftKeduprocent);
		if(this.barChartView != null){
			this.barChartView.setClickBarListener(clickBarListener);
		}
	}

	public BarViewNew(Context context , ArrayList<HashMap<String,Object>> datas,DecimalFormat df , int width ,
					  int height, int barcount , BarChartViewHoNew.TableClickBarListener clickBarListener ,float yleftKeduprocent) {
		this(context, datas, df, width, height,barcount,yleftKeduprocent);

		if(this.barChartView != null){
			this.barChartView.setClickBarListener(clickBarListener);
		}
	}

	private void init(ArrayList<HashMap<String,Object>> datas,DecimalFormat df , int width , int height,float yleftKeduprocent) {
		RelativeLayout RankingBar = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.bar_view_mission_new, this, true);
		// A width or height of -1 falls back to the full screen width or half the screen height.
		if (height ==-1){
			height = DensityUtil.getScreenHeight(mContext)/2;
		}
		if(width == -1){
			width = DensityUtil.getScreenWidth(mContext);
		}
		Paint mPaint = buildXLabelPaint();
		int maxValue = getvalueMax(datas); //最大数量
		int minivalue = getvalueMin(datas);
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		float xLabelHeight = fontMetrics.bottom-fontMetrics.top;	//X轴高度
		int xLabelHeight2 = (int) xLabelHeight + DensityUtil.dip2px(mContext, 10);

		XAxisLabel xAxisLabel2 = (XAxisLabel)RankingBar.findViewById(R.id.x_axis_label);
		xAxisLabel2.getLayoutParams().height = xLabelHeight2;
		xAxisLabel2.getLayoutParams().width = width;
		xAxisLabel2.setValue(mPaint, df, maxValue,  xLabelHeight,width);

		int yunit = DensityUtil.dip2px(mContext, 42);
		int barBetween =DensityUtil.dip2px(mContext, 20);
		barChartView = (BarChartViewHoNew) RankingBar.findViewById(R.id.bar_chart_view);
		int bargraphheight = height - (int) xLabelHeight;
		int rudong = datas.size() * yunit + barBetween;
		// If the rows need more than the room left under the axis text less 25dp, the chart grows
		// to fit them plus 15dp; otherwise it takes that room less 10dp.
		if(rudong >  (bargraphheight - DensityUtil.dip2px(mContext, 10) - DensityUtil.dip2px(mContext, 15))){
			bargraphheight = datas.size() * yunit + barBetween + DensityUtil.dip2px(mContext, 15);
		}else{
			bargraphheight = bargraphheight - DensityUtil.dip2px(mContext, 10);
		}
		barChartView.getLayoutParams().width = width;	//设置背景和X轴得长度一样长
		barChartView.getLayoutParams().height = bargraphheight;
		barChartView.setValue(datas, df, maxValue,minivalue,  width, bargraphheight, yunit,yleftKeduprocent);
	}

	/**
	 * Returns the chart height chosen in init; it excludes the axis strip and can exceed the
	 * height passed in when there are many rows.
	 */
	public int getViewHeight(){
		return this.barChartView.getLayoutParams().height;
	}
	private Paint buildXLabelPaint() {
		Paint mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#ffffff")); //数字坐标颜色
		mPaint.setTextAlign(Paint.Align.RIGHT);
		mPaint.setTextSize(DensityUtil.sp2px(mContext, 12));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		return mPaint;
	}

	/**
	 * Smallest non-zero "num", truncated to int; zeros are skipped so they don't pin the min at 0.
	 * An empty list or all zeros return Integer.MAX_VALUE. Example: 0, 7.9 and 3 give 3; 0 and 2.5
	 * give 2.
	 */
	public static int getvalueMin(ArrayList<HashMap<String,Object>> datas) {
		int valueMin = Integer.MAX_VALUE;
		for(int i=0,size=datas.size();i<size;i++){
			HashMap<String,Object> map = datas.get(i);
			double value = 0;
			Object obj = map.get("num");
			if(obj instanceof Double){
				value = (Double)obj;
			}else{
				// Any "num" that is not a Double must unbox as an Integer here.
				value = (int)obj;
			}
			if(value != 0) {
				if (value < valueMin) {
					valueMin = (int) value;
				}
			}
		}
		return valueMin;
	}

	/**
	 * Largest "num", truncated to int and never below 0, so an empty list or all non-positive
	 * values give 0, and the chart then draws every bar at zero length.
	 */
	public static int getvalueMax(ArrayList<HashMap<String,Object>> datas) {
		int valueMax = 0;
		for(int i=0,size=datas.size();i<size;i++){
			HashMap<String,Object> map = datas.get(i);
			double value = 0;
			Object obj = map.get("num");
			if(obj instanceof Double){
				value = (Double)obj;
			}else{
				value = (int)obj;
			}
			if (value > valueMax){
				valueMax = (int) value;
			}
		}
		return valueMax;
	}

}
