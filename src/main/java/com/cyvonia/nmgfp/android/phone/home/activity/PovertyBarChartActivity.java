/*
 * Shows a bar chart of poverty statistics for the child divisions of one administrative division,
 * and lets the user switch between eight statistics or drill into a child. onCreate reads the
 * division code, year, statistic type and parent ratio from the launching Intent. initView then
 * lays out the selector buttons by division level and starts PovertyChildStatusTask, whose reply
 * arrives in RequestPovertyChildStatus. That handler stores the rows, slitPovertyData splits them
 * into eight sorted, colored lists of maps, and a BarView for the current statistic is placed in
 * tablLay. Button clicks redraw from those lists through showTablLayView, and tapping a bar starts
 * this same activity for the tapped child.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyReduce;
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyStatus;
import com.cyvonia.nmgfp.android.phone.home.task.PovertyChildStatusTask;
import com.cyvonia.nmgfp.android.phone.home.util.HomeUtil;
import com.cyvonia.nmgfp.android.phone.home.util.SortUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.jointtableiew.JointBarChartViewHo;
import com.cyvonia.nmgfp.android.phone.home.view.jointtableiew.JointBarView;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartViewHo;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarView;

import java.util.ArrayList;
import java.util.HashMap;

public class PovertyBarChartActivity extends Activity {

	private WaitingForView waitingForView;
	private FlowLayout flow_layout;
	/**
	 * Rows from the last successful reply. It stays null until the handler stores them, so the
	 * methods that read it must run only after data has arrived.
	 */
	private ArrayList<PovertyStatus> povertyData;
	private RelativeLayout body_layout;
	private RelativeLayout tablLay;
	private RelativeLayout baffle_layout;
	private RelativeLayout nodata_layout;
	private LinearLayout povertyLabel_layout;
	private BarView barView;
	private JointBarView jointBarView;
	/**
	 * Passed unchanged to every BarView built here.
	 */
	private int countMax = 10;
	private int statistics_type = 0;// 统计项类型:0贫困县，1贫困村，2户数，3人口数，4发生率，5已脱贫户数，6已脱贫人口，7深度贫困县
	/**
	 * Each list below holds one map per child row, with keys title, value, statisticstype, year,
	 * code and color. They start empty and only slitPovertyData fills them, so a button tap before
	 * the reply arrives lands on the no-data panel.
	 */
	private ArrayList<HashMap<String, Object>> countyDatas = new ArrayList<HashMap<String, Object>>();// 贫困县
	private ArrayList<HashMap<String, Object>> villageDatas = new ArrayList<HashMap<String, Object>>();// 贫困村
	private ArrayList<HashMap<String, Object>> familyDatas = new ArrayList<HashMap<String, Object>>();// 户数
	private ArrayList<HashMap<String, Object>> peopleDatas = new ArrayList<HashMap<String, Object>>();// 人口数
	private ArrayList<HashMap<String, Object>> ratioDatas = new ArrayList<HashMap<String, Object>>();// 发生率
	private ArrayList<HashMap<String, Object>> familyOutDatas = new ArrayList<HashMap<String, Object>>();// 已脱贫户数
	private ArrayList<HashMap<String, Object>> peopleOutDatas = new ArrayList<HashMap<String, Object>>();// 已脱贫人口数
	private ArrayList<HashMap<String, Object>> deepcountyDatas = new ArrayList<HashMap<String, Object>>();// 深度贫困县
	private RelativeLayout navigation_layout;
	/**
	 * Chart size handed to BarView. initView sets it from body_layout, and the handler re-reads it
	 * from tablLay's measured size when data arrives.
	 */
	private int tableHeight = 0;
	private int tableWidth = 0;
	private AdmDivision admDivision;
	private String divisionName;
	private String code;
	private LayoutProportion lp;
	private TextView poorLabel_tv;
	private TextView poorValue_tv;
	private Button county_btn;// 贫困县
	private Button village_btn;// 贫困村
	private Button family_btn;// 户数
	private Button people_btn;// 人口
	private Button ratio_btn;// 发生率
	private Button ratio_btn2;
	private Button out_family_btn;// 已脱贫户数
	private Button out_people_btn;// 已脱贫人口数
	private FPApp app;
	private NoDataView noDataView;
	private int year = -1;// -1 或 0 时不按年度查询
	/**
	 * Maps a division code to its numeric level. The level field holds the level of this screen's
	 * code and picks the button layout, bar scale, colors and the total shown.
	 */
	private HashMap<String, Integer> levelMap = null;
	private int level = -1;
	/**
	 * Holds -1 when the Intent has no pratio, which hides the total in the ratio view. Otherwise
	 * it is a fraction, shown multiplied by 100 with a percent sign.
	 */
	private double povertyRatio;// 贫困发生率
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_povertysurvey);
		// A missing statisticstype extra defaults to 1, the village statistic. A missing year
		// defaults to -1, which requests data with no year.
		statistics_type = getIntent().getIntExtra("statisticstype", 1);
		code = getIntent().getStringExtra("code");
		year = getIntent().getIntExtra("year", -1);
		povertyRatio = getIntent().getDoubleExtra("pratio", -1);
		app = FPApp.getInstance();
		lp = app.getProportion();
		levelMap = FPApp.getInstance().getDivisionLevelMap();
		// The value is unboxed from the map, so code must be a key there or a NullPointerException
		// is thrown. The division map must likewise hold code, because getName is called on the
		// lookup result two lines down.
		level = levelMap.get(code);
		admDivision = app.getDivisionMap().get(code);
		divisionName = admDivision.getName();
		// At level 2 the county and deep-county statistics are replaced by the village one. A
		// screen launched or drilled into with type 0 or 7 therefore opens on villages at that
		// level.
		if ((level == 2 && statistics_type == 0)
				|| (level == 2 && statistics_type == 7)) {
			statistics_type = 1;
		}
		initView();
	}

	/**
	 * @category 初始化页面布局
	 */
	private void initView() {
		navigation_layout = (RelativeLayout) findViewById(R.id.title_layout);
		body_layout = (RelativeLayout) findViewById(R.id.body_layout);
		povertyLabel_layout = (LinearLayout) findViewById(R.id.poorlabel_layout);
		baffle_layout = (RelativeLayout) findViewById(R.id.baffle_layout);
		tablLay = (RelativeLayout) findViewById(R.id.tabl_layout);
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		county_btn = (Button) findViewById(R.id.povertycountry_btn);
		village_btn = (Button) findViewById(R.id.povertyfamily_btn);
		family_btn = (Button) findViewById(R.id.povertypeople_btn);
		people_btn = (Button) findViewById(R.id.povertyradio_btn);
		ratio_btn = (Button) findViewById(R.id.povertyreducefamily_btn);
		out_family_btn = (Button) findViewById(R.id.povertyreducepeople_btn);
		out_people_btn = (Button) findViewById(R.id.povertycheck_btn);
		poorLabel_tv = (TextView) findViewById(R.id.poorlabel_text);
		poorValue_tv = (TextView) findViewById(R.id.poorvalue_text);
		county_btn.setText("贫困县");
		village_btn.setText("贫困村");
		ratio_btn.setText("贫困发生率");
		family_btn.setText("贫困户");
		people_btn.setText("贫困人口");
		out_family_btn.setText("已脱贫户");
		out_people_btn.setText("已脱贫人口");

		NavigationViewCommon navigation = new NavigationViewCommon(this,
				new BackHandler(), null, divisionName);
		navigation_layout.addView(navigation);
		noDataView = new NoDataView(this);
		nodata_layout.addView(noDataView);
		waitingForView = new WaitingForView(this);
		baffle_layout.addView(waitingForView);
		// Initial chart size only. The reply handler replaces these with tablLay's measured size
		// before drawing.
		tableHeight = body_layout.getMeasuredHeight();
		tableWidth = body_layout.getMeasuredWidth();
		// Starts the request now. The chart is drawn only when RequestPovertyChildStatus gets the
		// reply, while the button setup below runs at once.
		getPovertyChildStatus(year);// 去后台拿数据
		// Each listener carries the statistic number it selects. These numbers match the cases of
		// showTablLayView, showSelectPoor and the bar click listener.
		county_btn.setOnClickListener(new StatisticsSelectClick(0));// 贫困县
		village_btn.setOnClickListener(new StatisticsSelectClick(1));// 贫困村
		family_btn.setOnClickListener(new StatisticsSelectClick(2));// 户数
		people_btn.setOnClickListener(new StatisticsSelectClick(3));// 人数
		ratio_btn.setOnClickListener(new StatisticsSelectClick(4));// 发生率
		out_family_btn.setOnClickListener(new StatisticsSelectClick(5));// 已脱贫户
		out_people_btn.setOnClickListener(new StatisticsSelectClick(6));// 已脱贫人
		// Both lines edit the same LayoutParams object. The chart box is 90% of the screen width,
		// and its height is the screen height minus 1.5 title bars and the status bar, e.g. 1920 -
		// 1.5*120 - 60 = 1680 pixels.
		ViewGroup.LayoutParams tablLayLP = tablLay.getLayoutParams();
		tablLayLP.width = (int) (lp.screenW * 0.9);// 统计图宽度
		ViewGroup.LayoutParams tablLayLP1 = tablLay.getLayoutParams();
		tablLayLP1.height = (int) (lp.screenH - lp.titleH * 1.5 - lp.statusH);// 统计图高度
		// Marks the button for the starting statistic, which onCreate may have changed from the
		// Intent's value.
		showSelectPoor();
		if (levelMap != null) {
			// A local level, looked up by the division object's own code, shadows the field for
			// the rest of this block.
			int level = levelMap.get(admDivision.getCode());
			// Above level 2 the county button is shown and the ratio button is removed from
			// layout.
			if (level > 2) {
				county_btn.setVisibility(View.VISIBLE);
				ratio_btn.setVisibility(View.GONE);
			}
			switch (level) {
			// Buttons are hidden here by zero width, zero height and zero margins rather than by
			// visibility, so they take no space. New RelativeLayout params are built from the
			// zeroed ones to clear the margins.
			case 0:
				county_btn.getLayoutParams().width = 0;
				county_btn.getLayoutParams().height = 0;

				village_btn.getLayoutParams().width = 0;
				village_btn.getLayoutParams().height = 0;
				RelativeLayout.LayoutParams gdLP = new RelativeLayout.LayoutParams(
						county_btn.getLayoutParams());
				gdLP.setMargins(0, 0, 0, 0);
				county_btn.setLayoutParams(gdLP);
				RelativeLayout.LayoutParams gsLP = new RelativeLayout.LayoutParams(
						village_btn.getLayoutParams());
				gsLP.setMargins(0, 0, 0, 0);
				village_btn.setLayoutParams(gsLP);

				break;
			// Levels 1 and 2 hide only the county button, using the same zero-size and zero-margin
			// steps.
			case 1:
				county_btn.getLayoutParams().width = 0;
				county_btn.getLayoutParams().height = 0;
				RelativeLayout.LayoutParams shiLP = new RelativeLayout.LayoutParams(
						county_btn.getLayoutParams());
				shiLP.setMargins(0, 0, 0, 0);
				county_btn.setLayoutParams(shiLP);

				break;
			case 2:
				county_btn.getLayoutParams().width = 0;
				county_btn.getLayoutParams().height = 0;
				RelativeLayout.LayoutParams xianLP = new RelativeLayout.LayoutParams(
						county_btn.getLayoutParams());
				xianLP.setMargins(0, 0, 0, 0);
				county_btn.setLayoutParams(xianLP);

				break;
			// Levels 3 and 4 give ratio_btn params copied from county_btn's, with zero margins.
			// ratio_btn was already set GONE above for these levels, so it still takes no space.
			case 3:
				ratio_btn.getLayoutParams().width = 0;
				ratio_btn.getLayoutParams().height = 0;
				RelativeLayout.LayoutParams xiangLP = new RelativeLayout.LayoutParams(
						county_btn.getLayoutParams());
				xiangLP.setMargins(0, 0, 0, 0);
				ratio_btn.setLayoutParams(xiangLP);
				break;
			case 4:
				RelativeLayout.LayoutParams cunLP = new RelativeLayout.LayoutParams(
						county_btn.getLayoutParams());
				cunLP.setMargins(0, 0, 0, 0);
				ratio_btn.getLayoutParams().width = 0;
				ratio_btn.getLayoutParams().height = 0;
				ratio_btn.setLayoutParams(cunLP);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 去访问后台，拿数据
	 */
	private void getPovertyChildStatus(int year) {
		// Shows the waiting overlay, which the reply handler hides on every outcome.
		baffle_layout.setVisibility(View.VISIBLE);
		PovertyChildStatusTask povertyChildStatusTask = new PovertyChildStatusTask(
				this, new RequestPovertyChildStatus(), null);
		// The -1 and 0 branches make the same call without a year. Any other value is sent along
		// with the request as the year.
		if (year == -1) {
			povertyChildStatusTask.getPovertyStatus(code);
		} else if (year == 0) {
			povertyChildStatusTask.getPovertyStatus(code);
		} else {
			povertyChildStatusTask.getPovertyStatus(code, year);
		}
	}

	/**
	 * 把不同类型的数据分放到不同list中
	 */
	private void slitPovertyData() {
		// For each row, every field that is not -1 becomes one map in the matching list. A row can
		// therefore appear in some lists and not in others, since -1 marks a missing value.
		int size = povertyData.size();
		for (int i = 0; i < size; i++) {
			String deivisionName = getDivisionName(povertyData.get(i).code);
			// 贫困县
			if (povertyData.get(i).pCounty != -1) {
				HashMap<String, Object> countyData = new HashMap<String, Object>();
				countyData.put("title", deivisionName);
				countyData.put("value", povertyData.get(i).pCounty);
				countyData.put("statisticstype", 0);
				countyData.put("year", year);
				countyData.put("code", povertyData.get(i).code);
				// County and village values of 1 are colored green and all others red, e.g.
				// pCounty 1 gives green and 0 gives red. These colors are kept except at the
				// levels that recolor after sorting.
				if (povertyData.get(i).pCounty == 1) {
					countyData.put("color", HelpCostPandectActivity.COLOR_GREEN);
				} else {
					countyData.put("color", HelpCostPandectActivity.COLOR_RED);
				}
				countyDatas.add(countyData);
			}
			//深度贫困县
			if(povertyData.get(i).pDeepCounty != -1){
				HashMap<String, Object> deepcountyData = new HashMap<String, Object>();
				deepcountyData.put("title", deivisionName);
				deepcountyData.put("statisticstype", 7);
				deepcountyData.put("year", year);
				deepcountyData.put("code", povertyData.get(i).code);
				// At level 3 only rows with pDeepCounty 1 are kept, and their value and color come
				// from pCounty. For example, pDeepCounty 1 with pCounty 0 adds a red bar of value
				// 0, while pDeepCounty 0 adds nothing. At other levels every such row is kept with
				// value pDeepCounty, always colored red.
				if(level == 3){
					if(povertyData.get(i).pDeepCounty == 1){
						deepcountyData.put("value", povertyData.get(i).pCounty);
						if (povertyData.get(i).pCounty == 1) {
							deepcountyData.put("color", HelpCostPandectActivity.COLOR_GREEN);
						} else {
							deepcountyData.put("color", HelpCostPandectActivity.COLOR_RED);
						}
						deepcountyDatas.add(deepcountyData);
					}
				}else{
					deepcountyData.put("value", povertyData.get(i).pDeepCounty);
						deepcountyData.put("color", HelpCostPandectActivity.COLOR_RED);
					deepcountyDatas.add(deepcountyData);
				}
			}
			// 户数
			if (povertyData.get(i).pFamily != -1) {
				HashMap<String, Object> familyData = new HashMap<String, Object>();
				familyData.put("title", deivisionName);
				familyData.put("value", povertyData.get(i).pFamily);
				familyData.put("statisticstype", 2);
				familyData.put("year", year);
				familyData.put("code", povertyData.get(i).code);
				// setBarColor is given the row's position in povertyData. The family, people and
				// ratio lists are recolored after sorting, while the two out lists keep these
				// colors.
				familyData.put("color", HelpCostPandectActivity.setBarColor(i));
				familyDatas.add(familyData);
			}

			// 人口数
			if (povertyData.get(i).pPeople != -1) {
				HashMap<String, Object> peopleData = new HashMap<String, Object>();
				peopleData.put("title", deivisionName);
				peopleData.put("value", povertyData.get(i).pPeople);
				peopleData.put("statisticstype", 3);
				peopleData.put("year", year);
				peopleData.put("code", povertyData.get(i).code);
				peopleData.put("color", HelpCostPandectActivity.setBarColor(i));
				peopleDatas.add(peopleData);
			}
			// 发生率
			if (povertyData.get(i).pRatio != -1) {
				HashMap<String, Object> ratioData = new HashMap<String, Object>();
				ratioData.put("title", deivisionName);
				ratioData.put("value", povertyData.get(i).pRatio);
				ratioData.put("statisticstype", 4);
				ratioData.put("year", year);
				ratioData.put("code", povertyData.get(i).code);
				ratioData.put("color", HelpCostPandectActivity.setBarColor(i));
				ratioDatas.add(ratioData);
			}

			// 脱贫户数
			if (povertyData.get(i).outFamily != -1) {
				HashMap<String, Object> familyOutData = new HashMap<String, Object>();
				familyOutData.put("title", deivisionName);
				familyOutData.put("value", povertyData.get(i).outFamily);
				familyOutData.put("statisticstype", 5);
				familyOutData.put("year", year);
				familyOutData.put("code", povertyData.get(i).code);
				familyOutData
						.put("color", HelpCostPandectActivity.setBarColor(i));
				familyOutDatas.add(familyOutData);
			}

			// 脱贫人口数
			if (povertyData.get(i).outPeople != -1) {
				HashMap<String, Object> peopleOutData = new HashMap<String, Object>();
				peopleOutData.put("title", deivisionName);
				peopleOutData.put("value", povertyData.get(i).outPeople);
				peopleOutData.put("statisticstype", 6);
				peopleOutData.put("year", year);
				peopleOutData.put("code", povertyData.get(i).code);
				peopleOutData
						.put("color", HelpCostPandectActivity.setBarColor(i));
				peopleOutDatas.add(peopleOutData);
			}

			// 贫困村
			if (povertyData.get(i).pVillage != -1) {
				HashMap<String, Object> villageData = new HashMap<String, Object>();
				villageData.put("title", deivisionName);
				villageData.put("value", povertyData.get(i).pVillage);
				villageData.put("statisticstype", 1);
				villageData.put("year", year);
				villageData.put("code", povertyData.get(i).code);
				if (povertyData.get(i).pVillage == 1) {
					villageData.put("color", HelpCostPandectActivity.COLOR_GREEN);
				} else {
					villageData.put("color", HelpCostPandectActivity.COLOR_RED);
				}
				villageDatas.add(villageData);
			}
			
		}
		// Each list is sorted by SortUtil, the ratio list through sortDouble and the rest through
		// sortInt. Positions in these sorted lists are what bar taps later refer to.
		SortUtil.sortInt(countyDatas);
		SortUtil.sortInt(deepcountyDatas);
		SortUtil.sortInt(familyDatas);
		SortUtil.sortInt(peopleDatas);
		SortUtil.sortDouble(ratioDatas);
		SortUtil.sortInt(familyOutDatas);
		SortUtil.sortInt(peopleOutDatas);
		SortUtil.sortInt(villageDatas);
		// Recolors each list by its sorted position, so colors follow bar order. size is the row
		// count, which bounds every list, and each access is guarded by the list's own size.
		// County and deep-county lists are recolored only at level 4, and the village list only
		// above level 2.
		for (int i = 0; i < size; i++) {
			if(level == 4){
				if(countyDatas != null && countyDatas.size()>i){
					countyDatas.get(i).put("color",
							HelpCostPandectActivity.setBarColor(i));
				}
			}
			if(level == 4){
				if(deepcountyDatas != null && deepcountyDatas.size() > i){
					deepcountyDatas.get(i).put("color",
							HelpCostPandectActivity.setBarColor(i));
				}
			}
			
			if (level > 2) {
				if (villageDatas != null && villageDatas.size() > i) {
					villageDatas.get(i).put("color",
							HelpCostPandectActivity.setBarColor(i));
				}

			}
			if (familyDatas.size() > i) familyDatas.get(i).put("color", HelpCostPandectActivity.setBarColor(i));
			if (peopleDatas.size() > i) peopleDatas.get(i).put("color", HelpCostPandectActivity.setBarColor(i));
			if (ratioDatas != null && ratioDatas.size() > i) {
				ratioDatas.get(i).put("color", HelpCostPandectActivity.setBarColor(i));
			}
			if (familyDatas.size() > i) familyDatas.get(i).put("color", HelpCostPandectActivity.setBarColor(i));
			if (peopleDatas.size() > i) peopleDatas.get(i).put("color", HelpCostPandectActivity.setBarColor(i));
		}

	}

	/**
	 * 取最长的区划名称
	 */
	private String getLongDivisionName() {
		// Returns the longest name among all rows, not only those in the shown list. Ties keep the
		// earlier row, e.g. lengths 3, 5, 5 give the first 5-letter name. It returns null for no
		// rows, but callers use it only once a list is non-empty.
		String longName = null;
		int size = povertyData.size();
		for (int i = 0; i < size; i++) {
			String deivisionName = getDivisionName(povertyData.get(i).code);
			if (i == 0 || deivisionName.length() > longName.length()) {
				longName = deivisionName;
			}
		}
		return longName;
	}

	/**
	 * 拿名字
	 * 
	 * @param code
	 * @return
	 */
	private String getDivisionName(String code) {
		// Throws a NullPointerException if code is missing from the division map, since getName is
		// called on the lookup result.
		return app.getDivisionMap().get(code).getName();
	}

	/**
	 * Returns the row with the given division code, or the row at barIndex if none matches.
	 */
	private PovertyStatus getStatusByCode(String code, int barIndex) {
		// Scans the rows in order by code and skips rows whose code is null. If no row matches,
		// barIndex is read as a povertyData index and must be below its size.
		for (PovertyStatus status : povertyData) {
			if (status.code != null && status.code.equals(code)) {
				return status;
			}
		}
		return povertyData.get(barIndex);
	}

	/**
	 * @param selectType
	 */
	private void showTablLayView(int selectType) {
		// Rebuilds the chart for one statistic from its list, or swaps in the no-data panel when
		// that list is empty; it never refetches. The label and total change with the statistic.
		// The bar scale is fixed at 0.5 only for county statistics at level 3 and village at level
		// 2; otherwise HomeUtil.getScale derives it from the longest name and the chart width.
		switch (selectType) {
		case 0:// 贫困县或者深度贫困县
		case 7:
			// Cases 0 and 7 share this branch and differ only in which list they chart.
			if(selectType == 0){
				if (countyDatas.size() > 0) {
					barView = new BarView(this, countyDatas, null, tableWidth,
							tableHeight, countMax, new BarViewClickListener(),
							level == 3 ? 0.5f : HomeUtil.getScale(this,
									getLongDivisionName(), tableWidth));
					poorLabel_tv.setText("贫困县");
					// At level 4 the total is the sum of the list's values. At other levels it is
					// the number of rows, e.g. 12 child rows show 12 whatever their values.
					if(level == 4){
						int sum = 0;
						for(int i=0;i<countyDatas.size();i++){
							sum += (Integer)countyDatas.get(i).get("value");
						}
						poorValue_tv.setText(sum+"");
					}else{
						poorValue_tv.setText(povertyData.size() + "");// 贫困县总数
					}
					poorValue_tv.setVisibility(View.VISIBLE);
					tablLay.removeAllViews();
					tablLay.addView(barView);
					body_layout.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
				} else {
					body_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
			}else{
				if (deepcountyDatas.size() > 0) {
					barView = new BarView(this, deepcountyDatas, null, tableWidth,
							tableHeight, countMax, new BarViewClickListener(),
							level == 3 ? 0.5f : HomeUtil.getScale(this,
									getLongDivisionName(), tableWidth));
					poorLabel_tv.setText("贫困县");
					if(level == 4){
						int sum = 0;
						for(int i=0;i<deepcountyDatas.size();i++){
							sum += (Integer)deepcountyDatas.get(i).get("value");
						}
						poorValue_tv.setText(sum+"");
					}else{
						poorValue_tv.setText(povertyData.size() + "");// 贫困县总数
					}
					poorValue_tv.setVisibility(View.VISIBLE);
					tablLay.removeAllViews();
					tablLay.addView(barView);
					body_layout.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
				} else {
					body_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
			}
			
			break;
		case 1:// 贫困村
			if (villageDatas.size() > 0) {
				barView = new BarView(this, villageDatas, null, tableWidth,
						tableHeight, countMax, new BarViewClickListener(),
						level == 2 ? 0.5f : HomeUtil.getScale(this,
								getLongDivisionName(), tableWidth));
				poorLabel_tv.setText("贫困村");
				// Above level 2 the total sums the village values; otherwise it is povertyData's
				// row count.
				if(level > 2){
					int sum = 0;
					for(int i=0;i<villageDatas.size();i++){
						sum += (Integer)villageDatas.get(i).get("value");
					}
					poorValue_tv.setText(sum+"");
				}else{
					poorValue_tv.setText(povertyData.size() + "");// 贫困村总数
				}
				poorValue_tv.setVisibility(View.VISIBLE);
				tablLay.removeAllViews();
				tablLay.addView(barView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 2:// 贫困户
			if (familyDatas.size() > 0) {
				barView = new BarView(this, familyDatas, null, tableWidth,
						tableHeight, countMax, new BarViewClickListener(),
						HomeUtil.getScale(this, getLongDivisionName(),
								tableWidth));
				poorLabel_tv.setText("贫困户");
				// valueSum returns a double rendered as a string, such as "1234.0", and
				// subZeroAndDot receives that string for display.
				poorValue_tv.setText(Helper.subZeroAndDot(valueSum(familyDatas)
						+ ""));
				poorValue_tv.setVisibility(View.VISIBLE);
				tablLay.removeAllViews();
				tablLay.addView(barView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 3:// 贫困人口
			if (peopleDatas.size() > 0) {
				barView = new BarView(this, peopleDatas, null, tableWidth,
						tableHeight, countMax, new BarViewClickListener(),
						HomeUtil.getScale(this, getLongDivisionName(),
								tableWidth));
				poorLabel_tv.setText("贫困人口");
				poorValue_tv.setText(Helper
						.subZeroAndDot(valueSum(peopleDatas)));
				poorValue_tv.setVisibility(View.VISIBLE);
				tablLay.removeAllViews();
				tablLay.addView(barView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 4:// 发生率
			if (ratioDatas.size() > 0) {
				barView = new BarView(this, ratioDatas, null, tableWidth,
						tableHeight, countMax, new BarViewClickListener(),
						HomeUtil.getScale(this, getLongDivisionName(),
								tableWidth));
				// povertyRatio arrives from the Intent as a fraction, e.g. 0.0523 becomes 5.23
				// before Helper formats it and "%" is added. With no ratio the total is hidden
				// here, and the other cases make it visible again.
				if (povertyRatio != -1)
					poorValue_tv.setText(Helper.subZeroAndDot(""
							+ Helper.formatFreightNone(povertyRatio * 100))
							+ "%");
				else
					poorValue_tv.setVisibility(View.GONE);
				poorLabel_tv.setText("贫困发生率");
				tablLay.removeAllViews();
				tablLay.addView(barView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 5:// 已脱贫户数
			if (familyOutDatas.size() > 0) {
				barView = new BarView(this, familyOutDatas, null, tableWidth,
						tableHeight, countMax, new BarViewClickListener(),
						HomeUtil.getScale(this, getLongDivisionName(),
								tableWidth));
				poorLabel_tv.setText("已脱贫户");
				poorValue_tv.setText(Helper
						.subZeroAndDot(valueSum(familyOutDatas)
								+ ""));
				poorValue_tv.setVisibility(View.VISIBLE);
				tablLay.removeAllViews();
				tablLay.addView(barView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 6:// 已脱贫人口
			if (peopleOutDatas.size() > 0) {
				barView = new BarView(this, peopleOutDatas, null, tableWidth,
						tableHeight, countMax, new BarViewClickListener(),
						HomeUtil.getScale(this, getLongDivisionName(),
								tableWidth));
				poorLabel_tv.setText("已脱贫人口");
				poorValue_tv.setText(Helper
						.subZeroAndDot(valueSum(peopleOutDatas)));
				poorValue_tv.setVisibility(View.VISIBLE);
				tablLay.removeAllViews();
				tablLay.addView(barView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 图标集合值得总数
	 * 
	 * @param conuntDatas
	 * @return
	 */
	private String valueSum(ArrayList<HashMap<String, Object>> conuntDatas) {
		// Each value is cast to Integer, so only lists holding Integer values may be passed. The
		// sum is kept as a double, so String.valueOf gives e.g. 3 + 4 = "7.0".
		int size = conuntDatas.size();
		double jointBarSum = 0;
		for (int i = 0; i < size; i++) {
			jointBarSum += (Integer) conuntDatas.get(i).get("value");
		}
		return String.valueOf(jointBarSum);
	}

	/**
	 * Sums the actual and the plan family counts over the entries and returns them as
	 * "actual/plan". For example, (3, 5) and (2, 4) give "5/9", and an empty list gives "0/0".
	 */
	private String povertyReduceSum(ArrayList<PovertyReduce> conuntAccDatas) {
		int size = conuntAccDatas.size();
		int jointBarSum1 = 0;
		int jointBarSum2 = 0;
		for (int i = 0; i < size; i++) {
			PovertyReduce countAccData = conuntAccDatas.get(i);
			int num1 = countAccData.getActualCountFamily();
			int num2 = countAccData.getPlanCountFamily();
			jointBarSum1 += num1;
			jointBarSum2 += num2;

		}
		return String.valueOf(jointBarSum1 + "/" + jointBarSum2);
	}

	/**
	 * Returns the sum of the plan family counts, or 0 for an empty list.
	 */
	private int povertyReducePlanSum(ArrayList<PovertyReduce> conuntAccDatas) {
		int size = conuntAccDatas.size();
		int jointBarSum = 0;
		for (int i = 0; i < size; i++) {
			PovertyReduce countAccData = conuntAccDatas.get(i);
			int num1 = countAccData.getActualCountFamily();
			int num2 = countAccData.getPlanCountFamily();
			jointBarSum += num2;

		}
		return jointBarSum;
	}

	/**
	 * Returns the sum of the actual family counts, or 0 for an empty list.
	 */
	private int povertyReduceAccSum(ArrayList<PovertyReduce> conuntAccDatas) {
		int size = conuntAccDatas.size();
		int jointBarSum = 0;
		for (int i = 0; i < size; i++) {
			PovertyReduce countAccData = conuntAccDatas.get(i);
			int num1 = countAccData.getActualCountFamily();
			int num2 = countAccData.getPlanCountFamily();
			jointBarSum += num1;

		}
		return jointBarSum;
	}

	/**
	 * 统计按钮点击选中
	 */
	private void showSelectPoor() {
		// For statistics 0 to 6, exactly one button is selected and given the text1 color; for 7,
		// none is selected. It never resets the other buttons' text color, which is why the click
		// path calls clearSelectButtons first.
		switch (statistics_type) {
		case 0:// 贫困县
			county_btn.setSelected(true);
			county_btn.setTextColor(getResources().getColor(R.color.text1));
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			village_btn.setSelected(false);
			out_family_btn.setSelected(false);
			out_people_btn.setSelected(false);
			break;
		case 1:// 贫困村
			village_btn.setTextColor(getResources().getColor(R.color.text1));
			county_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			village_btn.setSelected(true);
			out_family_btn.setSelected(false);
			out_people_btn.setSelected(false);
			break;
		case 2:// 户数
			county_btn.setSelected(false);
			family_btn.setSelected(true);
			family_btn.setTextColor(getResources().getColor(R.color.text1));
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			village_btn.setSelected(false);
			out_family_btn.setSelected(false);
			out_people_btn.setSelected(false);
			break;
		case 3:// 人口数
			county_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(true);
			people_btn.setTextColor(getResources().getColor(R.color.text1));
			ratio_btn.setSelected(false);
			village_btn.setSelected(false);
			out_family_btn.setSelected(false);
			out_people_btn.setSelected(false);
			break;
		case 4:// 发生率
			county_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(true);
			ratio_btn.setTextColor(getResources().getColor(R.color.text1));
			village_btn.setSelected(false);
			out_family_btn.setSelected(false);
			out_people_btn.setSelected(false);
			break;
		case 5:// 已脱贫户
			out_family_btn.setTextColor(getResources().getColor(R.color.text1));
			county_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			village_btn.setSelected(false);
			out_family_btn.setSelected(true);
			out_people_btn.setSelected(false);
			break;
		case 6:// 已脱贫人口
			county_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			village_btn.setSelected(false);
			out_family_btn.setSelected(false);
			out_people_btn.setSelected(true);
			out_people_btn.setTextColor(getResources().getColor(R.color.text1));

			break;
		// Deep-county has no button of its own here, so every button is deselected.
		case 7://深度贫困县
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			village_btn.setSelected(false);
			out_family_btn.setSelected(false);
			out_people_btn.setSelected(false);
			county_btn.setSelected(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the largest value in a list whose values are Integer or Double; any other type fails
	 * the Integer cast. Values are truncated to int, e.g. 3.7 and 2 give 3. The result starts at
	 * 0, so an empty list or one with only negative values gives 0.
	 */
	public static int getvalueMax(ArrayList<HashMap<String, Object>> conuntAccAssDatas) {

		int max = 0;

		for (int i = 0, size = conuntAccAssDatas.size(); i < size; i++) {

			Object v = conuntAccAssDatas.get(i).get("value");

			double value = 0;

			if (v instanceof Double)
				value = (Double) v;
			else
				value = (Integer) v;

			if (value > max)
				max = (int) value;

		}

		return max;

	}

	/**
	 * Returns the largest plan family count, widened to double. It gives 0 for an empty list or
	 * when no count is positive.
	 */
	public static double povertyReduceMax(ArrayList<PovertyReduce> explore) {

		int max = 0;

		for (int i = 0, size = explore.size(); i < size; i++) {

			PovertyReduce info = explore.get(i);
			if (info.getPlanCountFamily() > max)
				max = info.getPlanCountFamily();
		}

		return max;
	}

	/**
	 * 统计选择按钮触发
	 * 
	 * @category 统计类型点击事件
	 * 
	 */
	private class StatisticsSelectClick implements View.OnClickListener {

		/**
		 * Statistic number fixed at construction, one listener per button.
		 */
		private int selectType = 0;

		public StatisticsSelectClick(int selectType) {
			this.selectType = selectType;
		}

		@Override
		public void onClick(View v) {
			// The field is updated first so that showSelectPoor and later bar taps use the new
			// statistic. Colors are cleared before the clicked button is recolored, so only that
			// button keeps the text1 color.
			statistics_type = selectType;
			clearSelectButtons();
			((Button) v).setTextColor(getResources().getColor(R.color.text1));
			showTablLayView(selectType);
			showSelectPoor();
		}

	}

	/**
	 * 清除统计选择按钮样式
	 */
	private void clearSelectButtons() {
		// Resets every button's text to text3; the caller then recolors the clicked button.
		county_btn.setTextColor(getResources().getColor(R.color.text3));
		family_btn.setTextColor(getResources().getColor(R.color.text3));
		people_btn.setTextColor(getResources().getColor(R.color.text3));
		ratio_btn.setTextColor(getResources().getColor(R.color.text3));
		village_btn.setTextColor(getResources().getColor(R.color.text3));
		out_people_btn.setTextColor(getResources().getColor(R.color.text3));
		out_family_btn.setTextColor(getResources().getColor(R.color.text3));

	}

	/**
	 * @category title返回按钮事件
	 * 
	 */
	private class BackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1 closes the screen; all other codes are ignored.
			if (msg.what == 1) {
				finish();
				return;
			}
		}
	}

	/**
	 * @category 柱形图单击操作
	 * 
	 */
	private class BarViewClickListener implements BarChartViewHo.TableClickBarListener {

		@Override
		public void onClickBar(int barIndex) {
			// Drills down by starting this activity again for the tapped child, with the same
			// statistic. The child's onCreate then looks up its own level and, at level 2,
			// switches county types to villages.
			Intent intent = new Intent(PovertyBarChartActivity.this,
					PovertyBarChartActivity.class);
			intent.putExtra("statisticstype", statistics_type);
			// barIndex indexes the list of the current statistic, the same list the BarView was
			// built from. The year copied is this screen's own year, which was stored in every
			// map.
			switch (statistics_type) {
			case 0:// 贫困县
				intent.putExtra("year", ((Integer) countyDatas.get(barIndex)
						.get("year")).intValue());
				intent.putExtra("code", (String) countyDatas.get(barIndex).get(
						"code"));
				break;
			case 1:// 贫困村
				intent.putExtra("year", ((Integer) villageDatas.get(barIndex)
						.get("year")).intValue());
				intent.putExtra("code", (String) villageDatas.get(barIndex)
						.get("code"));
				break;
			case 2:// 户数
				intent.putExtra("year", ((Integer) familyDatas.get(barIndex)
						.get("year")).intValue());
				intent.putExtra("code", (String) familyDatas.get(barIndex).get(
						"code"));
				break;
			case 3:// 人口数
				intent.putExtra("year", ((Integer) peopleDatas.get(barIndex)
						.get("year")).intValue());
				intent.putExtra("code", (String) peopleDatas.get(barIndex).get(
						"code"));
				break;
			case 4:// 发生率
				intent.putExtra("year", ((Integer) ratioDatas.get(barIndex).get(
						"year")).intValue());
				intent.putExtra("code", (String) ratioDatas.get(barIndex).get(
						"code"));
				break;
			case 5:// 已脱贫户
				intent.putExtra("year", ((Integer) familyOutDatas.get(barIndex)
						.get("year")).intValue());
				intent.putExtra("code", (String) familyOutDatas.get(barIndex)
						.get("code"));
				break;
			case 6:// 已脱贫人口
				intent.putExtra("year", ((Integer) peopleOutDatas.get(barIndex)
						.get("year")).intValue());
				intent.putExtra("code", (String) peopleOutDatas.get(barIndex)
						.get("code"));
				break;
			case 7:// 深度贫困县
				intent.putExtra("year", ((Integer) deepcountyDatas.get(barIndex)
						.get("year")).intValue());
				intent.putExtra("code", (String) deepcountyDatas.get(barIndex)
						.get("code"));
				break;
			
			default:
				break;
			}
			// The row's ratio is a percent; the child screen takes a fraction, as HomeActivity passes.
			intent.putExtra("pratio", getStatusByCode(intent.getStringExtra("code"), barIndex).pRatio / 100);
			startActivity(intent);
		}

	}
	private class JoinBarViewClickListener implements JointBarChartViewHo.ClickBarListener {

		@Override
		public void onClickBar(int graphChildPosition) {
		}
	}
	/**
	 * @category 数据访问
	 * 
	 */
	private class RequestPovertyChildStatus extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Hidden before the switch so the overlay goes away on success, failure and error
			// alike.
			baffle_layout.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 访问正常
				// Unchecked cast: for what 0, obj must be an ArrayList of PovertyStatus or null.
				povertyData = (ArrayList<PovertyStatus>) msg.obj;
				// Re-measured here so the chart uses tablLay's size after initView set its layout
				// params.
				tableHeight = tablLay.getMeasuredHeight();
				tableWidth = tablLay.getMeasuredWidth();
				if (povertyData != null && povertyData.size() > 0) {
					// Fills the eight lists once. The switch then builds barView for the current
					// statistic, and the shared lines after it attach the chart.
					slitPovertyData();
					switch (statistics_type) {
					case 0:// 贫困县

						barView = new BarView(PovertyBarChartActivity.this,
								countyDatas, null, tableWidth, tableHeight,
								countMax, new BarViewClickListener(),
								level == 3 ? 0.5f : HomeUtil.getScale(
										PovertyBarChartActivity.this,
										getLongDivisionName(), tableWidth));
						poorLabel_tv.setText("贫困县");
						if(level == 4){
							int sum = 0;
							for(int i=0;i<countyDatas.size();i++){
								sum += (Integer)countyDatas.get(i).get("value");
							}
							poorValue_tv.setText(sum+"");
						}else{
							poorValue_tv.setText(povertyData.size() + "");// 贫困县总数
						}
						
						poorValue_tv.setVisibility(View.VISIBLE);
						break;
					case 1:// 贫困村
						// Cases 1 and 6 check for an empty list and return early, which skips the
						// shared attach at the end. The other cases build a BarView from their
						// list whatever its size.
						if (villageDatas.size() > 0) {
							barView = new BarView(PovertyBarChartActivity.this,
									villageDatas, null, tableWidth,
									tableHeight, countMax,
									new BarViewClickListener(),
									level == 2 ? 0.5f : HomeUtil.getScale(
											PovertyBarChartActivity.this,
											getLongDivisionName(), tableWidth));
							poorLabel_tv.setText("贫困村");
							if(level > 2){
								int sum = 0;
								for(int i=0;i<villageDatas.size();i++){
									sum += (Integer)villageDatas.get(i).get("value");
								}
								poorValue_tv.setText(sum+"");
							}else{
								// This count is the village list's size, while showTablLayView
								// shows povertyData's size in the same branch.
								poorValue_tv.setText(villageDatas.size() + "");// 贫困村总数
							}
							poorValue_tv.setVisibility(View.VISIBLE);
							tablLay.removeAllViews();
							tablLay.addView(barView);
							body_layout.setVisibility(View.VISIBLE);
							nodata_layout.setVisibility(View.GONE);
						} else {
							body_layout.setVisibility(View.GONE);
							nodata_layout.setVisibility(View.VISIBLE);
							return;
						}
						break;
					case 2:// 贫困户
						barView = new BarView(PovertyBarChartActivity.this,
								familyDatas, null, tableWidth, tableHeight,
								countMax, new BarViewClickListener(),
								HomeUtil.getScale(PovertyBarChartActivity.this,
										getLongDivisionName(), tableWidth));
						poorLabel_tv.setText("贫困户");
						poorValue_tv.setText(Helper
								.subZeroAndDot(valueSum(familyDatas)));
						poorValue_tv.setVisibility(View.VISIBLE);
						break;
					case 3:// 贫困人口
						barView = new BarView(PovertyBarChartActivity.this,
								peopleDatas, null, tableWidth, tableHeight,
								countMax, new BarViewClickListener(),
								HomeUtil.getScale(PovertyBarChartActivity.this,
										getLongDivisionName(), tableWidth));
						poorLabel_tv.setText("贫困人口");
						poorValue_tv.setText(Helper
								.subZeroAndDot(valueSum(peopleDatas)));
						poorValue_tv.setVisibility(View.VISIBLE);
						break;
					case 4:// 发生率
						barView = new BarView(PovertyBarChartActivity.this,
								ratioDatas, null, tableWidth, tableHeight,
								countMax, new BarViewClickListener(),
								HomeUtil.getScale(PovertyBarChartActivity.this,
										getLongDivisionName(), tableWidth));
						poorLabel_tv.setText("贫困发生率");
						if (povertyRatio != -1)
							poorValue_tv
									.setText(Helper.subZeroAndDot(""
											+ Helper.formatFreightNone(povertyRatio * 100))
											+ "%");
						else
							poorValue_tv.setVisibility(View.GONE);
						break;
					case 5:// 已脱贫户
						barView = new BarView(PovertyBarChartActivity.this,
								familyOutDatas, null, tableWidth, tableHeight,
								countMax, new BarViewClickListener(),
								HomeUtil.getScale(PovertyBarChartActivity.this,
										getLongDivisionName(), tableWidth));
						poorLabel_tv.setText("已脱贫户");
						poorValue_tv.setText(Helper
								.subZeroAndDot(valueSum(familyOutDatas)));
						poorValue_tv.setVisibility(View.VISIBLE);
						break;
					case 6:// 已脱贫人口
						if (peopleOutDatas.size() > 0) {
							barView = new BarView(PovertyBarChartActivity.this,
									peopleOutDatas, null, tableWidth,
									tableHeight, countMax,
									new BarViewClickListener(),
									HomeUtil.getScale(
											PovertyBarChartActivity.this,
											getLongDivisionName(), tableWidth));
							poorLabel_tv.setText("已脱贫人口");
							poorValue_tv.setText(Helper
									.subZeroAndDot(valueSum(peopleOutDatas)));
							poorValue_tv.setVisibility(View.VISIBLE);
							tablLay.removeAllViews();
							tablLay.addView(barView);
							body_layout.setVisibility(View.VISIBLE);
							nodata_layout.setVisibility(View.GONE);
						} else {
							body_layout.setVisibility(View.GONE);
							nodata_layout.setVisibility(View.VISIBLE);
							return;
						}
						break;
					case 7:// 深度贫困县
						barView = new BarView(PovertyBarChartActivity.this,
								deepcountyDatas, null, tableWidth, tableHeight,
								countMax, new BarViewClickListener(),
								level == 3 ? 0.5f : HomeUtil.getScale(
										PovertyBarChartActivity.this,
										getLongDivisionName(), tableWidth));
						poorLabel_tv.setText("贫困县");
						if(level == 4){
							int sum = 0;
							for(int i=0;i<deepcountyDatas.size();i++){
								sum += (Integer)deepcountyDatas.get(i).get("value");
							}
							poorValue_tv.setText(sum+"");
						}else{
							poorValue_tv.setText(deepcountyDatas.size() + "");// 深度贫困县总数
						}
						
						poorValue_tv.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					// Runs for every case that did not return: shows the body and replaces
					// tablLay's content with barView.
					body_layout.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
					tablLay.removeAllViews();
					tablLay.addView(barView);
				} else {
					body_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
				break;
			case 1:// 请求失败
				// On request failure, a NoDataView is added to body_layout and a toast is shown; 1
				// is the value of Toast.LENGTH_LONG.
				NoDataView failView = new NoDataView(PovertyBarChartActivity.this);
				body_layout.addView(failView);
				Toast.makeText(PovertyBarChartActivity.this, "获取数据失败", 1)
						.show();
				break;
			case 2:// 返回错误信息
				// On an error reply, a NoDataView is added, and obj is shown through T.showLong
				// when it is a String.
				NoDataView errorView = new NoDataView(PovertyBarChartActivity.this);
				body_layout.addView(errorView);
				if(msg.obj!= null && msg.obj instanceof String)
				T.showLong(FPApp.getInstance(), (String)msg.obj);
				break;
			}
		}

	}
}
