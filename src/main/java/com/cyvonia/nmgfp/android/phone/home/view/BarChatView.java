/*
 * Draws a column chart with an accent line across the top at marginTop. Above the line, each entry
 * of the second list given to setData gets a label. Below it, each entry of the first list gets a
 * bar hanging down, with its value and a suffix printed under the bar. Horizontal positions come
 * from getXpoint, recomputed on every draw from the label count. Bar heights scale against the
 * maximum found by setMaxValue, and sizes are captured once, on the first onSizeChanged.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.cyvonia.nmgfp.android.phone.R;

import java.util.ArrayList;

public class BarChatView extends View{
	
	private Paint mPaint;
	
    private int canvasHeight;
    private int canvasWidth;
    
    //轴与左右边框的距离
    private int blwidh;
    
    //最大柱子的高度
    private int columnMaxH;

	//是否需要测量控件大小
    private boolean isMeasure=true;
    
    private int bheight=0;
    
    //最大值
    private int maxValue;
    
    //上下留有空间
    private int marginTop=70;
    private int marginBottom=120;
    
    
    //X轴的值和坐标
	private ArrayList<Integer> yRawData=new ArrayList<Integer>();
	private ArrayList<Integer> xRawData=new ArrayList<Integer>();
	private ArrayList<Integer> xList=new ArrayList<Integer>();
    
	private DisplayMetrics dm;
	private Resources res;
	
	private Context mContext;
	
	public BarChatView(Context context) {
        this(context,null);
    }
	
    public BarChatView(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 mContext=context;
		 initView();
	}
    
    private void initView(){

		res = mContext.getResources();
		
		mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		dm = new DisplayMetrics();
		((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).
	    getDefaultDisplay().getMetrics(dm);
	}
	
 
	//测量控件大小 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// Only the first size change is recorded; later ones keep the old canvas size. bheight
    	// takes height minus marginBottom only if setBheight was not called first.
    	if(isMeasure){
    		this.canvasHeight=getHeight();
    		this.canvasWidth=getWidth();
    		if(bheight==0){
    			bheight=canvasHeight-marginBottom;
    		}
    		this.blwidh=dip2px(50);
    		this.columnMaxH=dip2px(100);
    		isMeasure=false;
    	}
    }
    
    //画x轴、文字及柱形
    @Override
    protected void onDraw(Canvas canvas) {
    	
    	mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(res.getColor(R.color.page_bg));
		mPaint.setStrokeWidth(dip2px(1));
		//画x轴
		
		mPaint.setColor(res.getColor(R.color.color_F45853));
		mPaint.setStrokeWidth(dip2px(3));
		canvas.drawLine(blwidh/3,marginTop, canvasWidth-blwidh/3,marginTop, mPaint);
		
		//画文字
		if(xRawData!=null&&xRawData.size()>0){
			
			//计算文字x轴坐标
			getXpoint();
			
			for(int i=0;i<xRawData.size();i++){
				// Labels are centred on each x position, 20 px above the line.
				drawTextCenter(""+String.valueOf(xRawData.get(i)), xList.get(i), marginTop-20, canvas);
				
			}
		}
		
		//画柱形
		if(yRawData!=null&&yRawData.size()>0){
			// drawColumn reads xList filled by getXpoint above, so every bar needs a matching
			// entry in the label list.
			drawColumn(canvas);
		}
        
    }
    
    //画柱形,及柱形的上的文字
	private void drawColumn(Canvas canvas){
		float hig=0f;//计算出柱子的高度
		int y=0;
		
		Paint mPaint1=new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint1.setColor(res.getColor(R.color.color_F45853));
		mPaint1.setStyle(Paint.Style.FILL);
		
		//计算出每个柱的宽度
		float wid=(canvasWidth-blwidh)/(yRawData.size()*3+1);
		
		for(int i=0;i<yRawData.size();i++){
				
			float l=xList.get(i)-wid;//左边的点
			float r=l+wid*2;//右边的点
			float t=marginTop;//顶部
			float b=0f;//底部
		
			// A maximum of 0 gives flat bars. Otherwise heights use integer division: with
			// columnMaxH 300, value 5 and maximum 8 give 187 px below marginTop.
			if(this.maxValue==0){
				hig=this.marginTop;
				b=hig;
			}else if(yRawData.get(i)==this.maxValue){
				hig=this.columnMaxH+this.marginTop;
				b=hig;
			}else{
				hig=(this.columnMaxH*yRawData.get(i)/this.maxValue)+this.marginTop;
				b=hig;
			}
			
			// A negative value puts the bottom above the top, so its label is placed 18 dp below
			// the line instead.
			if(b<t){
				y=(int) (t+dip2px(18));
			}else{
				y=(int) (b+dip2px(18));
			}
			
			RectF rectF=new RectF(l, t, r, b);
			
			canvas.drawRect(rectF, mPaint1);
			
			drawTextCenter("" + String.valueOf(yRawData.get(i))+"户", xList.get(i), y, canvas);
		}
	}
	
	//X轴坐标,均分X轴
	private void getXpoint(){
		xList.clear();
		
		for(int i=0;i<xRawData.size();i++){
			
			// Points are spread from blwidh to width minus blwidh using an integer step. Width
			// 1080, blwidh 150 and four labels give 150, 410, 670 and 930; a single label sits at
			// blwidh.
			float x=blwidh+((canvasWidth-blwidh*2)/Math.max(xRawData.size()-1,1)*i);
			xList.add((int) x);
		}
	
	}
	
	 
	private void drawTextCenter(String text, int x, int y, Canvas canvas){
		Paint mPaint2=new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint2.setTextSize(dip2px(14));
		mPaint2.setColor(res.getColor(R.color.form_title));
		mPaint2.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y, mPaint2);
	}
	
	public void setData(ArrayList<Integer> yRawData, ArrayList<Integer> xRawData){
		this.yRawData=yRawData;
		this.xRawData=xRawData;
		// The lists are kept by reference, and maxValue is computed only here.
		this.maxValue=this.setMaxValue( yRawData);
		
		invalidate();
	}
	
	
	//取得最大值
    public int setMaxValue(ArrayList<Integer> yRawData){
		
		// Returns the largest value, or 0 for a null or empty list; since it starts at 0, lists
		// with no positive value also give 0.
		int maxN = 0;
		
		if(yRawData==null||yRawData.size()==0){
			return 0;
		}
		
		for(int i=0;i<yRawData.size();i++){
			
			if(yRawData.get(i)>maxN){
				maxN=yRawData.get(i);
			}
		}
		
		return maxN;
	}
       
    //设置上方边距
    public void setMargint(int margin){
    	// Takes effect on the next draw, which this setter does not request.
    	this.marginTop=margin;
    }
    
    //设置下方边距
    public void setMarginb(int margin){
    	// Only read on the first size change, and only while bheight is still 0.
    	this.marginBottom=margin;
    }
    
    //y轴刻度高度
  	public void setBheight(int bheight){
  		this.bheight=bheight;
  	}
    
    
 // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 		private int dip2px(float dpValue) {
 			return (int) (dpValue * dm.density + 0.5f);
 		}


}
