/*
 * Shows leave requests in three swipeable tabs, each a LeaveListPageFragment told its status by a
 * "type" argument of 0, 1 or 2 whose order matches TITLE. onCreate adds the title bar, waiting and
 * no-data views, then initView creates or reuses the three fragments and hands them to a
 * FragmentPagerAdapter bound to the TabPageIndicator. The handler given to the navigation bar can
 * open LeaveDetailActivity under REQUEST_CODE_ADD, and a RESULT_OK reply reloads the type-0 page.
 * Badges on tabs 1 and 2 are filled by setBadge and cleared when the user moves to those tabs.
 */
package com.cyvonia.nmgfp.android.phone.leave.activity;

import android.content.Intent;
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
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.TabPageIndicator;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.leave.fragment.LeaveListPageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *         功能说明：请假列表界面
 */
public class LeaveListFragmentActivity extends FragmentActivity {
    private RelativeLayout title_layout;
    private RelativeLayout body_layout;
    private RelativeLayout nodata_layout;
    private RelativeLayout baffle_layout;
    /**
     * The three pages, kept as fields so onActivityResult can reach the type-0 page; after
     * initView they are the same objects stored in fragments.
     */
    private LeaveListPageFragment passLeaveListPageFragment;
    private LeaveListPageFragment rejectLeaveListPageFragment;
    private LeaveListPageFragment waitAuditLeaveListPageFragment;
    private TabPageIndicator leaveList_tab;
    private ViewPager leaveList_viewPager;
    private FPApp app;
    private LayoutProportion lp;
    /**
     * Tab titles indexed by pager position; position 0 holds the type-0 page, so this order must
     * stay in step with the "type" arguments set in initView.
     */
    private static final String[] TITLE = {"待审批", "已通过", "已驳回"};
    /**
     * Pages in pager order; getItem and getCount read straight from this list, so it must be
     * filled before the adapter is set.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private NoDataView noDataView;
    /**
     * Request code passed when opening LeaveDetailActivity so onActivityResult can tell that reply
     * apart from others.
     */
    public static final int REQUEST_CODE_ADD = 9797;//请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(LeaveListFragmentActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavelistfragment);
        app = FPApp.getInstance();
        lp = app.getProportion();
        initView();
        initListener();
    }

    private void initView() {
        // The navigation bar is handed an AddLeaveHandler, so its messages arrive in that
        // handler's switch.
        NavigationViewCommon navigationViewCommon = new NavigationViewCommon(this,new AddLeaveHandler(), null, "请假");
        noDataView = new NoDataView(this);
        WaitingForView waitingForView = new WaitingForView(this);
        title_layout = (RelativeLayout) findViewById(R.id.leavelist_title_layout);
        body_layout = (RelativeLayout) findViewById(R.id.leavelist_body_layout);
        leaveList_tab = (TabPageIndicator) findViewById(R.id.leavelist_tabpageindicator);
        leaveList_viewPager = (ViewPager) findViewById(R.id.leavelist_viewpager);
        baffle_layout = (RelativeLayout) findViewById(R.id.leavelist_bafflte_layout);
        nodata_layout = (RelativeLayout) findViewById(R.id.leavelist_nodata_layout);

        navigationViewCommon.showRightIv();
        title_layout.addView(navigationViewCommon);
        baffle_layout.addView(waitingForView);
        nodata_layout.addView(noDataView);
        // Each page carries its status as the "type" argument; findRestoredPage matches on the
        // same key and values, so they must agree.
        waitAuditLeaveListPageFragment = new LeaveListPageFragment();
        Bundle waitAuditBundle = new Bundle();
        waitAuditBundle.putInt("type", 0);
        waitAuditLeaveListPageFragment.setArguments(waitAuditBundle);

        passLeaveListPageFragment = new LeaveListPageFragment();
        Bundle passBundle = new Bundle();
        passBundle.putInt("type", 1);
        passLeaveListPageFragment.setArguments(passBundle);

        rejectLeaveListPageFragment = new LeaveListPageFragment();
        Bundle rejectBundle = new Bundle();
        rejectBundle.putInt("type", 2);
        rejectLeaveListPageFragment.setArguments(rejectBundle);
        // After the activity is recreated the fragment manager may already hold pages restored
        // from saved state; reusing them by type keeps the fields pointing at the fragments the
        // pager actually shows, and the fresh instances built above are then dropped.
        waitAuditLeaveListPageFragment = findRestoredPage(0, waitAuditLeaveListPageFragment);
        passLeaveListPageFragment = findRestoredPage(1, passLeaveListPageFragment);
        rejectLeaveListPageFragment = findRestoredPage(2, rejectLeaveListPageFragment);
        fragments.add(waitAuditLeaveListPageFragment);
        fragments.add(passLeaveListPageFragment);
        fragments.add(rejectLeaveListPageFragment);
        // getItem hands back the instances held in fragments, so the fields such as
        // waitAuditLeaveListPageFragment point at the fragments the pager shows.
        leaveList_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the index inside TITLE; with three pages and three titles it
                // maps 0, 1 and 2 to themselves.
                return TITLE[position % TITLE.length];
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position,
                                       Object object) {
                super.setPrimaryItem(container, position, object);
            }
        });
        leaveList_tab.setHasSubTitle(true);
        leaveList_tab.setViewPager(leaveList_viewPager);
        leaveList_tab.setOnPageChangeListener(new LeaveListPagerListener());
    }

    private void initListener() {
    }

    /**
     * Searches the fragments the manager currently holds for a LeaveListPageFragment whose "type"
     * argument equals type and returns the first one found. Fragments without arguments are
     * skipped, and the default of -1 keeps a missing key from matching type 0. If getFragments
     * returns null or nothing matches, fresh comes back unchanged.
     */
    private LeaveListPageFragment findRestoredPage(int type, LeaveListPageFragment fresh) {
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f instanceof LeaveListPageFragment && f.getArguments() != null
                        && f.getArguments().getInt("type", -1) == type) {
                    return (LeaveListPageFragment) f;
                }
            }
        }
        return fresh;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to the add request causes a reload, and only of the type-0 page;
        // the other two pages are left as they are.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD) {
                if(waitAuditLeaveListPageFragment != null){
                    waitAuditLeaveListPageFragment.refresh();
                }
            }
        }
    }

    /**
     * Handler given to the navigation bar: what 1 finishes the activity, what 2 opens
     * LeaveDetailActivity with "from" set to 0 and waits for a result under REQUEST_CODE_ADD, and
     * any other value is ignored.
     */
    private class AddLeaveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    break;
                case 2:
                    Intent intent = new Intent(LeaveListFragmentActivity.this, LeaveDetailActivity.class);
                    intent.putExtra("from", 0);
                    startActivityForResult(intent, REQUEST_CODE_ADD);
                    break;
            }

        }

    }

    private class LeaveListPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moving to tab 1 or 2 zeroes that tab's badge; tab 0's count is never touched here.
            if(position != 0){
                clearTodoBadge(position);
            }
        }
    }

    /**
     * The null check allows a call before initView has found the indicator.
     */
    private void clearTodoBadge(int position){
        if(leaveList_tab != null){
            leaveList_tab.setItemTodoCount(position, 0);
        }
    }

    //更新角标
    public void setBadge(){
        // Fills the badges of tabs 1 and 2 from the two counts held by FPApp; tab 0 gets no count
        // from this method.
        if(leaveList_tab != null){
            leaveList_tab.setItemTodoCount(1, FPApp.getInstance().getLeaveAffirmApproval());
            leaveList_tab.setItemTodoCount(2, FPApp.getInstance().getLeaveRejectApproval());
        }
    }
}
