/*
 * Shows a paged list of help logs for one poor household, whose id and name come from the
 * launching intent. onCreate reads the extras, builds the views and starts the first query.
 * DoGetLogListTask posts each result to helpLogHandler, which clears the busy flags and passes
 * successful pages to updateHelpLogList. That method either replaces or appends to the list,
 * depending on whether the request was a refresh or a load-more. Pull gestures on the XListView
 * start new queries through ListViewListener, and runQuery keeps only one request running at a
 * time.
 */
package com.cyvonia.nmgfp.android.phone.poor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.HelpLogAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 贫困户的帮扶日志界面
 */
public class PoorHelpLogActivity extends Activity {

    public static final String EXTRA_POOR_ID = "extra_poor_id";
    public static final String EXTRA_POOR_NAME = "extra_poor_name";
    private final String TITLE_POOR = "帮扶对象";
    private final String QUERY_EXPLANATION = "获取帮扶对象的帮扶日志失败，请稍后再试";

    private NavigationViewCommon navView;
    private ArrayList helpLogs;
    private HelpLogAdapter helpAdapter;
    private RelativeLayout waitLay;
    private RelativeLayout nodataLay;

    /**
     * Page size sent to the task; offset counts the logs already skipped, so after two load-mores
     * offset is 40.
     */
    private final int LIMIT_PAGE = 20;
    private int offset = 0;

    /**
     * runQuery is set while a request is running and blocks new pull requests. runRefresh and
     * runLoadMore tell updateHelpLogList whether to replace or append the list, and both are reset
     * after every response.
     */
    private boolean runQuery = false;
    private boolean runLoadMore = false;
    private boolean runRefresh = false;
    private XListView xListView;

    private String poorId;
    private String poorName;
    /**
     * Set to 2 for town-rank or county-rank users, otherwise stays 1; HelpLogAdapter uses it to
     * choose which buttons to show.
     */
    private int logAdapterType = 1; //帮扶日志显示时的按钮显示类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the system bar is set up before the content view is
        // inflated.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poor_help_log);
        initData();
        // initView must run before queryPoorHelpLog, because the query shows waitLay and the
        // response uses xListView.
        initView();
        runRefresh = true;
        queryPoorHelpLog();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        poorId = getIntent().getStringExtra(EXTRA_POOR_ID);
        poorName = getIntent().getStringExtra(EXTRA_POOR_NAME);
        if (StringUtil.isEmpty(poorId)) {
            finish();
        }
        // The user rank is checked only when both the app instance and its user exist; otherwise
        // logAdapterType keeps its default.
        if (FPApp.getInstance() != null && FPApp.getInstance().getUser_2() != null) {
            if (FPApp.getInstance().getUser_2().isTownRank() || FPApp.getInstance().getUser_2().isCountyRank()) {
                logAdapterType = 2;
            }
        }
    }

    /**
     * 查询帮扶对象的帮扶日志
     */
    private void queryPoorHelpLog() {

        runQuery = true;
        // Asks for LIMIT_PAGE logs from the current offset, filtered by poorId; the result arrives
        // as a Message on helpLogHandler.
        new DoGetLogListTask(PoorHelpLogActivity.this, helpLogHandler, null).getLogList(LIMIT_PAGE, offset, "", null, poorId);
        waitLay.setVisibility(View.VISIBLE);
    }

    private void setListener() {

        // Tapping the no-data view runs the query again as a refresh, so the result replaces the
        // list.
        nodataLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                runRefresh = true;
                queryPoorHelpLog();
            }
        });
    }

    protected class ListViewListener implements XListView.IXListViewListener {
        /**
         * A pull-down restarts from offset 0 and replaces the whole list.
         */
        public void onRefresh() {

            if (!runQuery) {
                runQuery = true;
                offset = 0;
                runRefresh = true;
                queryPoorHelpLog();
            }
        }

        /**
         * Moves offset to the next page before querying, for example from 0 to 20.
         */
        public void onLoadMore() {

            if (!runQuery) {
                runQuery = true;
                offset += LIMIT_PAGE;
                runLoadMore = true;
                queryPoorHelpLog();
            }
        }
    }

    private Handler helpLogHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Both pull animations are stopped on every response, success or failure, since the
            // handler cannot tell which gesture started the request.
            xListView.stopRefresh();
            xListView.stopLoadMore();

            if (waitLay != null) {
                waitLay.setVisibility(View.GONE);
            }
            runQuery = false;

            // A what of 0 means success: obj holds the page and the "hasmore" bundle flag defaults
            // to false.
            if (msg.what == 0) {
                boolean hasmore = msg.getData().getBoolean("hasmore", false);
                ArrayList logList = (ArrayList) msg.obj;
                updateHelpLogList(logList, hasmore);
            } else {
                String explanation = (String) msg.obj;
                // A failed load-more moves offset back a page, for example from 20 to 0, so the
                // next pull-up asks for the same page again.
                if (runLoadMore) {
                    offset -= LIMIT_PAGE;
                }
                // Falls back to the fixed message when the task gives no explanation.
                if (TextUtils.isEmpty(explanation)) {
                    T.showLong(PoorHelpLogActivity.this, QUERY_EXPLANATION);
                } else {
                    T.showLong(PoorHelpLogActivity.this, explanation);
                }
            }

            runRefresh = false;
            runLoadMore = false;

            return false;
        }
    });

    //帮扶日志列表刷新
    private void updateHelpLogList(ArrayList<HelpLog> list, boolean hasmore) {

        // Pull-up loading is enabled only when the server reports more pages.
        xListView.setPullLoadEnable(hasmore);
        xListView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));

        // On a refresh the received page becomes the list. The adapter is created lazily the first
        // time data arrives and is updated in place after that.
        if (runRefresh) {
            helpLogs = new ArrayList();
            helpLogs = list;

            if (helpAdapter == null) {
                helpAdapter = new HelpLogAdapter(PoorHelpLogActivity.this, xListView, helpLogs, null, calcColumnWidth(), logAdapterType);
                helpAdapter.setHidePoorName(true);
                xListView.setAdapter(helpAdapter);
            } else {
                helpAdapter.updateList(list);
            }
        } else if (runLoadMore) {
            // On a load-more the new page is appended to the stored logs, and the adapter receives
            // the whole accumulated list.
            helpLogs.addAll(list);
            if (helpAdapter == null) {
                helpAdapter = new HelpLogAdapter(PoorHelpLogActivity.this, xListView, helpLogs, null, calcColumnWidth(), logAdapterType);
                helpAdapter.setHidePoorName(true);
                xListView.setAdapter(helpAdapter);
            } else {
                helpAdapter.updateList(helpLogs);
            }
        }
        // The no-data view is shown when the list is null or empty.
        if (helpLogs != null && helpLogs.size() > 0) {
            nodataLay.setVisibility(View.GONE);
        } else {
            nodataLay.setVisibility(View.VISIBLE);
        }
    }

    private int calcColumnWidth() {
        // Leaves 128dp of fixed width and splits the rest into three columns. For example, a 1080
        // px screen at density 3 gives (1080 − 384) / 3 = 232 px.
        int width = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 128.0F);

        return width / 3;
    }


    private void initView() {
        FPApp.getInstance().getProportion();
        //navigationLayout
        RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
        // The navigation bar uses the household name from the intent as its title.
        navView = new NavigationViewCommon(this, naviHandler, null, poorName);
        naviLay.addView(navView);

        xListView = (XListView) findViewById(R.id.poor);
        xListView.setXListViewListener(new ListViewListener());
        // Load-more stays off until a response reports hasmore.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);

        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
        WaitingForView waitingForView = new WaitingForView(this, null);
        waitLay.addView(waitingForView);

        nodataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
        NoDataView noDataView = new NoDataView(this);
        nodataLay.addView(noDataView);
    }

    private Handler naviHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The navigation view sends what 1 to close this screen.
            if (msg.what == 1) {
                finish();
            }
        }
    };
}
