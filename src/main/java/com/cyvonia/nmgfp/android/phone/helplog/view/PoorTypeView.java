/*
 * Builds a white, scrollable filter list with a fixed "全部类别" (all categories) row followed by four
 * fixed category rows, all at the same indent. Tapping a row turns its text to the highlight color
 * and passes that row's display text to the ChooseHelpLogTypeListener. setType later recolors
 * every row by comparing its label with a given value. It relies on child i of the inner layout
 * matching list entry i - 1.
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

import java.util.ArrayList;

public class PoorTypeView extends ScrollView {

    private ChooseHelpLogTypeListener listener;
	private LayoutInflater mInflater;
    /**
     * Category labels in display order; the order here fixes both the row order and the index math
     * in setType.
     */
    private ArrayList<String> list;
	private Context context;

    public interface ChooseHelpLogTypeListener{
        public void onChooseType(String name);
    }

    public void setListener(ChooseHelpLogTypeListener listener) {
        this.listener = listener;
    }

    public PoorTypeView(Context context) {
        this(context,null);
    }

	public PoorTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setFadingEdgeLength(0);//去掉边框
		setBackgroundResource(R.color.white);
        LinearLayout alllayout = new LinearLayout(context);
        alllayout.setOrientation(LinearLayout.VERTICAL);

        mInflater = LayoutInflater.from(context);

        // 全部
        View simple_item_layout = mInflater.inflate(R.layout.slide_item_layout,null);
        TextView item_name_tv=(TextView) simple_item_layout.findViewById(R.id.item_content);
        RelativeLayout.LayoutParams nl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        nl.setMargins(DensityUtil.dip2px(context, 15), 0, 0, 0);
        item_name_tv.setLayoutParams(nl);
        item_name_tv.setText("全部类别");
        // The label is the reported value, so the "all" row reports "全部类别" rather than an empty
        // code.
        simple_item_layout.setOnClickListener(new TypeOnclickListener("全部类别"));
        alllayout.addView(simple_item_layout);



        list = new ArrayList<>();
        list.add(0, "已脱贫");
        list.add(1, "脱贫不稳定");
        list.add(2, "边缘易致贫");
        list.add(3, "突发严重困难");

        int levelpadding = DensityUtil.dip2px(context, 15);

        for(int i = 0; i < list.size(); i++){
            View itemlayout = mInflater.inflate(R.layout.slide_item_layout,null);
            TextView nameTV=(TextView) itemlayout.findViewById(R.id.item_content);

            RelativeLayout.LayoutParams layoutpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // All categories share one 15dp indent because these entries have no level.
            layoutpar.setMargins(levelpadding, 0, 0, 0);
            nameTV.setLayoutParams(layoutpar);


            nameTV.setText(list.get(i));
            nameTV.setTag(i);

            itemlayout.setOnClickListener(new TypeOnclickListener(list.get(i)));
            alllayout.addView(itemlayout);
        }

        addView(alllayout);
	}

	private class TypeOnclickListener implements OnClickListener{
		private String name;
		
		public TypeOnclickListener(String name){ this.name = name; }

		@Override
		public void onClick(View v) {
		    // Recolors only the tapped row; previously highlighted rows keep their color until
		    // setType resets them.
		    if(v != null) {
                TextView tv = (TextView) v.findViewById(R.id.item_content);
                tv.setTextColor(Color.parseColor("#E82121"));
            }
			if(listener != null){
				listener.onChooseType(name);
			}
		}
	}
	
	/**
	 * Walks every row and compares its label with type: for example, setType("脱贫不稳定") matches list
	 * index 1, which is child 2, so only that row turns to the highlight color and the other four
	 * rows turn to the normal color.
	 */
	public void setType(String type){
		LinearLayout all = (LinearLayout) this.getChildAt(0);
		int count = all.getChildCount();
		for(int i = 0; i < count; i++){
			String itemName = "全部类别";
			if (i == 0) {
				itemName = "全部类别";
            } else {
                itemName = list.get(i - 1);
            }
			TextView nameTV=(TextView) all.getChildAt(i).findViewById(R.id.item_content);
			if(nameTV != null){
			    if(itemName.equals(type)){
					nameTV.setTextColor(Color.parseColor("#E82121"));
		        }else{
					nameTV.setTextColor(Color.parseColor("#333333"));

				}
			}
		}
		
		
	}
	
}
