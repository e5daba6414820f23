package com.cyvonia.nmgfp.android.phone.leave.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.TabPageIndicator;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.leave.fragment.LeaveAuditPageFragment;
import com.cyvonia.nmgfp.android.phone.leave.util.LeaveConsts;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假审批列表界面：待审批、已通过、已驳回三页（LeaveAuditPageFragment，"type"为0、1、2）。
 * 收到审批结果广播"upload_todo_list_filter"（function 1）后，待审批页去掉该请假单，结果所在页（已建的）下次显示时重新加载。
 */
public class LeaveListAuditFragmentActivity extends FragmentActivity {
	private RelativeLayout title_layout;
	private RelativeLayout baffle_layout;
	private RelativeLayout noData_layout;
	private ViewPager leaveAudit_viewPager;
	private TabPageIndicator leaveAudit_tab;
	private LeaveAuditPageFragment waitAuditFragment;
	private LeaveAuditPageFragment passFragment;
	private LeaveAuditPageFragment rejectFragment;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/** 页序与type一致：0待审批，1已通过，2已驳回 */
	private static final String[] TITLE = {"待审批", "已通过", "已驳回"};
	private LayoutProportion lp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaveauditfragment);
		lp = FPApp.getInstance().getProportion();
		initView();
		Helper.registerAppReceiver(this, auditReceiver, new IntentFilter(LeaveConsts.UPLOAD_TODO_LIST_FILTER));
	}

	private void initView() {
		NavigationViewCommon navigationView = new NavigationViewCommon(this, new BackHandler(), null, "请假审批");
		WaitingForView waitingForView = new WaitingForView(this);
		NoDataView noDataView = new NoDataView(this);
		noDataView.setNoDataLayHeight((int) ((lp.screenH - lp.titleH * 2) * 0.5));
		title_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_title_layout);
		baffle_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_bafflte_layout);
		noData_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_nodata_layout);
		leaveAudit_viewPager = (ViewPager) findViewById(R.id.leavelistaudit_viewpager);
		leaveAudit_tab = (TabPageIndicator) findViewById(R.id.leavelistaudit_tabpageindicator);
		title_layout.addView(navigationView);
		baffle_layout.addView(waitingForView);
		noData_layout.addView(noDataView);

		waitAuditFragment = newPage(LeaveConsts.LEAVEFILTER_WAITAUDTI);
		passFragment = newPage(LeaveConsts.LEAVEFILTER_PASS);
		rejectFragment = newPage(LeaveConsts.LEAVEFILTER_REJECT);
		fragments.add(waitAuditFragment);
		fragments.add(passFragment);
		fragments.add(rejectFragment);

		leaveAudit_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				LeaveAuditPageFragment fragment = (LeaveAuditPageFragment) super.instantiateItem(container, position);
				fragments.set(position, fragment);
				if (position == 0) {
					waitAuditFragment = fragment;
				} else if (position == 1) {
					passFragment = fragment;
				} else {
					rejectFragment = fragment;
				}
				return fragment;
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLE[position % TITLE.length];
			}
		});
		leaveAudit_tab.setHasSubTitle(true);
		leaveAudit_tab.setViewPager(leaveAudit_viewPager);
	}

	private LeaveAuditPageFragment newPage(int type) {
		LeaveAuditPageFragment fragment = new LeaveAuditPageFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 更新待审批页的角标（FPApp中的待审批数）
	 */
	public void setTabBadge() {
		if (leaveAudit_tab != null) {
			leaveAudit_tab.setItemTodoCount(0, FPApp.getInstance().getLeaveAuditApproval());
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(auditReceiver);
		super.onDestroy();
	}

	/**
	 * 审批结果广播：extras function（1为请假）、id、state（1已通过，2已驳回），驳回时可带rejectreason。
	 */
	private BroadcastReceiver auditReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra(LeaveConsts.FUNCTION, -1) != 1) {
				return;
			}
			String id = intent.getStringExtra(LeaveConsts.LEAVE_ID);
			int state = intent.getIntExtra(LeaveConsts.LEAVE_STATE, -1);
			waitAuditFragment.updateAuditState(id, state, intent.getStringExtra(LeaveConsts.LEAVE_REJECTREASON));
			// 未建的页建好时自会加载
			if (state == 1 && passFragment.isAdded()) {
				passFragment.isNeedRefreshList = true;
			} else if (state == 2 && rejectFragment.isAdded()) {
				rejectFragment.isNeedRefreshList = true;
			}
		}
	};

	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				finish();
			}
		}
	}
}
