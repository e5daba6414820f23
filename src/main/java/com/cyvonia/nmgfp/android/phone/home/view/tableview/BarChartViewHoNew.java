/*
 * Draws a horizontal bar chart with one row per map in the data list, a label column on the left
 * and bars growing right from the label edge. A host calls setValue with the rows, the row pitch
 * and the scale's max and min; it stores the geometry and requests a redraw. onDraw then paints
 * the axis line, five grid lines, the labels and the bars, in that order, so bars sit over the
 * grid. A touch picks a row index from its y position on down and reports it to the listener on
 * up, but only if the row's division in the app-wide maps passes a level check. Except for types
 * 9797 and 9798, label colour follows the same level rule as clicking.
 */
package com.cyvonia.nmgfp.android.phone.home.view.tableview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class BarChartViewHoNew extends View {
	private Paint vLinePaint;
	/**
	 * Blank gap in pixels at the top of each row; the bar fills the remaining yunit - barBetween.
	 */
	private int barBetween;
	private float xRightEdge = 0;
	/**
	 * Pixel x where the label column ends and bars begin; setValue sets it as a fraction of the
	 * view width.
	 */
	private float yLeftEdge = 0f;
	private Paint yLinePaint;
	private Paint yLabelpaint; //y轴坐标

	private Paint barPaint; //柱子画笔
	private Paint valuePaint;
	private Context context;
	private float height;
	private float width;
	/**
	 * Pixel length of a bar whose num equals maxValue.
	 */
	private float xWidth;
	/**
	 * Vertical pitch of one row in pixels; row i spans i*yunit to (i+1)*yunit for both drawing and
	 * hit testing.
	 */
	private int yunit;
	private DecimalFormat df;
	private int maxValue;
	private int minValue;
	/**
	 * Row chosen by the last down event, or -1 when the touch fell outside every row.
	 */
	private int currentShowValueIndex = -1;
	private int yAxisScaleCount = 5;
	/**
	 * Row maps may carry "code", "type", "title", "num", "value", "color", "canclick" and
	 * "arealevel". The list starts empty, so a draw before setValue paints no rows.
	 */
	private ArrayList<HashMap<String,Object>> datas = new ArrayList<HashMap<String,Object>>();
	private TableClickBarListener clickBarListener;
	
	/**
	 * Maps division code to level. While it is null, no row reacts to clicks, and labels of types
	 * other than 9797 and 9798 turn grey.
	 */
	private HashMap<String,Integer> levelMap = null;
	public BarChartViewHoNew(Context context) {
		super(context);
		this.context = getContext();
		init();
	}
	public BarChartViewHoNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = getContext();
		init();
	}
	private void init(){
		yLinePaint = new Paint();
		vLinePaint = new Paint();
		yLabelpaint = new Paint();
		barPaint  = new Paint();
		valuePaint  = new Paint();

		yLinePaint.setColor(Color.parseColor("#ffffff"));//柱状图背景横线颜色
		vLinePaint.setColor(Color.parseColor("#ffffff"));//柱状图背景色
		yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
		yLabelpaint.setTextSize(DensityUtil.dip2px(context, 15));
		yLabelpaint.setAntiAlias(true);
		barPaint.setColor(Color.parseColor("#FB896B"));
		valuePaint.setColor(Color.parseColor("#333333"));
		valuePaint.setTextSize(DensityUtil.dip2px(context, 20));
		valuePaint.setAntiAlias(true);
		levelMap = FPApp.getInstance().getDivisionLevelMap();
	}

	/**
	 * Keeps the caller's list itself and derives the layout: yLeftEdge is yleftProcent of width,
	 * and xWidth is the rest because xRightEdge is 0dp. Example: width 1000 and yleftProcent 0.3
	 * give a 300px label column and bars up to 700px.
	 */
	public void setValue(ArrayList<HashMap<String,Object>> datas,DecimalFormat df , int maxvalue ,int minivalue , int width , int height , int yunit , float yleftProcent){
		this.datas = datas;
		this.df = df;
		this.maxValue = maxvalue;
		this.minValue = minivalue;
		this.width = width;
		this.height = height;
		this.yunit = yunit;
		barBetween = DensityUtil.dip2px(context, 20);
		xRightEdge = DensityUtil.dip2px(context, 0);
		yLeftEdge  =  yleftProcent*(float)width;
		xWidth = (float) width -xRightEdge- yLeftEdge;
		invalidate();
	}

	public void setClickBarListener(TableClickBarListener clickBarListener) {
		this.clickBarListener = clickBarListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawYAxis(canvas);//画坐标系
		drawXScale(canvas);//画刻度
		drawYLabel(canvas);//画坐标
		drawBar(canvas); //根据值画出柱形
	}

	/**
	 * Returning true from the down branch makes the view receive the matching up event; the up
	 * branch then uses the index the down branch chose.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (MotionEvent.ACTION_DOWN == action) { // 按下的坐标
			int area = (int) event.getY();
			currentShowValueIndex = -1;
			for(int i = 0;i<datas.size();i++){
				// Rows are stacked yunit apart from the top, so row i owns y from i*yunit to
				// (i+1)*yunit, and a shared edge goes to the upper row. A touch below the last row
				// leaves no index selected.
				if (area <= (i+1)*yunit && area>=i*yunit){
                    currentShowValueIndex = i;
                    break;
                }
			}
			return true;
		}
		if (MotionEvent.ACTION_UP == action) {
			if (MotionEvent.ACTION_CANCEL != event.getAction()) {
                if(this.clickBarListener != null) {
					// The bounds check also drops the -1 left by a touch that missed every row.
					if (datas.size() >= (currentShowValueIndex + 1) && currentShowValueIndex >= 0) {
						HashMap<String, Object> data = datas.get(currentShowValueIndex);
						if (data != null) {
							String code = (String) data.get("code");
							if(code != null){
								AdmDivision division = FPApp.getInstance().getDivisionMap().get(code);
								// A click needs a "code" found in the app's division map, a loaded
								// level map and a level above 0 for that code; "type" must then
								// hold an Integer.
								if(division !=null && levelMap !=null && levelMap.get(division.getCode()) >0){
									int type = (Integer) data.get("type");
									// 这些类型只有区划级别大于2时才可点击
									if (type != 111 && type != 112 && type != 113 && type != 211 && type != 212
											&& type != 213 && type != 114 && type != 115 && type != 214 && type != 215) {
										this.clickBarListener.onClickBar(currentShowValueIndex);
									} else if (levelMap.get(division.getCode()) > 2) {
										this.clickBarListener.onClickBar(currentShowValueIndex);
									}
								}
							}
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * 画y轴坐标刻度
	 * @param canvas
	 */
	private void drawYLabel(Canvas canvas) {

		// Bar thickness in pixels; each label is centred vertically in the same band as its row's
		// bar.
		int height = yunit - barBetween;
		float fh = DensityUtil.dip2px(context, 12);//坐标字体高度

		int y = 0;
		String label = "";
		int j=0;

		// The label paint's colour is only set inside the checks below, so a row with no code or
		// an unknown division keeps the previous row's colour.
		for(HashMap<String,Object> map : datas){
			if(map != null) {
                String code = (String) map.get("code");
                if(code != null){
					AdmDivision division = FPApp.getInstance().getDivisionMap().get(code);
					if(division !=null) {
						int type = (Integer) map.get("type");
						// Blue (#6F9BC0) marks a clickable row and grey (#888888) one that is not:
						// these types need a level above 2 and the final else needs a level above
						// 0, while 9797 and 9798 rows use their own "canclick" and "arealevel"
						// keys.
						if (type == 111 || type == 112 || type == 113 || type == 211 || type == 212
								|| type == 213 || type == 114 || type == 115 || type == 214 || type == 215) {
							if (levelMap != null && levelMap.get(division.getCode()) > 2) {
								yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
							} else {
								yLabelpaint.setColor(Color.parseColor("#888888"));
							}
						}else if(type == 9797){
							boolean canclick = (Boolean)map.get("canclick");
							if(canclick){
								yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
							}else{
								yLabelpaint.setColor(Color.parseColor("#888888"));
							}
						}
						else if(type == 9798){
							int arealevel = (int) map.get("arealevel");
							if(arealevel == 2){
								yLabelpaint.setColor(Color.parseColor("#888888"));
							}else{
								yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
							}
						}else{
							if (levelMap != null && levelMap.get(division.getCode()) > 0) {
								yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
							} else {
								yLabelpaint.setColor(Color.parseColor("#888888"));
							}
						}
					}
				}
			}
			label = (String) map.get("title");
			y = j*yunit+barBetween;
			// Labels may use the label column width less 10dp.
			int  maxLabelWidth = (int) (yLeftEdge -DensityUtil.dip2px(context, 10));

			float fw = BarChartUtil.getStringWidth(yLabelpaint, label);
			// Text is drawn from x 0, so left-padding a short label with spaces until it reaches
			// the limit pushes it right, against the bars.
			if (fw < maxLabelWidth) {
				while(BarChartUtil.getStringWidth(yLabelpaint, label)< maxLabelWidth){
					label = " "+label;
				}
			}else {
				String labels="";
				for(int i=0;i<label.length();i++){
					String label1 = Character.toString(label.charAt(i));
					if(BarChartUtil.getStringWidth(yLabelpaint, labels) <= maxLabelWidth){
						labels=labels+label1;
					}else{
						if(label.length()>5){
							label=labels.substring(0, labels.length()-1);
							break;
						}
						label=labels+label1;
						break;
					}
				}
			}
			// The baseline is set half a bar below the band top plus half a fixed 12dp text
			// height, minus 3px, so the text sits centred on the bar.
			canvas.drawText(label, 0, y + height / 2 + fh / 2 - 3, yLabelpaint);
			j++;
		}
	}

	/**
	 * 画柱形及数值
	 * @param canvas
	 */
	private void drawBar(Canvas canvas) {
		int height = yunit - barBetween;
		// Default fill colour. A row's "color" replaces it and is never reset, so later rows
		// without their own "color" keep it too.
		int colorIndex = BarChartConst.COLORS[3];
		int j=0;
		for(HashMap<String,Object> map : datas){
			// "num" may be a Double, Integer or Float; a row with any other type is skipped. Every
			// row must carry an Integer "type".
			Object value = map.get("num");
			String ratioStr = (String) map.get("value");
			int type = (Integer)map.get("type");
			boolean flag = true;
			// A type 9798 row with num -1 is not drawn, but j still advances so rows stay aligned.
			if (type == 9798) {
				int nums = (Integer) map.get("num");
				if (nums == -1) {
					flag = false;
				}
			}
			if(value != null && flag) {
				double num = 0;
				if (value instanceof Double) {
					num = (Double) value;
				} else if (value instanceof Integer) {
					num = (double) ((Integer) value) * 1d;
				} else if (value instanceof Float) {
					num = (double) ((float) ((Float) value)) * 1d;
				} else {
					j++;
					continue;
				}

				if(map.containsKey("color") ){
					colorIndex = (Integer)map.get("color");
				}

				// A 9797 row with a "value" string is forced to -1, so its bar length ignores num
				// and the string is shown as its label.
				if (type == 9797) {
					if (!TextUtils.isEmpty(ratioStr)) {
						num = -1;
					}
				}


				// This writes a per-row copy, so only this row is scaled against 2. Example: num 1
				// of 2 gives a bar half of xWidth.
				int maxValue = this.maxValue;
				if (num == -1) {
					maxValue = 2;
					num = 1;
				}
				barPaint.setColor(colorIndex);

				// Fraction of the full bar length; a max of 0 or less gives 0, which avoids
				// dividing by zero. Example: num 40 of max 100 with xWidth 700 gives 280px.
				double persent = maxValue<=0?0:num / maxValue;
				int y =j*yunit + barBetween;
				int y0 = y+ height;
				float x;
				float num2 = (float) (persent*xWidth);
				float num1;
				// The rectangle always runs from yLeftEdge to x+num1. Positive values other than
				// the max and min get 2dp beyond their proportional length, while the max and min
				// end exactly at it. A bar under 2dp that equals either is drawn 2dp wide.
				// Example: 280px becomes 280px plus 2dp unless 40 is the max or the min.
				if(num2 < DensityUtil.dip2px(context, 2) && num > 0){
					if(num > 0 && (num==maxValue || num==minValue)) {
						x = yLeftEdge;
						num1 = DensityUtil.dip2px(context, 2);
					}else{
						num1 = DensityUtil.dip2px(context, 2);
						x = yLeftEdge + (float) (persent * xWidth);
					}
				}else{
					if(num > 0 && (num==maxValue || num==minValue)) {
						x = yLeftEdge;
						num1 = (float) (persent * xWidth);
					}else if (num > 0) {
						x = yLeftEdge + (float) (persent * xWidth);
						num1 = DensityUtil.dip2px(context, 2);
					}else{
						x = yLeftEdge;
						num1 = (float) (persent * xWidth);
					}
				}
				Rect rect = new Rect();
				String text = num+"";
				canvas.drawRect(yLeftEdge, y, x+num1, y0, barPaint);
				valuePaint.getTextBounds(text, 0, text.length(), rect);		//获取文字宽高
				int y_XValue = y+ height/2;
				valuePaint.setTextSize(DensityUtil.dip2px(context, 18));
				// Without a "value" string the count is printed as a whole number.
				if (TextUtils.isEmpty(ratioStr)) {
					// Example: a "num" of 12.7 with no "value" string is shown as "12".
					ratioStr = String.valueOf(((Number) value).intValue());
				}
				// If the text plus a 25px margin doesn't fit inside the bar, it is drawn in dark
				// grey 25px past the bar's end; otherwise it is drawn in white inside the bar,
				// 25px from its start. Example: a 60px text on a 280px bar goes inside.
				if((PoorUtil.getTextWidth(ratioStr, valuePaint) + 25) > persent * xWidth){
					valuePaint.setColor(Color.parseColor("#333333"));
					drawXValue(canvas, ratioStr, valuePaint, y_XValue,x+num1+25);
				}else {
					valuePaint.setColor(Color.parseColor("#ffffff"));
					drawXValue(canvas, ratioStr, valuePaint, y_XValue,yLeftEdge+25);
				}
				j++;
			} else {
				j++;
			}
		}
	}

	/**
	 * The baseline sits half a fixed 12dp text height plus 3px below y, the row's vertical centre.
	 */
	private void drawXValue(Canvas caCanvas, String value, Paint mPaint2, int y, float x) {
		float fh =  DensityUtil.dip2px(context, 12);
		caCanvas.drawText(value, x, y + fh / 2 + 3, mPaint2);
	}
	/**
	 * 画刻度
	 * @param canvas
	 */
	private void drawXScale(Canvas canvas) {
		// Spacing between grid lines; with lines at i 1 to 5, the last lands at yLeftEdge +
		// xWidth, where a full-scale bar ends.
		float width = xWidth / 5;
		for(int i=1;i<yAxisScaleCount+1;i++){
			float x = yLeftEdge +i*width;
			float startY = 0;
			float stopY = this.height;
			canvas.drawLine(x, startY, x, stopY, vLinePaint);
		}
	}
	/**
	 * 绘制Y轴
	 *
	 * @param canvas
	 */
	private void drawYAxis(Canvas canvas) {
		float x = yLeftEdge;
		float startY = 0;
		float stopY = this.height;
		canvas.drawLine(x, startY, x, stopY, yLinePaint);
	}




	/**
	 * Receives the index in the data list of the row that was tapped.
	 */
	public interface TableClickBarListener{
		public void onClickBar(int position);
	}
}
