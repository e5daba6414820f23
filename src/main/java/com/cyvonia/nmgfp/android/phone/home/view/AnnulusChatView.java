/*
 * Draws a ring chart where each PieDataEntity becomes a coloured sector sized by its share of the
 * summed values. A white disc covers the middle, and two centred text lines show the content
 * string and the total. onSizeChanged must run before onDraw, because it sets the radius, both
 * rectangles and both text paints. onDraw translates the canvas so all geometry is centred on the
 * origin. A null list or a zero total switches drawing to a grey empty ring showing "0".
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.home.bean.PieDataEntity;

import java.text.DecimalFormat;
import java.util.List;

public class AnnulusChatView extends View{
	private float mRadius;// 图的半径
	private Context mContext;
	private float ccInRadius; //中心空白余圆的半径
	private RectF mRectF;
	private RectF mRectFTouch;
	private Paint mPaint;
	private RectF wRectF;
	private Path mPath;
	private float mTotalValue;// 总数,所有数据之和
	private int mTotalWidth;// 实际宽度
	private int mTotalHeight;// 实际高度
	private List<PieDataEntity> mDataList;// 数据集
	/**中心数字*/
	private Paint atdNumberPaint;
	public final static int Color666666 = 0xff666666;
	// 蓝色
	public final static int Color0F5897 = 0xff0F5897;
	private TextPaint atdPaint;
	private float pieCenterX;
	private float pieCenterY;
	private String content = "";
	private DisplayMetrics dm;

	public void setContent(String content) {
		this.content = content;
	}

	public AnnulusChatView(Context context) {
		super(context);
		init(context);
	}

	public AnnulusChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).
		  getDefaultDisplay().getMetrics(dm);
		init(context);
	}

	public AnnulusChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * dm is only filled beforehand by the two-argument constructor, so the other constructors fall
	 * back to the resources' display metrics.
	 */
	private void init(Context context) {
		// 其他构造方法未取得屏幕参数时使用资源中的参数
		if (dm == null) {
			dm = context.getResources().getDisplayMetrics();
		}
		mRectF = new RectF();// 大矩形
		mRectFTouch = new RectF();
		wRectF = new RectF();
		mPaint = new Paint();// 图的画笔
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPath = new Path();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mTotalWidth = w - getPaddingLeft() - getPaddingRight();
		mTotalHeight = h - getPaddingTop() - getPaddingBottom();
		// The smaller side is halved with integer division before scaling: 400 by 300 gives 150 *
		// 0.7 = 105.
		mRadius = (float) (Math
				.min(mTotalWidth, mTotalHeight) / 2*0.7);
		// 外层矩形
		mRectF.left = -mRadius;
		mRectF.top = -mRadius;
		mRectF.right = mRadius;
		mRectF.bottom = mRadius;
		// 内圆矩形
		wRectF.left = -mRadius + 25f;
		wRectF.top = -mRadius + 25f;
		wRectF.right = mRadius - 25f;
		wRectF.bottom = mRadius - 25f;
		// 中心圆半径
		ccInRadius = mRadius - 25f;
		pieCenterX = 0;
		pieCenterY = 0;
		
		atdNumberPaint = new Paint();// 图的画笔
		atdNumberPaint.setAntiAlias(true);
		atdNumberPaint.setStyle(Paint.Style.FILL);
		// Text sizes follow the radius: radius 105 gives 33.6 for the first line and 28 for the
		// second. Rebuilding the paints here also undoes any shrinking done by calcTextsize.
		atdNumberPaint.setTextSize(mRadius * 2 * 12 / 75);
		atdNumberPaint.setColor(Color666666);
		atdPaint = new TextPaint();// 图的画笔
		atdPaint.setAntiAlias(true);
		atdPaint.setStyle(Paint.Style.FILL);
		atdPaint.setTextSize(mRadius * 2 * 10 / 75);
		atdPaint.setColor(Color0F5897);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(mTotalWidth / 2, mTotalHeight / 2);// 将位置移动画布中心
		if(mDataList == null || mTotalValue==0){
			drawNodata(canvas);
		}else{
			drawPiePath(canvas);//有数据
		}
	}

	/**
	 * 数据为空置为0
	 * @param canvas
	 */
	private void drawNodata(Canvas canvas) {
		mPaint.setColor(Color.parseColor("#EEEEEE"));
		canvas.drawArc(mRectF, 0, 360, true, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawArc(wRectF, 0, 360, true, mPaint);
		drawCentre2(canvas, content, "0");
	}

	/**
	 * 绘制扇形块
	 */
	private void drawPiePath(Canvas canvas) {
		float startAngle = -180;
		for(int i=0;i<mDataList.size();i++){
			// 绘制扇形
			float tempAngle = mDataList.get(i).value/mTotalValue*360f;
			mPaint.setColor(mDataList.get(i).color);
			// A single entry holding the whole total is drawn as a full disc and ends the loop, so
			// it gets no gaps.
			if(mDataList.get(i).value == mTotalValue){
				canvas.drawArc(mRectF, 0, 360, true, mPaint);
				break;  //一项满
			}
			// The first entry is centred on -180 degrees, drawn as two halves sweeping each way,
			// each trimmed by 2 degrees. With 30 of 100 it gets 108 degrees, drawn over
			// -232..-128, and startAngle becomes -126.
			if(i==0){
				canvas.drawArc(mRectF, -180, (- tempAngle/2)+2, true, mPaint);
				canvas.drawArc(mRectF, -180, (tempAngle/2)-2, true, mPaint);
				startAngle = -180 + tempAngle/2;
			}else{
				// Each item after the first starts where the previous one ended, drawn as two
				// halves meeting in its middle. For example, with 30 and 70 of 100 the second
				// gets 252°, drawn over -124°..124°, leaving 4° gaps at both joins.
				canvas.drawArc(mRectF, startAngle+2, tempAngle/2, true, mPaint);
				canvas.drawArc(mRectF, startAngle+tempAngle-2, -tempAngle/2, true, mPaint);
				startAngle += tempAngle;
			}
		}
		// The white disc over the sector centres turns the pie into a ring.
		mPaint.setColor(Color.WHITE);
		canvas.drawArc(wRectF, 0, 360, true, mPaint);
		DecimalFormat df = new DecimalFormat("#.##");
		String second = ((int) mTotalValue) + "";// 第二行文字
		// Totals above 9999 are shown in units of ten thousand with at most two decimals plus a
		// unit character: 12345 gives 1.2345, formatted as 1.23.
		if(mTotalValue > 9999){
			second = df.format(mTotalValue / 10000) + "";// 第二行文字
			second = Helper.subZeroAndDot(second) + "\u4E07";// 第二行文字
		}
		// 绘制中心文字
		drawCentre2(canvas, content, second);
	}

	/**
	 * 绘制中心文字
	 * 
	 * @param canvas
	 */

	private void drawCentre2(Canvas canvas, String first, String second) {
		double sqrt2 = Math.sqrt(2);
		// Widths are limited by chords of the inner circle. sqrt(2)·r is the side of the inscribed
		// square, used for the second line. sqrt(3)·r is the chord at distance r/2 from the
		// centre, used for the first line.
		int txtStarX = (int) (pieCenterX - (sqrt2 / 2) * ccInRadius);// 左对齐第一行，第二行都从这里开始
		int yjuli = dip2px(8); // 两行文字的垂直间距
		int maxTxtWidth = (int) (sqrt2 * ccInRadius);// 最大的文字宽度
		Rect rect1 = new Rect();
		atdNumberPaint.getTextBounds(first, 0, first.length(), rect1);
		Rect rect2 = new Rect();
		atdPaint.getTextBounds(second, 0, second.length(), rect2);
		// Both lines are stacked around pieCenterY with an 8 dp gap. The first baseline sits half
		// the combined height above centre plus its own height; the second sits half the gap below
		// centre plus its height.
		int allHeight = (rect1.height() + rect2.height() + yjuli);
		int firstStarX = (int) ((pieCenterX) - rect1.width() / 2)-3;
		int firstStarY = (int) ((pieCenterY) - allHeight / 2 + rect1.height());

		// 绘制第一行
		// 中心位置显示数字
		double sqrt3 = Math.sqrt(3);
		int maxnumberTxtWidth = (int) (sqrt3 * ccInRadius);// 最大的文字宽度
		// An over-wide first line shrinks atdNumberPaint in place and is then re-measured and
		// re-centred. The smaller size stays for later draws until onSizeChanged rebuilds the
		// paint.
		if (rect1.width() > maxnumberTxtWidth) {// 字体太长
			calcTextsize(first, maxnumberTxtWidth);
			atdNumberPaint.getTextBounds(first, 0, first.length(), rect1);
			int firstStarNumberX = (int) ((pieCenterX) - rect1.width() / 2);
			canvas.drawText(first, firstStarNumberX, firstStarY,
					atdNumberPaint);
		} else {// 直接画
			canvas.drawText(first, firstStarX, firstStarY, atdNumberPaint);
		}

		// 画第二行
		int secondStarX = (int) ((pieCenterX) - rect2.width() / 2)-3;
		int secondStarY = (int) ((pieCenterY) + yjuli / 2 + rect2.height());
		String newStr = "";
		boolean hasExec = false;
		int bz = dip2px(1);
		// An over-wide second line starts 1 dp left of the inscribed square's edge, and
		// getShortText is given that width less 2 dp.
		if (rect2.width() > maxTxtWidth) {
			secondStarX = txtStarX - bz;
			newStr = this.getShortText(second, atdPaint, maxTxtWidth - bz * 2);
			hasExec = true;
		}

		if (hasExec) {
			atdPaint.setColor(Color0F5897);
			canvas.drawText(newStr, secondStarX, secondStarY, atdPaint);
		} else {
			atdPaint.setColor(Color0F5897);
			canvas.drawText(second, secondStarX, secondStarY, atdPaint);
		}
	}

	/**数量缩放*/
	private float calcTextsize(String txt, int maxwidth) {
		float nowTxt = atdNumberPaint.getTextSize();
		nowTxt = nowTxt * 0.8f; //缩放比
		atdNumberPaint.setTextSize(nowTxt);
		Rect rect = new Rect();
		atdNumberPaint.getTextBounds(txt, 0, txt.length(), rect);
		if (rect.width() > maxwidth) {
			this.calcTextsize(txt, maxwidth);
		}
		return nowTxt;
	}

	/**
	 * Returns the characters of textStr appended in order, without reading p or maxWidth.
	 */
	public static String getShortText(String textStr, Paint p, int maxWidth) {
		String strResult = "";
		for (int i = 0; i < textStr.length(); i++) {
			// 改变这里就可以统计不同字符的长度
			char ch = textStr.charAt(i);
			String tempStr = Character.toString(ch);
			strResult = strResult + tempStr;
		}
		return strResult;
	}
	
	/**
	 * Converts dp to whole pixels, rounding to nearest: 8 dp at density 2.0 gives 16.
	 */
	private int dip2px(float dpValue) {
		return (int) (dpValue * dm.density + 0.5f);
	}

	
	/**
	 * A null list keeps the previous mDataList but leaves the total at 0, so onDraw shows the
	 * empty ring, as it also does for values summing to zero.
	 */
	public void setDataList(List<PieDataEntity> dataList){
		mTotalValue = 0;
		if(dataList!=null){
			mDataList = dataList;
			for (PieDataEntity pieData : mDataList) {
				mTotalValue += pieData.value;
			}
		}
		invalidate();
	}

}
