/*
 * Lists the child divisions of the division passed under "division", using a pull-to-refresh list.
 * onCreate reads the division and the app's layout proportions. initView then sizes the title bar
 * and either shows the error layout when no division was passed or shows the overlay and sends a
 * summary query. Each refresh sends the same query again. summaryHandler hides the overlay and
 * stops the refresh spinner on every message, then shows the sorted list or the error layout.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.BaseDivisionInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.adapter.ChildListItemAdapter;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.task.QuerySummaryInfoTask;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 乡镇下属行政村列表
 */
public class TownsDetailActivity extends Activity {
	private FPApp app;
	/**
	 * App-wide layout proportions; only titleH is used, to set the title bar's height.
	 */
	private LayoutProportion lp;
	private XListView listView;
	private RelativeLayout baffle_lay;// 等待界面

	private BaseDivisionInfo info;
	private LinearLayout layout_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		app = FPApp.getInstance();
		lp = app.getProportion();
		info = (BaseDivisionInfo) getIntent().getSerializableExtra("division");

		initView();
	}

	private void initView() {
		((RelativeLayout) findViewById(R.id.rl_title)).getLayoutParams().height = lp.titleH;
		((RelativeLayout) findViewById(R.id.rl_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		layout_error = (LinearLayout) findViewById(R.id.layout_error);
		baffle_lay = (RelativeLayout) findViewById(R.id.baffle_lay);
		WaitingForView waitingForView = new WaitingForView(this);
		baffle_lay.addView(waitingForView);

		listView = (XListView) findViewById(R.id.listview);
		listView.setDividerHeight(0);
		// Loading more is disabled, so only pull-to-refresh can trigger a new query and onLoadMore
		// stays empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// With no division there is nothing to query, so the spinner is stopped at once;
				// without that it would keep spinning.
				if (info == null) {
					listView.stopRefresh();
					return;
				}
				baffle_lay.setVisibility(View.VISIBLE);
				new QuerySummaryInfoTask(TownsDetailActivity.this,
						summaryHandler, null).post(info.getCode(), true);
			}

			@Override
			public void onLoadMore() {
			}
		});

		TextView textView = (TextView) findViewById(R.id.tv_title);
		if (info == null) {
			textView.setText("基本信息");
			layout_error.setVisibility(View.VISIBLE);
		} else {
			// The division's code must be a key in the app's division map, or getName is called on
			// null.
			textView.setText(FPApp.getInstance().getDivisionMap()
					.get(info.getCode()).getName());
			// 乡镇下属行政村列表展示
			baffle_lay.setVisibility(View.VISIBLE);
			new QuerySummaryInfoTask(this, summaryHandler, null).post(
					info.getCode(), true);
		}
	}

	private Handler summaryHandler = new Handler() {

		public void handleMessage(Message msg) {
			baffle_lay.setVisibility(View.GONE);
			// Stopping the refresh here covers both the first load and any pull-to-refresh, since
			// both report to this handler.
			listView.stopRefresh();
			switch (msg.what) {
			case 0:
				ArrayList<BaseDivisionInfo> infos = (ArrayList<BaseDivisionInfo>) msg.obj;
				if (infos == null || infos.size() == 0) {
					layout_error.setVisibility(View.VISIBLE);
				} else {
					layout_error.setVisibility(View.GONE);
					// ArrayList 排序
					DivisionSort.sortDivs(infos);
					// Each success installs a new adapter, so a refresh fully replaces the
					// previous rows.
					listView.setAdapter(new ChildListItemAdapter(infos,
							TownsDetailActivity.this));
				}
				break;
			case 2:
				if (msg.obj != null && msg.obj instanceof String) {
					T.showLong(FPApp.getInstance(), (String) msg.obj);
				} else {
					T.showLong(FPApp.getInstance(), "信息获取失败");
				}
				// On failure the error layout is shown even over rows from an earlier load; the
				// existing adapter is not cleared.
				layout_error.setVisibility(View.VISIBLE);
				break;
			case 3:
				layout_error.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

}
