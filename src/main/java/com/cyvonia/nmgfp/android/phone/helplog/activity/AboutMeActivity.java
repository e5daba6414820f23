/*
 * Shows a paged list of log entries tied to the current user, loaded 20 at a time by
 * DoAboutMeListTask and delivered to updateHandler, which replaces or extends dataList depending
 * on isListRefresh. Pull-to-refresh, load-more, the empty-state layout and the adapter's look-all
 * callback each set startIndex and the flags, then call requestData. Tapping an item fetches its
 * detail through DoGetLogListTask and opens HelpLogDetailActivity. Results from that screen and
 * from the add screen patch the adapter in place and set a flag, so going back reports RESULT_OK
 * to the caller.
 */
package com.cyvonia.nmgfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.AboutMeAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.bean.AboutMeBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoAboutMeListTask;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName AboutMeActivity
 * @Description 与我相关的日志列表
 */

public class AboutMeActivity extends Activity {
    /**
     * Intent extra keys read in onCreate: the page title, and whether the first load asks only for
     * unread entries.
     */
    public static final String TITLE_STRING = "title_string";
    public static final String IS_ONLY_UNREAD = "is_only_unread";
    /** 给添加帮扶日志activity传递的用于返回值的请求码 */
    public final static int FORRESULT_ADD_LOG = 1001;
    /** 给修改帮扶日志activity传递的用于返回值的请求码 */
    public final static int FORRESULT_MODIFY_LOG = 1002;
    private RelativeLayout rl_title, rl_back;// 返回
    private ImageView gobackImg,iv_create;

    /************* 列表 **************/
    private LinearLayout noDataLay;// 没有数据页面
    private XListView listView;
    private AboutMeAdapter adapter;
    private RelativeLayout baffleLay;// 蒙版

    /**
     * Given to the adapter when it is first built. A refresh replaces it with the returned list
     * and load-more appends to it. Its size is the offset for the next page.
     */
    private ArrayList<AboutMeBean> dataList = new ArrayList<AboutMeBean>();
    /**
     * Read in updateList: true makes the arriving page replace the list, false appends it.
     */
    private boolean isListRefresh = true;// 列表刷新的标识 true：刷新，false：加载
    /**
     * Set by both request methods and cleared by both handlers; onRefresh and onLoadMore do
     * nothing while it is true, but the empty-state click and look-all do not check it.
     */
    private boolean runRequest = false;// 是否正在请求数据
    /**
     * Only decides whether requestData shows the baffle mask; both handlers clear it.
     */
    private boolean firstRequest = false;// 是否为第一次请求数据

    private String titleStr = "";// 标题
    // 网络请求参数
    private int startIndex;// 请求的开始序号
    /**
     * Set when an add, edit or delete result is applied; goback turns it into RESULT_OK for the
     * calling screen.
     */
    private boolean isNeedRefreshHelpLogActivity = false;// 是否需要刷新前一个页面
    /**
     * Starts from the IS_ONLY_UNREAD extra and is sent with every list request. Refresh and
     * look-all set it back to false, and nothing here sets it true again.
     */
    private boolean isOnlyShowUnread = false;// 是否只显示未读

    /************* 数据 **************/
    private FPApp app;
    private UserBean userBean;
    private LayoutProportion layoutProportion;
    private RelativeLayout bottomLay;

    /**
     * @Title onCreate
     * @Description 点击进入时调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        CheckHitUtil.initSystemBar(this);
        app = FPApp.getInstance();
        layoutProportion = app.getProportion();

        // Must be read before initView, which puts it into the title text view.
        titleStr = getIntent().getStringExtra(TITLE_STRING);
        isOnlyShowUnread = getIntent().getBooleanExtra(IS_ONLY_UNREAD, false);
        // initProportion and setEvent use the views found by initView, so this order is required.
        initView();
        initProportion();
        setEvent();

        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case FORRESULT_ADD_LOG:
                // The add screen returns the new entry as a serializable "data" extra, which is
                // inserted at the top, index 0.
                Serializable serializableExtra = data.getSerializableExtra("data");
                if (serializableExtra != null && serializableExtra instanceof AboutMeBean) {
                    AboutMeBean helpLog = (AboutMeBean) serializableExtra;
                    if (adapter == null) {
                        adapter = initAdapter();
                        listView.setAdapter(adapter);
                    }
                    // Checked before the insert: if the list was empty, the empty layout is
                    // swapped for the list so the new row is visible.
                    if (dataList == null || dataList.size() == 0) {
                        showView(noDataLay, false);
                        showView(listView, true);
                    }
                    adapter.addItem(0, helpLog);
                    isNeedRefreshHelpLogActivity = true;
                }
                break;
            case FORRESULT_MODIFY_LOG:
                serializableExtra = data.getSerializableExtra("data");
                // The edit screen returns either an updated entry under "data" or a deleted id
                // under "extra_del_log_id". The updated entry is checked first.
                String delLogId = data.getStringExtra("extra_del_log_id");
                if (adapter == null) {
                    adapter = initAdapter();
                    listView.setAdapter(adapter);
                }
                if (serializableExtra != null && serializableExtra instanceof AboutMeBean) {
                    // 更新帮扶日志某一个item或删除item
                    AboutMeBean helpLog = (AboutMeBean) serializableExtra;
                    adapter.modifyItem(helpLog);
                    isNeedRefreshHelpLogActivity = true;
                } else if (!StringUtil.isEmpty(delLogId)) {
                    adapter.delItem(delLogId);
                    isNeedRefreshHelpLogActivity = true;
                }
                // A delete may have removed the last row, so the empty layout is shown again in
                // that case.
                if (dataList == null || dataList.size() == 0) {
                    showView(noDataLay, true);
                    showView(listView, false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * @Title initAdapter
     * @Description 初始化adapter
     */
    private AboutMeAdapter initAdapter() {
        // Assigns the field as well as returning it. The adapter gets the current list, the
        // computed column width and the current unread flag.
        adapter = new AboutMeAdapter(this, listView, dataList, null,
                calcColumnWidth(), 0, isOnlyShowUnread);
        adapter.setCallBack(new AboutMeAdapter.AboutMeCallBack() {

            @Override
            public void onListenItemClicked(AboutMeBean helpLog) {
                // Rows without a logId cannot be looked up, so the click is ignored.
                if(helpLog == null || StringUtil.isEmpty(helpLog.logId)) {
                    return;
                }
                queryHelpLogDetail(helpLog.logId);
            }

            @Override
            public void onListenLookAll() {
                // Look-all hides its own control, restarts from offset 0 with the mask, and drops
                // the unread filter so the next page includes read entries.
                if (adapter != null) {
                    adapter.setShowLookALL(false);
                }
                startIndex = 0;
                firstRequest = true;
                isListRefresh = true;
                isOnlyShowUnread = false;
                requestData();
            }
        });
        return adapter;
    }

    /**
     * @Title queryHelpLogDetail
     * @param helpLogId
     * @Description 查询在途日志详情
     */
    private void queryHelpLogDetail(String helpLogId) {
        // The mask stays up and runRequest stays true until logDetailHandler runs, so pull refresh
        // and load-more are blocked meanwhile.
        runRequest = true;
        baffleLay.setVisibility(View.VISIBLE);
        new DoGetLogListTask(this, logDetailHandler, null).getHelpLogDetail(helpLogId);
    }

    /**
     * @Title logDetailHandler
     * @Description 日志详情查询结果处理
     */
    private Handler logDetailHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The list's refresh and load-more indicators are stopped whatever the outcome.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }
            runRequest = false;
            firstRequest = false;
            // what == 0 means success and obj is a list; only its first element is opened, and an
            // empty list opens nothing. Otherwise obj is error text, and an empty text falls back
            // to a generic toast.
            if (msg.what == 0) {
                Bundle data = msg.getData();
                ArrayList logList = (ArrayList) msg.obj;
                if (logList != null && logList.size() > 0) {
                    Intent detailIntent = new Intent(AboutMeActivity.this, HelpLogDetailActivity.class);
                    detailIntent.putExtra("extra_help_log", (Serializable) logList.get(0));
                    startActivityForResult(detailIntent, FORRESULT_MODIFY_LOG);
                }
            } else {
                String str = (String) msg.obj;
                if (TextUtils.isEmpty(str)) {
                    T.showShort(AboutMeActivity.this, "请求失败");
                } else {
                    T.showShort(AboutMeActivity.this, str);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * @Title initView
     * @Description 初始化界面控件
     */
    private void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        gobackImg = (ImageView) findViewById(R.id.img_back);
        iv_create = (ImageView) findViewById(R.id.right_create);

        listView = (XListView) findViewById(R.id.listview_unread);
        baffleLay = (RelativeLayout) findViewById(R.id.baffle_lay);
        bottomLay = (RelativeLayout) findViewById(R.id.help_log_bottom);
        // 添加蒙版
        BaffleView baffle = new BaffleView(this);
        // The BaffleView lives inside the mask container, which is shown while a request runs.
        baffleLay.addView(baffle);

        noDataLay = (LinearLayout) findViewById(R.id.layout_error);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (!StringUtil.isEmpty(titleStr)) {
            tv_title.setText(titleStr);
        }

        // Integer math multiplies before dividing: a titleH of 96 gives 96*9/8 = 108 px.
        bottomLay.setMinimumHeight((layoutProportion.titleH) * 9 / 8);
        listView.setDividerHeight(0);

        // 列表可刷新+可加载更多且刷新时间显示的view
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // ListListener turns pull gestures into first-page or next-page requests.
        listView.setXListViewListener(new ListListener());
    }

    /**
     * @Title setEvent
     * @Description 设置控件事件
     */
    private void setEvent() {
        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goback();
            }
        });

        iv_create.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent addLogIntent = new Intent(AboutMeActivity.this, AddLogActivity.class);
                startActivityForResult(addLogIntent, FORRESULT_ADD_LOG);
            }
        });

        // Tapping the empty state reloads the first page with the mask.
        noDataLay.setOnClickListener(new NoDataLayoutOnClick());
    }

    /**
     * @Title initProportion
     * @Description 初始化控件布局比例
     */
    private void initProportion() {
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        // The create icon is square at half the title height, e.g. 48x48 for a titleH of 96.
        Helper.setHeightAndWidth(gobackImg, layoutProportion.title_backH, layoutProportion.title_backW);
        Helper.setHeightAndWidth(iv_create, layoutProportion.titleH/2, layoutProportion.titleH/2);
    }

    /**
     * 
     * @Title initData
     * @Description 初始化Activity所需要的资料
     */
    private void initData() {
        userBean = FPApp.getInstance().getUser_2();
        // dataList starts as an empty list, so the first request always runs when this is called
        // from onCreate.
        if (dataList == null || dataList.size() <= 0) {
            firstRequest = true;
            requestData();
        }
    }

    /**
     * @Title goback
     * @Description 回退，结束自身
     */
    private void goback() {
        // The caller is told to refresh only if something was added, edited or deleted here.
        if (isNeedRefreshHelpLogActivity) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key down first closes the bottom layout if it is visible; only the next press
        // leaves. The down event is consumed in both cases.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (bottomLay.getVisibility() == View.VISIBLE) {
                bottomLay.setVisibility(View.GONE);
            } else {
                goback();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * @Title requestData
     * @Description 启动网络请求列表数据
     */
    private void requestData() {
        // Each call asks for 20 entries from startIndex with the current unread flag; the mask
        // appears only on a first request.
        runRequest = true;
        if (firstRequest) {
            baffleLay.setVisibility(View.VISIBLE);
        }

        new DoAboutMeListTask(AboutMeActivity.this, updateHandler, null).getAboutMeList(
                20, startIndex,isOnlyShowUnread);
    }

    private Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            listView.stopRefresh();
            listView.stopLoadMore();
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }
            runRequest = false;
            firstRequest = false;

            // A missing "hasmore" defaults to false, which turns off load-more in updateList.
            if (msg.what == 0) {
                boolean hasmore = false;
                hasmore = msg.getData().getBoolean("hasmore", false);
                ArrayList<AboutMeBean> dataBeans = (ArrayList<AboutMeBean>) msg.obj;
                updateList(dataBeans, hasmore);
            } else {
                String str = (String) msg.obj;
                if (TextUtils.isEmpty(str)) {
                    T.showShort(AboutMeActivity.this, "请求失败");
                } else {
                    T.showShort(AboutMeActivity.this, str);
                }
            }
            return false;
        }
    });

    /**
     * @Title updateList
     * @param logList
     * @param hasmore
     * @Description 更新列表
     */
    private void updateList(ArrayList<AboutMeBean> logList, boolean hasmore) {
        // Example: a refresh returns 20 entries with hasmore true, so load-more stays on.
        // onLoadMore then asks from offset 20, and the next page is appended, giving 40.
        listView.setPullLoadEnable(hasmore);
        listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
        if (isListRefresh) {
            // 刷新
            dataList = logList;
            if (adapter == null) {
                adapter = initAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.updateList(logList);
            }
        } else {
            // 加载更多
            dataList.addAll(logList);
            if (adapter == null) {
                adapter = initAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.updateList(dataList);
            }
        }
        // A null or empty result shows the empty layout instead of the list.
        if (dataList != null && dataList.size() > 0) {
            showView(noDataLay, false);
            showView(listView, true);
        } else { // 没有数据
            showView(noDataLay, true);
            showView(listView, false);
        }
    }

    private void showView(View view, boolean isshow) {
        // Null views are skipped, so callers need not check.
        if (view != null) {
            if (isshow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private class ListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Ignored while a request is running. Restarts from offset 0 and, if the unread filter
            // was on, drops it and hides the look-all control.
            if (!runRequest) {
                isListRefresh = true;
                startIndex = 0;
                if (isOnlyShowUnread) {
                    isOnlyShowUnread = false;
                    if (adapter != null) {
                        adapter.setShowLookALL(false);
                    }
                }
                requestData();
            }
        }

        @Override
        public void onLoadMore() {
            if (!runRequest) {
                isListRefresh = false;
                // The next offset equals the number of entries already loaded, e.g. 20 after the
                // first page.
                startIndex = dataList.size();
                requestData();
            }
        }
    }

    /**
     * 
     * @Title: NoDataLayoutOnClick
     * @Description: 没有数据重新加载的监听类
     */
    private class NoDataLayoutOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Resets to the first page and shows the mask, without checking runRequest.
            isListRefresh = true;
            startIndex = 0;
            firstRequest = true;
            requestData();
        }
    }

    /**
     * @Title calcColumnWidth
     * @Description 计算gridview每列宽度
     */
    private int calcColumnWidth() {
        int screenWidth = DensityUtil.getScreenWidth(this);
        // Screen width minus 128dp, split into three: a 1080 px screen where dip2px gives 384
        // yields (1080-384)/3 = 232 px.
        int cellWidth = (screenWidth - DensityUtil.dip2px(this, 128.0F)) / 3;
        return cellWidth;
    }
}
