/*
 * Shows a bar chart ranking child divisions by data quality for the division code passed in the
 * starting intent. onCreate reads the extras, initView builds the title bar, no-data view and
 * waiting overlay and sizes the chart container, then getList starts GetDataQualitysTask, whose
 * result arrives in RequestPovertyChildStatus. That handler stores the rows, permission flag and
 * area level, then either draws a BarViewNew or shows the no-data view. BackHandler, given to the
 * title bar, finishes on message 1 and reverses the sort and redraws on message 2. Tapping a bar
 * opens another instance of this activity for that row.
 */
package com.cyvonia.nmgfp.android.phone.dataquality.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.cyvonia.nmgfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.dataquality.task.GetDataQualitysTask;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;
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
 * 数据质量排名
 */
public class DataQualityRankActivity extends Activity {
	private NavigationViewCommon navigationViewCommon;
	private BarViewNew barView;
	private RelativeLayout baffleLay;
	private TextView timeTv;
	private RelativeLayout chartLay;
	private RelativeLayout nodataLay;
	private LayoutProportion lp;
	private String code;
	private String divisionName;
	/**
	 * Passed unchanged to every BarViewNew built here.
	 */
	private int countMax = 10;
	/**
	 * Row order must match the chart, because BarViewClickListener looks up the tapped row by its
	 * bar position.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	/**
	 * Read once from the chart container when the first success message arrives, then reused when
	 * the sort toggle redraws.
	 */
	private int tableHeight = 0;
	private int tableWidth = 0;
	/**
	 * When false, the sort toggle does nothing and the no-data view stays visible.
	 */
	private boolean haspower;
	/**
	 * Level 2 stops the drill-down into child divisions.
	 */
	private int arealevel;
	/**
	 * True selects SortUtil.sortIntSmall2Big and false selects SortUtil.sortInt; slitPovertyData
	 * also writes this field.
	 */
	private boolean isOrder = true;

	/**
	 * BarViewClickListener writes the same key as a string literal, so both must change together.
	 */
	public static final String EXTRA_DIVNAME = "extra_divisionname";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dataqualityrank);

		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		divisionName = intent.getStringExtra(EXTRA_DIVNAME);
		lp = FPApp.getInstance().getProportion();

		initView();
		getList();
	}

	private void initView() {
		RelativeLayout titleLay = (RelativeLayout) findViewById(R.id.titleLay);
		baffleLay = (RelativeLayout) findViewById(R.id.baffleLay);
		chartLay = (RelativeLayout) findViewById(R.id.chartLay);
		nodataLay = (RelativeLayout) findViewById(R.id.nodataLay);
		timeTv = (TextView) findViewById(R.id.timeTv);

		// Falls back to the generic title at the top level, where no division name is supplied.
		String title = "数据质量排名";
		if (!TextUtils.isEmpty(divisionName)) {
			title = divisionName;
		}
		// 生成标题栏并添加
		navigationViewCommon = new NavigationViewCommon(
				DataQualityRankActivity.this, new BackHandler(), null, title);
		navigationViewCommon
				.setRightIv(R.drawable.titleswitch_icon);
		titleLay.addView(navigationViewCommon);

		NoDataView noDataView = new NoDataView(DataQualityRankActivity.this);
		// This text covers only the case where haspower is false.
		noDataView.setNoDataTvText("您的账户权限有限，暂无法查看");
		nodataLay.addView(noDataView);

		WaitingForView waitingForView = new WaitingForView(
				DataQualityRankActivity.this);
		baffleLay.addView(waitingForView);

		// Both params variables refer to the same object. For example, screenH 1920, titleH 100
		// and statusH 60 give a height of 1920 − 150 − 60 = 1710.
		ViewGroup.LayoutParams top_LP = chartLay.getLayoutParams();
		top_LP.width = (int) (lp.screenW * 0.9);

		ViewGroup.LayoutParams top_LP1 = chartLay.getLayoutParams();
		top_LP1.height = (int) (lp.screenH - 1.5 * lp.titleH - lp.statusH);
	}

	private void getList() {
		// The overlay stays up until the handler receives any message.
		baffleLay.setVisibility(View.VISIBLE);
		new GetDataQualitysTask(DataQualityRankActivity.this,
				new RequestPovertyChildStatus(), null).exe(code);
	}

	@SuppressLint("HandlerLeak")
	private class RequestPovertyChildStatus extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Hidden first, so the error path also removes it.
			baffleLay.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				datas = (ArrayList<HashMap<String, Object>>) msg.obj;
				tableHeight = chartLay.getMeasuredHeight();
				tableWidth = chartLay.getMeasuredWidth();

				Bundle data = msg.getData();
				haspower = data.getBoolean("haspower");
				arealevel = data.getInt("arealevel");
				// approvaldate is a millisecond timestamp; Long.valueOf boxes it for the
				// formatter.
				String updateStatusDate = "核准日期："
						+ DateFormatUtil.SHORT_DATE_WITH_YEAR.format(Long.valueOf(data
								.getLong("approvaldate")));
				timeTv.setText(updateStatusDate);
				if (haspower) {
					chartLay.setVisibility(View.VISIBLE);
					nodataLay.setVisibility(View.GONE);

					// isresetcolor is true only here, so colors follow the initial rank and each
					// bar keeps its color when the order is reversed.
					datas = slitPovertyData(datas, isOrder, true);

					float barScale;
					// An empty value in the first row makes the bar scale depend on the longest
					// title fitting tableWidth. Otherwise a fixed scale of 0.5 is used.
					if (datas.size() > 0
							&& TextUtils.isEmpty((String) datas.get(0).get(
									"value"))) {
						String longName = getLongDivisionName(datas);
						barScale = HomeUtil.getScale(DataQualityRankActivity.this,
								longName, tableWidth);
					} else {
						barScale = 0.5f;
					}
					barView = new BarViewNew(DataQualityRankActivity.this,
							datas, null, tableWidth, tableHeight, countMax,
							new BarViewClickListener(), barScale);

					nodataLay.setVisibility(View.GONE);
					chartLay.removeAllViews();
					chartLay.addView(barView);
					navigationViewCommon
							.setRightIv(R.drawable.titleswitch_icon);
				} else {
					chartLay.setVisibility(View.GONE);
					nodataLay.setVisibility(View.VISIBLE);
					navigationViewCommon.hideRightIv();
				}

				break;
			default:
				// Only string payloads are shown, as a long toast.
				if (msg.obj != null && msg.obj instanceof String) {
					String info = (String) msg.obj;
					T.showLong(FPApp.getInstance(), info);
				}
				break;
			}
		}
	}

	private class BarViewClickListener implements BarChartViewHoNew.TableClickBarListener {

		@Override
		public void onClickBar(int position) {
			if (arealevel == 2) {
				return;
			}
			Intent intent = new Intent(DataQualityRankActivity.this,
					DataQualityRankActivity.class);
			// The child activity receives this row's code and title, so it shows the next level
			// down.
			intent.putExtra("code", (String) datas.get(position).get("code"));
			intent.putExtra("extra_divisionname",
					(String) datas.get(position).get("title"));
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 返回
			case 1:
				finish();
				break;
			// 切换排序
			case 2:
				// Without permission the stored rows are not touched.
				if (haspower) {
					isOrder = !isOrder;
					// The rows are re-split and re-sorted, keeping their existing colors.
					datas = slitPovertyData(datas, isOrder, false);

					float barScale;
					if (datas.size() > 0
							&& TextUtils.isEmpty((String) datas.get(0).get(
									"value"))) {
						String longName = getLongDivisionName(datas);
						barScale = HomeUtil.getScale(DataQualityRankActivity.this,
								longName, tableWidth);
					} else {
						barScale = 0.5f;
					}

					barView = new BarViewNew(DataQualityRankActivity.this,
							datas, null, tableWidth, tableHeight, countMax,
							new BarViewClickListener(), barScale);

					nodataLay.setVisibility(View.GONE);
					chartLay.removeAllViews();
					chartLay.addView(barView);

				}
				break;
			default:
				break;
			}
		}
	}

	// 按 num 拆分并排序，num 为 -1 的数据放在末尾
	private ArrayList<HashMap<String, Object>> slitPovertyData(
			ArrayList<HashMap<String, Object>> phoneList, boolean isorder,
			boolean isresetcolor) {
		// Callers have already set the field, so this assignment only matters for the first load.
		isOrder = isorder;
		ArrayList<HashMap<String, Object>> bigList = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> emptyList = new ArrayList<HashMap<String, Object>>();

		if (phoneList != null && phoneList.size() > 0) {
			for (int i = 0; i < phoneList.size(); i++) {
				// num must be an Integer. Rows with -1 are appended unsorted in their original
				// order; for example, nums [5, -1, 3] in ascending mode become [3, 5, -1].
				if (((Integer) phoneList.get(i).get("num")).intValue() == -1) {
					emptyList.add(phoneList.get(i));
				} else {
					bigList.add(phoneList.get(i));
				}
			}

			if (isorder) {
				SortUtil.sortIntSmall2Big(bigList);
			} else {
				SortUtil.sortInt(bigList);
			}

			if (isresetcolor) {
				for (int i = 0; i < bigList.size(); i++) {
					// The color index starts at 15 and rises with rank, so the first bar gets
					// setBarColor(15).
					bigList.get(i).put("color",
							HelpCostPandectActivity.setBarColor(15 + i));
				}
			}

			bigList.addAll(emptyList);
		}
		// Returns a new empty list for null or empty input, which leaves the chart empty rather
		// than failing.
		return bigList;
	}

	/**
	 * Returns the longest title, with the earliest row winning ties. It returns null for an empty
	 * list, and callers only call it when the list is non-empty.
	 */
	private String getLongDivisionName(ArrayList<HashMap<String, Object>> datas) {
		String longName = null;
		for (int i = 0, size = datas.size(); i < size; i++) {
			String name = (String) datas.get(i).get("title");
			if (i == 0) {
				longName = name;
			} else {
				if (name.length() > longName.length()) {
					longName = name;
				}
			}
		}
		return longName;
	}

}
