/*
 * Builds a chart panel by inflating a layout that holds an x-axis label strip and a
 * BarChartViewHo, then sizes both and gives them the data. Every constructor runs init, which gets
 * the scale max and min from static helpers on two activity classes, computes the chart height
 * from the row count and passes everything to the chart view. The listener constructors attach
 * their listener only after init has found the chart view.
 */
package com.cyvonia.nmgfp.android.phone.home.view.tableview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.PovertyBarChartActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class BarView extends RelativeLayout {
	private BarChartViewHo barChartView;
	private int barCount = 5;
	private Context mContext;

	public BarView(Context context , ArrayList<HashMap<String,Object>> datas,DecimalFormat df , int width , int height ,int barcount , float yleftKeduprocent) {
		super(context);
		this.mContext = context;
		this.barCount = barcount;
		init(datas, df, width, height,yleftKeduprocent);
	}

	public BarView(Context context , ArrayList<HashMap<String,Object>> datas,DecimalFormat df , int width ,
				   int height , BarChartViewHo.TableClickBarListener clickBarListener , float yleftKeduprocent) {
		super(context);
		this.mContext = context;
		init(datas, df, width, height,yleftKeduprocent);
		if(this.barChartView != null){
			this.barChartView.setClickBarListener(clickBarListener);
		}
	}

	public BarView(Context context , ArrayList<HashMap<String,Object>> datas,DecimalFormat df , int width ,
				   int height, int barcount , BarChartViewHo.TableClickBarListener clickBarListener ,float yleftKeduprocent) {
		this(context, datas, df, width, height,barcount,yleftKeduprocent);

		if(this.barChartView != null){
			this.barChartView.setClickBarListener(clickBarListener);
		}
	}

	/**
	 * A width or height of -1 falls back to the full screen width or half the screen height.
	 */
	private void init(ArrayList<HashMap<String,Object>> datas,DecimalFormat df , int width , int height,float yleftKeduprocent) {
		RelativeLayout RankingBar = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.bar_view_mission, this, true);
		if (height ==-1){
			height = DensityUtil.getScreenHeight(mContext)/2;
		}
		if(width == -1){
			width = DensityUtil.getScreenWidth(mContext);
		}
		Paint mPaint = buildXLabelPaint();
		int maxValue = PovertyBarChartActivity.getvalueMax(datas); //最大数量
		int minivalue = HelpCostPandectActivity.getvalueMin(datas);
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		float xLabelHeight = fontMetrics.bottom-fontMetrics.top;	//X轴高度
		// The strip gets 10dp more than the axis text height.
		int xLabelHeight2 = (int) xLabelHeight + DensityUtil.dip2px(mContext, 10);

		XAxisLabel xAxisLabel2 = (XAxisLabel)RankingBar.findViewById(R.id.x_axis_label);
		xAxisLabel2.getLayoutParams().height = xLabelHeight2;
		xAxisLabel2.getLayoutParams().width = width;
		xAxisLabel2.setValue(mPaint, df, maxValue,  xLabelHeight,width);

		int yunit = DensityUtil.dip2px(mContext, 42);
		int barBetween =DensityUtil.dip2px(mContext, 20);
		barChartView = (BarChartViewHo)RankingBar.findViewById(R.id.bar_chart_view);
		// The chart's room is the height minus the axis text. If the rows need more than that room
		// less 25dp, the chart grows to fit them plus 15dp and can end up taller than requested;
		// otherwise it takes the room less 10dp. Example at 1px per dp with 16px text and height
		// 400: 10 rows need 440, which is over the limit of 359, so the chart is 455px; 5 rows
		// need 230 and get 374px.
		int bargraphheight = height - (int) xLabelHeight;
		int rudong = datas.size() * yunit + barBetween;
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
	 * White, right-aligned 12sp text for the axis numbers; its font metrics also set the strip
	 * height in init.
	 */
	private Paint buildXLabelPaint() {
		Paint mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#ffffff")); //数字坐标颜色
		mPaint.setTextAlign(Paint.Align.RIGHT);
		mPaint.setTextSize(DensityUtil.sp2px(mContext, 12));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		return mPaint;
	}


}
