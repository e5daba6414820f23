/*
 * Shows data-collection tasks in two swipeable tabs, each a DataCollectionFragment told by its
 * "type" argument which list to load. initView fills the title, waiting and no-data containers,
 * builds the pager adapter over the two fragments, and binds the tab indicator to the pager. The
 * adapter's instantiateItem keeps the fragment list and the two typed fields pointing at the
 * fragments the manager actually shows. When a detail screen opened with REQUEST_RESET returns,
 * onActivityResult makes sure page 0 exists and refreshes it.
 */
package com.cyvonia.nmgfp.android.phone.datacollection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.datacollection.fragment.DataCollectionFragment;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.TabPageIndicator;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据采集列表界面
 * 
 */
public class DataCollectionListFragmentActivity extends FragmentActivity {

	private RelativeLayout title_layout;
	private RelativeLayout body_layout;
	private RelativeLayout baffle_layout;
	private RelativeLayout noData_layout;
	private ViewPager dataCollection_viewPager;
	private TabPageIndicator dataCollection_tab;
	/**
	 * Page 0 fragment; replaced in instantiateItem by the instance the fragment manager restores.
	 */
	private DataCollectionFragment filingListPageFragment;
	private DataCollectionFragment finishListPageFragment;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Tab labels, indexed in the same order as fragments: page 0 in progress, page 1 ended.
	 */
	private static final String[] TITLE = { "填报中", "已结束" };
	public static final int REQUEST_CODE_ADD = 9797;
	private LayoutProportion lp;
	private FPApp app;
	/**
	 * Request code the list adapter uses to open a detail screen; its return triggers the refresh
	 * in onActivityResult.
	 */
	public static final int REQUEST_RESET = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaveauditfragment);
		initView();
	}

	private void initView() {
		app = FPApp.getInstance();
		lp = app.getProportion();
		// The navigation view receives BackHandler; a message with what == 1 posted to it closes
		// this activity.
		NavigationViewCommon navigationView = new NavigationViewCommon(this, new BackHandler(), null, "数据采集");
		WaitingForView waitingForView = new WaitingForView(this);
		NoDataView noDataView = new NoDataView(this);
		// The no-data view takes half the screen height left after two title heights; e.g. screenH
		// 1920 and titleH 150 give (1920 - 300) * 0.5 = 810.
		noDataView.setNoDataLayHeight((int) ((lp.screenH - lp.titleH * 2) * 0.5));
		title_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_title_layout);
		body_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_body_layout);
		baffle_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_bafflte_layout);
		noData_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_nodata_layout);
		dataCollection_viewPager = (ViewPager) findViewById(R.id.leavelistaudit_viewpager);
		dataCollection_tab = (TabPageIndicator) findViewById(R.id.leavelistaudit_tabpageindicator);
		title_layout.addView(navigationView);
		baffle_layout.addView(waitingForView);
		noData_layout.addView(noDataView);

		filingListPageFragment = new DataCollectionFragment();
		Bundle args1 = new Bundle();
		// Type 0 marks the in-progress list and type 1 the finished list.
		args1.putInt("type", 0);
		filingListPageFragment.setArguments(args1);

		finishListPageFragment = new DataCollectionFragment();
		Bundle args2 = new Bundle();
		args2.putInt("type", 1);
		finishListPageFragment.setArguments(args2);

		fragments.add(filingListPageFragment);
		fragments.add(finishListPageFragment);

		dataCollection_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The fragment manager calls getItem only for a position it has no fragment for
				// yet.
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After recreation the manager hands back the restored fragment, so keep the fields on it.
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				fragments.set(position, fragment);
				// Assumes exactly two pages: position 0 is the in-progress fragment and any other
				// position is the finished one.
				if (position == 0) {
					filingListPageFragment = (DataCollectionFragment) fragment;
				} else {
					finishListPageFragment = (DataCollectionFragment) fragment;
				}
				return fragment;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// The modulo keeps the index inside TITLE even if the page count grows beyond two.
				return TITLE[position % TITLE.length];
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
			}
		});

		dataCollection_tab.setHasSubTitle(true);
		// Bound after the adapter is set, so the pager it receives already has both pages and
		// their titles.
		dataCollection_tab.setViewPager(dataCollection_viewPager);
	}

	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The result code is not checked, so any return from a detail screen opened with this
		// request refreshes the list.
		case REQUEST_RESET: {
			PagerAdapter adapter = dataCollection_viewPager.getAdapter();
			// Running instantiateItem for page 0 inside a start/finish update pass makes the
			// override reassign filingListPageFragment to the live instance. refresh() then
			// reaches the fragment on screen even after the activity was recreated.
			adapter.startUpdate(dataCollection_viewPager);
			adapter.instantiateItem(dataCollection_viewPager, 0);
			adapter.finishUpdate(dataCollection_viewPager);
			filingListPageFragment.refresh();
			break;
		}
		}
	}
}
