/*
 * A two-tab screen: today's records are shown on a map view and the history on a list view.
 * TabNavigationView posts its events to naviHandler: 1 goes back with a slide animation, 2
 * switches tabs using arg1 as the tab index, and 4 opens the user's own records in
 * CheckRecordListActivity. The map view is built at start-up, while the list view is created only
 * when the history tab is first selected.
 */
package com.cyvonia.nmgfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.check.view.CheckRecordListView;
import com.cyvonia.nmgfp.android.phone.check.view.CheckRecordMapView;
import com.cyvonia.nmgfp.android.phone.home.view.TabNavigationView;

/**
 * 签到列表选项卡
 * 
 */
public class CheckRecordTabActivity extends Activity {

	private TabNavigationView navView;

	private RelativeLayout listLay, mapLay;

	private CheckRecordListView listView;

	private CheckRecordMapView mapView;

	private LayoutProportion lp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_record_tab);
		initView();
	}

	private void initView() {
		lp = FPApp.getInstance().getProportion();

		RelativeLayout tab_layout = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new TabNavigationView(CheckRecordTabActivity.this,
				naviHandler);
		// The "mine" entry appears only while the app's isCheckIn flag is set.
		if (FPApp.getInstance().isCheckIn) {
			navView.showRightTextView(R.string.check_record_mine);
		}
		navView.showTitleTextViews(R.string.check_record_today,
				R.string.check_record_history);
		tab_layout.addView(navView);

		mapLay = (RelativeLayout) this.findViewById(R.id.map_layout);
		mapView = new CheckRecordMapView(CheckRecordTabActivity.this);
		mapLay.addView(mapView);

		// The list container stays empty until the history tab is first chosen.
		listLay = (RelativeLayout) this.findViewById(R.id.list_layout);
	}

	Handler naviHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 返回
				// 跳转到之前的activity
				finish();
				// Applied right after finish so the screen slides out to the right.
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case 4: // 我的记录
				Intent intent = new Intent(CheckRecordTabActivity.this,
						CheckRecordListActivity.class);
				intent.putExtra("ismine", true);
				startActivity(intent);
				break;
			case 2: // 切换选项卡
				if (msg.arg1 == 0) { // 今日签到
					listLay.setVisibility(View.GONE);
					mapLay.setVisibility(View.VISIBLE);
				} else if (msg.arg1 == 1) { // 历史签到
					mapLay.setVisibility(View.GONE);
					listLay.setVisibility(View.VISIBLE);
					// The history list is built once and reused; later tab switches only change
					// which container is visible.
					if (listView == null) {
						listView = new CheckRecordListView(
								CheckRecordTabActivity.this);
						listLay.addView(listView);
					}
				}
				break;
			}
		}
	};

}
