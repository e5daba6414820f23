/*
 * Shows an area's small-loan statistics under three tabs: overdue loans, loans due within 30 days
 * and loans due within 60 days. The area_name, area_code and reqType extras of the starting intent
 * set the title, the area and the tab selected first. A tab click records the tab in
 * clickLoanType, restyles the three tabs and starts a MicrofinanceTask request with a new
 * MicrofinanceHandler. When the response arrives, the handler fills all three tab counts and
 * passes the selected tab's list to LoanAdapter, or shows the empty layout. BackHandler goes to
 * the navigation bar and closes the screen on a message with what 1.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.microfinance.adapter.LoanAdapter;
import com.cyvonia.nmgfp.android.phone.microfinance.bean.MicrofinanceBean;
import com.cyvonia.nmgfp.android.phone.microfinance.task.MicrofinanceTask;

/**
 * 小额信贷
 */
public class MicrofinanceActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the WaitingForView spinner; getMicrofinanceList makes it visible and
     * MicrofinanceHandler hides it on any message, success or failure.
     */
    private RelativeLayout baffle_layout;
    /**
     * Replaced in initUIData by the area_code extra, which is null when the intent carries no such
     * extra.
     */
    private String areaCode = "";
    private TextView appRovalDateTv;
    /**
     * Tab in effect, using the same codes as reqType; MicrofinanceHandler reads it when a response
     * arrives, so the response fills whichever tab is selected at that moment.
     */
    private int clickLoanType;
    private LoanAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;

    private RelativeLayout overdueLoanRLay;
    private TextView overdueTv ,overdueLoansTv;
    private View overdueLoanLine;

    private RelativeLayout repayLoanThirtyRLay;
    private TextView repaymentThirtyDayTv ,repayLoanCountThirtyDayTv;
    private View repayLoanThirtyDayLine;

    private  RelativeLayout repayLoanSixtyRLay;
    private TextView repaymentSixtyDayTv  ,repayLoanCountSixtyDayTv;
    private View repayLoanSixtyDayLine;
    private LinearLayout titleLay;
    private int reqType;//（0:逾期,2:30天,3:60天）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microfinance);
        // initView has to run first, because initUIData triggers performClick on the tab layouts
        // and onClick uses the views bound here.
        initView();
        initUIData();
    }

    private void initView(){
        titleLay = findViewById(R.id.title);
        appRovalDateTv = findViewById(R.id.app_roval_date_tv);
        overdueLoanRLay = findViewById(R.id.overdue_loan_rlay);
        repayLoanThirtyRLay = findViewById(R.id.repay_loan_thirty_day_rl);
        repayLoanSixtyRLay = findViewById(R.id.repay_loan_sixty_day_rl);
        overdueTv = findViewById(R.id.overdue_lone_tv);
        overdueLoansTv = findViewById(R.id.overdue_lone_count_tv);
        overdueLoanLine = findViewById(R.id.overdue_loan_line);

        repaymentThirtyDayTv = findViewById(R.id.repay_loan_thirty_day_tv);
        repayLoanCountThirtyDayTv = findViewById(R.id.repay_loan_thirty_day_count_tv);
        repayLoanThirtyDayLine = findViewById(R.id.repay_loan_thirty_day_line);

        repaymentSixtyDayTv = findViewById(R.id.repay_loan_sixty_day_tv);
        repayLoanCountSixtyDayTv = findViewById(R.id.repay_loan_sixty_day_count_tv);
        repayLoanSixtyDayLine = findViewById(R.id.repay_loan_sixty_day_line);

        recyclerView = findViewById(R.id.recycler_loan_list);
        noDataLayout = findViewById(R.id.no_data_logo_LLayout);
        baffle_layout = findViewById(R.id.leavestats_baffle_layout);
        WaitingForView wait_view =  new WaitingForView(this);
        // The loading view sits inside the overlay, so hiding baffle_layout also hides the
        // spinner.
        baffle_layout.addView(wait_view);

        // These listeners must be registered before initUIData, or its performClick calls would do
        // nothing.
        overdueLoanRLay.setOnClickListener(this);
        repayLoanThirtyRLay.setOnClickListener(this);
        repayLoanSixtyRLay.setOnClickListener(this);

    }


    private void initUIData(){
        Intent intent = getIntent();
        String areaName = intent.getStringExtra("area_name");
        areaCode = intent.getStringExtra("area_code");
        // With no extra the value defaults to 0, which opens the overdue tab.
        reqType = intent.getIntExtra("reqType",0);
        // performClick runs onClick at once, which sets clickLoanType, highlights the tab and
        // sends a request. A value such as 1 matches no case: clickLoanType stays 0 and no tab is
        // highlighted.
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
        }
        // Sends a request for the area whatever the switch chose, so data is also loaded when
        // reqType matches no case.
        getMicrofinanceList(areaCode);
        // Uses the fixed title when StringUtil reports the area_name extra empty.
        if (!StringUtil.isNotEmpty(areaName)){
            areaName = "小额信贷";
        }
        NavigationViewCommon common = new NavigationViewCommon(this,new BackHandler(),null,areaName);
        titleLay.addView(common);
        // The adapter is built after the requests above were sent; MicrofinanceHandler calls into
        // it when a successful response is handled.
        adapter = new LoanAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        // Each case follows the same pattern: store the tab code, request the list again, colour
        // the chosen tab's label, count and underline with loan_red, then turn the other two tabs
        // to text2 and hide their underlines.
        switch (view.getId()){
            case R.id.overdue_loan_rlay:
                clickLoanType = 0;
                getMicrofinanceList(areaCode);
                overdueTv.setTextColor(getResources().getColor(R.color.loan_red));
                overdueLoansTv.setTextColor(getResources().getColor(R.color.loan_red));
                overdueLoanLine.setVisibility(View.VISIBLE);
                overdueLoanLine.setBackgroundColor(getResources().getColor(R.color.loan_red));

                repaymentThirtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanCountThirtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanThirtyDayLine.setVisibility(View.GONE);

                repaymentSixtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanCountSixtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanSixtyDayLine.setVisibility(View.GONE);
                break;
            case R.id.repay_loan_thirty_day_rl:
                // Example: tapping the 30-day tab sets clickLoanType to 2, so the next response
                // puts getThirtyDaysList into the adapter.
                clickLoanType = 2;
                getMicrofinanceList(areaCode);
                repaymentThirtyDayTv.setTextColor(getResources().getColor(R.color.loan_red));
                repayLoanCountThirtyDayTv.setTextColor(getResources().getColor(R.color.loan_red));
                repayLoanThirtyDayLine.setVisibility(View.VISIBLE);
                repayLoanThirtyDayLine.setBackgroundColor(getResources().getColor(R.color.loan_red));

                overdueTv.setTextColor(getResources().getColor(R.color.text2));
                overdueLoansTv.setTextColor(getResources().getColor(R.color.text2));
                overdueLoanLine.setVisibility(View.GONE);

                repaymentSixtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanCountSixtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanSixtyDayLine.setVisibility(View.GONE);
                break;

            case R.id.repay_loan_sixty_day_rl:
                clickLoanType = 3;
                getMicrofinanceList(areaCode);
                repaymentSixtyDayTv.setTextColor(getResources().getColor(R.color.loan_red));
                repayLoanCountSixtyDayTv.setTextColor(getResources().getColor(R.color.loan_red));
                repayLoanSixtyDayLine.setVisibility(View.VISIBLE);
                repayLoanSixtyDayLine.setBackgroundColor(getResources().getColor(R.color.loan_red));

                overdueTv.setTextColor(getResources().getColor(R.color.text2));
                overdueLoansTv.setTextColor(getResources().getColor(R.color.text2));
                overdueLoanLine.setVisibility(View.GONE);

                repaymentThirtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanCountThirtyDayTv.setTextColor(getResources().getColor(R.color.text2));
                repayLoanThirtyDayLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取小额信贷的列表
     * @param areacode
     */
    private void getMicrofinanceList(String areacode) {
        // Shows the loading overlay and hides the list. runOnUiThread runs this straight away when
        // called from the main thread, as onClick is.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                baffle_layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        // Every request gets its own task and handler, and each response updates the shared views
        // whenever it arrives.
        MicrofinanceTask microfinanceTask = new MicrofinanceTask(this,new MicrofinanceHandler(),null);
        microfinanceTask.getMicrofinanceList(areacode);

    }

    private class MicrofinanceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first ends the loading state; the empty-data branch below may hide the
            // list again.
            recyclerView.setVisibility(View.VISIBLE);
            baffle_layout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    MicrofinanceBean microfinanceBean = (MicrofinanceBean) bundle.getSerializable("microfinance");
                    // A null payload leaves the counts and the adapter as they were from the last
                    // response.
                    if (microfinanceBean == null) return;
                    // The counts for all three tabs come from a single response, so every tab
                    // header updates no matter which tab is selected.
                    appRovalDateTv.setText(microfinanceBean.getAppRovalDate());
                    overdueLoansTv.setText(microfinanceBean.getOverdueLoans());
                    repayLoanCountThirtyDayTv.setText(microfinanceBean.getThirtyDays());
                    repayLoanCountSixtyDayTv.setText(microfinanceBean.getSixtyDays());
                    // && binds tighter than ||, so this reads as "the selected tab's list is
                    // empty". Example: with clickLoanType 2 and an empty thirty-day list, the
                    // no-data layout shows and the adapter keeps its earlier rows.
                    if (clickLoanType == 0 && microfinanceBean.getOverdueList().size() == 0 || clickLoanType == 2 && microfinanceBean.getThirtyDaysList().size() == 0 || clickLoanType == 3 && microfinanceBean.getSixtyDaysList().size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        return;
                    }
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The tab code goes to the adapter with the list, and the adapter passes it to
                    // the next screen as reqType.
                    switch (clickLoanType) {
                        case 0:
                            adapter.setAdapterData(microfinanceBean.getOverdueList(),0);
                            break;
                        case 2:
                            adapter.setAdapterData(microfinanceBean.getThirtyDaysList(),2);
                            break;
                        case 3:
                            adapter.setAdapterData(microfinanceBean.getSixtyDaysList(),3);
                            break;

                    }
                    adapter.notifyDataSetChanged();
                    break;
                // The failure message shows a toast only when obj is a String; otherwise the only
                // effect is the hidden overlay.
                case 1:
                    if (msg.obj instanceof String){
                        Toast.makeText(MicrofinanceActivity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    }

    /**
     * Goes to NavigationViewCommon as its handler; only what 1 closes the activity.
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
