/*
 * Builds a scrolling, single-column picker of household poverty-status categories. A leading
 * "全部类别" (all categories) row comes first, followed by the three statuses held in list. The
 * constructor inflates one row per entry into a vertical LinearLayout, which becomes the
 * ScrollView's only child, and gives each row a TypeOnclickListener carrying its label. A tap
 * colors that row's text and passes the label to the registered ChooseHelpLogTypeListener, while
 * setType recolors every row to mark one label as chosen.
 */
package com.cyvonia.nmgfp.android.phone.allsurvey.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

import java.util.ArrayList;

public class PoorTypeView2 extends ScrollView {

    /**
     * This listener is optional: when it is null, a click still recolors the row but no callback
     * is made.
     */
    private ChooseHelpLogTypeListener listener;
    private ArrayList<String> list;
    private LayoutInflater mInflater;
    private Context context;

    public PoorTypeView2(Context context) {
        this(context, null);
    }

    public void setListener(ChooseHelpLogTypeListener listener) {
        this.listener = listener;
    }

    public PoorTypeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFadingEdgeLength(0);
        setBackgroundResource(R.color.white);
        LinearLayout itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // LayoutInflater
        mInflater = LayoutInflater.from(context);

        // Rows are inflated with no parent, so the TextView's RelativeLayout params are set here
        // to give it a 15dp left margin and full row height.
        final View item = mInflater.inflate(R.layout.slide_item_layout, null);
        TextView tv = (TextView) item.findViewById(R.id.item_content);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tvParams.setMargins(DensityUtil.dip2px(context, 15f), 0, 0, 0);
        tv.setLayoutParams(tvParams);
        tv.setText("全部类别");
        item.setOnClickListener(new TypeOnclickListener("全部类别"));
        itemsLayout.addView(item);

        // The order matters because setType maps child i of the row layout to list.get(i - 1),
        // with child 0 being the all-categories row.
        list = new ArrayList<>();
        list.add(0, "未脱贫");
        list.add(1, "脱贫享受政策");
        list.add(2, "稳定脱贫");

        int px = DensityUtil.dip2px(context, 15f);
        // 根据数据初始化界面
        for (int i = 0; i < list.size(); i++) {
            View view = mInflater.inflate(R.layout.slide_item_layout, null);
            TextView tv1 = (TextView) view.findViewById(R.id.item_content);
            RelativeLayout.LayoutParams tvParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tvParams1.setMargins(px, 0, 0, 0);
            tv1.setLayoutParams(tvParams1);
            tv1.setText(list.get(i));
            tv1.setTag(i);
            view.setOnClickListener(new TypeOnclickListener(list.get(i)));
            itemsLayout.addView(view);
        }

        addView(itemsLayout);

    }

    private class TypeOnclickListener implements OnClickListener {
        private String name;

        public TypeOnclickListener(String name) {
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            // Only the tapped row is colored here; the other rows keep their color until setType
            // is called.
            if (null != v) {
                TextView tv1 = (TextView) v.findViewById(R.id.item_content);
                tv1.setTextColor(Color.parseColor("#E82121"));
            }

            if (listener != null) {
                listener.onChooseType(name);
            }
        }
    }

    public void setType(String type) {
        // This relies on the constructor having added the row layout as child 0, which is the
        // ScrollView's only child.
        LinearLayout linearLayout = (LinearLayout) this.getChildAt(0);
        int index = linearLayout.getChildCount();
        for (int i = 0; i < index; i++) {
            String str;
            if (i == 0) {
                str = "全部类别";
            } else {
                // For example, type "稳定脱贫" matches only child 3 (list index 2), while a null or
                // unknown type matches no row, so every row gets the default color.
                str = list.get(i - 1);
            }
            TextView tv1 = (TextView) linearLayout.getChildAt(i).findViewById(R.id.item_content);
            if (null != tv1) {
                if (str.equals(type)) {
                    tv1.setTextColor(Color.parseColor("#E82121"));
                } else {
                    tv1.setTextColor(Color.parseColor("#333333"));
                }
            }
        }
    }

    /**
     * 回调接口
     */
    public interface ChooseHelpLogTypeListener {
        void onChooseType(String type);
    }

}
