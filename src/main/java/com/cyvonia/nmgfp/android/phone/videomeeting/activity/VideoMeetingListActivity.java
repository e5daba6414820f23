/*
 * Shows a paged list of video meetings, either recorded or live, chosen by an int intent extra.
 * onCreate reads the type, builds the views and the one adapter that type needs in initView, then
 * loads the first page with the loading overlay shown. getList starts a DoVideoTask, which replies
 * through postHandler. The handler hides the overlay, clears runRequest, and merges the page into
 * list: it replaces the list when isListRefresh is set and appends otherwise. Pull-to-refresh and
 * load-more from the XListView go through ListListener, which skips any request while one is still
 * running.
 */
package com.cyvonia.nmgfp.android.phone.videomeeting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.videomeeting.adapter.LiveAdapter;
import com.cyvonia.nmgfp.android.phone.videomeeting.adapter.RecordAdapter;
import com.cyvonia.nmgfp.android.phone.videomeeting.bean.VideoMeetingBean;
import com.cyvonia.nmgfp.android.phone.videomeeting.task.DoVideoTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 视频会议 类型展示
 */
public class VideoMeetingListActivity extends Activity {
    /**
     * Values for EXTRA_TYPE. The code compares type against the literal 0, so any value other than
     * 0 is handled as live.
     */
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_LIVE = 1;
    public static final String EXTRA_TYPE = "extra_type";
    private final String TITLE_STR_RECORD="录播会议";
    private final String TITLE_STR_LIVE="直播会议";
    private FPApp app;
    private LayoutProportion lp;
    private RelativeLayout baffleLay;
    private LinearLayout nodateLayout;
    private int type;
    /**
     * Rows gathered across pages. Its size is the offset for the next load-more request, and a
     * refresh replaces it with a new list.
     */
    private ArrayList<VideoMeetingBean> list = new ArrayList<>();
    private XListView listView;
    private RecordAdapter recordAdapter;
    private LiveAdapter liveAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        app = FPApp.getInstance();
        lp = app.getProportion();

        // A missing extra defaults to 0, so the recorded-meeting list is shown.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);//0：录播会议 1：直播会议

        initView();
        getList(0, true);
    }

    /**
     * True when the next reply should replace list rather than append to it. It is true for the
     * initial load, and ListListener sets it before each pull request.
     */
    private boolean isListRefresh = true;
    /**
     * Set while a request is in flight and cleared in postHandler, so a refresh and a load-more
     * never overlap.
     */
    private boolean runRequest = false;

    /**
     * Requests one page of 20 items starting at offset. Only the first load passes true, so pull
     * gestures run without the overlay.
     */
    private void getList(int offset, boolean isShowBaff) {
        if (isShowBaff)
            baffleLay.setVisibility(View.VISIBLE);

        runRequest = true;
        if (type == 0) {
            // Type 0 asks for recorded meetings and anything else for the live list. Both use a
            // page size of 20.
            new DoVideoTask(this, postHandler, null).getRecords(offset, 20);
        } else {
            new DoVideoTask(this, postHandler, null).getVideoList(offset, 20);
        }
    }

    private Handler postHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Loading state is reset on every reply, success or failure, so a failed request does
            // not leave later pulls blocked.
            baffleLay.setVisibility(View.GONE);
            runRequest = false;
            onLoad();

            // what 0 means success, with the page in obj and a "hasmore" flag in the data bundle.
            // Any other what carries a message string in obj.
            if (msg.what == 0) {
                if (isListRefresh) {
                    list = new ArrayList<>();
                }
                boolean hasmore = msg.getData().getBoolean("hasmore");
                // Load-more stays enabled only while the reply says more pages exist. After a
                // reply with hasmore false, pulling up does nothing.
                listView.setPullLoadEnable(hasmore);

                ArrayList<VideoMeetingBean> tempList = (ArrayList<VideoMeetingBean>) msg.obj;
                if (tempList != null && tempList.size() > 0) {
                    list.addAll(tempList);
                }

                // A refresh that returns no rows leaves list empty, so the list view is hidden and
                // the empty layout is shown instead.
                if(list.size()>0) {
                    listView.setVisibility(View.VISIBLE);
                    nodateLayout.setVisibility(View.GONE);
                    // The adapter is handed the current list because a refresh replaced the list
                    // object it was built with.
                    if (type == 0) {
                        if (recordAdapter != null) {
                            recordAdapter.updateList(list);
                        }
                    } else {
                        if (liveAdapter != null) {
                            liveAdapter.updateList(list);
                        }
                    }
                } else{
                    listView.setVisibility(View.GONE);
                    nodateLayout.setVisibility(View.VISIBLE);
                }
            } else {
                T.showShort(VideoMeetingListActivity.this, (String) msg.obj);
            }

            return true;
        }
    });

    private class ListListener implements  XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Reloads from offset 0 and replaces list when the reply arrives. Ignored while
            // another request runs.
            if(!runRequest){
                isListRefresh = true;
                getList(0, false);
            }
        }

        @Override
        public void onLoadMore() {
            if(!runRequest){
                isListRefresh = false;
                // The offset equals the rows already held, for example 40 after two full pages, so
                // the next page starts after them.
                getList(list.size(), false);
            }
        }

    }

    /**
     * Ends both pull animations and stamps the header with the current time as yyyy-MM-dd HH:mm.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String result = sdf.format(new Date());
        listView.setRefreshTime(result);
    }

    private void initView() {
        RelativeLayout rlTitle = ((RelativeLayout) findViewById(R.id.rl_title));
        LayoutParams params = rlTitle.getLayoutParams();
        params.height = lp.titleH;
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new ListListener());
        // Only the adapter for the current type is created. The other field stays null, which is
        // why postHandler null-checks both.
        if(type == 0) {
            recordAdapter = new RecordAdapter(this, list);
            listView.setAdapter(recordAdapter);
        } else {
            liveAdapter = new LiveAdapter(this, list);
            listView.setAdapter(liveAdapter);
        }

        // This overlay hosts a WaitingForView and is shown and hidden by getList and postHandler.
        baffleLay = (RelativeLayout) findViewById(R.id.baffle_lay);
        WaitingForView waitingForView = new WaitingForView(this);
        baffleLay.addView(waitingForView);

        nodateLayout = (LinearLayout) findViewById(R.id.layout_error);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if(type == 0) {
            tv_title.setText(TITLE_STR_RECORD);
        } else {
            tv_title.setText(TITLE_STR_LIVE);
        }
    }
}
