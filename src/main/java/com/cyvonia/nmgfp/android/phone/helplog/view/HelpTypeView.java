/*
 * Builds a white, scrollable vertical list of help types: a first "全部" (all) row with an empty
 * code, then one row per HelpTypeBean from HelpTypeCache, each indented by its level. Every row is
 * inflated from slide_item_layout. A tap on a row reports that row's code and name to the
 * ChooseHelpTypeListener given to setListener. setType marks the row whose code matches, relying
 * on child i of the inner layout matching list entry i - 1.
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
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;

import java.util.ArrayList;

public class HelpTypeView extends ScrollView{
	private Context context;
	private ChooseHelpTypeListener listener;
	private LayoutInflater mInflater ;
	/**
	 * Taken from the cache once, at construction; setType indexes it by row position, so it has to
	 * stay in step with the rows added below.
	 */
	private ArrayList<HelpTypeBean> list;
	
	public interface ChooseHelpTypeListener{
		public void onChooseType(String code,String name);
	}
	
	public void setListener(ChooseHelpTypeListener listener) {
		this.listener = listener;
	}
	public HelpTypeView(Context context) {
		this(context,null);
	}
	public HelpTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		setFadingEdgeLength(0);//去掉边框
		setBackgroundResource(R.color.white);
		LinearLayout alllayout = new LinearLayout(context);
		alllayout.setOrientation(LinearLayout.VERTICAL);
		
		
		mInflater = LayoutInflater.from(context);
		View simple_item_layout = mInflater.inflate(R.layout.slide_item_layout,null);
		TextView item_name_tv=(TextView) simple_item_layout.findViewById(R.id.item_content);
		RelativeLayout.LayoutParams nl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		nl.setMargins(DensityUtil.dip2px(context, 15), 0, 0, 0);
		item_name_tv.setLayoutParams(nl); 
		item_name_tv.setText("全部");
		// The "all" row reports an empty code, which is the same code setType uses for row 0.
		simple_item_layout.setOnClickListener(new TypeOnclickListener("", "全部"));
		alllayout.addView(simple_item_layout);
		
		
		list = HelpTypeCache.getHelpTypeBeans();

		int levelpadding = DensityUtil.dip2px(context, 15);
		
		
		for(int i = 0; i < list.size(); i++){
			View itemlayout = mInflater.inflate(R.layout.slide_item_layout,null);
			TextView nameTV=(TextView) itemlayout.findViewById(R.id.item_content);
			
			RelativeLayout.LayoutParams layoutpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			int level = list.get(i).getLevel();
			// Indent grows with level: with levelpadding of 15dp, level 0 gets 15dp (the same as
			// the "all" row) and level 2 gets 45dp.
			layoutpar.setMargins(levelpadding * (level + 1), 0, 0, 0);
			nameTV.setLayoutParams(layoutpar); 
			
			
			nameTV.setText(list.get(i).name);
			nameTV.setTag(i);
			
			itemlayout.setOnClickListener(new TypeOnclickListener(list.get(i).code, list.get(i).name));
			alllayout.addView(itemlayout);
		}
		
		addView(alllayout);
	}
	
	/**
	 * Keeps the code and name of one row, so a tap needs no lookup; taps are ignored while no
	 * listener is set.
	 */
	private class TypeOnclickListener implements OnClickListener{
		private String code;
		private String name;
		
		public TypeOnclickListener(String code, String name){
			this.code = code;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onChooseType(code, name);
			}
		}
	}
	
	/**
	 * Uses String.equals on each row's code, so passing "" highlights the "all" row and null
	 * highlights none; rows without an item_content view are skipped.
	 */
	public void setType(String code){
		// The inner LinearLayout is the only child the constructor adds, so it sits at index 0.
		LinearLayout all = (LinearLayout) this.getChildAt(0);
		int count = all.getChildCount();
		for(int i = 0; i < count; i++){
			String itemcode = "";
			if(i == 0){
				itemcode = "";
			}else{
				itemcode = list.get(i - 1).code;
			}
			TextView nameTV=(TextView) all.getChildAt(i).findViewById(R.id.item_content);
			if(nameTV != null){
				if(itemcode.equals(code)){
					nameTV.setTextColor(Color.parseColor("#E82121"));
				}else{
					nameTV.setTextColor(Color.parseColor("#333333"));
					
				}
			}
		}
		
		
	}
	
	
}
