/*
 * Shows a summary panel of household and person counts, a removal ratio, an optional explanation
 * with a red span, and a slot for a RealyYearView chart. Only the constructor taking values sets
 * mContext and calls initView, which inflates the layout and finds the fields. setData,
 * setRatioVisibility and addYearView depend on those fields. setData turns each count into label
 * text, leaving only the label for -1. When the measured lines would not fit across lp.screenW, it
 * gives all five fields one smaller text size.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PovertyReliefSurveyView extends RelativeLayout {

    private Context mContext; // 上下文对象
    private FPApp app;
    /**
     * Supplies lp.screenW, the width the text is fitted against.
     */
    private LayoutProportion lp;
    private TextView fpzpfamilyTv;
    private TextView monitorfamilyTv;
    private TextView monitorpeopleTv;
    private TextView bzfxxcpeopleTv;
    private TextView tv_ratio;
    /**
     * -1 in any count shows the label without a number.
     */
    private int fpzpfamily = 0;// 返贫致贫户数
    private int monitorpeople = 0;//监测对象人数
    private int monitorfamily = 0;//监测对象户数
    private int bzfxxcpeople = 0;//标注风险消除人数
    /**
     * Shown after its label exactly as passed in.
     */
    private String fxxcpratio = "" ;//风险消除率
    private float mPerFamilyCount = 0F;// 人均户数
    /**
     * Bounds of the red span in the explanation; -1 means none.
     */
    private int start = -1, end = -1;
    private TextView povertyExplan_tv;
    private RelativeLayout year_layout;
    private String mPovertyExplan = null;
    private RelativeLayout leaderCount_layout;
    private LinearLayout povertyExplan_layout;
    /**
     * With a 20dp title padding and two 50dp items, this comes to 120dp.
     */
    private int extraWidth;// 文字两边固定宽度之和
    private int dp_3;

    public PovertyReliefSurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PovertyReliefSurveyView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The values are only stored here; nothing is shown until setData.
     */
    public PovertyReliefSurveyView(Context context, int fpzpfamilyTemp,
                                   float perFamily, String povertyExplan,int bzfxxcpeopleT , String fxxcpratioT,int monitorfamilyT ,int monitorpeopleT) {
        super(context);
        this.mContext = context;
        this.fpzpfamily = fpzpfamilyTemp;
        this.monitorfamily = monitorfamilyT;
        this.monitorpeople = monitorpeopleT;
        this.bzfxxcpeople = bzfxxcpeopleT;
        this.fxxcpratio = fxxcpratioT;
        this.mPerFamilyCount = perFamily;
        this.mPovertyExplan = povertyExplan;
        app = FPApp.getInstance();
        lp = app.getProportion();
        initView();
    }

    private void initView() {
        // Inflated without a parent, then added to this layout with default parameters.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.povertyreliefsurveyview, null);

        year_layout = (RelativeLayout) view
                .findViewById(R.id.yearview_layout);
        leaderCount_layout = (RelativeLayout) view
                .findViewById(R.id.povertyexplan_layout);
        povertyExplan_layout = (LinearLayout) view
                .findViewById(R.id.countrypovertyexplan_layout);
        fpzpfamilyTv = (TextView) view.findViewById(R.id.fpzpfamilyTv);
        bzfxxcpeopleTv = (TextView) view.findViewById(R.id.bzfxxcpeopleTv);
        monitorfamilyTv = (TextView) view.findViewById(R.id.monitorfamilyTv);
        monitorpeopleTv = (TextView) view.findViewById(R.id.monitorpeopleTv);

        povertyExplan_tv = (TextView) view
                .findViewById(R.id.countrypovertyexplan_tv);
        tv_ratio = (TextView) view.findViewById(R.id.tv_ratio);

        addView(view);
    }

    public void setData(int fpzpfamilyTemp, float perFamily,
                        String povertyExplan, int startRed, int endRed  , int bzfxxcpeopleT , String fxxcpratioT,int monitorfamilyT ,int monitorpeopleT) {
        this.start = startRed;
        // setSpan treats end as exclusive, so startRed 2 and endRed 5 colour characters 2 and 3.
        this.end = endRed - 1;
        this.fpzpfamily = fpzpfamilyTemp;
        this.monitorfamily = monitorfamilyT;
        this.monitorpeople = monitorpeopleT;
        this.bzfxxcpeople = bzfxxcpeopleT;
        this.fxxcpratio = fxxcpratioT;
        this.mPerFamilyCount = perFamily;
        DecimalFormat df = new DecimalFormat("0.00");

        this.mPovertyExplan = povertyExplan;
        String fpzp= "";
        String jcdxhs ="";
        String jcdxrs = "";
        String bzfxxcpeople = "";
        String bzfxxcpeople2 = "";
        String fxxcratio = "";
        if (this.fpzpfamily != -1) {
            fpzp = "返贫致贫户数：" + this.fpzpfamily;
        } else {
            fpzp = "返贫致贫户数：";
        }
        if (this.monitorfamily != -1){
            jcdxhs = "监测对象户数：" + this.monitorfamily;
        }else {
            jcdxhs = "监测对象户数：";
        }
        if (this.monitorpeople !=-1){
            jcdxrs = "监测对象人数：" +this.monitorpeople;
        }else {
            jcdxrs = "监测对象人数：";
        }
        if (this.bzfxxcpeople == -1) {
            bzfxxcpeople = "标注风险消除人数：";
            // This placeholder only widens the measured line below; it is never displayed.
            bzfxxcpeople2 = "0000000.00%";
        }else {
            bzfxxcpeople = "标注风险消除人数：" + this.bzfxxcpeople;
        }
        fxxcratio = "风险消除率：" +fxxcpratio;
        // The two longest combined lines are measured; the fpzp line is not.
        ArrayList content = new ArrayList();

        content.add(jcdxhs+jcdxrs);
        content.add(bzfxxcpeople+fxxcratio+bzfxxcpeople2);
        // 0 means both lines fit at 13sp, so the sizes from the layout stay.
        float textsize = getTextSize(content);
        // 计算出设置文本字体大小
        if (textsize > 0) {
            // One size for all five fields keeps them uniform.
            fpzpfamilyTv.setTextSize(DensityUtil.sp2px(mContext, textsize));
            monitorfamilyTv.setTextSize(DensityUtil.sp2px(mContext, textsize));
            monitorpeopleTv.setTextSize(DensityUtil.sp2px(mContext, textsize));
            bzfxxcpeopleTv.setTextSize(DensityUtil.sp2px(mContext, textsize));
            tv_ratio.setTextSize(DensityUtil.sp2px(mContext, textsize));
        }
        fpzpfamilyTv.setText(fpzp);
        monitorfamilyTv.setText(jcdxhs);
        monitorpeopleTv.setText(jcdxrs);
        bzfxxcpeopleTv.setText(bzfxxcpeople);
        tv_ratio.setText(fxxcratio);
        if (!StringUtil.isEmpty(mPovertyExplan)) {
            povertyExplan_tv.setText(mPovertyExplan);
            povertyExplan_layout.setVisibility(View.VISIBLE);
            // 为指定文字改变颜色
            SpannableStringBuilder style = new SpannableStringBuilder(
                    povertyExplan_tv.getText().toString());
            // Both indices must lie within the explanation text, or setSpan throws
            // IndexOutOfBoundsException.
            if (start != -1 && end != -1) {
                style.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                povertyExplan_tv.setText(style);
            }
        } else {
            // An empty or null explanation hides the whole block.
            povertyExplan_layout.setVisibility(View.GONE);
        }
    }

    public void setTextByArea(int str, String perHelpCountExplan) {
    }


    /**
     * type is a View visibility constant such as View.GONE.
     */
    public void setRatioVisibility(int type) {
        tv_ratio.setVisibility(type);
    }

    /**
     * 构建图表
     *
     */
    public void addYearView(RealyYearView rl) {
        // Wrap content in both directions inside year_layout.
        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        year_layout.addView(rl, rllp);
    }

    /**
     * 获取最适合的字体大小
     *
     * @param content 字符串列表
     */
    private float getTextSize(ArrayList<String> content) {
        // Each line is measured at 13sp plus extraWidth. Once one leaves under 3dp to spare, that
        // line and every later line shrink the size further, starting from the current value, so
        // the result fits the widest. On a 1080 px screen at density 3, a 750 px line plus 360 px
        // is 1110, which triggers shrinking.
        if (content == null) {
            return 0;
        }
        int pad_title = DensityUtil.dip2px(mContext, 20);// 主文字两边共两个padding
        int pad_item = DensityUtil.dip2px(mContext, 50);// 单个item的宽度
        dp_3 = DensityUtil.dip2px(mContext, 3);// 3dp
        extraWidth = pad_item * 2 + pad_title; // 计算property固定长度（包括padding）

        boolean shouldLine = false;
        float textsize = 13f;// sp
        TextView tv = new TextView(mContext);
        // Measured with the same sp2px conversion that setData applies, so the measurement matches
        // what is displayed.
        tv.setTextSize(DensityUtil.sp2px(mContext, textsize));
        float length;
        for (int i = 0; i < content.size(); i++) {
            if (!shouldLine) {
                length = tv.getPaint().measureText(content.get(i)) + extraWidth;
                if ((lp.screenW - length) < dp_3) {
                    shouldLine = true;
                }
            }
            if (shouldLine) {// 字体大小适应至换行
                textsize = calculateTextSize(content.get(i), textsize);
            }
        }
        return shouldLine ? textsize : 0;
    }

    /**
     * 递归获取最适合字体大小，即刚好够一行显示的字体大小
     *
     * @param str      字符串
     * @param textSize 当前测试字体大小
     */
    private float calculateTextSize(String str, float textSize) {
        // Steps down 0.1 per recursion, for example 13, then 12.9, then 12.8, using a new TextView
        // each time, until the string plus extraWidth leaves at least 3dp of screen width.
        TextView tv = new TextView(mContext);
        tv.setTextSize(DensityUtil.sp2px(mContext, textSize));
        float length;
        length = tv.getPaint().measureText(str) + extraWidth;
        if ((lp.screenW - length) < dp_3) {
            textSize -= 0.1f;
            textSize = calculateTextSize(str, textSize);
        }
        return textSize;
    }
}
