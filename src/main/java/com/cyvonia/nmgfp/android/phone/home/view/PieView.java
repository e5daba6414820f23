/*
 * Draws a ring or pie chart whose coloured sector shows attendReal against a total, with a
 * formatted figure on a first line and a label on a second line in the centre. setData stores the
 * values and a square size, then calls initDataAndSize to build the sector values, the geometry
 * and the paints. It then starts a one-second PieChartAnimation that rewrites sweeps on each frame
 * and invalidates the view. onDraw draws nothing until initDataAndSize has created the paints, and
 * drawAnnulus reads sweeps[1], which only the animation fills. showType chooses between a plain
 * number, a percentage, and "done/total" text with a thumb dot.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;

import java.text.DecimalFormat;

public class PieView extends View {
    /**
     * attendNeed acts as the total and attendReal as the achieved figure; -1 in either is shown as
     * "—". The defaults only apply until setData.
     */
    private float attendNeed = 100, attendReal = 60;
    private Paint sectorPaint, ccInPaint, atdNumberPaint;
    private TextPaint atdPaint;
    /**
     * Colours set by setPiesColor after setData still reach the sectors and the label, which take
     * them at draw time, but not the number text or the thumb, whose paints copy annulusColor only
     * in initDataAndSize.
     */
    private int annulusBgColor = PURPLE_BG;
    private int annulusColor = PURPLE;
    // 空心圆的半径
    private float ccInRadius;
    // 圆形的半径
    private float pieRadius;
    // 宽
    private float parentWidth;
    // 高
    private float parentHeight;
    // 圆的中心点X/Y坐标
    private float pieCenterX, pieCenterY;
    // 区域值，总值
    private float[] values;
    /**
     * Divisor for the sweep angles: a sweep is values[i] / totalValue * 360 degrees.
     */
    private float totalValue;
    /**
     * Degrees per entry of values, rebuilt on every animation frame; only index 1 is drawn.
     */
    private float[] sweeps;
    // 圆环
    private boolean mIsCircle = true;
    private String annulusLabel = null;
    private int showType = NUMBER_TYPE;
    private PieChartAnimation mAnimation;
    /** 显示类型 0 数字； 1 百分比 ；2反应完成数和总人数关系类型 */
    public final static int NUMBER_TYPE = 0;
    public final static int PERCENTAGE_TYPE = 1;
    public final static int CONTRAST_TYPE = 2;

    /**
     * Packed colour ints for setPiesColor; the defaults pair PURPLE with PURPLE_BG for the sector
     * and background colours.
     */
    public final static int RED_BG = -140593;
    public final static int RED = -562369;
    public final static int PINK_BG = -401672;
    public final static int PINK = -1610012;
    public final static int WHITE_BG = -1;
    public final static int ORANGE_BG = -7739;
    public final static int ORANGE = -31207;
    public final static int YELLOW_BG = -136524;
    public final static int YELLOW = -607997;
    public final static int PURPLE_BG = -1647624;
    public final static int PURPLE = -6590750;
    private Context mContext;
    private Paint mThumbColorPaint;
    private int mThumbRadius;
    /**
     * Offset of the thumb dot from the centre, computed in drawCentre2 and used only in
     * CONTRAST_TYPE.
     */
    private float mThumbPosX, mThumbPosY;

    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The two XML constructors keep mIsCircle true and NUMBER_TYPE; only this one can change them.
     */
    public PieView(Context context, boolean isCircle, int showType) {
        super(context);
        mContext = context;
        mIsCircle = isCircle;
        this.showType = showType;
    }

    public void setPiesColor(int annulusColor, int annulusBgColor) {
        this.annulusColor = annulusColor;
        this.annulusBgColor = annulusBgColor;
    }

    /**
     * parentHeight sets both dimensions, so the chart is square whatever the view width. For 150
     * px the centre is (75, 75) and the outer radius is 75 minus 3dp. Each call rebuilds the
     * paints and restarts the animation.
     */
    public void setData(float attendNeed, float attendReal, int parentHeight,
                        String tvstr) {
        this.attendNeed = attendNeed;
        this.attendReal = attendReal;
        this.parentWidth = this.parentHeight = parentHeight;
        this.annulusLabel = tvstr;
        initDataAndSize();
        // A fresh one-second animation grows the sweeps from 0 to their full angle.
        mAnimation = new PieChartAnimation();
        mAnimation.setDuration(1000);
        this.startAnimation(mAnimation);
        postInvalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        drawAnnulus(canvas);

        // The cast truncates, so 12.7 becomes "12".
        String annulusNumStr = (int) this.attendNeed + "";
        // In CONTRAST_TYPE a -1 stays "-1" here and is replaced in the switch below.
        String attendRealStr = this.attendReal == -1 && showType != CONTRAST_TYPE ? "—" : (int) this.attendReal
                + "";

        if (annulusLabel == null)
            annulusLabel = "哈哈";
        // For these three labels, -1 becomes "—" whatever showType is.
        if (annulusLabel.equals("当日打卡") || annulusLabel.equals("当日签到") || annulusLabel.equals("当日签退")) {
            if (this.attendReal == -1) {
                attendRealStr = "—";
            } else {
                attendRealStr = (int) this.attendReal + "";
            }
        }
        // Large values are shown in units of 万 with at most two decimals. 12345 becomes 1.2345,
        // which "#.##" rounds to "1.23" before Helper.subZeroAndDot is applied.
        if (this.attendNeed > 9999) {
            DecimalFormat df = new DecimalFormat("#.##");
            double md = this.attendNeed / 10000;
            annulusNumStr = Helper.subZeroAndDot(df.format(md)) + "万";
        }
        if (this.attendReal > 9999) {
            DecimalFormat df = new DecimalFormat("#.##");
            double df2 = this.attendReal / 10000;
            attendRealStr = Helper.subZeroAndDot(df.format(df2)) + "万";

        }

        if (annulusLabel == null) {
            annulusLabel = "文本";
        }


        // initDataAndSize has not run yet, so there is no paint to measure with.
        if (atdNumberPaint == null) {
            return;
        }
        switch (showType) {
            case NUMBER_TYPE:// 数字
                // Text size scales with width: 150 px gives 36 px.
                atdNumberPaint.setTextSize(this.parentWidth * 18 / 75);
                // 一行的全部是数字
                if (attendNeed == -1) {
                    // The achieved figure is shown, but a missing total turns it into a dash.
                    drawCentre2(canvas, "—", annulusLabel);
                } else {
                    drawCentre2(canvas, String.valueOf(attendRealStr),
                            annulusLabel);
                }
                break;
            case PERCENTAGE_TYPE:// 百分比
                atdNumberPaint.setTextSize(this.parentWidth * 18 / 75);
                // Zero also counts as no data here. attendReal is taken as a percentage already,
                // so 85.5 becomes "85.5%".
                if (this.attendReal == 0 || this.attendReal == -1) {
                    drawCentre2(canvas, "—", annulusLabel);
                } else {
                    FPLog.e("piestr", "attendReal=" + this.attendReal);
                    DecimalFormat df = new DecimalFormat("#.##");
                    FPLog.e("piestr", "attendReal=" + this.attendReal);
                    String ddd = Helper.subZeroAndDot(df.format(this.attendReal))
                            + "%";
                    FPLog.e("piestr", "ddd=" + ddd);
                    FPLog.e("piestr", "annulusLabel=" + annulusLabel);
                    drawCentre2(canvas, ddd, annulusLabel);
                }
                break;
            case CONTRAST_TYPE:// 第一行是 实现数量/总数量， 第二行是文字   已验证完成/实际平均脱贫
                // Smaller size, because two figures share the line.
                atdNumberPaint.setTextSize(this.parentWidth * 12 / 75);
                if (this.attendReal == -1) {
                    attendRealStr = "—";
                }
                // With attendReal 30 and attendNeed 120 the line reads "30/120".
                if (this.attendNeed == -1) {
                    drawCentre2(canvas, attendRealStr + "/" + "—",
                            annulusLabel);
                } else {
                    drawCentre2(canvas,
                            attendRealStr + "/" + annulusNumStr, annulusLabel);
                }
                break;
        }
    }

    /**
     * In ring mode only the swept sector is painted, in annulusBgColor. Otherwise a full disc in
     * annulusBgColor is painted first, with the sector in annulusColor over it. In both modes the
     * white inner disc leaves only an outer band visible.
     */
    private void drawAnnulus(Canvas canvas) {
        if (sectorPaint == null) {
            return;
        }
        if (mIsCircle) {
            RectF pieRect = new RectF(pieCenterX - pieRadius, pieCenterY
                    - pieRadius, pieCenterX + pieRadius, pieCenterY + pieRadius);
            sectorPaint.setColor(annulusBgColor);
            // -90 starts the arc at twelve o'clock; a positive sweep runs clockwise.
            canvas.drawArc(pieRect, -90, sweeps[1], true, sectorPaint);
            // Drawn last so that it covers everything but the band between ccInRadius and
            // pieRadius.
            canvas.drawCircle(pieCenterX, pieCenterY, ccInRadius, ccInPaint);
        } else {
            RectF pieRect = new RectF(pieCenterX - pieRadius, pieCenterY
                    - pieRadius, pieCenterX + pieRadius, pieCenterY + pieRadius);
            sectorPaint.setColor(annulusBgColor);
            canvas.drawArc(pieRect, -90, 360, true, sectorPaint);

            sectorPaint.setColor(annulusColor);
            canvas.drawArc(pieRect, -90, sweeps[1], true, sectorPaint);
            canvas.drawCircle(pieCenterX, pieCenterY, ccInRadius, ccInPaint);
        }
    }

    /**
     * sqrt(2) * r is the side of the square inscribed in the inner circle, and textwidth is that
     * square's left edge. With ccInRadius 100, textlayoutwidth is 141 and textwidth is pieCenterX
     * - 70.
     */
    private void drawCentre2(Canvas canvas, String tv1, String tv2) {

        double sqrt1 = Math.sqrt(2);
        Double wi = Double.valueOf(ccInRadius);
        int textwidth = (int) (pieCenterX - (sqrt1 / 2 * wi));
        int paddingbottom = DensityUtil.dip2px(mContext, 5);
        int medlen = DensityUtil.dip2px(mContext, 12);

        Double wi2 = Double.valueOf(ccInRadius);
        int textlayoutwidth = (int) (sqrt1 * wi2);

        Rect bounds = new Rect();
        atdNumberPaint.getTextBounds(tv1, 0, tv1.length(), bounds);
        Rect bounds2 = new Rect();
        atdPaint.getTextBounds(tv2, 0, tv2.length(), bounds2);

        // Total height of both lines plus a 12dp gap, used to centre the pair vertically.
        int height = bounds.height() + bounds2.height() + medlen;
        /**
         * 把声明长度的布局放置在圆心的左上角
         */
        int cc;
        // Centres the first line horizontally, nudged 3 px left.
        int cc2 = (int) (pieCenterX - bounds.width() / 2) - 3;
        int textx1 = cc2;
        // Baseline of the first line: the top of the centred block plus the line's own height.
        int texty1 = (int) (pieCenterY - (height / 2) + bounds.height());

        int max_width;
        // sqrt(3) * r is the length of a chord r/2 from the centre, so r = 100 allows 173 px for a
        // single figure. Contrast text may use the full diameter, 200 px.
        if (showType == PERCENTAGE_TYPE || showType == NUMBER_TYPE) {
            Double wi3 = Double.valueOf(ccInRadius);
            max_width = (int) (Math.sqrt(3) * wi3);
        } else {
            max_width = (int) (ccInRadius * 2f);
        }
        // 内容过长时缩小字号
        if (bounds.width() > max_width) {
            // Shrinks atdNumberPaint in place; the line is then measured again and re-centred
            // without the 3 px nudge.
            calcTextsize(tv1, max_width);
            atdNumberPaint.getTextBounds(tv1, 0, tv1.length(), bounds);
            cc = (int) (pieCenterX - bounds.width() / 2);
            canvas.drawText(tv1, cc, texty1, atdNumberPaint);
        } else {
            canvas.drawText(tv1, textx1, texty1, atdNumberPaint);
        }

        /** 第一行底部到第二行底部的距离 */
        int texty2 = (int) (pieCenterY + medlen / 2);
        /** 第二行文字居中 显示 - 第二行高 */

        paddingbottom = DensityUtil.dip2px(mContext, 1);
        // The label is centred like the first line unless it is wider than the inscribed square.
        int cc3 = (int) (pieCenterX - bounds2.width() / 2) - 3;
        int textx2 = cc3;
        if (bounds2.width() > textlayoutwidth) {
            // Too-wide labels start at the square's left edge, moved left by 1dp.
            textx2 = textwidth - paddingbottom;
            int maxwidth2 = textlayoutwidth - paddingbottom * 2;
            tv2 = getShortText(tv2, atdPaint, maxwidth2);
        }

        // Overrides the grey set in initDataAndSize on every draw.
        atdPaint.setColor(annulusColor);
        String text2Str = tv2;
        // Labels under five characters are left-aligned from the centred x; longer ones are
        // wrapped and centred within the square's width.
        if (text2Str.length() < 5) {
            StaticLayout layout = new StaticLayout(text2Str, atdPaint,
                    textlayoutwidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // save/restore keeps the translation confined to this layout.
            canvas.save();
            // 第二行和第一行
            canvas.translate(textx2, texty2);
            layout.draw(canvas);
            canvas.restore();
        } else {
            StaticLayout layout2 = new StaticLayout(text2Str, atdPaint,
                    textlayoutwidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            canvas.save();
            // 第二行和第一行
            canvas.translate(textx2, texty2);
            layout2.draw(canvas);
            canvas.restore();
        }

        // Places the thumb at the end of the swept arc, with the angle measured clockwise from
        // twelve o'clock. Hence x uses sin and y is subtracted from the centre, so a 90° sweep
        // puts the dot right of the centre at radius ccInRadius + mThumbRadius / 2.
        if (showType == CONTRAST_TYPE) {
            float radius = ccInRadius + mThumbRadius / 2;
            mThumbPosX = (float) ((radius) * Math.sin(Math.toRadians(sweeps[1])));// sweepAngle
            mThumbPosY = (float) ((radius) * Math.cos(Math.toRadians(sweeps[1])));
            canvas.drawCircle(pieCenterX + mThumbPosX, pieCenterY - mThumbPosY,
                    mThumbRadius, mThumbColorPaint);
        }
    }

    /**
     * Each recursion cuts the size by 20% until the text fits, for example 36, then 28.8, then
     * 23.04. The smallest size stays on the paint, while the return value is only this level's
     * size.
     */
    private float calcTextsize(String str, int max_width) {
        float newsize = atdNumberPaint.getTextSize() * 0.8f;
        atdNumberPaint.setTextSize(newsize);
        Rect bounds2 = new Rect();
        atdNumberPaint.getTextBounds(str, 0, str.length(), bounds2);
        if (bounds2.width() > max_width) {
            calcTextsize(str, max_width);
        }
        return newsize;
    }

    /** 初始化各个区域 */
    public void initDataAndSize() {
        // values[1] over totalValue sets the coloured sweep. In number and percentage modes both
        // hold the same value, so the ring is always full. In contrast mode 30 of 120 gives 90°,
        // and -1 zeroes the total, which the animation maps to no sweep.
        values = new float[2];
        if (showType == NUMBER_TYPE || showType == PERCENTAGE_TYPE) {
            if (attendReal <= 0) {
                values[1] = 360;
                totalValue = 360;
            } else {
                values[1] = attendReal;
                totalValue = attendReal;
            }
        } else {
            if (attendNeed == -1 || attendReal == -1) {
                values[0] = 0f;
                values[1] = 0f;
                totalValue = 0;
            } else {
                // values[0] holds the remainder but is never drawn.
                float qt = attendNeed - attendReal;
                values[0] = qt;
                values[1] = attendReal;
                totalValue = attendNeed;
            }
        }
        float len = Math.min(parentWidth,
                parentHeight);
        pieCenterX = parentWidth / 2f;
        pieCenterY = parentHeight / 2f;
        pieRadius = len / 2f;
        // Leaves a 3dp margin inside the square.
        pieRadius = pieRadius - DensityUtil.dip2px(mContext, 3);
        float hollowWidth = DensityUtil.dip2px(mContext, 2);

        // The inner disc is 2dp smaller, giving a 2dp-wide band.
        ccInRadius = pieRadius - hollowWidth;

        atdPaint = new TextPaint();// 第二行
        atdPaint.setAntiAlias(true);
        atdPaint.setStyle(Paint.Style.FILL);
        atdPaint.setTextSize(this.parentWidth * 10 / 75);
        atdPaint.setColor(Color.parseColor("#5C5C5C"));

        atdNumberPaint = new Paint();// 第一行
        atdNumberPaint.setAntiAlias(true);
        atdNumberPaint.setStyle(Paint.Style.FILL);
        // Only a starting size; onDraw sets the size for each showType.
        atdNumberPaint.setTextSize(this.parentWidth * 12 / 75);
        atdNumberPaint.setColor(annulusColor);

        sectorPaint = new Paint();
        sectorPaint.setAntiAlias(true);
        sectorPaint.setStyle(Paint.Style.FILL);

        ccInPaint = new Paint();
        ccInPaint.setAntiAlias(true);
        ccInPaint.setStyle(Paint.Style.FILL);
        ccInPaint.setColor(Color.parseColor("#ffffff"));
        mThumbRadius = DensityUtil.dip2px(mContext, 2);// 滑块
        mThumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbColorPaint.setColor(annulusColor);
        mThumbColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The 3dp stroke around a 2dp radius makes the thumb wider than the band.
        mThumbColorPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 3));
    }

    /**
     * 圆环的动画
     */
    private class PieChartAnimation extends Animation {

        /**
         * Called per frame with interpolatedTime normally running from 0 to 1, so halfway through,
         * a 90° target draws 45°. invalidate makes onDraw pick up the new sweeps.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            sweeps = new float[values.length];
            // Values above 1, as from an overshooting interpolator, fall back to the final angles.
            if (interpolatedTime <= 1) {
                for (int i = 0; i < values.length; i++) {
                    // A zero total gives no sweep instead of dividing by zero.
                    if (totalValue <= 0) {
                        sweeps[i] = 0;
                    } else {
                        sweeps[i] = interpolatedTime * values[i] / totalValue
                                * 360;
                    }
                }
            } else {
                for (int i = 0; i < values.length; i++) {
                    if (totalValue <= 0) {
                        sweeps[i] = 0;
                    } else {
                        sweeps[i] = (values[i]) / totalValue * 360;
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * Measures the tight bounds of the drawn glyphs, not the advance width.
     */
    public static int getTextWidth(String textStr, Paint p) {
        Rect r = new Rect();
        p.getTextBounds(textStr, 0, textStr.length(), r);
        return r.width();
    }

    /**
     * 缩略态
     */
    public static String getShortText(String textStr, Paint p, int width) {
        String newStr = "";
        for (int i = 0; i < textStr.length(); i++) {
            newStr += Character.toString(textStr.charAt(i));
        }
        return newStr;
    }

    /**
     * Once a draw has run, a null label has been replaced, so this returns the placeholder.
     */
    public String getLabelStr() {
        return annulusLabel;
    }

}
