/*
 * Shows GuaranteeBean rows for one year, fetched by GuaranteeTask, and lets the user change the
 * year in a dialog of buttons. request records the year in queriedYear and starts the query. The
 * handler then hides the overlay, stops the pull-refresh state, and shows either the list or the
 * no-data view. Tapping a year button changes selectYear and the label at once. 确定 queries that
 * year, while 取消, the back key or an outside touch restores queriedYear. A RESULT_OK return for
 * FORSULT_DETAIL reloads with the overlay shown.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.guarantee.adapter.GuaranteeAdapter;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.GuaranteeBean;
import com.cyvonia.nmgfp.android.phone.guarantee.task.GuaranteeTask;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;

public class GuaranteeListActivity extends Activity{
	private XListView listView;
	private ArrayList<GuaranteeBean> list = new ArrayList<GuaranteeBean>();
	private RelativeLayout rl_back;
	private RelativeLayout year_layout;/* 点击选择年份布局 */
	private View year_lay;/* 年份View */
	private TextView year_tv;/* 年份 */
	private CornerDialog selectYear_cd;
	/**
	 * Being static, this value is shared by all instances in the process and is readable from
	 * other classes; onCreate resets it on every creation.
	 */
	public static int selectYear = 0;/* 所选的年份 */
	private FlowLayout selectYear_lay;/* 选择年份 */
	private ArrayList<Integer> yearlists;/* 年份集合 */
	private GuaranteeAdapter adapter;
	private RelativeLayout baffleLayout;
	private BaffleView baffleView;
	private RelativeLayout nodataLayout;
	private NoDataView noDataView;

	/**
	 * Holds the buttons currently in the year dialog so a tap can clear the others; it is rebuilt
	 * each time the dialog opens.
	 */
	private Button[] year_btns;
	/** 当前列表所属的年份（取消选择年份时恢复） */
	private int queriedYear;

	public static final int FORSULT_DETAIL = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowcard_layout);

		/* 获取当前年份 */
		Calendar instance = Calendar.getInstance();
		// Example: a device year of 2016 gives selectYear 2018, and 2021 gives 2021.
		int year = instance.get(Calendar.YEAR);
		//所选年份不早于2018年
		selectYear = (year < 2018 ? 2018: year);

		/* 可选年份：从 2017 年到当前年份 */
		yearlists = new ArrayList<Integer>();
		// Example: selectYear 2020 runs i from 0 to 3, giving 2017, 2018, 2019 and 2020. Because
		// selectYear is at least 2018, the list always has two or more years.
		for (int i = 0; i <= selectYear - 2017; i++) {
			yearlists.add(i + 2017);
		}
		initView();

		// The first load runs without the overlay.
		request(false);
	}

	/**
	 * The overlay shown here is hidden again by the handler. queriedYear is updated before the
	 * query, so a later cancel restores the year of the list being loaded.
	 */
	private void request(boolean isbaffle){
		if(isbaffle){
			baffleLayout.setVisibility(View.VISIBLE);
		}
		queriedYear = selectYear;
		GuaranteeTask task = new GuaranteeTask(this, handler, null);
		task.query(selectYear,null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK combined with FORSULT_DETAIL triggers a reload; any other request code or
		// result code is ignored.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case FORSULT_DETAIL:
					request(true);
					break;

				default:
					break;
			}

		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every reply, success or failure, clears the overlay and ends the refresh and
			// load-more states before the result is examined.
			baffleLayout.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			if(msg.what == 0){
				list = (ArrayList<GuaranteeBean>) msg.obj;
				if(list != null && list.size() > 0){
					// The adapter is created on the first non-empty result; later results reuse it
					// through setList.
					if(adapter == null){
						adapter = new GuaranteeAdapter(GuaranteeListActivity.this,list);
						listView.setAdapter(adapter);
					}else{
						adapter.setList(list);
					}
					listView.setVisibility(View.VISIBLE);
					nodataLayout.setVisibility(View.GONE);
				}else{
					listView.setVisibility(View.GONE);
					nodataLayout.setVisibility(View.VISIBLE);
				}
			}else{
				// On failure, msg.obj's text is shown as a toast. The previous list stays on
				// screen, and the no-data view appears only if nothing was loaded before.
				T.showShort(GuaranteeListActivity.this, msg.obj.toString());
				if(list == null || list.size() == 0){
					listView.setVisibility(View.GONE);
					nodataLayout.setVisibility(View.VISIBLE);
				}
			}
			return true;
		}
	});

	/**
	 * Inflates a new dialog body on every call, so the buttons of earlier openings are discarded.
	 * Each button's tag holds its year as an Integer, and the button equal to selectYear starts
	 * out selected.
	 */
	private void initSelectYearView(final ArrayList<Integer> years) {
		int len = years.size();
		year_lay = LayoutInflater.from(this).inflate(
				R.layout.choose_flow_view, null);
		selectYear_lay = (FlowLayout) year_lay
				.findViewById(R.id.choose_flow_lay);
		year_btns = new Button[years.size()];
		for (int i = 0; i < len; i++) {
			Button childBtn = (Button) LayoutInflater.from(this).inflate(
					R.layout.fl_tv, selectYear_lay, false);
			childBtn.setText(years.get(i) + "");
			childBtn.setTag(years.get(i));
			if (selectYear == years.get(i)) {
				childBtn.setSelected(true);
			}
			childBtn.setTextColor(Color.parseColor("#393939"));
			childBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap changes selectYear and the label immediately, before 确定; 取消 restores
					// the year of the list shown.
					selectYear = (Integer) v.getTag();
					year_tv.setText("" + selectYear);
					// All buttons are cleared before the tapped one is selected, so exactly one
					// button shows as selected.
					for (int j = 0; j < year_btns.length; j++) {
						year_btns[j].setSelected(false);
					}
					childBtn.setSelected(true);
				}
			});
			year_btns[i] = childBtn;
			selectYear_lay.addView(childBtn);
		}
	}

	/**
	 * Opens the year dialog with freshly built buttons that mark the current selectYear.
	 */
	private class SelectYearListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			initSelectYearView(yearlists);
			selectYear_cd.setTitle("选择年份");
			selectYear_cd.setBody(year_lay);
			selectYear_cd.showDialog();
		}
	}

	private void initView() {
		year_layout = (RelativeLayout) findViewById(R.id.year_layout);
		findViewById(R.id.right_create).setVisibility(View.GONE);
		year_tv = (TextView) findViewById(R.id.selectyear);
		year_tv.setText(selectYear + "");
		
		year_layout.setOnClickListener(new SelectYearListener());
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The dialog is built once and reused; only its body is replaced on each opening.
		selectYear_cd = new CornerDialog(this);
		selectYear_cd.setCanceledOnTouchOutside(true);
		// A touch outside or the back key cancels the choice, as 取消 does.
		selectYear_cd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				selectYear = queriedYear;
				year_tv.setText("" + selectYear);
			}
		});

		selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
				selectYear = queriedYear;
				year_tv.setText("" + selectYear);
			}
		});
		selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
				// The query uses the selectYear already set by the button taps; with no tap, it
				// reloads the same year.
				request(true);
			}
		});

		listView = (XListView) findViewById(R.id.knowcardlist);
		// Pull-to-refresh reruns the query without the overlay; onLoadMore is empty because
		// load-more is disabled.
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				request(false);
			}

			@Override
			public void onLoadMore() {
			}
		});
		listView.setPullLoadEnable(false);

		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
		baffleView = new BaffleView(this);
		baffleLayout.addView(baffleView);

		nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		noDataView = new NoDataView(this);
		nodataLayout.addView(noDataView);
		((TextView) findViewById(R.id.tv_title)).setText("两不愁三保障");
	}
}
