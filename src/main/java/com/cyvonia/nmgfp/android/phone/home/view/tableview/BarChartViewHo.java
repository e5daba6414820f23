/*
 * Custom View that draws a horizontal bar chart. setValue must be called first to supply the rows,
 * formatter, scale bounds, size and row height; it derives the label margin and bar area width and
 * then invalidates, so onDraw paints the axis line, five vertical grid lines, right-aligned row
 * labels and one bar per numeric row with its value text. Rows are HashMaps keyed by BarChartConst
 * names plus "code" and "statisticstype". The code is looked up in FPApp's division and level maps
 * to choose label colors and bar styles, and to decide whether a tap is reported. onTouchEvent
 * records the row under ACTION_DOWN, and on ACTION_UP passes its index to TableClickBarListener
 * when that row's level is above 0.
 */
package com.cyvonia.nmgfp.android.phone.home.view.tableview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 横向柱状图视图
 *
 */
public class BarChartViewHo extends View {

    /**
     * Receives the tapped row index; while it is null, taps are never reported.
     */
    private TableClickBarListener clickBarListener;

    /**
     * Set from getContext() and used for every dip-to-pixel conversion.
     */
    private Context context;
    /**
     * 画y轴线条的画笔
     **/
    private Paint yLinePaint;
    /**
     * 画刻度线的画笔
     **/
    private Paint vLinePaint;
    /**
     * 画刻度标签的画笔
     **/
    private Paint yLabelpaint;
    /**
     * 画柱子的画笔
     **/
    private Paint barPaint;

    /**
     * Paint for the text beside each bar; drawBar sets its size and color in every branch before
     * drawing, because the previous row's settings would otherwise carry over.
     */
    private Paint valuePaint;
    /**
     * 最大值
     **/
    private int maxValue;
    /**
     * 最小值
     **/
    private int minValue;
    /**
     * 数据
     **/
    private ArrayList<HashMap<String, Object>> datas = new ArrayList<>();
    /**
     * 图表宽度
     **/
    private float width;
    /**
     * 图表高度
     **/
    private float height;
    /**
     * 图表x轴宽度
     **/
    private float xWidth;
    /**
     * 每条柱子所占的高度
     **/
    private int yunit;
    /**
     * 用于格式化的小数类
     **/
    private DecimalFormat df;
    /**
     * 图表右侧留白宽度
     **/
    private float xRightEdge = 0;
    /**
     * y方向比例尺原点x坐标
     **/
    private float yLeftEdge = 0;
    /**
     * 当前点击的是哪一条，如果为-1表示都没有选中
     **/
    private int currentShowValueIndex = -1;
    /**
     * y方向比例尺刻度数
     **/
    private int yAxisScaleCount = 5;
    /**
     * 两个柱子之间的高度
     **/
    private int barBetween;

    /**
     * Division code → level, read once in init. A level above 0 highlights a row's label and
     * allows taps on it, and drawBar compares the level with 0 and 2 to choose status-style bars.
     */
    private HashMap<String, Integer> levelMap = null;

    public BarChartViewHo(Context context) {
        super(context);
        // Both constructors call init so the paints and levelMap exist before the first onDraw.
        this.context = getContext();
        init();
    }

    public BarChartViewHo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = getContext();
        init();
    }

    /**
     * 对图表中用的画笔等对象初始化
     */
    private void init() {
        yLinePaint = new Paint();
        vLinePaint = new Paint();
        yLabelpaint = new Paint();
        barPaint = new Paint();
        valuePaint = new Paint();

        yLinePaint.setColor(Color
                .parseColor("#ffffff"));
        vLinePaint.setColor(Color
                .parseColor("#ffffff"));
        yLabelpaint.setColor(Color
                .parseColor("#6F9BC0"));
        // Text sizes go through DensityUtil.dip2px so they scale with screen density.
        yLabelpaint.setTextSize(DensityUtil.dip2px(context, 15));
        yLabelpaint.setAntiAlias(true);
        barPaint.setColor(Color.parseColor("#FB896B"));
        valuePaint.setColor(Color.parseColor("#333333"));
        valuePaint.setTextSize(DensityUtil.dip2px(context, 20));
        valuePaint.setAntiAlias(true);

        // Fetched once here and then reused by both the drawing and the touch handling.
        levelMap = FPApp.getInstance().getDivisionLevelMap();
    }

    /**
     * 从外部设置图表所需要的值，同时计算出y轴比例尺原点的值
     */
    public void setValue(
            ArrayList<HashMap<String, Object>> datas,
            DecimalFormat df,
            int maxvalue,
            int minivalue,
            int width,
            int height,
            int yunit,
            float ProportionOfBeforeY) {
        // The list is stored by reference, so later changes to it appear on the next redraw.
        this.datas = datas;
        this.df = df;
        this.maxValue = maxvalue;
        this.minValue = minivalue;
        this.width = width;
        this.height = height;
        // yunit is the full height of one row band, gap plus bar; hit-testing, labels and bars all
        // step by it.
        this.yunit = yunit;

        // barBetween is the gap at the top of each band; the bar fills the remaining yunit -
        // barBetween pixels.
        barBetween = DensityUtil.dip2px(context, 20);

        xRightEdge = DensityUtil.dip2px(context, 0);
        // ProportionOfBeforeY is the fraction of the width reserved for labels; e.g. width 1000
        // and 0.3 put the axis at x=300 and, with xRightEdge 0, leave xWidth 700 for the bars.
        yLeftEdge = this.width * ProportionOfBeforeY;
        xWidth = (this.width - xRightEdge - yLeftEdge);

        invalidate();
    }

    public void setClickBarListener(TableClickBarListener clickBarListener) {
        this.clickBarListener = clickBarListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grid lines are drawn before the labels and bars so the bars paint over them.
        drawYAxis(canvas);
        drawXScale(canvas);
        drawYLabel(canvas);
        drawBar(canvas);
    }

    /**
     * onTouchEvent事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first so that a press outside every band leaves no row selected.
                currentShowValueIndex = -1;
                // 记录按下位置所在的柱子
                int curY = (int) event.getY();
                for (int i = 0; i < this.datas.size(); i++) {
                    // Bands are [yunit*i, yunit*i + yunit]; e.g. with yunit 100, y=250 selects row
                    // 2. A boundary such as y=200 goes to the lower index, because the loop
                    // returns on the first match.
                    if (curY <= yunit * i + yunit && curY >= yunit * i) {
                        currentShowValueIndex = i;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (event.getAction() != MotionEvent.ACTION_CANCEL) {
                    // Reports only when a listener is set and the index stored at ACTION_DOWN lies
                    // within the current list.
                    if (clickBarListener != null && datas.size() >= currentShowValueIndex + 1 && currentShowValueIndex >= 0) {
                        HashMap<String, Object> tempHashMap = datas.get(currentShowValueIndex);
                        if (tempHashMap != null) {
                            String code = (String) tempHashMap.get("code");
                            if (code != null) {
                                AdmDivision admDivision = FPApp.getInstance().getDivisionMap().get(code);
                                // The tap counts only if the row's code is a known division whose
                                // level is above 0, the same test that gives the label its
                                // highlighted color.
                                if (admDivision != null && levelMap != null && levelMap.get(admDivision.getCode()) > 0) {
                                    clickBarListener.onClickBar(currentShowValueIndex);
                                }
                            }
                        }
                    }
                }
                break;
        }
        // Returning true for every action consumes the gesture, so this view keeps receiving its
        // later events, including ACTION_UP.
        return true;
    }

    /**
     * 绘制y方向标签
     */
    private void drawYLabel(Canvas canvas) {
        // i is the bar thickness, used to center the label vertically on the bar.
        int i = yunit - barBetween;

        // Label size in pixels, used only for vertical offsets; the paint keeps the text size set
        // in init.
        float labelTextSize = DensityUtil.dip2px(context, 12);

        for (int m = 0; m < datas.size(); m++) {
            HashMap<String, Object> item = datas.get(m);
            if (item != null) {
                String code = (String) item.get("code");
                int piOrPf = (int) item.get("statisticstype");
                if (code != null) {
                    AdmDivision admDivision = FPApp.getInstance().getDivisionMap().get(code);
                    if (admDivision != null) {
                        // Clickable divisions get the highlight color and all others the muted
                        // one; rows with no code, or an unknown one, keep whatever color the
                        // previous row left on the paint.
                        if (levelMap != null && levelMap.get(admDivision.getCode()) > 0) {
                            yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
                        } else {
                            yLabelpaint.setColor(Color.parseColor("#888888"));
                        }
                    }
                }
            }
            String yStr = (String) item.get(BarChartConst.TITLE);
            // Top edge of this row's bar.
            int y = yunit * m + barBetween;

            // 标签可用宽度
            int xLabelWidth = (int) (yLeftEdge - DensityUtil
                    .dip2px(context, 10));
            // Short labels are left-padded with spaces until they reach the available width, which
            // lines their end up near the axis when drawn at x=0.
            if (BarChartUtil.getStringWidth(yLabelpaint, yStr) < xLabelWidth) {
                while (BarChartUtil.getStringWidth(yLabelpaint, yStr) < xLabelWidth) {
                    yStr = " " + yStr;
                }
            } else {
                String tmpStr = "";
                // Long labels are rebuilt one character at a time while the partial string still
                // fits; at the first overflow, one character is removed if the label has more than
                // 5 characters, otherwise the overflowing character is kept.
                for (int k = 0; k < yStr.length(); k++) {
                    String item1 = Character.toString(yStr
                            .charAt(k));
                    if (BarChartUtil.getStringWidth(yLabelpaint,
                            tmpStr) <= xLabelWidth) {
                        tmpStr += item1;
                    } else {
                        if (yStr.length() > 5) {
                            tmpStr = tmpStr.substring(0,
                                    tmpStr.length() - 1);
                        } else {
                            tmpStr += item1;
                        }
                        break;
                    }
                }
                yStr = tmpStr;
            }


            int piOrPf = (int) item.get("statisticstype");
            // Type 1001 rows whose full title is too wide are wrapped with a StaticLayout of width
            // xLabelWidth, using opposite alignment, instead of drawing the cut string.
            if (piOrPf == 1001) {
                int xStrWidth = (int) BarChartUtil.getStringWidth(
                        yLabelpaint, (String) item.get(BarChartConst.TITLE));
                if (xStrWidth > xLabelWidth) {
                    //超过显示范围采用静态布局
                    TextPaint textPaint = new TextPaint();
                    textPaint.set(yLabelpaint);
                    String string = (String) item.get(BarChartConst.TITLE);
                    int textWidth = xLabelWidth;
                    StaticLayout layout = new StaticLayout(string,
                            textPaint, textWidth,
                            Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F,
                            false);
                    // A StaticLayout reports the width it was built with, so x works out to 0
                    // here.
                    float x = (xLabelWidth - layout.getWidth());
                    // Starts the wrapped block half a label size above the bar top, so several
                    // lines can spread across the band.
                    float textHeight = y - labelTextSize / 2;
                    // Save and restore keep the translation from shifting anything drawn later.
                    canvas.save();
                    canvas.translate(x, textHeight);
                    layout.draw(canvas);
                    canvas.restore();
                } else {
                    // Baseline = bar top + half the bar thickness + half the label size - 3; e.g.
                    // y 20, i 60 and size 36 give 20 + 30 + 18 - 3 = 65.
                    canvas.drawText(yStr, 0, y + i / 2 + labelTextSize / 2 - 3, yLabelpaint);
                }
            } else {
                canvas.drawText(yStr, 0, y + i / 2 + labelTextSize / 2 - 3, yLabelpaint);
            }
        }
    }

    /**
     * 绘制柱子
     */
    private void drawBar(Canvas canvas) {
        // i is the bar thickness within each band.
        int i = yunit - barBetween;

        double maxD = 0;
        // Default fill from the shared palette; a row's "color" entry replaces it, and that color
        // then stays for the following rows that have none.
        int colorIndex = BarChartConst.COLORS[3];
        HashMap<String, Object> item = null;
        Object value = null;
        // 已绘制的柱子数，用于计算柱子的纵向位置
        int barIndex = 0;
        for (int k = 0; k < datas.size(); k++) {
            item = datas.get(k);
            value = item.get("value");
            // statisticstype must be present in each row as an Integer, because the cast unboxes
            // it; together with the division level, it selects how the bar and its text are drawn.
            int miniCanclick = (int) item.get("statisticstype");

            String code = (String) item.get("code");
            int piOrPf = -1;
            if (code != null && code.length() > 0) {
                // Here piOrPf holds the division level from levelMap; it stays -1 when the code is
                // empty or missing.
                piOrPf = levelMap.get(code);
            }

            if (value != null) {
                double barWidth = 0;
                if (value instanceof Double) {
                    barWidth = (double) value;
                } else if (value instanceof Integer) {
                    barWidth = ((Integer) value).intValue() * 1.0d;
                } else if (value instanceof Float) {
                    barWidth = ((Float) value).floatValue() * 1.0d;
                } else {
                    continue;
                }
                // For the three status combinations below, the real value moves into this local
                // maxValue (shadowing the field) and the bar is drawn as 1 on a scale of 2, which
                // is half the bar area. The field maxValue is overwritten with 2 and keeps that
                // value for later rows and redraws.
                double maxValue = -1;
                if (miniCanclick == 0 && piOrPf == 2) {
                    maxValue = barWidth;
                    barWidth = 1;
                    this.maxValue = 2;
                } else if (miniCanclick == 1 && piOrPf == 0) {
                    maxValue = barWidth;
                    barWidth = 1;
                    this.maxValue = 2;
                } else if (miniCanclick == 7 && piOrPf == 2) {
                    maxValue = barWidth;
                    barWidth = 1;
                    this.maxValue = 2;
                }

                if (item.containsKey("color")) {
                    colorIndex = (int) item.get("color");
                }
                // 柱子颜色
                barPaint.setColor(colorIndex);
                double value1;
                // value1 is the fraction of xWidth the bar fills, e.g. 30 on a scale of 60 gives
                // 0.5; a zero scale gives 0 instead of infinity or NaN.
                if (this.maxValue == 0) {
                    value1 = 0;
                } else {
                    value1 = barWidth / (this.maxValue);
                }
                int index = 0;
                if (index < datas.size()) {
                    index = datas.size() - 1;
                }
                maxD = 0;
                Object itemMaxValue = datas.get(index).get("value");

                if (itemMaxValue instanceof Integer) {
                    maxD = ((Integer) itemMaxValue).intValue();
                } else if (itemMaxValue instanceof Double) {
                    maxD = ((Double) itemMaxValue).doubleValue();
                }

                float xRightX;
                float xLeftX;

                // Uses barIndex rather than k, so rows skipped for a non-numeric value leave no
                // empty band.
                int y = yunit * barIndex + barBetween;
                int z = y + i;

                // The right end becomes yLeftEdge + xWidth*value1, plus a 2dp stub for values
                // strictly between minValue and maxValue. A value equal to either bound ends
                // exactly at its scaled length, except that a positive value whose scaled length
                // is under 2dp still gets 2dp. E.g. xWidth 700, scale 10: a value of 5 ends 350px
                // + 2dp past the axis, and 10 ends at 700px.
                if ((float) (xWidth * value1) < DensityUtil.dip2px(context, 2)
                        && barWidth > 0) {
                    if (barWidth > 0 && barWidth != this.maxValue && barWidth != this.minValue) {
                        xRightX = yLeftEdge + (float) (xWidth * value1);
                        xLeftX = DensityUtil.dip2px(context, 2);
                    } else {
                        xRightX = yLeftEdge;
                        xLeftX = DensityUtil.dip2px(context, 2);
                    }
                } else {
                    if (barWidth > 0 && barWidth != this.maxValue && barWidth != this.minValue) {
                        xRightX = yLeftEdge + (float) (xWidth * value1);
                        xLeftX = DensityUtil.dip2px(context, 2);
                    } else {
                        xRightX = yLeftEdge;
                        xLeftX = (float) (xWidth * value1);
                    }
                }
                // xLeftEdge is the bar's right end; the rectangle runs from the axis at yLeftEdge
                // to it.
                float xLeftEdge = xRightX + xLeftX;


                Rect rect = new Rect();
                String s = barWidth + "";

                canvas.drawRect(yLeftEdge, y, xLeftEdge, z, barPaint);
                valuePaint.getTextBounds(s, 0, s.length(), rect);
                float dateHeight = rect.height();
                // j is the vertical middle of the bar and is passed to drawXValue as the text
                // reference.
                int j = y + (i) / 2;
                // Status rows show one of two fixed labels, chosen by whether the original value
                // (the local maxValue) equals 1, drawn at 18dp.
                if (miniCanclick == 0 && piOrPf == 2) {
                    valuePaint.setTextSize(DensityUtil.dip2px(context, 18));
                    // value等于1的时候显示已摘帽，不为1的时候显示未摘帽
                    String txt = "已摘帽";
                    if (maxValue != 1) {
                        txt = "未摘帽";
                    }
                    valuePaint.setColor(Color.parseColor("#ffffff"));
                    double textWidth = PoorUtil.getTextWidth(txt, valuePaint);
                    textWidth += 25;
                    // Placement rule used by every branch: if the text plus 25px is wider than the
                    // bar's scaled length, the text goes 25px past the bar's right end, otherwise
                    // 25px in from the axis; e.g. a 300px bar with 120px text puts it inside.
                    // Status rows keep one text color, while the other branches switch color
                    // between outside and inside.
                    if (textWidth > (xWidth * value1)) {
                        drawXValue(canvas, txt, valuePaint, j, xLeftEdge + 25);
                    } else {
                        drawXValue(canvas, txt, valuePaint, j, yLeftEdge + 25);
                    }
                } else if (miniCanclick == 1 && piOrPf == 0) {
                    valuePaint.setTextSize(DensityUtil.dip2px(context, 18));
                    valuePaint.setColor(Color.parseColor("#ffffff"));
                    String txt = "已出列";
                    if (maxValue != 1) {
                        txt = "未出列";
                    }

                    double textWidth = PoorUtil.getTextWidth(txt,
                            valuePaint);
                    textWidth += 25;
                    if (textWidth > (xWidth * value1)) {
                        drawXValue(canvas, txt, valuePaint, j, xLeftEdge + 25);
                    } else {
                        drawXValue(canvas, txt, valuePaint, j, yLeftEdge + 25);
                    }
                } else if (miniCanclick == 4) {
                    valuePaint.setTextSize(DensityUtil.dip2px(context, 20));
                    String txt = null;
                    if (df == null) {
                        txt = Helper.subZeroAndDot(BarChartUtil.formatDoubleValue(barWidth) + "") + "%";
                    } else {
                        txt = Helper.subZeroAndDot(BarChartUtil.formatDoubleValue(df, barWidth)) + "%";
                    }
                    double textWidth = PoorUtil.getTextWidth(txt, valuePaint);
                    textWidth += 25;
                    if (textWidth > (xWidth * value1)) {
                        valuePaint.setColor(Color.parseColor("#333333"));
                        drawXValue(canvas, txt, valuePaint, j, xLeftEdge + 25);
                    } else {
                        valuePaint.setColor(Color.parseColor("#ffffff"));
                        drawXValue(canvas, txt, valuePaint, j, yLeftEdge + 25);
                    }
                } else if (miniCanclick == 1001) {
                    valuePaint.setTextSize(DensityUtil.dip2px(context, 20));
                    // Type 1001 rows get their text from HelpCostPandectActivity.doubleToYuan.
                    String txt = HelpCostPandectActivity.doubleToYuan(barWidth);
                    double textWidth = PoorUtil.getTextWidth(txt,
                            valuePaint);
                    textWidth += 25;
                    if (textWidth > (xWidth * value1)) {
                        valuePaint.setColor(Color.parseColor("#333333"));
                        drawXValue(canvas, txt, valuePaint, j, xLeftEdge + 25);
                    } else {
                        valuePaint.setColor(Color.parseColor("#ffffff"));
                        drawXValue(canvas, txt, valuePaint, j, yLeftEdge + 25);
                    }
                } else if (miniCanclick == 7 && piOrPf == 2) {
                    valuePaint.setTextSize(DensityUtil.dip2px(context, 18));
                    // value等于1的时候显示已摘帽，不为1的时候显示未摘帽
                    String txt = "已摘帽";
                    if (maxValue != 1) {
                        txt = "未摘帽";
                    }
                    valuePaint.setColor(Color.parseColor("#ffffff"));
                    double textWidth = PoorUtil.getTextWidth(txt, valuePaint);
                    textWidth += 25;
                    if (textWidth > (xWidth * value1)) {
                        drawXValue(canvas, txt, valuePaint, j, xLeftEdge + 25);
                    } else {
                        drawXValue(canvas, txt, valuePaint, j, yLeftEdge + 25);
                    }
                } else {
                    // All other rows use the supplied DecimalFormat, or
                    // BarChartUtil.formatDoubleValue's whole or two-decimal form when df is null.
                    valuePaint.setTextSize(DensityUtil.dip2px(context, 20));
                    String txt = null;
                    if (df == null) {
                        txt = BarChartUtil.formatDoubleValue(barWidth);
                    } else {
                        txt = BarChartUtil.formatDoubleValue(df, barWidth);
                    }
                    double textWidth = PoorUtil.getTextWidth(txt, valuePaint);
                    textWidth += 25;
                    if (textWidth > (xWidth * value1)) {
                        valuePaint.setColor(Color.parseColor("#333333"));
                        drawXValue(canvas, txt, valuePaint, j, xLeftEdge + 25);
                    } else {
                        valuePaint.setColor(Color.parseColor("#ffffff"));
                        drawXValue(canvas, txt, valuePaint, j, yLeftEdge + 25);
                    }
                }
                // Advanced only for rows that were drawn, so it matches the y position used above.
                barIndex++;
            }
        }
    }

    private void drawXValue(Canvas canvas, String xValue, Paint xValuePaint,
                            int j, float xValueWidth) {
        // Baseline is the bar middle plus half of 12dp plus 3px, which roughly centers the text on
        // the bar.
        canvas.drawText(xValue, xValueWidth, j + DensityUtil.dip2px(context, 12) / 2.0F + 3, xValuePaint);
    }

    /**
     * 绘制x方向比例尺
     */
    private void drawXScale(Canvas canvas) {
        float lenX = xWidth / 5;
        for (int i = 1; i < yAxisScaleCount + 1; i++) {
            float count = lenX * i;
            canvas.drawLine(yLeftEdge + count, 0, yLeftEdge + count, height,
                    vLinePaint);
        }
    }

    /**
     * 画y方向的比例尺
     */
    private void drawYAxis(Canvas canvas) {
        // The axis runs the full chart height at the label margin's edge.
        canvas.drawLine(yLeftEdge, 0, yLeftEdge, height, yLinePaint);
    }

    /**
     * Implemented by the host to receive the tapped row index, which is delivered only for rows
     * whose division level is above 0.
     */
    public interface TableClickBarListener {
        void onClickBar(int position);
    }
}
