/*
 * Lists leave records for one administrative division and lets the user switch division through an
 * AreaView. onCreate takes the division code from the "code" intent extra, falling back to the
 * first root division code in FPApp, builds the views, then starts a LeaveListTask for that code.
 * Each request shows the waiting overlay; RequestLeaveList hides it and either fills the ListView
 * from the returned list or shows the no-data view, with a toast on error. Choosing another
 * division in the AreaView repeats the same request with the new code.
 */
package com.cyvonia.nmgfp.android.phone.leave.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.AreaView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.leave.adapter.LeaveStatusListAdapter;
import com.cyvonia.nmgfp.android.phone.leave.bean.Leave;
import com.cyvonia.nmgfp.android.phone.leave.task.LeaveListTask;

import java.util.ArrayList;

/**
 * Description: 功能说明：请假统计界面
 */

public class LeaveStatsActivity extends Activity {
    private RelativeLayout title_layout;
    private RelativeLayout body_layout;
    private RelativeLayout nodata_layout;
    private RelativeLayout baffle_layout;
    private RelativeLayout division_layout;
    private AreaView areaView;

    private ListView leavelist_lv;
    private ArrayList<Leave> leaves = new ArrayList<Leave>();
    private LeaveStatusListAdapter leaveListAdapter;

    private FPApp app;
    private LayoutProportion lp;
    /**
     * myCode is the user's root division and drives the AreaView; code is the division whose
     * leaves are loaded first.
     */
    private String myCode;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(LeaveStatsActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavestats);
        app = FPApp.getInstance();
        lp = app.getProportion();
        // Assumes FPApp holds at least one root division code; an empty list would throw here.
        myCode = app.getRootAdmDivisionCode().get(0);
        if (getIntent().getStringExtra("code") != null) {
            code = getIntent().getStringExtra("code");
        } else {
            code = myCode;
        }

        initView();
        getLeaveList4Division(code);

    }

    private void initView() {
        title_layout = (RelativeLayout) findViewById(R.id.leavestats_title_layout);
        division_layout = (RelativeLayout) findViewById(R.id.leavestats_division_layout);
        body_layout = (RelativeLayout) findViewById(R.id.leavestats_body_layout);
        baffle_layout = (RelativeLayout) findViewById(R.id.leavestats_baffle_layout);
        nodata_layout = (RelativeLayout) findViewById(R.id.leavestats_nodata_layout);

        areaView = (AreaView) findViewById(R.id.leavestats_division_areaview);

        leavelist_lv = (ListView) findViewById(R.id.leavestats_leavelist_lv);
        leavelist_lv.setDivider(this.getResources().getDrawable(R.drawable.shepi_divider));
        // One dip converted to pixels, so the divider keeps the same physical height on every
        // screen density.
        leavelist_lv.setDividerHeight(DensityUtil.dip2px(LeaveStatsActivity.this, 1.0F));

        NavigationViewCommon navigationViewCommon = new NavigationViewCommon(this, new BackHandler(), null, "请假统计");
        WaitingForView waitingForView = new WaitingForView(this);
        NoDataView noDataView = new NoDataView(this);
        title_layout.addView(navigationViewCommon);
        baffle_layout.addView(waitingForView);
        nodata_layout.addView(noDataView);

        //设置行政区划
        areaView.setCode(myCode);
        // The second argument is myCode only when myCode's division has a non-empty parent code
        // and at least one child; otherwise null is passed. Every lookup here assumes the division
        // map has an entry for myCode.
        if (!StringUtil.isEmpty(app.getDivisionMap().get(myCode).getParentCode()) && app.getDivisionMap().get(myCode).getChilds() != null && app.getDivisionMap().get(myCode).getChilds().size() > 0) {
            areaView.setSelectedDivision(code, myCode);
        } else {
            areaView.setSelectedDivision(code, null);
        }
        areaView.setListener(new DivisionSwitchListener());
    }

    private void getLeaveList4Division(String code) {
        // runOnUiThread lets the overlay be shown from whichever thread calls this; on the main
        // thread the runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                baffle_layout.setVisibility(View.VISIBLE);
            }
        });

        LeaveListTask leaveListTask = new LeaveListTask(LeaveStatsActivity.this, new RequestLeaveList(), null);
        // Only the division code differs between calls; the other arguments are the same fixed
        // values every time.
        leaveListTask.getLeaveList(-1, 2, null, code, -1, -1);
    }

    private class DivisionSwitchListener implements AreaView.OnDivisionClickListener {
        @Override
        public void onClick(String code) {
            getLeaveList4Division(code);
        }
    }

    /**
     * Reply handler for LeaveListTask. The overlay is hidden before the switch, so it also
     * disappears for what values other than 0 and 2.
     */
    private class RequestLeaveList extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            baffle_layout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    // On success the list arrives in the data bundle under "list". A new adapter
                    // is made for each non-empty list; when the list is null or empty the ListView
                    // keeps whatever adapter it had and the no-data view is made visible.
                    leaves = (ArrayList<Leave>) bundle.getSerializable("list");
                    if (leaves != null && leaves.size() > 0) {
                        leaveListAdapter = new LeaveStatusListAdapter(LeaveStatsActivity.this, null, leaves);
                        leavelist_lv.setAdapter(leaveListAdapter);
                        nodata_layout.setVisibility(View.GONE);
                    } else {
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    // On failure msg.obj is cast to String and shown as a toast, then the no-data
                    // view is made visible.
                    T.showShort(LeaveStatsActivity.this, (String) msg.obj);
                    nodata_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Finishes on what 1 and ignores every other message from the navigation bar.
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    break;
            }

        }

    }
}
