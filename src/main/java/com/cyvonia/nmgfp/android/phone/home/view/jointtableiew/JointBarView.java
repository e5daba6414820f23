/*
 * Inflates a layout holding an x-axis label strip and the joint bar chart, sizes both, and gives
 * them the same data, format and maximum. A width or height of -1 is replaced with a default
 * derived from the screen size. Row pitch comes from the app's title height, and the chart is made
 * taller than the given height when its rows need more room. A click listener, when given, is
 * attached after the chart is set up.
 */
package com.cyvonia.nmgfp.android.phone.home.view.jointtableiew;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.home.activity.PovertyBarChartActivity;
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyReduce;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 贫困人口增减条形图
 */
public class JointBarView extends RelativeLayout {

    private Context mContext;
    private JointBarChartViewHo barChartView;//柱子的视图

    private int barCount = 5;

    public JointBarView(Context context, ArrayList<PovertyReduce> datas, DecimalFormat df, int width, int height, int barcount, float unitRate) {
        super(context);
        this.mContext = context;
        this.barCount = barcount;
        init(datas, df, width, height, unitRate);
    }

    public JointBarView(Context context, ArrayList<PovertyReduce> datas, DecimalFormat df, int width, int height, JointBarChartViewHo.ClickBarListener clickBarListener, float unitRate) {
        super(context);
        this.mContext = context;
        init(datas, df, width, height, unitRate);
        if (barChartView != null) {
            barChartView.setClickBarListener(clickBarListener);
        }
    }

    /**
     * Delegating first means the inflated chart exists before the listener is attached.
     */
    public JointBarView(Context context, ArrayList<PovertyReduce> datas, DecimalFormat df, int width, int height, int barcount, JointBarChartViewHo.ClickBarListener clickBarListener, float unitRate) {
        this(context, datas, df, width, height, barcount, unitRate);
        if (barChartView != null) {
            barChartView.setClickBarListener(clickBarListener);
        }
    }

    private void init(ArrayList<PovertyReduce> datas, DecimalFormat df, int width, int height, float unitRate) {
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.bar_view_mission_joint, this, true);


        if (height == -1) {
            // A height of -1 means half the screen height.
            height = DensityUtil.getScreenHeight(mContext) / 2;
        }

        if (width == -1) {
            // A width of -1 means the screen width less 30dp.
            width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 30);
        }

        Paint xpaint = buildXLabelPaint();
        int maxValue = (int) PovertyBarChartActivity.povertyReduceMax(datas);
        //获得X轴的数字文字的height
        Paint.FontMetrics fontMetrics = xpaint.getFontMetrics();
        float xlHeight = fontMetrics.bottom - fontMetrics.top;
        // The label strip height is the font's full line height plus 10dp.
        int xlh = (int) xlHeight + DensityUtil.dip2px(mContext, 10);

        /** 设置x轴坐标 **/
        JointXAxisLabel xView = (JointXAxisLabel) rl.findViewById(R.id.x_axis_label);
        xView.getLayoutParams().height = xlh;
        xView.getLayoutParams().width = width;
        xView.setValue(xpaint, df, maxValue, xlHeight, width);

        /** 设置Bar **/
        double heigth = FPApp.getInstance().getProportion().titleH;//默认的标题高度
        // Row pitch is 80% of the title height, truncated to whole pixels; ubt matches the chart's
        // barBetween, which is also unit / 3.
        heigth = (int) (0.8 * heigth);
        int unit = (int) heigth;
        int ubt = unit / 3;
        barChartView = (JointBarChartViewHo) rl.findViewById(R.id.bar_chart_view);
        int h = 0;
        // If the rows plus the top gap need more than the room under the label strip (height minus
        // label height, 10dp and 15dp), the chart gets exactly that row height plus 15dp;
        // otherwise it fills the height left by the label strip. For example, unit 40 with 10 rows
        // needs 413px.
        if (datas.size() * unit + ubt > height - (int) xlHeight - DensityUtil.dip2px(mContext, 10) - DensityUtil.dip2px(mContext, 15)) {
            h = datas.size() * unit + ubt + DensityUtil.dip2px(mContext, 15);
        } else {
            h = height - (int) xlHeight - DensityUtil.dip2px(mContext, 10);
        }

        barChartView.getLayoutParams().width = width;
        barChartView.getLayoutParams().height = h;
        barChartView.setValue(datas, df, maxValue, width, h, unit, unitRate);
    }


    private Paint buildXLabelPaint() {
        Paint xpaint = new Paint();
        xpaint.setColor(Color.parseColor("#ff00ff"));
        xpaint.setTextAlign(Paint.Align.LEFT);
        xpaint.setTextSize(DensityUtil.sp2px(mContext, 12));
        xpaint.setAntiAlias(true);
        xpaint.setStyle(Paint.Style.FILL);
        return xpaint;
    }

}
