/*
 * Shows the photovoltaic stations of one area under three tabs (concentrate, one-station and
 * two-station), with each tab's count in its label. onCreate builds the views and reads the area
 * name, area code and reqType from the launching Intent. It then simulates a click on the tab that
 * reqType picks. Every tab click clears the list, restyles the tabs and requests the whole area
 * detail again for the same areaCode. GffpAreaDetailHandler receives the result and fills the
 * adapter from the list that clickType, set by the last click, selects, while the list and the
 * waiting overlay swap visibility around each request.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.adapter.PhotovoltraicStationDetailAdapter;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.GffpAreaDetailBean;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.task.GffpAreaDetailTask;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

public class PhotovoltaincHelpPoorXZCActivity extends Activity implements View.OnClickListener {
    private LinearLayout mNavTitle;
    private LinearLayout mConcentrateLay;
    private LinearLayout mOneStationLay;
    private LinearLayout mTwoStationLay;
    private TextView mConcentrateCountTv;
    private TextView mOneStationCountTv;
    private TextView mTwoStationCountTv;
    private TextView mOneStationTv;
    private TextView mConcentrateTv;
    private TextView mTwoStationTv;
    private View mOneStationLine;
    private View mConcentrateLine;
    private View mTwoStationLine;
    /**
     * Single adapter shared by all three tabs; onClick empties it and the result handler refills
     * it with the active tab's list.
     */
    private PhotovoltraicStationDetailAdapter adapter;
    private XListView mXListView;
    /**
     * Overlay that holds the WaitingForView added in initData; it is shown while a request runs
     * and hidden by the result handler.
     */
    private RelativeLayout mBaffleRLay;
    /**
     * Empty-state view shown instead of the list when the result bean is null, the chosen list is
     * empty, or the request fails.
     */
    private LinearLayout mNotDataLay;
    private int reqType; //0、集中 1、一代 2、二代
    private String areaName;
    private String titleStr;
    private String areaCode;
    /**
     * Tab chosen by the last click (0, 1 or 2); the result handler reads it to decide which list
     * of the bean to display, so it is set before the request starts.
     */
    private int clickType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photovoltainc_help_poor_xzc);
        // initView must run first because initData adds views into the containers it finds and
        // triggers a click handled by the listeners it registers.
        initView();
        initData();
    }


    private void initView() {
        mNavTitle = findViewById(R.id.nav_title);
        mConcentrateLay = findViewById(R.id.concentrate_lay);
        mOneStationLay = findViewById(R.id.one_station_lay);
        mTwoStationLay = findViewById(R.id.two_station_lay);
        mConcentrateCountTv = findViewById(R.id.concentrate_count_tv);
        mOneStationCountTv = findViewById(R.id.one_station_count_tv);
        mTwoStationCountTv = findViewById(R.id.two_statoin_count_tv);
        mXListView = findViewById(R.id.xlistview_power_station_list);
        mBaffleRLay = findViewById(R.id.baffle_layout);
        mNotDataLay = findViewById(R.id.no_data_logo_LLayout);
        mConcentrateTv = findViewById(R.id.concentrate_tv);
        mOneStationTv = findViewById(R.id.one_statoin_tv);
        mTwoStationTv = findViewById(R.id.two_statoin_tv);
        mConcentrateLine = findViewById(R.id.concentrate_line);
        mOneStationLine = findViewById(R.id.one_statoin_count_line);
        mTwoStationLine = findViewById(R.id.two_statoin_line);
        mConcentrateLay.setOnClickListener(this);
        mOneStationLay.setOnClickListener(this);
        mTwoStationLay.setOnClickListener(this);
    }

    private void initData() {
        // The waiting indicator is added once here; later requests only toggle the visibility of
        // its container.
        WaitingForView waitingForView = new WaitingForView(PhotovoltaincHelpPoorXZCActivity.this);
        mBaffleRLay.addView(waitingForView);
        Intent intent = getIntent();
        areaName = intent.getStringExtra("area_name");
        areaCode = intent.getStringExtra("area_code");
        reqType = intent.getIntExtra("reqType", 0);
        // Without an area name the title falls back to a fixed string.
        if (StringUtil.isNotEmpty(areaName)) {
            titleStr = areaName;
        } else {
            titleStr = "光伏扶贫";
        }
        // Back navigation is routed through BackHandler, which finishes the activity on message
        // what 1.
        NavigationViewCommon navigationViewCommon = new NavigationViewCommon(PhotovoltaincHelpPoorXZCActivity.this, new BackHandler(), null, titleStr);
        mNavTitle.addView(navigationViewCommon);
        adapter = new PhotovoltraicStationDetailAdapter();
        mXListView.setDividerHeight(0);
        // Both pull gestures are off, so the list is filled only by tab clicks, never by refresh
        // or paging.
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(false);
        mXListView.setAdapter(adapter);
        // performClick runs onClick synchronously, so the initial tab is styled and its request
        // started here. A missing extra defaults to 0, the concentrate tab. A reqType outside 0 to
        // 2 matches no case, leaving every tab unstyled and sending no request.
        switch (reqType) {
            case 0:
                mConcentrateLay.performClick();
                break;
            case 1:
                mOneStationLay.performClick();
                break;
            case 2:
                mTwoStationLay.performClick();
                break;
        }

    }


    @Override
    public void onClick(View view) {
        // The selected tab's text uses loan_red and its underline is visible; the other two tabs
        // use text2 and their underlines are gone.
        int textColor1 = getResources().getColor(R.color.loan_red);
        int textColor2 = getResources().getColor(R.color.text2);
        // Emptying the adapter first keeps the previous tab's rows from showing while the new
        // request is in flight.
        adapter.setAdapterData(new ArrayList<>());
        adapter.notifyDataSetChanged();
        switch (view.getId()) {
            case R.id.concentrate_lay:
                clickType = 0;
                mConcentrateTv.setTextColor(textColor1);
                mConcentrateCountTv.setTextColor(textColor1);
                mConcentrateLine.setVisibility(View.VISIBLE);
                mOneStationTv.setTextColor(textColor2);
                mOneStationCountTv.setTextColor(textColor2);
                mOneStationLine.setVisibility(View.GONE);
                mTwoStationTv.setTextColor(textColor2);
                mTwoStationCountTv.setTextColor(textColor2);
                mTwoStationLine.setVisibility(View.GONE);
                // Each tab fetches the same area detail, which carries all three lists and counts;
                // only clickType differs between the three branches.
                getGffpAreaDetailData(areaCode);
                break;
            case R.id.one_station_lay:
                clickType = 1;
                mConcentrateTv.setTextColor(textColor2);
                mConcentrateCountTv.setTextColor(textColor2);
                mConcentrateLine.setVisibility(View.GONE);
                mOneStationTv.setTextColor(textColor1);
                mOneStationCountTv.setTextColor(textColor1);
                mOneStationLine.setVisibility(View.VISIBLE);
                mTwoStationTv.setTextColor(textColor2);
                mTwoStationCountTv.setTextColor(textColor2);
                mTwoStationLine.setVisibility(View.GONE);
                getGffpAreaDetailData(areaCode);
                break;
            case R.id.two_station_lay:
                clickType = 2;
                mConcentrateTv.setTextColor(textColor2);
                mConcentrateCountTv.setTextColor(textColor2);
                mConcentrateLine.setVisibility(View.GONE);
                mOneStationTv.setTextColor(textColor2);
                mOneStationCountTv.setTextColor(textColor2);
                mOneStationLine.setVisibility(View.GONE);
                mTwoStationTv.setTextColor(textColor1);
                mTwoStationCountTv.setTextColor(textColor1);
                mTwoStationLine.setVisibility(View.VISIBLE);
                getGffpAreaDetailData(areaCode);
                break;
            default:
                break;
        }
    }


    /**
     * Shows the overlay and hides the list, then starts GffpAreaDetailTask with a new
     * GffpAreaDetailHandler. areacode is passed through unchanged, including null when the Intent
     * lacked it.
     */
    private void getGffpAreaDetailData(final String areacode) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaffleRLay.setVisibility(View.VISIBLE);
                mXListView.setVisibility(View.GONE);
            }
        });
        // The handler is constructed here on the UI thread, since this method is reached from
        // onClick, so its handleMessage also runs on that thread and may touch views.
        GffpAreaDetailTask areaDetailTask = new GffpAreaDetailTask(PhotovoltaincHelpPoorXZCActivity.this, new GffpAreaDetailHandler(), null);
        areaDetailTask.getGffpAreaDetail(areacode);

    }


    /**
     * Handles the task result. what 0 carries a Serializable GffpAreaDetailBean in the data Bundle
     * under key gffpAreaDetailBean. what 1 marks failure, with an optional String message in obj.
     * Any other what only restores the list and hides the overlay.
     */
    private class GffpAreaDetailHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Whatever the outcome, loading ends here: the list is restored and the overlay hidden
            // before the branches set the final state.
            mXListView.setVisibility(View.VISIBLE);
            mBaffleRLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    GffpAreaDetailBean gffpAreaDetailBean = (GffpAreaDetailBean) bundle.getSerializable("gffpAreaDetailBean");
                    if (gffpAreaDetailBean != null) {
                        mNotDataLay.setVisibility(View.GONE);
                        mXListView.setVisibility(View.VISIBLE);
                    } else {
                        mXListView.setVisibility(View.GONE);
                        mNotDataLay.setVisibility(View.VISIBLE);
                        return;
                    }

                    // All three tab counts are refreshed from every successful response,
                    // regardless of which tab was clicked.
                    mConcentrateCountTv.setText(gffpAreaDetailBean.getFocusnum());
                    mOneStationCountTv.setText(gffpAreaDetailBean.getOnenum());
                    mTwoStationCountTv.setText(gffpAreaDetailBean.getTwonum());
                    // For example, after a click on the one-station tab clickType is 1, so only
                    // getOneinfo fills the list; if that list is empty, the empty-state view shows
                    // instead.
                    switch (clickType) {
                        case 0:
                            adapter.setAdapterData(gffpAreaDetailBean.getFocusinfo());
                            if (gffpAreaDetailBean.getFocusinfo().size() > 0) {
                                mNotDataLay.setVisibility(View.GONE);
                                mXListView.setVisibility(View.VISIBLE);
                                adapter.setAdapterData(gffpAreaDetailBean.getFocusinfo());
                            } else {
                                mXListView.setVisibility(View.GONE);
                                mNotDataLay.setVisibility(View.VISIBLE);
                            }

                            break;
                        case 1:
                            if (gffpAreaDetailBean.getOneinfo().size() > 0) {
                                mNotDataLay.setVisibility(View.GONE);
                                mXListView.setVisibility(View.VISIBLE);
                                adapter.setAdapterData(gffpAreaDetailBean.getOneinfo());
                            } else {
                                mXListView.setVisibility(View.GONE);
                                mNotDataLay.setVisibility(View.VISIBLE);
                            }

                            break;
                        case 2:
                            if (gffpAreaDetailBean.getTwoinfo().size() > 0) {
                                mNotDataLay.setVisibility(View.GONE);
                                mXListView.setVisibility(View.VISIBLE);
                                adapter.setAdapterData(gffpAreaDetailBean.getTwoinfo());
                            } else {
                                mXListView.setVisibility(View.GONE);
                                mNotDataLay.setVisibility(View.VISIBLE);
                            }

                            break;

                    }
                    // Notified once after any branch, so the list redraws with the newly set data,
                    // or with the data cleared in onClick when the chosen list was empty.
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    mNotDataLay.setVisibility(View.VISIBLE);
                    mXListView.setVisibility(View.GONE);
                    // A toast appears only when obj is a String; otherwise the empty-state view
                    // alone signals the failure.
                    if (msg.obj instanceof String) {
                        Toast.makeText(PhotovoltaincHelpPoorXZCActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    }
            }
        }
    }

    /**
     * Receives messages from the navigation bar; what 1 closes this activity and every other value
     * is ignored.
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    break;

                default:
                    break;
            }
        }

    }
}
