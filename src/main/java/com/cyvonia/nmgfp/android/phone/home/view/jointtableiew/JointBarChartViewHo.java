/*
 * Draws a horizontal joint bar chart: each row has a label on the left, a plan-count bar with an
 * actual-count bar painted over it, and value and percentage text. Vertical grid lines run over
 * the plot. JointBarView calls setValue to supply the data and the row pitch (yunit). Drawing and
 * touch handling share the same row geometry, so a press lands on the row whose bar it is drawn
 * beside. A press is recorded on ACTION_DOWN and acted on at ACTION_UP: a division with children
 * is passed to the listener, while a leaf with a positive actual count opens PoorActivity.
 */
package com.cyvonia.nmgfp.android.phone.home.view.jointtableiew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyReduce;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartConst;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class JointBarChartViewHo extends View {
    private Paint yLinePaint;//y轴画笔
    private Paint vLinePaint;//X轴刻度画笔
    private Paint yLabelpaint;//柱子说明文字画笔
    private Paint barPaint;//柱子画笔
    private Paint valuePaint;//柱子的值的画笔

    private float width;
    private float height;
    private float xWidth;/** x轴宽 */

    /**
     * Pixels kept free to the right of the plot; setValue sets it to 55dp and subtracts it from
     * the plot width.
     */
    private float xRightEdge = 0;
    /**
     * Left edge of the plot in pixels, equal to width times unitRate; row labels are drawn in the
     * strip to its left. For example, width 1000 with unitRate 0.25 gives 250.
     */
    private float yLeftEdge = 0;

    private DecimalFormat df;

    private int barBetween;//柱子间隔

    /**
     * drawBar overwrites this with getMaxValue() for every row, so the value passed to setValue is
     * not what scales the bars.
     */
    private int maxValue;//最大值

    /**
     * Row pitch in pixels: barBetween of each row is the gap above the bar, and the rest is the
     * bar itself.
     */
    private int yunit;//每根柱子的高度

    /**
     * Set on ACTION_DOWN and read on ACTION_UP; -1 means the press hit no row.
     */
    private int currentShowValueIndex = -1;      //当前显示柱子的值的柱子的index

    /** x轴刻度个数 */
    private int yAxisScaleCount = 5;

    private ArrayList<PovertyReduce> datas = new ArrayList<>();

    /**
     * Field initializers run after the View constructor returns, so getContext() is already set
     * here and init() can use it.
     */
    private Context context = getContext();

    private ClickBarListener clickBarListener;

    public interface ClickBarListener {
        void onClickBar(int position);
    }

    public JointBarChartViewHo(Context context) {
        super(context);
        init();
    }

    public JointBarChartViewHo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        yLinePaint = new Paint();
        vLinePaint = new Paint();
        yLabelpaint = new Paint();
        barPaint = new Paint();
        valuePaint = new Paint();
        yLinePaint.setColor(Color.parseColor("#ffffff"));
        vLinePaint.setColor(Color.parseColor("#ffffff"));
        yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
        yLabelpaint.setTextSize(DensityUtil.dip2px(context, 15));
        yLabelpaint.setAntiAlias(true);
        //设置默认柱子的颜色
        barPaint.setColor(BarChartConst.COLORS[3]);
        valuePaint.setColor(Color.parseColor("#000000"));
        valuePaint.setTextSize(DensityUtil.dip2px(context, 12));
        valuePaint.setAntiAlias(true);
    }

    public void setValue(ArrayList<PovertyReduce> datas, DecimalFormat df, int maxvalue, int width, int height, int yunit, float unitRate) {
        this.datas = datas;
        this.df = df;
        this.maxValue = maxvalue;
        this.width = width;
        this.height = height;
        this.yunit = yunit;

        // Integer division: yunit 30 gives a 10px gap and a 20px bar, and yunit 31 also gives a
        // 10px gap.
        barBetween = yunit / 3;
        xRightEdge = DensityUtil.dip2px(context, 55);
        yLeftEdge = width * unitRate;

        // Example: width 1000, unitRate 0.25 and a 165px right edge give yLeftEdge 250 and a 585px
        // plot.
        xWidth = width - xRightEdge - yLeftEdge;
        invalidate();
    }

    /*--------------------------监听相关-------------------------------*/

    /**
     * 设置点击监听
     *
     * @param clickBarListener
     */
    public void setClickBarListener(ClickBarListener clickBarListener) {
        this.clickBarListener = clickBarListener;
    }

    /*-------------------------------------------------------*/

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Axis and grid lines are drawn first so that labels and bars drawn later sit on top of
        // them.
        drawYAxis(canvas);//绘制y轴
        drawXScale(canvas);//绘制x刻度
        drawYLabel(canvas);//y轴文字
        drawBar(canvas);//画柱子
    }

    /**
     * 获取点击柱状图的位置，
     * 使用的是：区域点击(即点击哪个区域范围内就判断为那个item)
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every branch returns true; consuming ACTION_DOWN even when no row is hit is what makes
        // the framework deliver the later ACTION_UP to this view.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int y = (int) event.getY();//当前所按的y值
            currentShowValueIndex = -1;
            for (int i = 0; i < datas.size(); i++) {
                // The hit band for row i runs from yunit*i+barBetween to yunit*(i+1)+barBetween,
                // covering the bar and the gap below it. With yunit 30, row 0 is 10..40 and row 1
                // is 40..70; y=40 matches row 0 first because both ends are inclusive.
                int top = yunit * i + barBetween;
                int bottom = yunit * (i + 1) + barBetween;
                if (y <= bottom && y >= top) {
                    //当y坐标大于或等于柱子在y的位置，并且小于柱子的底部位置，而判断出按下的是哪个柱子！！！
                    currentShowValueIndex = i;
                    return true;//当找到当前按下柱子后，表明事件被当前view消耗了，而此事件就是ACTION_DOWN
                }
            }
            //如果没有找到当前按下的柱子，则返回true，但是并没有处理动作！！！
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            if (event.getAction() != MotionEvent.ACTION_CANCEL) {
                // A miss leaves the index at -1, which fails the >= 0 test; the size test keeps
                // the index below datas.size().
                if (clickBarListener != null && datas.size() >= (currentShowValueIndex + 1) && currentShowValueIndex >= 0) {
                    PovertyReduce reduce = datas.get(currentShowValueIndex);
                    AdmDivision division = FPApp.getInstance().getDivisionMap().get(reduce.getCode());
                    // A division with children goes to the listener for drill-down. A leaf with a
                    // positive actual count opens PoorActivity with its code and name. Anything
                    // else does nothing, but the event is still consumed.
                    if (division != null && division.getChilds() != null && division.getChilds().size() > 0) {
                        clickBarListener.onClickBar(currentShowValueIndex);
                        FPLog.e("barview", "点击柱子  currentShowValueIndex=" + currentShowValueIndex);
                    } else if (division != null && reduce != null && reduce.getActualCountFamily() > 0) {
                        // 进入明细
                        Intent intent = new Intent();
                        intent.setClass(context, PoorActivity.class);
                        intent.putExtra("extra_div_code", division.getCode());
                        intent.putExtra("extra_only_reach_standrad", true);
                        intent.putExtra("extra_reduce_poor_jump", true);
                        intent.putExtra("extra_reduce_poor_title", division.getName());
                        context.startActivity(intent);
                    }
                    return true;
                }
            }
            return true;
        }
        return true;
    }

    //绘制y轴文字
    private void drawYLabel(Canvas canvas) {
        int h = yunit - barBetween;
        float yLabelWidth = DensityUtil.dip2px(context, 12);
        int index = 0;
        for (PovertyReduce reduce : datas) {
            AdmDivision division = FPApp.getInstance().getDivisionMap().get(reduce.getCode());
            String str_title = reduce.getPovertyTitle();
            // The paint is shared across rows, so when the division lookup fails the label keeps
            // the previous row's colour (or the init colour for row 0).
            if(division!=null){
                if((division.getChilds()!=null && division.getChilds().size()>0) || (reduce!=null && reduce.getActualCountFamily()>0)){
                    FPLog.i("result","ActualCountFamil="+reduce.getActualCountFamily());
                    yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
                }else{
                    yLabelpaint.setColor(Color.parseColor("#666666"));
                }
            }
            int y = yunit * index + barBetween;
            // Label room is the left strip minus a 10dp margin.
            int llen = (int) (yLeftEdge - DensityUtil.dip2px(context, 10));
            //根据字串本身长度判断是否截取
            if (BarChartUtil.getStringWidth(yLabelpaint, str_title) < llen) {
                while (BarChartUtil.getStringWidth(yLabelpaint, str_title) < llen) {
                    str_title = " " + str_title;//在汉字之前吧空格的数量加大，知道左右刚好对齐
                }
            } else {
                //当字串的总长度大于字符的长度时，做截取
                String caption = "";
                // Long titles are rebuilt one character at a time: characters are appended while
                // the caption measures at most llen, and the loop ends at the first check that
                // finds it wider.
                for (int i = 0; i < str_title.length(); i++) {
                    String item_char = Character.toString(str_title.charAt(i));//从字串中一个一个顺序截取
                    if (BarChartUtil.getStringWidth(yLabelpaint, caption) <= llen) {
                        caption += item_char;
                    } else if (item_char.length() > 6) {//如果字串的长度大于6，则appen
                        caption = caption.substring(0, caption.length() - 1) + "...";
                        break;
                    } else {
                        caption += item_char;
                        break;
                    }
                }
                str_title = caption;
            }
            // y + h/2 is the bar's vertical middle; adding half of 12dp and taking off 3px lowers
            // the baseline so the text sits around that middle.
            canvas.drawText(str_title, 0, y + h / 2 + yLabelWidth / 2 - 3, yLabelpaint);
            index++;
        }
    }

    //画柱子
    private void drawBar(Canvas canvas) {
        // Both bars of a row share the same top and start at yLeftEdge, and the actual bar is
        // drawn second. It therefore covers the plan bar wherever they overlap.
        int h = yunit - barBetween;//一根柱子的高度
        int defaultColor = BarChartConst.COLORS[3];
        for (int index = 0; index < datas.size(); index++) {
            double premonth = 0;
            double curmonth = 0;
            float startx = yLeftEdge;//一根柱子开始位置的x值
            int top = 0;//一根柱子开始位置的y值
            // Recomputed from datas for every row, replacing the maxValue given to setValue.
            maxValue = getMaxValue();
            PovertyReduce esTransferSummary = datas.get(index);//获取一根柱子的数据
            if (esTransferSummary != null) {
                premonth = (double) esTransferSummary.getPlanCountFamily();
                curmonth = (double) esTransferSummary.getActualCountFamily();
                for (int i = 0; i < 2; i++) {//循环画一根柱子
                    int color;
                    if (i == 0) {
                        color = HelpCostPandectActivity.setJoinBarColor(index);//第一个是计划数的颜色
                    }else{//第二个是实际数的颜色
                        color = HelpCostPandectActivity.setBarColor(index);
                    }

                    barPaint.setColor(color);
                    double pre = 0;
                    // A zero maximum gives zero-length bars instead of a division by zero.
                    if (maxValue == 0) {//计算最大值
                        pre = 0;
                    } else {
                        if (i == 0) {
                            pre = premonth / maxValue;//默认是计划的人口数
                        } else {
                            pre = curmonth / maxValue;//实际的人口数
                        }
                    }
                    startx = yLeftEdge;
                    top = yunit * index + barBetween;//一根柱子的上边的位置
                    // Example: xWidth 585, maxValue 200 and plan 150 give pre 0.75 and a bar
                    // 438.75px long.
                    canvas.drawRect(startx, top, startx + (float) (xWidth * pre), top + h, barPaint);//画矩形，就是画一根柱子

                    // The completion percentage is actual/plan*100, formatted to two decimals or
                    // through df when one was given; 120 of 150 gives 80.00 before formatting.
                    if (i == 0 && premonth > 0) {
                        //绘制完成百分比
                        String cur_str = null;
                        int valueY = top + h / 2;
                        cur_str = String.valueOf((int) curmonth);
                        String valueStr = cur_str + "/" + String.valueOf((int) premonth);
                        double l = curmonth / premonth;
                        double test = l * 100;
                        DecimalFormat df1 = new DecimalFormat("0.00");
                        String st = df1.format(test);
                        if (df == null) {
                            st = Helper.subZeroAndDot(st) + "%";
                        } else {
                            st = BarChartUtil.formatDoubleValue(df, test) + "%";
                        }
                        valuePaint.setColor(Color.parseColor("#999999"));
                        // If the value text plus 25px would not fit inside the plan bar, the value
                        // text goes past the bar end, so the percentage is moved beyond it (text
                        // width plus 50px past the end). Otherwise the value text sits inside the
                        // bar and the percentage starts 10px past the end.
                        if ((PoorUtil.getTextWidth(valueStr, valuePaint) + 25) > xWidth * pre)
                            drawXValue(canvas, st,
                                    valuePaint, valueY, PoorUtil.getTextWidth(valueStr, valuePaint) + startx + (float) (xWidth * pre) + 25 + 25);
                        else
                            drawXValue(canvas, st,
                                    valuePaint, valueY, startx + (float) (xWidth * pre) + 10);
                    }
                }

                // Both loop passes compute the same top for this row, so the bar's middle line is
                // reused for the value text.
                int valueY = top + h / 2;

                //计划数为0时显示为—，两个都为0时只显示0
                if (premonth <= 0) {
                    String valueStr;
                    if (premonth == 0 && curmonth == 0) {
                        valueStr = String.valueOf(0);
                    } else {
                        valueStr = String.valueOf((int) curmonth) + "/—";
                    }
                    double pre = 0;
                    pre = curmonth / maxValue;//实际的人口数
                    valuePaint.setColor(Color.parseColor("#000000"));

                    if ((PoorUtil.getTextWidth(valueStr, valuePaint) + 25) > xWidth * pre)
                        drawXValue(canvas, valueStr, valuePaint, valueY,
                                yLeftEdge + (float) (xWidth * pre) + 10);
                    else
                        drawXValue(canvas, valueStr,
                                valuePaint, valueY, yLeftEdge + 25);

                } else {
                    String cur_str = null;
                    cur_str = String.valueOf((int) curmonth);
                    String valueStr = cur_str + "/" + String.valueOf((int) premonth);
                    double pre = 0;
                    pre = premonth / maxValue;

                    valuePaint.setColor(Color.parseColor("#000000"));
                    // Text that would not fit in the bar with 25px to spare goes 10px past the bar
                    // end; otherwise it is drawn 25px in from the plot's left edge.
                    if ((PoorUtil.getTextWidth(valueStr, valuePaint) + 25) > xWidth * pre)
                        drawXValue(canvas, valueStr,
                                valuePaint, valueY, yLeftEdge + (float) (xWidth * pre) + 10);
                    else
                        drawXValue(canvas, valueStr,
                                valuePaint, valueY, yLeftEdge + 25);
                }
            }
        }
    }

    /**
     * 画柱子的X值
     */
    private void drawXValue(Canvas canvas, String xValue, Paint xValuePaint, int y, float x) {
        // y is the row's middle line; the baseline is lowered by half of 12dp, the size of
        // valuePaint, minus 3px, so the text sits around that line.
        canvas.drawText(xValue, //文字内容
                x, //X轴
                y + DensityUtil.dip2px(context, 12) / 2.0f - 3,//Y轴，去掉文字的一半的高度
                xValuePaint); //文字画笔
    }

    //绘制X的刻度
    private void drawXScale(Canvas canvas) {
        //每格的长度
        float xScale = (float) (xWidth / (1.0 * yAxisScaleCount));
        //Y轴的线是从0开始， X轴的线都是从1开始
        for (int index = 1; index < yAxisScaleCount + 1; index++) {
            // Lines sit at k*xWidth/5 past yLeftEdge for k = 1..5, so the last one marks the
            // plot's right end; k = 0 is the axis drawn by drawYAxis.
            float x1 = (yLeftEdge + index * xScale);
            float x2 = (yLeftEdge + index * xScale);
            float y1 = 0;
            float y2 = height;
            canvas.drawLine(x1, y1, x2, y2, vLinePaint);
        }
    }

    //绘制y轴
    private void drawYAxis(Canvas canvas) {
        float x1 = yLeftEdge, y1 = 0, x2 = yLeftEdge, y2 = height;
        canvas.drawLine(x1, y1, x2, y2, yLinePaint);
    }

    /**
     * Each row contributes its plan count, or its actual count when the plan is 0, and the result
     * is the largest contribution; an empty list gives 0. Rows (100, 90), (0, 120) and (80, 95) as
     * (plan, actual) give 120; a row with plan 50 and actual 80 contributes only 50.
     */
    private int getMaxValue() {
        int max = 0;
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                if (datas.get(i).getPlanCountFamily() == 0) {
                    max = datas.get(i).getActualCountFamily();
                } else {
                    max = datas.get(i).getPlanCountFamily();
                }
            } else {
                if (datas.get(i).getPlanCountFamily() == 0) {
                    if (max < datas.get(i).getActualCountFamily()) {
                        max = datas.get(i).getActualCountFamily();
                    }
                } else {
                    if (max < datas.get(i).getPlanCountFamily()) {
                        max = datas.get(i).getPlanCountFamily();
                    }
                }
            }
        }
        return max;
    }

}
