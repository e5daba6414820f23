/*
 * Shows microfinance loan details for one area, with three tabs (request types 0, 2 and 3) above a
 * paged pull-to-refresh list. A tab click resets paging, restyles the tabs and calls
 * getMicrofinanceList, which starts a MicrofinanceDetailTask for 20 rows from startIndex. Click
 * requests also show the waiting layer. Pull-down and pull-up repeat the last tab's query through
 * clickLoanType, but skip while runRequest is set. MicrofinanceDetailHandler clears the loading
 * state, fills the header amounts, and either replaces or appends to infoBeanLists depending on
 * isRequestType.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.activity;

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

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.microfinance.adapter.LoanDetailAdapter;
import com.cyvonia.nmgfp.android.phone.microfinance.bean.MicrofinanceDetailBean;
import com.cyvonia.nmgfp.android.phone.microfinance.task.MicrofinanceDetailTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 小额贷款详细
 */

public class LoanDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Besides the views, the paging state lives in these fields. clickLoanType remembers the
     * active tab and startIndex the offset. isRequestType decides whether a reply appends,
     * isClickRequestType whether the waiting layer is used, and runRequest blocks overlapping
     * pulls.
     */
    private XListView xListView;
    // 标题布局
    private LinearLayout titleLay;
    // 无数据显示布局
    private LinearLayout noDataLayout;
    // 发放日期
    private TextView appRovalDateTv;
    // 欠款金额 TextView
    private TextView overdueLoansTv;
    // 一个月内金额 TextView
    private TextView repayLoanCountThirtyDayTv;
    // 两个月内金额 TextView
    private TextView repayLoanCountSixtyDayTv;
    // 欠款 TextView
    private TextView overdueTv;
    // 一个月内 TextView
    private TextView repaymentThirtyDayTv;
    // 两个月内 TextView
    private TextView repaymentSixtyDayTv;
    // 欠款 总体布局
    private RelativeLayout overdueLoanRLay;
    // 两个月 整体布局
    private RelativeLayout repayLoanSixtyRLay;
    // 一个月 整体布局
    private RelativeLayout repayLoanThirtyRLay;
    // 欠款 标识线
    private View overdueLoanLine;
    // 一个月 标识线
    private View repayLoanThirtyDayLine;
    //  两个月 标识线
    private View repayLoanSixtyDayLine;
    // 小额贷款列表适配器
    private LoanDetailAdapter adapter;

    // 等待图层
    private RelativeLayout baffle_layout;
    // 区域代码
    private String areaCode;
    // 贫困户代码
    private String poorCode = "";
    // 当前点击欠款类型
    private int clickLoanType;
    //私有属性，标识如果当前是上拉的类型
    private boolean isRequestType;
    //标识上一次请求是否结束
    private boolean runRequest = false;
    //私有的属性，标识加载列表数据偏移量
    private int startIndex = 0;
    //私有的属性，标识是否当前是刷新或者是点击类型
    private boolean isClickRequestType = true;
    // =0 时 点击的是欠款信息，=2 点击的是小于30天，=3 点击的是大于等于60天
    private int reqType;
    // 欠款信息列表
    private List<MicrofinanceDetailBean.InfoBean> infoBeanLists = new ArrayList<>();

    /**
     * initView must run before initData, because initData's performClick relies on the listeners
     * and views set up there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_detail);
        initView();
        initData();
    }

    private void initView() {
        titleLay = (LinearLayout) findViewById(R.id.title);
        appRovalDateTv = (TextView) findViewById(R.id.app_roval_date_tv);
        overdueLoanRLay = (RelativeLayout) findViewById(R.id.overdue_loan_rlay);
        repayLoanThirtyRLay = (RelativeLayout) findViewById(R.id.repay_loan_thirty_day_rl);
        repayLoanSixtyRLay = (RelativeLayout) findViewById(R.id.repay_loan_sixty_day_rl);
        overdueTv = (TextView) findViewById(R.id.overdue_lone_tv);
        overdueLoansTv = (TextView) findViewById(R.id.overdue_lone_count_tv);
        overdueLoanLine = findViewById(R.id.overdue_loan_line);
        repaymentThirtyDayTv = (TextView) findViewById(R.id.repay_loan_thirty_day_tv);
        repayLoanCountThirtyDayTv = (TextView) findViewById(R.id.repay_loan_thirty_day_count_tv);
        repayLoanThirtyDayLine = findViewById(R.id.repay_loan_thirty_day_line);
        repaymentSixtyDayTv = (TextView) findViewById(R.id.repay_loan_sixty_day_tv);
        repayLoanCountSixtyDayTv = (TextView) findViewById(R.id.repay_loan_sixty_day_count_tv);
        repayLoanSixtyDayLine = findViewById(R.id.repay_loan_sixty_day_line);

        xListView = (XListView) findViewById(R.id.xlistview_loan_detail_list);
        // 无数据显示页面
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_logo_LLayout);
        // 初始化等待图层
        baffle_layout = (RelativeLayout) findViewById(R.id.leavestats_baffle_layout);
        // This layer is shown by getMicrofinanceList for click requests and hidden by
        // MicrofinanceDetailHandler on every reply.
        WaitingForView contentView = new WaitingForView(this);
        baffle_layout.addView(contentView);
        noDataLayout.setVisibility(View.GONE);
        // Pull-to-load starts enabled; each successful reply then sets it from hasmore.
        adapter = new LoanDetailAdapter(false);
        xListView.setDividerHeight(0);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(new ListListener());
        overdueLoanRLay.setOnClickListener(this);
        repayLoanThirtyRLay.setOnClickListener(this);
        repayLoanSixtyRLay.setOnClickListener(this);
    }

    /**
     * reqType picks the first tab and defaults to 0, the overdue tab. performClick calls onClick
     * at once, so the first request starts here. Any value other than 0, 2 or 3 selects no tab and
     * sends no request until the user taps one.
     */
    public void initData() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("area_name");
        areaCode = intent.getStringExtra("area_code");
        // 点击的哪一项
        reqType = intent.getIntExtra("reqType", 0);
        switch (reqType) {
            case 0:
                overdueLoanRLay.performClick();
                break;
            case 2:
                repayLoanThirtyRLay.performClick();
                break;
            case 3:
                repayLoanSixtyRLay.performClick();
                break;
            default:
                break;
        }
        // BackHandler finishes the activity when it receives what 1.
        NavigationViewCommon common = new NavigationViewCommon(this, new BackHandler(), null, name);
        titleLay.addView(common);
    }

    /**
     * Every tab click starts a fresh first page that replaces the list and uses the waiting layer.
     * Unlike the list listener, it does not check runRequest, so it always sends a request.
     */
    @Override
    public void onClick(View v) {
        startIndex = 0;
        isRequestType = false;
        isClickRequestType = true;
        switch (v.getId()) {
            // 点击的欠款信息
            case R.id.overdue_loan_rlay:
                // Stored so refresh and load-more repeat this query. The same number is the type
                // sent to the task.
                clickLoanType = 0;
                // The request is only queued here. Its reply is delivered later through
                // MicrofinanceDetailHandler, so the restyling below runs first.
                getMicrofinanceList(areaCode, poorCode, 0, startIndex);
                // 字体红色
                overdueTv.setTextColor(getResources().getColor(R.color.loan_red));
                overdueLoansTv.setTextColor(getResources().getColor(R.color.loan_red));
                // 显示标识线
                overdueLoanLine.setVisibility(View.VISIBLE);
                // 标识线是红色
                overdueLoanLine.setBackgroundColor(getResources().getColor(R.color.loan_red));
                // 字体改为灰色
                repaymentThirtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanCountThirtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                // 影藏标识线
                repayLoanThirtyDayLine.setVisibility(View.GONE);
                // 字体改为灰色
                repaymentSixtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanCountSixtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                // 影藏标识线
                repayLoanSixtyDayLine.setVisibility(View.GONE);
                break;
            // =2 点击的是小于30天的信息
            case R.id.repay_loan_thirty_day_rl:
                clickLoanType = 2;
                // Same pattern as the overdue tab, with type 2 and this tab highlighted.
                getMicrofinanceList(areaCode, poorCode, 2, startIndex);
                // 字体红色
                repaymentThirtyDayTv.setTextColor(getResources().getColor(R.color.loan_red));
                repayLoanCountThirtyDayTv.setTextColor(getResources().getColor(R.color.loan_red));
                // 显示标识线
                repayLoanThirtyDayLine.setVisibility(View.VISIBLE);
                // 标识线是红色
                repayLoanThirtyDayLine.setBackgroundColor(getResources().getColor(R.color.loan_red));
                // 字体改为灰色
                overdueTv.setTextColor(getResources().getColor(R.color.text2));
                overdueLoansTv.setTextColor(getResources().getColor(R.color.text2));
                // 影藏标识线
                overdueLoanLine.setVisibility(View.GONE);
                // 字体改为灰色
                repaymentSixtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanCountSixtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                // 影藏标识线
                repayLoanSixtyDayLine.setVisibility(View.GONE);
                break;
            // =3 点击的是 大于等于60天
            case R.id.repay_loan_sixty_day_rl:
                clickLoanType = 3;
                // Same pattern again, with type 3 and the sixty-day tab highlighted.
                getMicrofinanceList(areaCode, poorCode, 3, startIndex);
                // 字体红色
                repaymentSixtyDayTv.setTextColor(getResources().getColor(R.color.loan_red));
                repayLoanCountSixtyDayTv.setTextColor(getResources().getColor(R.color.loan_red));
                // 显示标识线
                repayLoanSixtyDayLine.setVisibility(View.VISIBLE);
                // 标识线是红色
                repayLoanSixtyDayLine.setBackgroundColor(getResources().getColor(R.color.loan_red));
                // 字体改为灰色
                overdueTv.setTextColor(getResources().getColor(R.color.text2));
                overdueLoansTv.setTextColor(getResources().getColor(R.color.text2));
                // 影藏标识线
                overdueLoanLine.setVisibility(View.GONE);
                // 字体改为灰色
                repaymentThirtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanCountThirtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                // 影藏标识线
                repayLoanThirtyDayLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 欠款信息请求方法
     *
     * @param areacode  区域代码
     * @param poorcode  贫困户代码
     * @param type      点击的哪一项
     * @param startinex 列表数据偏移量
     */
    private void getMicrofinanceList(String areacode, String poorcode, int type, int startinex) {
        // The waiting layer replaces the list only for click requests, so pulls keep the list and
        // its own indicators visible. runRequest stays set until MicrofinanceDetailHandler
        // receives a message, and until then pulls are skipped.
        if (isClickRequestType) {
            // runOnUiThread runs the block immediately when already on the UI thread, as it is
            // when called from onClick.
            this.runOnUiThread(new Runnable() {
                public void run() {
                    // 显示等待界面
                    baffle_layout.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                }
            });
        }
        //设置标识，标识上一次请求是否完成
        runRequest = true;
        // A new task and handler are made per request. Page size is fixed at 20, with the offset
        // taken from the caller.
        new MicrofinanceDetailTask(this, new MicrofinanceDetailHandler(), null).getMicrofinanceDetailList(areacode, poorcode, type, 20, startinex);
    }

    // 列表监听事件
    private class ListListener implements XListView.IXListViewListener {

        /**
         * Reloads the first page of the current tab, and isRequestType false makes the reply
         * replace the list. The three cases make the same call; any other clickLoanType sends
         * nothing.
         */
        @Override
        public void onRefresh() {
            //设置刷新
            isClickRequestType = false;
            //如果上一次请求没有结束 不可再次请求
            if (runRequest) {
                return;
            }
            //设置数据偏移量 以及是否是下拉刷新的类型
            startIndex = 0;
            isRequestType = false;
            switch (clickLoanType) {
                case 0:
                    getMicrofinanceList(areaCode, poorCode, clickLoanType, startIndex);
                    break;
                case 2:
                    getMicrofinanceList(areaCode, poorCode, clickLoanType, startIndex);
                    break;
                case 3:
                    getMicrofinanceList(areaCode, poorCode, clickLoanType, startIndex);
                    break;
            }
        }

        /**
         * Uses the number of rows already held as the offset. With 40 rows loaded, it asks for 20
         * rows from 40, and isRequestType true makes the reply append.
         */
        @Override
        public void onLoadMore() {
            //设置为不是刷新数
            isClickRequestType = false;
            //如果上一次请求还没有结束 不可再次请求
            if (runRequest) {
                return;
            }
            //设置数据偏移量 设置是上拉的请求类型
            startIndex = infoBeanLists.size();
            isRequestType = true;
            switch (clickLoanType) {
                case 0:
                    getMicrofinanceList(areaCode, poorCode, clickLoanType, startIndex);
                    break;
                case 2:
                    getMicrofinanceList(areaCode, poorCode, clickLoanType, startIndex);
                    break;
                case 3:
                    getMicrofinanceList(areaCode, poorCode, clickLoanType, startIndex);
                    break;
            }
        }
    }

    /**
     * Finishes on what 1 and ignores other messages.
     */
    private class BackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finish();
            }
        }
    }

    //请求欠款信息的handler
    private class MicrofinanceDetailHandler extends Handler {

        /**
         * Handles every reply by first undoing the loading state, whatever msg.what is: waiting
         * layer, refresh and load-more indicators, and runRequest. A failed reply therefore still
         * unblocks later pulls.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only click requests hid the list, so only they restore it here.
            if (isClickRequestType) {
                xListView.setVisibility(View.VISIBLE);
            }
            // 隐藏等待界面
            baffle_layout.setVisibility(View.GONE);
            xListView.stopRefresh();
            xListView.stopLoadMore();
            // 请求已结束，无论成功与否
            runRequest = false;
            switch (msg.what) {
                //请求成功
                case 0:
                    Bundle bundle = msg.getData();
                    boolean hasmore = bundle.getBoolean("hasmore", false);
                    MicrofinanceDetailBean detailBean = (MicrofinanceDetailBean) bundle.getSerializable("microfinancedetail");
                    // A missing bean ends handling and leaves the header and list as they were.
                    if (detailBean == null) {
                        return;
                    }
                    // A reply without hasmore turns pull-to-load off, since the default is false.
                    xListView.setPullLoadEnable(hasmore);
                    // 发放日期
                    appRovalDateTv.setText(detailBean.getAppRovalDate());
                    // 欠款金额
                    overdueLoansTv.setText(detailBean.getOverdueloans());
                    // 一个月内金额
                    repayLoanCountThirtyDayTv.setText(detailBean.getThirtyDays());
                    // 两个月内金额
                    repayLoanCountSixtyDayTv.setText(detailBean.getSixtyDays());
                    // 欠款信息详细列表
                    if (detailBean.getDetail().size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        xListView.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                    }
                    // Load-more appends to the held rows. Refresh and click instead point
                    // infoBeanLists at the reply's own list, which later appends then extend.
                    if (isRequestType) {
                        infoBeanLists.addAll(detailBean.getDetail());
                    } else {
                        infoBeanLists = detailBean.getDetail();
                    }
                    // The adapter receives the current list and is then told to redraw.
                    adapter.setAdapterData(infoBeanLists);
                    adapter.notifyDataSetChanged();
                    break;
                // For what 1, a String obj is shown as a toast. Other failures only clear the
                // loading state done above.
                case 1:
                    if (msg.obj instanceof String) {
                        Toast.makeText(LoanDetailActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
