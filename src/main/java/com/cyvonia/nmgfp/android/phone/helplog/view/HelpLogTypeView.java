/*
 * Builds a vertical scrolling list of help-log categories: first a "全部类别" row with an empty code,
 * then one row per bean from HelpLogTypeCache, read once at construction. Tapping a row colours it
 * red and reports its code and name to the listener. setType recolours every row so that only rows
 * matching a given code are red. Row order matters, since setType maps child i to list entry i -
 * 1.
 */
package com.cyvonia.nmgfp.android.phone.helplog.view;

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
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogTypeCache;

import java.util.ArrayList;

public class HelpLogTypeView extends ScrollView {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<HelpLogTypeBean> list;
    private ChooseHelpLogTypeListener listener;

    public HelpLogTypeView(Context context) {
        this(context, null);
    }

    public void setListener(ChooseHelpLogTypeListener listener) {
        this.listener = listener;
    }

    public HelpLogTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFadingEdgeLength(0);
        setBackgroundResource(R.color.white);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.slide_item_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.item_content);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int pd = DensityUtil.dip2px(context, 15);
        params.setMargins(pd, 0, 0, 0);
        tv.setLayoutParams(params);
        tv.setText("全部类别");
        view.setOnClickListener(new TypeOnclickListener("", "全部类别"));
        ll.addView(view);
        // setType indexes this list by row position, so it must still line up with the rows built
        // here.
        list = HelpLogTypeCache.getHelpLogTypeBeans();

        int pm = DensityUtil.dip2px(context, 15);
        for (int index = 0; index < list.size(); index++) {
            view = mInflater.inflate(R.layout.slide_item_layout, null);
            tv = (TextView) view.findViewById(R.id.item_content);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Indent is 15dp times (level + 1), e.g. level 0 gets 15dp, like the all-categories
            // row, and level 2 gets 45dp.
            params.setMargins(pm * (list.get(index).getLevel() + 1), 0, 0, 0);
            tv.setLayoutParams(params);
            tv.setText(list.get(index).name);
            tv.setTag(index);
            view.setOnClickListener(new TypeOnclickListener(list.get(index).code, list.get(index).name));
            ll.addView(view);
        }
        addView(ll);
    }

    /**
     * Row 0 matches an empty code and row i matches list.get(i - 1).code. Matching rows turn red
     * and all others dark grey, so a null code leaves every row grey.
     */
    public void setType(String code){
        LinearLayout llContent = (LinearLayout) this.getChildAt(0);
        int size = llContent.getChildCount();
        String itemCode = "";
        for(int i =0; i < size; i++){
            if(i == 0){
                itemCode = "";
            }else{
                itemCode = list.get(i-1).code;
            }
            View view = llContent.getChildAt(i);
            TextView tv = (TextView) view.findViewById(R.id.item_content);
            if(tv != null){
                if(itemCode.equals(code)){
                    tv.setTextColor(Color.parseColor("#E82121"));
                }else{
                    tv.setTextColor(Color.parseColor("#333333"));
                }
            }
        }
    }

    private class TypeOnclickListener implements OnClickListener {
        private String type;
        private String name;

        public TypeOnclickListener(String type, String name) {
            this.type = type;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            // Only the tapped row is recoloured here; other rows keep their colour until setType
            // is called. If no listener is set, the callback is skipped.
            if (v != null) {
                TextView textView = (TextView) v.findViewById(R.id.item_content);
                textView.setTextColor(Color.parseColor("#E82121"));
            }
            if (listener != null) {
                listener.onChooseType(type, name);
            }

        }
    }

    public interface ChooseHelpLogTypeListener {
        void onChooseType(String type, String name);
    }
}
