/*
 * Shows one poor household's header (avatar, name, state, family size, poverty cause) above two
 * paged lists, help logs and check-in records, which the user switches between with tabs. Queries
 * go out through DoGetLogListTask and CheckRecordListTask, and their results come back as Messages
 * to helpLogHandler and CheckRecordListHandler. The shared fields offset and limit and the flags
 * runQuery, runRefresh and runLoadMore tell those handlers whether to replace or append the list,
 * and let a failed load-more roll the offset back. A broadcast receiver for file upload progress
 * reloads the avatar when this household's upload reaches 100. onCreate must run initData,
 * initView, setData and setListener in that order, because each step uses fields set by the one
 * before.
 */
package com.cyvonia.nmgfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.check.adapter.CheckRecord4PoorAdapter;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.nmgfp.android.phone.check.util.CheckUtil;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.HelpLogAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * 收到的帮扶记录
 */
public class PoorReceiveHelpActivity extends Activity
{
    /**
     * Intent key for the Poor object read in initData; the same key passes the object on to
     * PoorDetailFragmentActivity.
     */
    public static final String EXTRA_POOR = "extra_poor";
    private RelativeLayout waitLay;
    private RelativeLayout noDataLay;
    /**
     * Values stored in tab; the no-data click and both pull gestures switch on tab to choose which
     * query to rerun.
     */
    private final int TAB_HELP = 0;
    private final int TAB_CHECK = 1;
    private final String TITLE = "帮扶对象";
    private final String QUERY_HELP_FAIL_EXPLANATION = "获取帮扶日志失败，请稍后再试";
    private final String QUERY_CHECK_FAIL_EXPLANATION = "获取打卡记录失败，请稍后再试";
    
    private TextView helpTab;//帮扶日志
    private TextView checkTab;//贫困户打卡记录
    private TextView helpSelect;
    private TextView checkSelect;
    /**
     * Starts at TAB_HELP, matching setData, which loads help logs first.
     */
    private int tab = 0;

    private XListView xListViewHelp;//帮扶列表
    private XListView xListViewCheck;//打卡列表
    private ArrayList<HelpLog> helpLogs;
    private ArrayList<CheckList> checkRecords;
    /**
     * Paging position shared by both tabs: reset to 0 on refresh or tab switch, raised by limit on
     * load-more. Example: after two load-mores offset is 40, and if the second one fails the
     * handler subtracts limit to get back to 20.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * True while a request is in flight; ListViewListener ignores new pull gestures until a
     * handler clears it.
     */
    private boolean runQuery = false;
    /**
     * runRefresh makes the update methods replace the list and runLoadMore makes them append; both
     * handlers clear both flags after each message.
     */
    private boolean runRefresh = false;
    private boolean runLoadMore = false;
    
    private HelpLogAdapter helpAdapter;
    private CheckRecord4PoorAdapter checkAdapter;
    private Poor poor = null;
    
    /**
     * 贫困对象基本信息
     */
    private LinearLayout poorLay;
    private CircleTextImageView faceImg;//头像
    private TextView cause;//致贫原因
    private TextView address;//住址

    ImageFetcher imageFetcher;
    /**
     * 导航工具
     */
    private NavigationViewCommon navView;
    
    private LayoutProportion lp;
    
    private FileUploadReceiver fileReceiver;
    
    /**
     * Passed to HelpLogAdapter; initData sets it to 2 when the logged-in user is of town or county
     * rank, otherwise it stays 1.
     */
    private int logAdapterType = 1;
    
    // 专门接收　帮扶日志，上拉，下拉消息
    private Handler helpLogHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both pull indicators are stopped whichever gesture started the request.
            xListViewHelp.stopRefresh();
            xListViewHelp.stopLoadMore();
            if (waitLay != null) {
              waitLay.setVisibility(View.GONE);
          }
          runQuery = false;
          if (msg.what == 0) {
              Bundle b = msg.getData();
              // Defaults to false, so a reply without the flag turns pull-to-load off.
              boolean hasMore = b.getBoolean("hasmore", false);
              @SuppressWarnings("unchecked")
              ArrayList<HelpLog> hls =  (ArrayList<HelpLog>) msg.obj;
              updateHelpLogList(hls, hasMore);
          } else {
              // Undoes the offset advance made in onLoadMore, so the next load-more asks for the
              // same page again.
              if (runLoadMore) {
                  offset -= limit;
              }
              String errorExplanation = (String) msg.obj;
              // Null or empty error text falls back to the generic help-log failure message.
              if(TextUtils.isEmpty(errorExplanation))
                  T.showLong(PoorReceiveHelpActivity.this, QUERY_HELP_FAIL_EXPLANATION);
              else
                  T.showLong(PoorReceiveHelpActivity.this, errorExplanation);
          }
          runRefresh = false;
          runLoadMore = false;
          
          // Returning false lets the Handler's own handleMessage also receive the message.
          return false;
        }
    });
    
    /**
     * Navigation bar events: message 1 closes this page; message 2 opens HelpLogActivity only when
     * PoorUtil.isShowHelplogEntry() returns true.
     */
    private Handler naviHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case 1:
                    PoorReceiveHelpActivity.this.finish();
                    break;
                case 2:
                    if (PoorUtil.isShowHelplogEntry()) {
                        //帮扶日志
                        Intent helplog = new Intent(PoorReceiveHelpActivity.this,HelpLogActivity.class);
                        startActivity(helplog);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * 页面create方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_poor_receive_help);

        // initData must come first because initView reads poor, and initView must run before
        // setData and setListener because they use the views it finds.
        initData();
        initView();
        setData();
        setListener();
    }
    
    private void setData(){
        // The first load is a refresh of the help-log tab at offset 0, with the waiting overlay
        // shown.
        runRefresh = true;
        queryHelpLog(true);
    }

    private void initData() {
        // The extra must be present: initView and every query call methods on poor without a null
        // check.
        poor = (Poor) getIntent().getSerializableExtra(EXTRA_POOR);
        lp = FPApp.getInstance().getProportion();
        imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
        
        if(FPApp.getInstance()!=null
                && FPApp.getInstance().getUser_2()!=null
                && (FPApp.getInstance().getUser_2().isTownRank()||FPApp.getInstance().getUser_2().isCountyRank())){
            logAdapterType = 2;
        }
        
        // Registered here for "fileupload_update_filter" broadcasts and unregistered in onDestroy.
        fileReceiver = new FileUploadReceiver();
        IntentFilter intentfilter = new IntentFilter("fileupload_update_filter");
        Helper.registerAppReceiver(this, fileReceiver, intentfilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(fileReceiver);
        super.onDestroy();
    }

    private void setListener() {
        helpTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch2Help();
            }
        });
        checkTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch2Check();
            }
        });
        
        poorLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(PoorReceiveHelpActivity.this, PoorDetailFragmentActivity.class);
                detailIntent.putExtra(EXTRA_POOR, poor);
                startActivity(detailIntent);
            }
        });
        
        // Tapping the empty state reruns the current tab's query as a refresh at the current
        // offset, showing the waiting overlay.
        noDataLay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                runRefresh = true;
                switch(tab)
                {
                    case TAB_HELP:
                        queryHelpLog(true);
                        break;
                    case TAB_CHECK:
                        queryCheckRecord(true);
                        break;
                }
            }
        });
    }
    
    /**
     * Shows the help list, hides the address and gives cause a 10dp bottom padding, the same
     * layout initView sets up, then reloads from the first page. runQuery is not checked, so a tab
     * switch always sends a new request.
     */
    private void switch2Help(){
        if(this.address!=null){
            address.setVisibility(View.GONE);
            cause.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 8), 0, DensityUtil.dip2px(this, 10));
        }
        tab = TAB_HELP;
        xListViewCheck.setVisibility(View.GONE);
        xListViewHelp.setVisibility(View.VISIBLE);
        helpTab.setTextColor(this.getResources().getColor(R.color.poor_state));
        helpSelect.setBackgroundColor(this.getResources().getColor(R.color.underline_selected));
        checkTab.setTextColor(this.getResources().getColor(R.color.poor_name));
        checkSelect.setBackgroundColor(this.getResources().getColor(R.color.underline_unselected));
        runRefresh = true;
        // 切换标签从第一页查起
        offset = 0;
        queryHelpLog(true);
    }
    
    /**
     * Mirror of switch2Help: shows the address with zero bottom padding on cause, then reloads
     * check-in records from offset 0.
     */
    private void switch2Check(){
        if(this.address!=null){
            address.setVisibility(View.VISIBLE);
            cause.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 8), 0,0);
        }
        tab = TAB_CHECK;
        xListViewHelp.setVisibility(View.GONE);
        xListViewCheck.setVisibility(View.VISIBLE);
        checkTab.setTextColor(this.getResources().getColor(R.color.poor_state));
        checkSelect.setBackgroundColor(this.getResources().getColor(R.color.underline_selected));
        helpTab.setTextColor(this.getResources().getColor(R.color.poor_name));
        helpSelect.setBackgroundColor(this.getResources().getColor(R.color.underline_unselected));
        runRefresh = true;
        // 切换标签从第一页查起
        offset = 0;
        queryCheckRecord(true);
    }
    
    /**
     * 刷新帮扶日志列表
     * @param hls
     */
    private void updateHelpLogList(ArrayList<HelpLog> hls, boolean hamore){
        // Pull-to-load stays enabled only while the server reports more pages.
        xListViewHelp.setPullLoadEnable(hamore);
        xListViewHelp.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
        // On refresh the reply becomes the whole list; on load-more it is appended. The adapter is
        // created the first time data arrives and reused after that.
        if(runRefresh){
            helpLogs = new ArrayList<HelpLog>();
            helpLogs = hls;
            if(helpAdapter==null){
                helpAdapter = new HelpLogAdapter(this, xListViewHelp, helpLogs, null, calcColumnWidth(),logAdapterType);
                xListViewHelp.setAdapter(helpAdapter);
            }else{
                helpAdapter.updateList(hls);
            }
        }else if(runLoadMore){
            // Appending relies on helpLogs already holding a list from an earlier refresh.
            helpLogs.addAll(hls);
            if(helpAdapter==null){
                helpAdapter = new HelpLogAdapter(this, xListViewHelp, helpLogs, null, calcColumnWidth(),logAdapterType);
                xListViewHelp.setAdapter(helpAdapter);
            }else{
                helpAdapter.updateList(helpLogs);
            }
        }
        
        // Visibility follows the whole accumulated list, so a null or empty refresh reply shows
        // noDataLay.
        if(helpLogs!=null && helpLogs.size()>0){
            noDataLay.setVisibility(View.GONE);
        }else{
            noDataLay.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Same replace-or-append flow as updateHelpLogList, applied to the check-in list and its
     * adapter.
     */
    private void updateCheckRecord(ArrayList<CheckList> chs, boolean hamore){
        xListViewCheck.setPullLoadEnable(hamore);
        xListViewCheck.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
        if(runRefresh){
            checkRecords = chs;
            if(checkAdapter == null){
                checkAdapter = new CheckRecord4PoorAdapter(this, checkRecords);
                xListViewCheck.setAdapter(checkAdapter);
            }else{
                checkAdapter.updateList(chs);
            }
        }else if(runLoadMore){
            // Appending relies on checkRecords already holding a list from an earlier refresh.
            checkRecords.addAll(chs);
            if(checkAdapter == null){
                checkAdapter = new CheckRecord4PoorAdapter(this, checkRecords);
                xListViewCheck.setAdapter(checkAdapter);
            }else{
                checkAdapter.updateList(checkRecords);
            }
        }
        if(checkRecords!=null && checkRecords.size()>0){
            noDataLay.setVisibility(View.GONE);
        }else{
            noDataLay.setVisibility(View.VISIBLE);
        }
    }
    
    private int calcColumnWidth(){
        // Splits the screen width minus 128dp into three columns. Example: 1080px wide at density
        // 3 gives 128dp = 384px, so (1080 - 384) / 3 = 232px.
        int columnWidth = (DensityUtil.getScreenWidth(this)-DensityUtil.dip2px(this, 128))/3;
        return columnWidth;
    }
    
    private void queryHelpLog(boolean showwaitlay){
        // Set before sending so that pull gestures made while the request is pending are ignored.
        runQuery = true;
        
        DoGetLogListTask task = new DoGetLogListTask(this, helpLogHandler, null);
        // Asks for 20 help-log items starting at offset for this household; the reply goes to
        // helpLogHandler.
        task.getLogList(20, offset, "", null, poor.getPoorId());
        if(showwaitlay){
            waitLay.setVisibility(View.VISIBLE);
        }
    }
    
    private void queryCheckRecord(boolean showwaitlay){
        runQuery = true;
        // A new handler instance is made for each request; the household id, offset and limit
        // select the page.
        CheckRecordListTask task = new CheckRecordListTask(this, new CheckRecordListHandler(), null);
        task.getPoorCheckRecordList(poor.getPoorId(), false, offset, limit);
        if(showwaitlay){
            waitLay.setVisibility(View.VISIBLE);
        }
    }
    
    private void showFace(){
        // Loads the avatar for poor's faceId into faceImg, or does nothing when the app has no
        // avatar fetcher. It runs at setup and again after an upload completes.
        if(imageFetcher!=null){
            imageFetcher.restore();
            imageFetcher.loadImage(PoorUtil.getPoorFileBean(poor.getFaceId()), faceImg, 0);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        LayoutProportion lp = FPApp.getInstance().getProportion();
        RelativeLayout navigationLay = (RelativeLayout) findViewById(R.id.navigation_layout);
        navView = new NavigationViewCommon(this, naviHandler, null, TITLE);
        navigationLay.addView(navView);
        
        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
        WaitingForView waitingForView = new WaitingForView(this, null);
        waitLay.addView(waitingForView);
        
        helpTab = (TextView) findViewById(R.id.help_log_switch);
        checkTab = (TextView) findViewById(R.id.check_record_switch);
        helpSelect = (TextView) findViewById(R.id.help_log_select);
        checkSelect = (TextView) findViewById(R.id.check_record_select);
        
        xListViewHelp = (XListView) findViewById(R.id.poor_receive);
        xListViewHelp.setXListViewListener(new ListViewListener());
        xListViewHelp.setPullLoadEnable(false);
        xListViewHelp.setPullRefreshEnable(true);
        
        xListViewCheck = (XListView) findViewById(R.id.poor_receive_check_record);
        xListViewCheck.setXListViewListener(new ListViewListener());
        xListViewCheck.setPullLoadEnable(false);
        xListViewCheck.setPullRefreshEnable(true);
        
        poorLay = (LinearLayout) findViewById(R.id.detail_top);
        faceImg = (CircleTextImageView) findViewById(R.id.poor_face);
        TextView tvName = (TextView) findViewById(R.id.poor_name);//贫困户名称
        TextView tvState = (TextView) findViewById(R.id.poor_state);//贫困户情况
        TextView familyNum = (TextView) findViewById(R.id.poor_family);//贫困家庭人口
        cause = (TextView) findViewById(R.id.poor_cause);//致贫原因
        TextView expectTime = (TextView) findViewById(R.id.poor_expecttime);//预计脱贫时间
        address = (TextView) findViewById(R.id.poor_address);//住址
        TextView helpCount = (TextView) findViewById(R.id.poor_help_count);//帮扶计数
        ImageView detail = (ImageView) findViewById(R.id.poor_detail_enter);//详情入口
        
        // Must come after faceImg is found above.
        showFace();
        // Name and state are set only when non-empty; otherwise the layout's default text stays.
        if(!StringUtil.isEmpty(poor.getName())){
            tvName.setText(poor.getName());
        }
        if(!StringUtil.isEmpty(PoorUtil.getStateStr(poor.getState()))){
            tvState.setText(PoorUtil.getStateStr(poor.getState()));
        }
        familyNum.setText("家庭人口：" + poor.getFamilyNumber() + "人");
        helpCount.setText(String.valueOf(poor.getHelpCount()));
        cause.setText("致贫原因：" + poor.getCause());
        // A positive expecttime is shown as a date, anything else as "无"; the view is hidden a few
        // lines below either way.
        if(poor.getExpecttime()>0l){
            expectTime.setText("预计脱贫时间：" + CheckUtil.transferLongToDate(poor.getExpecttime()));
        }else{
            expectTime.setText("预计脱贫时间：" + "无");
        }
        address.setText("住址：" + poor.getAddress());
        //位置信息不显示
        if(address!=null){
            address.setVisibility(View.GONE);
            cause.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 8), 0, DensityUtil.dip2px(this, 10));
        }
        
        //预计脱贫时间不显示
         expectTime.setVisibility(View.GONE);
        
        // Fixes the detail arrow at 10dp wide and 15dp high.
        detail.getLayoutParams().width = DensityUtil.dip2px(this, 10);
        detail.getLayoutParams().height = DensityUtil.dip2px(this, 15);
        
        noDataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
        NoDataView noDataView = new NoDataView(this);
        // Half of what is left after two title bars and 160dp. Example: screenH 1920, titleH 144
        // and 160dp = 480px give (1920 - 288 - 480) * 0.5 = 576.
        int ndHeight = (int) ((lp.screenH-2*lp.titleH-DensityUtil.dip2px(this, 160))*0.5);
        noDataView.setNoDataLayHeight(ndHeight);
        noDataLay.addView(noDataView);
    }
    
    /**
     * 列表下拉刷新、上拉加载监听
     *
     */
    protected class ListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // A pull that arrives while a query is pending is dropped; the list's refresh
            // indicator is stopped when that query's reply arrives.
            if(!runQuery){
                runQuery = true;
                runRefresh = true;
                offset = 0;
                switch(tab)
                {
                    case TAB_HELP:
                        queryHelpLog(false);
                        break;
                    case TAB_CHECK:
                        queryCheckRecord(false);
                        break;
                }
                
            }
        }

        @Override
        public void onLoadMore() {
            if(!runQuery){
                runQuery = true;
                // Example: starting from offset 0 with limit 20, the first load-more requests
                // items from 20 onward.
                offset += limit;
                runLoadMore = true;
                switch(tab)
                {
                    case TAB_HELP:
                        queryHelpLog(false);
                        break;
                    case TAB_CHECK:
                        queryCheckRecord(false);
                        break;
                }
            }
        }
        
    }
    
    /**
     * 贫困户基本信息中注册文件上传受态
     *
     */
    private class FileUploadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "filebean" extra must be present; only poorid, progress and newfileid are used.
            FileBean fileBean = (FileBean) intent.getSerializableExtra("filebean");
            fileBean.getStatus();
            String poorid = fileBean.poorid;
            int progress = fileBean.getProgress();
            String newfileid = fileBean.newfileid;
            // Only uploads for this household count. Progress 100 stores the new file id as faceId
            // and reloads the avatar; other progress values are ignored.
            if(!StringUtil.isEmpty(poorid) && poorid.equals(poor.getPoorId())){
                if(progress==100){
                    poor.setFaceId(newfileid);
                    showFace();
                }
            }
        }
    }
    
    /**
     * 贫困户打卡记录
     *
     */
    private class CheckRecordListHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            xListViewCheck.stopLoadMore();
            xListViewCheck.stopRefresh();
            runQuery = false;
            // waitLay is set in initView, which runs before any query can be sent.
            waitLay.setVisibility(View.GONE);
            switch(msg.what)
            {
                case 0:
                    Bundle bundle = msg.getData();
                    @SuppressWarnings("unchecked")
                    ArrayList<CheckList> checkList = (ArrayList<CheckList>) bundle.getSerializable("list");
                    // A missing "hasmore" reads as false, turning pull-to-load off.
                    boolean hamore = bundle.getBoolean("hasmore");
                    updateCheckRecord(checkList, hamore);
                    break;
                case 1:
                    if (runLoadMore) {
                        // Rolls back the offset advanced by the failed load-more so the same page
                        // is requested next time.
                        offset -= limit;
                    }
                    String errorExplanation = (String) msg.obj;
                    if(TextUtils.isEmpty(errorExplanation))
                        T.showLong(PoorReceiveHelpActivity.this, QUERY_CHECK_FAIL_EXPLANATION);
                    else
                        T.showLong(PoorReceiveHelpActivity.this, errorExplanation);
                    break;
                default:
                    break;
            }
            
            runRefresh = false;
            runLoadMore = false;
        }
    }
}
