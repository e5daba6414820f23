/*
 * Lets the user pick a leave type and hands it back to the caller as a result. onCreate builds the
 * title bar and overlay views, then getLeaveType starts a LeaveTypeRequestTask with the waiting
 * overlay shown. RequestLeaveType hides the overlay and, on success, puts the returned LeaveType
 * list into a LeaveTypeListAdapter that is given a SelectLeaveTypeHandler; on failure it shows the
 * no-data view and a toast. When that handler gets what 0, the chosen LeaveType goes back under
 * the "type" extra with RESULT_OK and the activity finishes.
 */
package com.cyvonia.nmgfp.android.phone.leave.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.leave.adapter.LeaveTypeListAdapter;
import com.cyvonia.nmgfp.android.phone.leave.bean.LeaveType;
import com.cyvonia.nmgfp.android.phone.leave.task.LeaveTypeRequestTask;

import java.util.ArrayList;

public class SelectLeaveTypeActivity extends Activity {
    private RelativeLayout title_layout;
    private RelativeLayout body_layout;
    private RelativeLayout baffle_layout;
    private RelativeLayout nodata_layout;
    private ListView type_lv;
    private ArrayList<LeaveType> leaveTypes = new ArrayList<>();
    private LeaveTypeListAdapter leaveTypeListAdapter;
    /**
     * Set only just before the result is returned.
     */
    private LeaveType selectLeaveType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckHitUtil.initSystemBar(SelectLeaveTypeActivity.this);
        setContentView(R.layout.activity_selectleavetype);
        initView();
        getLeaveType();
    }

    private void initView() {
        title_layout = (RelativeLayout) findViewById(R.id.selectleavetype_title_layout);
        body_layout = (RelativeLayout) findViewById(R.id.selectleavetype_body_layout);
        baffle_layout = (RelativeLayout) findViewById(R.id.selectleavetype_baffle_layout);
        nodata_layout = (RelativeLayout) findViewById(R.id.selectleavetype_nodata_layout);
        type_lv = (ListView) findViewById(R.id.selectleavetype_listview);
        NavigationViewCommon navigationViewCommon = new NavigationViewCommon(this, new BackHandler(), null, "假别");
        WaitingForView waitingForView = new WaitingForView(this);
        NoDataView noDataView = new NoDataView(this);
        title_layout.addView(navigationViewCommon);
        baffle_layout.addView(waitingForView);
        nodata_layout.addView(noDataView);
    }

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

    private void getLeaveType() {
        // Called from onCreate on the main thread, so the overlay can be shown directly without
        // runOnUiThread.
        baffle_layout.setVisibility(View.VISIBLE);
        LeaveTypeRequestTask leaveTypeRequestTask = new LeaveTypeRequestTask(SelectLeaveTypeActivity.this, new RequestLeaveType(), null);
        leaveTypeRequestTask.getLeaveType();
    }

    /**
     * Reply handler for the type request; the overlay is hidden for every message, whatever its
     * what value.
     */
    private class RequestLeaveType extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            baffle_layout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    nodata_layout.setVisibility(View.GONE);
                    // On success msg.obj is cast to an ArrayList of LeaveType; the no-data view is
                    // hidden even when that list is empty.
                    leaveTypes = (ArrayList<LeaveType>) msg.obj;
                    leaveTypeListAdapter = new LeaveTypeListAdapter(SelectLeaveTypeActivity.this, new SelectLeaveTypeHandler(), leaveTypes);
                    type_lv.setAdapter(leaveTypeListAdapter);
                    break;
                case 2:
                    nodata_layout.setVisibility(View.VISIBLE);
                    T.showShort(SelectLeaveTypeActivity.this, (String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Handler passed to the list adapter: what 0 with a LeaveType in msg.obj counts as a row
     * choice, and other values are ignored.
     */
    private class SelectLeaveTypeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //假别listitem点击事件
                case 0:
                    selectLeaveType = (LeaveType) msg.obj;
                    Intent intent = new Intent();
                    // LeaveType is stored as an intent extra, so it must be Serializable or
                    // Parcelable for putExtra to accept it.
                    intent.putExtra("type", selectLeaveType);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }

        }

    }
}
