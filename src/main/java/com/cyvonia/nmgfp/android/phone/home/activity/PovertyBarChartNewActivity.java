/*
 * Shows a bar chart and a total for the child divisions of the division named by the code extra,
 * for the statistic type given in the type extra. onCreate resolves the division from the app-wide
 * maps, and initView builds the title bar, overlay and no-data view, then starts PovertyItemsTask.
 * RequestPovertyChildStatus takes the reply, turns it into the datas list through
 * slitPovertyDataNew and places a BarViewNew in tablLay. Tapping a bar opens another instance of
 * this activity for that bar's division, with the same type and title.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyStatusNew;
import com.cyvonia.nmgfp.android.phone.home.task.PovertyItemsTask;
import com.cyvonia.nmgfp.android.phone.home.util.HomeUtil;
import com.cyvonia.nmgfp.android.phone.home.util.SortUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartViewHoNew;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarViewNew;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 占比
 */
public class PovertyBarChartNewActivity extends Activity {
	private TextView poorLabel_tv;// 标题标签
	private TextView poorValue_tv;// 合计值
	private RelativeLayout navigation_layout;// 标题导航（自定义）
	private RelativeLayout body_layout;// 内容布局
	private RelativeLayout tablLay;// 表格层
	private RelativeLayout baffle_layout;// 布局遮罩
	private BarViewNew barView;// 条形图
	private RelativeLayout nodata_layout;// 无数据
	private NoDataView noDataView;// 无数据对象
	private WaitingForView waitingForView;

	private FPApp app;
	private LayoutProportion lp;
	private String code; // 机构编码
	private String typeName;//标题名称
	private String divisionName;//机构名称
	private AdmDivision admDivision;
	
	/** 分类类型 */
	private int type;
	
	private ArrayList<PovertyStatusNew> povertyDataList;// 数据集合
	private int countMax = 10;// (本地阈值)表格内容能展示最大的条数

	/**
	 * Chart rows built from povertyDataList, one map per division with keys type, title, num,
	 * code, color and value. Bar click indexes refer to this list after sorting, and rows are only
	 * ever appended.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

	private int tableHeight = 0;// (本地阈值)占比图高度

	private int tableWidth = 0;// (本地阈值)占比图宽度

	private HashMap<String, Integer> levelMap = null;// 机构层级信息Map
	private int level = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_povertysurvey);
		
		code = getIntent().getStringExtra("code");
		typeName = getIntent().getStringExtra("title");
		// The type is passed through to the request and to drill-down screens; 111 is used when
		// the extra is absent.
		type = getIntent().getIntExtra("type", 111);
		
		app = FPApp.getInstance();
		lp = app.getProportion();
		levelMap = FPApp.getInstance().getDivisionLevelMap();
		// code must be a key in both maps. A missing level entry fails when unboxed into the int
		// field, and a missing division fails at getName, each with a NullPointerException.
		level = levelMap.get(code);
		admDivision = app.getDivisionMap().get(code);
		divisionName = admDivision.getName();
		
		initView();
	}

	private void initView() {

		navigation_layout = (RelativeLayout) this.findViewById(R.id.title_layout);
		body_layout = (RelativeLayout) this.findViewById(R.id.body_layout);
		baffle_layout = (RelativeLayout) this.findViewById(R.id.baffle_layout);
		tablLay = (RelativeLayout) this.findViewById(R.id.tabl_layout);
		nodata_layout = (RelativeLayout) this.findViewById(R.id.nodata_layout);

		poorLabel_tv = (TextView) this.findViewById(R.id.poorlabel_text);
			poorLabel_tv.setText(typeName);
		poorValue_tv = (TextView) this.findViewById(R.id.poorvalue_text);
		
		NavigationViewCommon titlenv = new NavigationViewCommon(this, new BackHandler(), null,divisionName);
		navigation_layout.addView(titlenv);

		noDataView = new NoDataView(this);
		nodata_layout.addView(noDataView);

		waitingForView = new WaitingForView(this);
		baffle_layout.addView(waitingForView);
		
		// Before the first layout pass these sizes measure as 0; the reply handler reads the size
		// again from tablLay.
		tableHeight = body_layout.getMeasuredHeight();
		tableWidth = body_layout.getMeasuredWidth();

		getPovertyChildStatus();

		// Both lookups return the same params object. For example, screenW 1080 gives a width of
		// 972, and screenH 1920 with titleH 120 and statusH 60 gives a height of 1920 - 180 - 60 =
		// 1680.
		ViewGroup.LayoutParams layoutParams1 = tablLay.getLayoutParams();
		layoutParams1.width = (int) (lp.screenW * 0.9);
		ViewGroup.LayoutParams layoutParams2 = tablLay.getLayoutParams();
		layoutParams2.height = (int) ((lp.screenH - 1.5 * lp.titleH - lp.statusH));
	}

	/**
	 * Handed to the title bar view; message what 1 closes the screen and other messages are
	 * ignored.
	 */
	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finish();
				break;

			default:
				break;
			}
		}
	}

	private void getPovertyChildStatus() {
		baffle_layout.setVisibility(View.VISIBLE);
		// The overlay stays visible until RequestPovertyChildStatus runs, whether the request
		// succeeds or fails.
		new PovertyItemsTask(PovertyBarChartNewActivity.this, new RequestPovertyChildStatus(), null).getPovertyStatus(code, type);
		
	}

	//图标点击事件
	private class BarViewClickListener implements BarChartViewHoNew.TableClickBarListener {
		@Override
        public void onClickBar(int index) {
			// The clicked row's code becomes the new screen's division, while type and title carry
			// over unchanged. index is a position in the sorted datas list the chart was built
			// from.
			Intent intent = new Intent(PovertyBarChartNewActivity.this, PovertyBarChartNewActivity.class);//统计信息
			intent.putExtra("type",type);
			intent.putExtra("code", (String)datas.get(index).get("code"));
			intent.putExtra("title", typeName);
			startActivity(intent);
        }
	}

	// 数据加载后回调
	private class RequestPovertyChildStatus extends Handler {
		@Override
		public void handleMessage(Message msg) {
			baffle_layout.setVisibility(View.GONE);
			super.handleMessage(msg);
			if (msg.what != 0) {
				// 加载失败
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				// toast提示错误
				if (msg.obj != null && msg.obj instanceof String) {
					T.showLong(FPApp.getInstance(), (String) msg.obj);
				}
			} else {
				// 加载成功
				povertyDataList = (ArrayList<PovertyStatusNew>) msg.obj;
				
				// The chart is sized from tablLay as measured when the reply arrives, not from the
				// values taken in initView.
				tableHeight = tablLay.getMeasuredHeight();
				tableWidth = tablLay.getMeasuredWidth();
					
				if (povertyDataList != null && povertyDataList.size() > 0) {
					// 拆分数据重组
					slitPovertyDataNew();
					
					float scale = 0.5f;
					// When the first row's num is -1, the total shows the row count and the scale
					// stays 0.5. Otherwise the scale comes from the longest division name and the
					// table width, and the total sums num; for example, rows 3, 5 and 7 give 15.
					if (povertyDataList.get(0).num == -1) {
						poorValue_tv.setText(String.valueOf(datas.size()));
					} else {
						scale = HomeUtil.getScale(PovertyBarChartNewActivity.this, getLongDivisionName(), tableWidth);
						
						int totalNum = 0;
						for (int i = 0; i < datas.size(); i++) {
							totalNum = totalNum + (Integer) datas.get(i).get("num");
						}
						poorValue_tv.setText(String.valueOf(totalNum));
					}
					barView = new BarViewNew(PovertyBarChartNewActivity.this, datas, null, tableWidth, tableHeight, countMax, new BarViewClickListener(), scale);
					body_layout.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
					// The old chart is removed first so that tablLay holds only one chart.
					tablLay.removeAllViews();
					tablLay.addView(barView);
				} else {
					// 无数据
					body_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 将原始数据重新组装成柱状图使用的数据，并排序；无颜色信息时按顺序分配颜色。
	 */
	private void slitPovertyDataNew() {
		// This local code shadows the field of the same name; here it holds each row's division
		// code.
		String code; // 行政区码
		boolean isnoColor = false;
		int count = povertyDataList.size();
		String itemName;
		for (int i = 0; i < count; i++) {
			code = povertyDataList.get(i).code;
			itemName = getDivisionName(code);
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("type", type);
			item.put("title", itemName);// 区划名称
			item.put("num", povertyDataList.get(i).num);// 数量
			item.put("code", povertyDataList.get(i).code);// 区划code
			if (TextUtils.isEmpty(povertyDataList.get(i).color)) {
				isnoColor = true;
			} else {
				// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
				item.put("color", Color.parseColor(povertyDataList.get(i).color));// 占比图颜色
			}
			item.put("value", povertyDataList.get(i).value);// 占比图占比值
			datas.add(item);
		}
		
		// Sorting comes before recolouring, so assigned colours follow the sorted order.
		SortUtil.sortInt(datas);

		// A single row with an empty colour triggers this loop, which replaces every row's colour
		// by position. For example, three sorted rows get setBarColor(0), (1) and (2), even those
		// that had a parsed colour.
		if (isnoColor) {
			for (int i = 0; i < datas.size(); i++) {
				datas.get(i).put("color", HelpCostPandectActivity.setBarColor(i));// 占比图颜色
			}
		}
	}

	// 获取集合中最长的名称
	private String getLongDivisionName() {
		String lengthName = null;
		int count = povertyDataList.size();
		String itemName;
		for (int i = 0; i < count; i++) {
			itemName = getDivisionName(povertyDataList.get(i).code);
			// The first name seeds the result and only a strictly longer name replaces it, so ties
			// keep the earliest; name lengths 3, 5, 5 return the first 5-character name. An empty
			// list returns null, but the caller only runs this when rows exist.
			if (i == 0) {
				lengthName = itemName;
			} else if (itemName.length() > lengthName.length()) {
				lengthName = itemName;
			}
		}
		return lengthName;
	}
	
	//根据code获得名称
	private String getDivisionName(String code){
		// A code absent from the division map makes getName throw a NullPointerException.
		AdmDivision admDivision = app.getDivisionMap().get(code);
		String admDivisionName = admDivision.getName();
		return admDivisionName;
	}
}
