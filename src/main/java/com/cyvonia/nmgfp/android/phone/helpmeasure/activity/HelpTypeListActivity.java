/*
 * Lets the user pick a help-measure type from a two-level list and shows a horizontal breadcrumb
 * of the levels entered. onCreate loads all types from HelpTypeCache, marks the one whose code
 * matches the measureType extra as selected, and hands the list and handler to TypeItemAdapter.
 * handler receives the current path of parent types in msg.obj and rebuilds navLayout as "全部", an
 * arrow, then each parent with an arrow between them, the last one gray and without a click
 * listener. Tapping a crumb calls adapter.setCurrBeans with that parent and trims the later
 * crumbs, while any message sent to finishHandler closes the activity.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.nmgfp.android.phone.helpmeasure.adapter.TypeItemAdapter;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;

/**
 * Decription:帮扶措施类型列表（两级）
 * **/
public class HelpTypeListActivity extends Activity {

	NavigationViewCommon titleView;
    /**所属父级Layout*/
    private RelativeLayout titleLayout;

	/**
	 * Type code from the measureType extra; null or empty means nothing is preselected.
	 */
	private String measureType;
	/**选择类型*/
	public static final String CHOOSETYPEOBJECT = "choosetype";
	/**帮扶措施类型列表*/
	private ListView typeList ;

	/**
	 * Cache entry for measureType, looked up only when that extra is non-empty.
	 */
	private HelpTypeBean  typeBean;
	/**两级帮扶措施列表类型*/
	private ArrayList<HelpTypeBean> beans;
	/**一级帮扶措施类型*/
	private ArrayList<HelpTypeBean> parentBeans;
	/**帮扶措施类型适配器*/
	private TypeItemAdapter adapter;
	/**水平滑动框*/
	private HorizontalScrollView scrollView;

	/**帮扶措施导航*/
	private LinearLayout navLayout;
    /**分割线*/
    private View divider;
	/**
	 * Created on the UI thread, so it may touch views; a null or empty path leaves navLayout and
	 * scrollView as they are.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			parentBeans = (ArrayList<HelpTypeBean>) msg.obj;
			if (parentBeans != null && parentBeans.size() > 0) {
				// Children are rebuilt from scratch, so their indices are fixed: 0 is "全部", 1 is
				// its arrow, parent k's text is at 2k+2 and the arrow after it is at 2k+3.
				navLayout.removeAllViews();
				scrollView.setVisibility(View.VISIBLE);
				// 添加全部
				TextView tv = new TextView(HelpTypeListActivity.this);
				int textViewMargin = DensityUtil.dip2px(HelpTypeListActivity.this, 5);
				tv.setPadding(textViewMargin, 0, textViewMargin, 0);
				tv.setTextSize(15);
				tv.setTextColor(Color.parseColor("#2366A0"));
				tv.setText("全部");
				// "全部" returns the adapter to its full data and hides the whole breadcrumb.
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
                    navLayout.removeAllViews();
						adapter.resetAllData();
						adapter.notifyDataSetChanged();
						scrollView.setVisibility(View.GONE);
					}
				});
				navLayout.addView(tv);
				ImageView righttArrow = new ImageView(HelpTypeListActivity.this);
				righttArrow.setImageResource(R.drawable.right_arrow_large);
				int arrowWidth = DensityUtil.dip2px(HelpTypeListActivity.this, 8);
				int arrowHeight = DensityUtil.dip2px(HelpTypeListActivity.this, 15);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);
				righttArrow.setLayoutParams(layoutParams);
				navLayout.addView(righttArrow);

				for (int i = 0; i < parentBeans.size(); i++) {
					TextView typetTextView = new TextView(HelpTypeListActivity.this);
					typetTextView.setPadding(textViewMargin, 0, textViewMargin, 0);
					typetTextView.setTextSize(15);
					typetTextView.setText(parentBeans.get(i).name);
					navLayout.addView(typetTextView);

				// Only crumbs before the last get a click handler and a trailing arrow; the last
				// one marks the current level and stays gray.
				if(i!=parentBeans.size()-1){
					final int finalI = i;
					typetTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							adapter.setCurrBeans(parentBeans.get(finalI));
							// 移除所点击层级之后的导航项及其箭头
							for (int j = parentBeans.size()-1; j >finalI ; j--) {
								parentBeans.remove(j);
								((TextView)v).setTextColor(Color.parseColor("#666666"));
								navLayout.removeViewAt((2 * j) + 2);
								navLayout.removeViewAt((2 * j) + 1);
							}
						}
					});
					typetTextView.setTextColor(Color.parseColor("#2366A0"));

					ImageView rightArrow = new ImageView(HelpTypeListActivity.this);
					rightArrow.setImageResource(R.drawable.right_arrow_large);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);
					rightArrow.setLayoutParams(params);
					navLayout.addView(rightArrow);
				}else{
					typetTextView.setTextColor(Color.parseColor("#666666"));
				}

				}
			}
		}
	};

	Handler finishHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 结束
			finish();
		}
	};

	/**重写onCreate方法*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		//设置主布局
		setContentView(R.layout.activity_typelist);
		//初始化Title
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		// finishHandler is handed to the title view, and any message sent to it finishes this
		// activity.
		titleView = new NavigationViewCommon(this, finishHandler, null, "选择帮扶措施");
		titleLayout.addView(titleView);

		scrollView = (HorizontalScrollView) findViewById(R.id.scrollbar_type);
		navLayout = (LinearLayout) findViewById(R.id.nav_type);
		//获取措施类型
		beans = HelpTypeCache.getHelpTypeBeans();
		Intent intent = getIntent();
		measureType = intent.getStringExtra("measureType");
		typeList = (ListView) findViewById(R.id.typelist);
		// Marks the cached entry directly; the loop below then sets select on every top-level bean
		// by matching its code.
		if (measureType != null &&!measureType.equals("")) {
			typeBean = HelpTypeCache.getHelpTypeMap().get(measureType);
			typeBean.select = true;
		}
		// No adapter is created when the cache is empty, so the list stays blank.
		if (beans != null && beans.size() > 0) {
			for(int i=0;i<beans.size();i++){
				// With a null measureType, equals returns false, so every bean ends up deselected.
				if(beans.get(i).code.equals(measureType)){
					beans.get(i).select =true ;
				}else {
					beans.get(i).select =false ;
				}
			}
			adapter = new TypeItemAdapter(this, beans, handler);
			typeList.setAdapter(adapter);
		}
		// The breadcrumb stays hidden until handler receives a non-empty path.
		scrollView.setVisibility(View.GONE);
        divider=findViewById(R.id.divider);
	}




}
