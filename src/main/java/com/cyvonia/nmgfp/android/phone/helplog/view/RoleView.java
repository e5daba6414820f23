/*
 * Builds a white, scrollable list of roles: a first "全部角色" (all roles) row with an empty code,
 * then one row per RoleBean from RoleCache, each indented by its level. Tapping a row highlights
 * its text and reports the role's code and name to the ChooseHelpLogTypeListener. setType recolors
 * all rows by code, relying on child i of the inner layout matching list entry i - 1.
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
import com.cyvonia.nmgfp.android.phone.helplog.bean.RoleBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.RoleCache;

import java.util.ArrayList;

public class RoleView extends ScrollView {
	private Context context;
	private ChooseHelpLogTypeListener listener;
	private LayoutInflater mInflater ;
	/**
	 * Taken from RoleCache once, at construction; setType reads codes from it by row position.
	 */
	private ArrayList<RoleBean> list;
	
	public interface ChooseHelpLogTypeListener{
		public void onChooseType(String code, String name);
	}
	
	public void setListener(ChooseHelpLogTypeListener listener) {
		this.listener = listener;
	}
	public RoleView(Context context) {
		this(context,null);
	}
	public RoleView(Context context, AttributeSet attrs) {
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
		item_name_tv.setText("全部角色");
		// An empty code stands for "all roles", and setType matches "" to row 0 the same way.
		simple_item_layout.setOnClickListener(new TypeOnclickListener("", "全部角色"));
		alllayout.addView(simple_item_layout);
		
		
		list = RoleCache.getHelpLogTypeBeans();

		int levelpadding = DensityUtil.dip2px(context, 15);
		
		
		for(int i = 0; i < list.size(); i++){
			View itemlayout = mInflater.inflate(R.layout.slide_item_layout,null);
			TextView nameTV=(TextView) itemlayout.findViewById(R.id.item_content);
			
			RelativeLayout.LayoutParams layoutpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			int level = list.get(i).getLevel();
			// Each level adds one 15dp step: level 0 lines up with the "all" row at 15dp, and
			// level 1 sits at 30dp.
			layoutpar.setMargins(levelpadding * (level + 1), 0, 0, 0);
			nameTV.setLayoutParams(layoutpar); 
			
			
			nameTV.setText(list.get(i).name);
			nameTV.setTag(i);
			
			itemlayout.setOnClickListener(new TypeOnclickListener(list.get(i).code, list.get(i).name));
			alllayout.addView(itemlayout);
		}
		
		addView(alllayout);
	}
	
	private class TypeOnclickListener implements OnClickListener{
		/**
		 * Holds the role code despite its name; it is passed as the first argument of
		 * onChooseType.
		 */
		private String type;
		private String name;
		
		public TypeOnclickListener(String type, String name){
			this.type = type;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			if(v != null) {
				TextView tv = (TextView) v.findViewById(R.id.item_content);
				// Only the tapped row changes color here; call setType to clear the highlight from
				// the others.
				tv.setTextColor(Color.parseColor("#E82121"));
			}
			if(listener != null){
				listener.onChooseType(type, name);
			}
		}
	}
	
	/**
	 * Matches type against each row's role code with String.equals; "" highlights the "all" row,
	 * and a code with no row leaves all rows in the normal color.
	 */
	public void setType(String type){
		LinearLayout all = (LinearLayout) this.getChildAt(0);
		int count = all.getChildCount();
		for(int i = 0; i < count; i++){
			String itemType = "";
			if(i == 0){
				itemType = "";
			}else{
				itemType = list.get(i - 1).code;
			}
			TextView nameTV=(TextView) all.getChildAt(i).findViewById(R.id.item_content);
			if(nameTV != null){
				if(itemType.equals(type)){
					nameTV.setTextColor(Color.parseColor("#E82121"));
				}else{
					nameTV.setTextColor(Color.parseColor("#333333"));

				}
			}
		}
		
		
	}
	
}
