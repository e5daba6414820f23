/*
 * A three-tab header that inflates one layout, sizes the three tab areas and their underline bars
 * from the screen width, and moves the highlight to whichever tab is tapped. Each tap follows the
 * same order: clearAllChooseTag resets every tab, the registered OnTagClickListener (if any)
 * receives that tab's constant, and then the tapped tab's underline is shown and its text is
 * tinted. The listener therefore runs while no tab is highlighted.
 */
package com.cyvonia.nmgfp.android.phone.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

public class ContactNavView extends RelativeLayout {
	private Context mContext;
	public static final int DIVISION_TAG=0;
	public static final int UNIT_TAG=1;
	public static final int PEOPLE_TAG=2;
	private RelativeLayout divisionLayout,helpWorkLayout,peopleLayout;
	private View divisionDivider,helpworkDivider,peopleDivider;
	private TextView tv_division,tv_helpwork,tv_people;
	
	private OnTagClickListener listener;
	
	public ContactNavView(Context context) {
		this(context, null);
	}
	
	public ContactNavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Width shared by the tabs is the screen width less 70dp, with the 70dp converted to
		// pixels through DensityUtil.
		int screenWidth = FPApp.getInstance().getProportion().screenW -DensityUtil.dip2px(context, 70);
		View view=LayoutInflater.from(context).inflate(R.layout.contact_type, null);
		divisionLayout=(RelativeLayout) view.findViewById(R.id.division);
		helpWorkLayout=(RelativeLayout) view.findViewById(R.id.helpwork);
		peopleLayout=(RelativeLayout) view.findViewById(R.id.people);
		// Each unit is a fifth of that width, so division and helpwork get two units and people
		// one, filling all five units. Example: a width of 1080 less 70dp at 210 pixels leaves
		// 870, giving a unit of 174 and tab widths of 348, 348 and 174.
		int itemWidth = (int) (screenWidth*0.2f);
		// These edits change the layout params the inflated children already carry, so they apply
		// once the tree is attached by addView below.
		helpWorkLayout.getLayoutParams().width=itemWidth * 2;
		divisionLayout.getLayoutParams().width=itemWidth * 2;
		peopleLayout.getLayoutParams().width=itemWidth;
		
		divisionDivider=view.findViewById(R.id.division_line);
		helpworkDivider=view.findViewById(R.id.helpwork_line);
		peopleDivider=view.findViewById(R.id.people_line);
		
		// Each underline loses 15dp per unit compared with its tab. With a 174-pixel unit and 15dp
		// at 45 pixels, the wide underlines are (174-45)*2 = 258 and the narrow one is 129.
		int margin = DensityUtil.dip2px(context, 15);
		divisionDivider.getLayoutParams().width=(itemWidth-margin)*2;
		helpworkDivider.getLayoutParams().width=(itemWidth-margin)*2;
		peopleDivider.getLayoutParams().width=itemWidth-margin;
		
		tv_division=(TextView) view.findViewById(R.id.tv_division);
		tv_helpwork=(TextView) view.findViewById(R.id.tv_helpwork);
		tv_people=(TextView) view.findViewById(R.id.tv_people);
		// Handlers are attached before the inflated tree is added as this layout's child.
		initEvent();
		addView(view);
	}
	
	/**
	 * The listener can be replaced or set to null at any time, because each click reads it at tap
	 * time; with no listener, taps still move the highlight.
	 */
	public  void setListener(OnTagClickListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * 初始化触发机制
	 */
	private void initEvent() {
		// Reset comes first so only the tapped tab ends up highlighted, whichever tab was
		// highlighted before.
		divisionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllChooseTag();
				if(listener!=null){
					listener.onClick(DIVISION_TAG);
				}
				divisionDivider.setVisibility(View.VISIBLE);
				tv_division.setTextColor(mContext.getResources().getColor(R.color.title_bg));
			}
		});
		// Tapping the helpwork area reports UNIT_TAG.
		helpWorkLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearAllChooseTag();
				if(listener!=null){
					listener.onClick(UNIT_TAG);
				}
				helpworkDivider.setVisibility(View.VISIBLE);
				tv_helpwork.setTextColor(mContext.getResources().getColor(R.color.title_bg));
			}
		});
		peopleLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearAllChooseTag();
				if(listener!=null){
					listener.onClick(PEOPLE_TAG);
				}
				peopleDivider.setVisibility(View.VISIBLE);
				tv_people.setTextColor(mContext.getResources().getColor(R.color.title_bg));
			}
		});
	}
	
	/**
	 * 清除所有的选中效果
	 */
	private void clearAllChooseTag() {
		// Callers re-highlight one tab right after this, so the reset must cover all three text
		// colours and all three underlines.
		tv_division.setTextColor(mContext.getResources().getColor(R.color.text_color));
		tv_helpwork.setTextColor(mContext.getResources().getColor(R.color.text_color));
		tv_people.setTextColor(mContext.getResources().getColor(R.color.text_color));
		divisionDivider.setVisibility(View.GONE);
		helpworkDivider.setVisibility(View.GONE);
		peopleDivider.setVisibility(View.GONE);
	}
	
	
	/**
	 * Receives DIVISION_TAG (0), UNIT_TAG (1) or PEOPLE_TAG (2), the only values this view passes.
	 */
	public interface OnTagClickListener{
		void onClick(int postion);
	}

}
