/*
 * Lists the check records handed over in the EXTRA_DETAIL_LIST intent extra, sorted with
 * CheckRecordSet.sort and shown through a LocDetailAdapter. initView must run before initAdapter,
 * because the adapter is bound to the ListView that initView looks up. The navigation bar's back
 * message closes the screen.
 */
package com.cyvonia.nmgfp.android.phone.check.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.check.adapter.LocDetailAdapter;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.util.CheckRecordSet;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;

public class CheckRecordMapDetailActivity extends Activity {

	/**
	 * The key under which the caller puts the serializable list of records.
	 */
	public static final String EXTRA_DETAIL_LIST = "extra_detail_list";

	private ListView lv;

	private LocDetailAdapter adapter;

	private FPApp app;

	private ArrayList<CheckList> list = null;

	private NavigationViewCommon navView;
	
	private final String TITLE = "打卡记录";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_sts_detail);
		app = (FPApp) this.getApplication();
		initView();

		// The extras must hold this key, since the list is read from them without a check.
		list = (ArrayList<CheckList>) getIntent().getExtras().get(
				EXTRA_DETAIL_LIST);

		// Sorted before the adapter is built, so rows appear in sorted order.
		CheckRecordSet.sort(list);

		initAdapter();
	}

	private void initAdapter() {
		adapter = new LocDetailAdapter(CheckRecordMapDetailActivity.this, list, lv);
		lv.setAdapter(adapter);
	}

	private void initView() {
		this.lv = (ListView) findViewById(R.id.check_detail_list);
		lv.setCacheColorHint(0);
		lv.setFadingEdgeLength(0);

		RelativeLayout navi_layout = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(CheckRecordMapDetailActivity.this,
				naviHandler, null, TITLE);
		navi_layout.addView(navView);

	}

	/**
	 * Given to NavigationViewCommon; message 1, the back action, closes the activity.
	 */
	Handler naviHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 返回
				finish();
			}
		}
	};
}
