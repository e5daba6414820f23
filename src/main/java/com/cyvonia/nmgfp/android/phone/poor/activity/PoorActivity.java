/*
 * Shows a list of assisted people loaded page by page through PoorListTask, with filters for
 * administrative division, difficulty type and mark status, keyword search, and a nearby tab that
 * uses Tencent and AMap location fixes. onCreate reads the intent extras, builds the views and
 * wires the listeners, then either asks QueryFunctionPermissionTask for the allowed division codes
 * or queries at once. The answer to that request arrives in handler, which sets nowCode and starts
 * the first query. Every query goes through queryPoor, which reads shared fields such as offset,
 * limit, searchStr, nowCode, poorState, signstate, nearby and the coordinates. Results come back
 * in poorHandler, which either replaces or appends to the adapter's list. runQuery blocks
 * overlapping refresh and load-more requests, runLoadMore decides append versus replace, and
 * offset is rolled back when a load-more request fails.
 */
package com.cyvonia.nmgfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.DivisionDialog;
import com.cyvonia.nmgfp.android.phone.check.util.AMapAddressListener;
import com.cyvonia.nmgfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.SlideAreaView;
import com.cyvonia.nmgfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.nmgfp.android.phone.helplog.event.AdressListener;
import com.cyvonia.nmgfp.android.phone.helplog.view.PoorTagView;
import com.cyvonia.nmgfp.android.phone.helplog.view.PoorTypeView;
import com.cyvonia.nmgfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.TabNavigationView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.poor.adapter.PoorAdapter;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorListTask;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;

/**
 * 帮扶对象列表
 */
public class PoorActivity extends Activity {
    /**
     * Request code used when the detail page is opened for editing. Its RESULT_OK reloads the list
     * from offset 0. In mine mode it also sets isNeedRefresh, so this screen reports RESULT_OK to
     * its own caller when it closes.
     */
    public static final int MODIFY_POOR = 102;//修改帮扶对象请求码
    /**
     * Request code for a nested instance of this same activity opened in mine mode. A RESULT_OK
     * from it reloads this list from the start.
     */
    public static final int MINE_POOR = 103;
    /**
     * Boolean extra that queryPoor passes on to PoorListTask only on the reduce-poverty path, and
     * only when divCode is non-empty.
     */
    public static final String EXTRA_ONLY_REACH_STANDRAD = "extra_only_reach_standrad";
    //跳转帮扶对象时，是否展示“我的”
    public static final String EXTRA_IS_MINE = "extra_is_mine";
    /**
     * Division code extra. On the reduce-poverty path it selects the matching task overload. It
     * also seeds the division picker when the first known division has an empty code.
     */
    public static final String EXTRA_DIV_CODE = "extra_div_code";
    /**
     * When true, onCreate queries at once without the permission request, no navigation bar is
     * added, and the division strip is hidden.
     */
    public static final String EXTRA_REDUCE_POOR_JUMP = "extra_reduce_poor_jump";
    /**
     * Title override. When non-empty it replaces both built-in titles in initView.
     */
    public static final String EXTRA_REDUCE_POOR_TITLE = "extra_reduce_poor_title";

    /**
     * Request code for SelectPoorActivity. A RESULT_OK from it reloads the list from offset 0.
     */
    private final int SELECT_POOR = 101;//选择帮扶对象请求码

    private final String TITLE_POOR = "监测对象";//顶部导航栏文字：监测对象
    private final String TITLE_MINE_POOR = "我的帮扶对象";//顶部导航栏文字：我的帮扶对象
    private final String POOR_EXPLANATION = "获取帮扶对象失败，请稍候再试";

    /**
     * Assigned inside goMine's condition from the "fromAffirm" extra.
     */
    private boolean isAffrmPoor;//是否从确认帮扶进入

    /**
     * In mine mode this value is sent as the page size instead of LIMIT_PAGE, so the whole list is
     * requested in one call.
     */
    private final int LIMIT_ALL = -1;//加载全部数据
    private final int LIMIT_PAGE = 20;//每次加载数据条数
    private NavigationViewCommon navView;//导航栏
    private TabNavigationView tabNavView;

    private PoorAdapter adapter;//帮扶对象列表适配器
    private ArrayList poors;//帮扶对象列表数据
    private RelativeLayout nodataLay;//无数据布局
    private ImageView addPoor;
    private RelativeLayout waitLay;//转轮布局，加载中

    private EditText searchEdt = null;//搜索
    private ImageView searchClear;//清空搜索文本
    private ImageView searchImg;//搜索图片大图标
    private LinearLayout mPoorSearchLay; //我的帮扶对象搜索布局
    private TextView mTextLine; //我的帮扶对象搜索布局下划线

    private boolean isMine = false;//是否是我的帮扶对象
    /**
     * Load-more adds LIMIT_PAGE, while refresh, filter, search and tab changes reset it to 0. If a
     * load-more request fails, poorHandler subtracts LIMIT_PAGE again. For example, with pages at
     * 0 and 20 loaded, load-more moves it to 40, and a failure restores it to 20.
     */
    private int offset = 0;//第一个返回帮扶对象在所有帮扶对象中的位置，从0开始
    private int limit = LIMIT_PAGE;//本次查询返回帮扶对象个数
    private boolean isJumpFromReducePoor = false;//是否是从减贫跳转帮扶对象进入
    private boolean isOnlyReachStandrad = false;
    private String newTitle = null;
    private String searchStr = null;//搜索关键字

    private XListView xListView;//帮扶对象列表

    /**
     * Set before each request and cleared only in poorHandler. While it is set, pull-to-refresh
     * and load-more do nothing.
     */
    private boolean runQuery = false;//正在加载中
    /**
     * Tells poorHandler to append the next successful page instead of replacing the list. It is
     * cleared after every response.
     */
    private boolean runLoadMore = false;//正在加载更多
    /**
     * Armed when a non-empty keyword is submitted with Enter. When the box is later emptied, one
     * reload without a keyword runs and the flag is cleared.
     */
    private boolean isNeedQuery = false;//删除关键字后是否需要再查一次

    /**
     * Set only when an edit is confirmed in mine mode. Both back paths then call
     * setResult(RESULT_OK) before finishing.
     */
    private boolean isNeedRefresh = false;//是否需要刷新

    private String poorType = "";
    private int poorState = -1;//困难类型：-1 全部，0 已脱贫，1 脱贫不稳定，2 边缘易致贫，3 突发严重困难
    private String poorTag = "";
    private int signstate = -1;//标记状态：-1 未选中,0 未标记，1 已标记

    private CornerDialog checkFinishDialog;//提示框

    private RelativeLayout poorAreaLayout;//县级行政区域搜索
    private RelativeLayout poorTypeLay;//困难类型选择父布局
    private RelativeLayout poorTagLay;//标记状态选择父布局
    private RelativeLayout transblackLay;//筛选弹出后背后半透明层
    private SlideAreaView divisionPopupView;//行政区域搜索弹出布局
    private ImageView poorAreaIv;//行政区域图标
    private ImageView poorTypeIv;//困难类型右侧图标
    private TextView poorTypeTv;//困难类型名称
    private TextView poorTagTv;//标记状态名称
    private ImageView poorTagIv;//标记状态右侧图标
    private PoorTypeView poorTypePopupView;//困难类型布局
    private PopupWindow poorTypePopupWindow;//困难类型筛选布局

    private PoorTagView poorTagPopupView;//标记状态布局
    private PopupWindow poorTagPopupWindow;//标记状态筛选布局
    private PopupWindow divisionPopupWindow;//行政区域筛选布局
    private AdmDivision selectBean;
    private TextView tv_division;
    private String divCode;

    /**
     * Division code sent with queries that are not nearby queries. It is set by the permission
     * response, the division popup or the division dialog, and it stays null until one of these
     * runs.
     */
    private String nowCode;

    private UserBean user;
    private FPApp app;

    private boolean isListRefresh = true;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private AMapAddressListener amapListener;
    private TencentLocationManager locationManager;
    private AdressListener adressListener;
    private TencentLocationRequest requestTencentLoc;
    /**
     * When true, queries send an empty division code plus localLatitude and localLongitude.
     */
    private boolean nearby = false;

    /**
     * Coordinates sent with nearby queries. They are copied from the Tencent fix when both of its
     * values are non-zero, otherwise from the AMap fix.
     */
    private double localLatitude;
    private double localLongitude;
    /**
     * Last fix stored by each provider's listener. A value of 0.0 is treated as no fix by the tab
     * handler.
     */
    private double tencentlatitude;
    private double amaplatitude;
    private double tencentlongitude;
    private double amaplongitude;
    private float tencentaccuracy;
    private float amapaccuracy;

    /**
     * 查询帮扶对象接口返回
     */
    private Handler poorHandler = new Handler(new Handler.Callback() {

        // Runs on the main thread for each PoorListTask reply. what 0 carries a page and what 2
        // carries a failure.
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // These steps run before the switch so that the pull indicators, the spinner and
            // runQuery are reset whatever the outcome.
            xListView.stopLoadMore();
            xListView.stopRefresh();
            runQuery = false;
            waitLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    if (null != poors) {
                        poors = new ArrayList<>();
                    }
                    // The page comes from the "poorlist" entry of the bundle. A missing list is
                    // turned into an empty list and the no-data layout is shown, so the adapter
                    // never receives null.
                    poors = (ArrayList) bundle.getSerializable("poorlist");
                    if (null == poors) {
                        nodataLay.setVisibility(View.VISIBLE);
                        poors = new ArrayList<>();
                    } else {
                        nodataLay.setVisibility(View.GONE);
                    }
                    // The "hasmore" flag from the reply decides whether pulling up can load
                    // another page.
                    xListView.setPullLoadEnable(bundle.getBoolean("hasmore"));
                    // The first success creates the adapter, passes it isMine, and registers its
                    // file-upload receiver for the "fileupload_update_filter" action. onDestroy
                    // unregisters that receiver. Later successes go to addList or refreshList.
                    if (null == adapter) {
                        adapter = new PoorAdapter(PoorActivity.this, poors);
                        adapter.isMine = isMine;
                        xListView.setAdapter(adapter);
                        IntentFilter mFilter = new IntentFilter("fileupload_update_filter");
                        Helper.registerAppReceiver(PoorActivity.this, adapter.getFileReceiver(), mFilter);
                    } else {
                        if (runLoadMore) {
                            adapter.addList(poors);
                        } else {
                            adapter.refreshList(poors);
                        }
                    }
                    // Checked again after the adapter update, so a non-null but empty page still
                    // shows the no-data layout.
                    if (null == poors || poors.size() == 0) {
                        nodataLay.setVisibility(View.VISIBLE);
                    } else {
                        nodataLay.setVisibility(View.GONE);
                    }
                    break;
                // On failure, a load-more request gives its page back to offset. The toast shows
                // msg.obj when it is a String, otherwise the fixed explanation.
                case 2:
                    if (runLoadMore) {
                        offset -= LIMIT_PAGE;
                    }
                    if (msg.obj != null && msg.obj instanceof String) {
                        T.showLong(PoorActivity.this, (String) msg.obj);
                    } else {
                        T.showLong(PoorActivity.this, POOR_EXPLANATION);
                    }
                    break;
                default:
                    break;
            }
            // Cleared after both outcomes, so the next success replaces the list unless a new
            // load-more sets the flag again.
            runLoadMore = false;
            return true;
        }
    });

    /**
     * 事件处理
     */
    private Handler naviHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // what 1 is the back button: it hides the keyboard, reports RESULT_OK if an edit was
            // confirmed, and finishes.
            switch (msg.what) {
                case 1://返回
                    if (searchEdt != null) {
                        InputMethodManager imm = (InputMethodManager) searchEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdt.getApplicationWindowToken(), 0); //隐藏键盘
                    }
                    if (isNeedRefresh) {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                    break;
                // The right-hand button. Outside mine mode it opens a nested mine instance for a
                // result. Inside mine mode it opens the detail page for editing.
                case 2://选择帮扶对象 帮扶对象详情页修改

                    if (!isMine) {//非我的帮扶对象进入我的帮扶对象
                        Intent intent = new Intent(PoorActivity.this, PoorActivity.class);
                        intent.putExtra(EXTRA_IS_MINE, true);
                        startActivityForResult(intent, MINE_POOR);
                    } else {//我的帮扶对象中编辑帮扶对象 相关信息
                        Intent intent = new Intent(PoorActivity.this, PoorDetailFragmentActivity.class);
                        startActivityForResult(intent, MODIFY_POOR);
                    }
                    break;
                // Outside mine mode this opens the mine list without waiting for a result. Inside
                // mine mode jumpSelectPoor proceeds only if hasSelectPoorEntry allows it.
                case 3://选择帮扶对象
                    if (!isMine) {//监测对象中进入我的监测对象
                        Intent intent = new Intent(PoorActivity.this, PoorActivity.class);
                        intent.putExtra(EXTRA_IS_MINE, true);
                        startActivity(intent);
                    } else {
                        jumpSelectPoor();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * 顶部标签导航事件：1 返回，2 切换标签（arg1：0 全部，1 附近）
     */
    Handler tabNaviHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles the tab bar that initView adds when the "我的" entry is not shown. what 1
            // leaves with a slide-out animation.
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                // Switching tabs empties the list and resets offset before the new query, so pages
                // from the other tab are not mixed in.
                case 2:
                    isListRefresh = true;
                    offset = 0;
                    if (adapter != null) {
                        adapter.refreshList(new ArrayList<>());
                        adapter.notifyDataSetChanged();
                    }
                    // arg1 0 is the full list: the search box, its underline and the division
                    // strip come back, and the query uses nowCode.
                    if (msg.arg1 == 0) {
                        mPoorSearchLay.setVisibility(View.VISIBLE);
                        mTextLine.setVisibility(View.VISIBLE);
                        poorAreaLayout.setVisibility(View.VISIBLE);
                        nearby = false;
                        queryPoor(true);
                    } else if (msg.arg1 == 1) {
                        mPoorSearchLay.setVisibility(View.GONE);
                        mTextLine.setVisibility(View.GONE);
                        poorAreaLayout.setVisibility(View.GONE);
                        nearby = true;
                        if (tencentlatitude != 0.0 && tencentlongitude != 0.0) {
                            localLatitude = tencentlatitude;
                            localLongitude = tencentlongitude;
                            queryPoor(true);
                        } else if (amaplatitude != 0.0 && amaplongitude != 0.0) {
                            localLatitude = amaplatitude;
                            localLongitude = amaplongitude;
                            queryPoor(true);
                        } else {
                            Toast.makeText(PoorActivity.this, "定位失败，再请求一次", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The system bar is set up before super.onCreate and before the content view is attached.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poor);
        // The order matters. initData sets isMine and newTitle, which initView reads. setEvent and
        // setListener need the views that initView finds.
        initData();
        initView();
        setEvent();
        setListener();
        goMine();
        // The normal full list waits for the permission reply, which supplies nowCode before
        // querying. The mine and reduce-poverty paths query at once.
        if (!isJumpFromReducePoor && !isMine) {
            requestCode();
        } else {
            queryPoor(true);
        }
    }

    /**
     * When launched with "fromAffirm" and not in mine mode, this starts a second instance in mine
     * mode on top. This instance stays underneath and continues its own loading.
     */
    public void goMine() {
        if (isAffrmPoor = getIntent().getBooleanExtra("fromAffirm", false)) {
            if (!isMine) {
                Intent intent = new Intent(PoorActivity.this, PoorActivity.class);
                intent.putExtra(EXTRA_IS_MINE, true);
                startActivity(intent);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads every launch option from the intent. initView and queryPoor depend on all of them.
        isMine = getIntent().getBooleanExtra(EXTRA_IS_MINE, false);
        divCode = getIntent().getStringExtra(EXTRA_DIV_CODE);
        isOnlyReachStandrad = getIntent().getBooleanExtra(EXTRA_ONLY_REACH_STANDRAD, false);
        newTitle = getIntent().getStringExtra(EXTRA_REDUCE_POOR_TITLE);
        FPLog.e("result", "poorextra divcode=" + divCode);
        isJumpFromReducePoor = getIntent().getBooleanExtra(EXTRA_REDUCE_POOR_JUMP, false);
        app = FPApp.getInstance();
        if (app != null) {
            user = app.getUser_2();
        }
        // 挂点扶贫工作人员 默认加载我的帮扶对象
        if (PoorUtil.isOnlyHelper()) {
            isMine = true;
        }
        if (isMine) {
            limit = LIMIT_ALL;
        } else {
            limit = LIMIT_PAGE;
        }
        // When both PermissionUtil.checkOp(this, 0) and checkOp(this, 1) fail, a dialog is shown
        // in which both buttons finish the activity. "设置" also opens the permission settings.
        // Otherwise both location providers are set up and started.
        if (!PermissionUtil.checkOp(this, 0) && !PermissionUtil.checkOp(this, 1)) {
            checkFinishDialog = new CornerDialog(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.checkfinish_fail, null);
            TextView contentTv = (TextView) dialogView.findViewById(R.id.error_tv);
            contentTv.setText("获取定位权限失败，请到“设置——内蒙古扶贫”开启定位权限");
            checkFinishDialog.isShowPoorBottomLayout(true);
            checkFinishDialog.setBody(dialogView);
            checkFinishDialog.setPositiveButton("设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkFinishDialog.dismiss();
                    finish();

                    PermissionUtil.gotoMiuiPermission(PoorActivity.this);
                }
            });
            checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkFinishDialog.dismiss();
                    finish();
                }
            });
            checkFinishDialog.showDialog();
        } else {
            initAllLoc();
            beginLocAll();
        }
    }

    /**
     * Sets up both providers to poll every 1000 ms without cached fixes: Tencent at request level
     * 4, and AMap in high-accuracy mode. Each listener forwards fixes to RefreshLocation or
     * AmapRefreshLocation, which stop their provider after a fix is stored. This must run before
     * startAmapLoc, which uses locationClient without a null check.
     */
    private void initAllLoc() {
        locationManager = TencentLocationManager.getInstance(this);
        requestTencentLoc = TencentLocationRequest.create(); // 创建定位请求
        requestTencentLoc.setInterval(1000); // 设置定位周期
        requestTencentLoc.setAllowCache(false);
        requestTencentLoc.setRequestLevel(4);
        adressListener = new AdressListener();
        adressListener.setRefreshLocationistener(new RefreshLocation());
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(1000);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
        amapListener = new AMapAddressListener(this, locationClient);
        amapListener.setRefreshLocationistener(new AmapRefreshLocation());
        locationClient.setLocationListener(amapListener);
    }

    /**
     * Requests Tencent updates only if the manager, listener and request were all created by
     * initAllLoc.
     */
    private void startLoc() {
        if (locationManager != null && adressListener != null && requestTencentLoc != null) {
            locationManager.requestLocationUpdates(requestTencentLoc, adressListener);
        }
    }

    private void startAmapLoc() {
        locationClient.startLocation();
    }

    /**
     * Any Throwable from removing Tencent updates is printed and swallowed, so stopping never
     * aborts the caller.
     */
    private void stopLoc() {
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(adressListener);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 保留六位小数
     *
     * @param Number 原始数值
     * @return 保留六位小数后的数值
     */
    public double getLimitNumber(double Number) {
        // Multiplies by one million, rounds to the nearest long and divides back. For example,
        // 111.6708915 becomes 111670891.5, which rounds to 111670892 and gives 111.670892.
        long longNumber = Math.round(Number * 1000000);
        double doubleNumber;
        doubleNumber = (double) longNumber / 1000000;

        return doubleNumber;
    }

    /**
     * 查询 帮扶对象
     *
     * @param isShowWaitView 是否显示加载中
     */
    private void queryPoor(boolean isShowWaitView) {
        // Sets runQuery itself, so direct callers also block refresh and load-more until
        // poorHandler answers.
        runQuery = true;
        if (isShowWaitView) {
            waitLay.setVisibility(View.VISIBLE);
        }

        PoorListTask task = new PoorListTask(this, poorHandler, null);
        // There are three task overloads. The reduce-poverty path with a division sends divCode
        // and the reach-standard flag. Nearby sends an empty division code with the coordinates.
        // Otherwise nowCode is sent. In every case the type filter is sent as the poorState
        // number, not as the poorType label.
        if (isJumpFromReducePoor && !StringUtil.isEmpty(divCode)) {
            task.getPoorList(limit, offset, searchStr, divCode, isOnlyReachStandrad);
        } else {
            if (nearby) {
                task.getPoorList(isMine, limit, offset, searchStr,
                        "", poorState, nearby, localLatitude, localLongitude, signstate);
            } else {
                task.getPoorList(isMine, limit, offset, searchStr, nowCode, poorState, signstate);
            }
        }

    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        // searchEdt is only found outside mine mode, so in mine mode no search listeners are
        // attached.
        if (searchEdt != null) {
            searchEdt.addTextChangedListener(new SearchOnChangeListener());
            //监听搜索框的回车事件
            searchEdt.setOnKeyListener(onEnterKey);
        }

        // Clearing the text triggers afterTextChanged, which reloads only if a keyword had been
        // submitted.
        if (searchClear != null) {
            searchClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (searchEdt != null) {
                        searchEdt.setText("");
                    }
                }
            });
        }
        // Tapping the no-data layout retries only when there is no select entry. With an entry,
        // that layout shows the add image instead.
        if (!hasSelectPoorEntry()) {
            nodataLay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    queryPoor(true);
                }
            });
        }

        if (addPoor != null) {
            addPoor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    jumpSelectPoor();
                }
            });
        }
    }

    /**
     * 跳转 选择帮扶对象
     */
    private void jumpSelectPoor() {
        // Opens the selection screen with "extra_from" set to 1. A RESULT_OK comes back through
        // onActivityResult as SELECT_POOR.
        if (hasSelectPoorEntry()) {
            Intent intent = new Intent(PoorActivity.this, SelectPoorActivity.class);
            intent.putExtra("extra_from", 1);
            startActivityForResult(intent, SELECT_POOR);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that poorHandler registered when it first created the adapter.
        // If the adapter was never created, nothing was registered.
        if (null != adapter && null != adapter.getFileReceiver()) {
            unregisterReceiver(adapter.getFileReceiver());
        }
        super.onDestroy();
    }

    /**
     * 初始化 控件
     */
    private void initView() {
        LayoutProportion layoutProportion = FPApp.getInstance().getProportion();
        RelativeLayout rlSlideArea = (RelativeLayout) findViewById(R.id.areaview_layout);
        RelativeLayout rlNavView = (RelativeLayout) findViewById(R.id.navigation_layout);
        poorAreaLayout = (RelativeLayout) findViewById(R.id.poor_area_Layout);
        poorTypeLay = (RelativeLayout) findViewById(R.id.poor_type_lay);
        poorTagLay = (RelativeLayout) findViewById(R.id.poor_tag_lay);
        mPoorSearchLay = (LinearLayout) findViewById(R.id.linear_lay);
        mTextLine = (TextView) findViewById(R.id.search_underline);
        poorTypeTv = (TextView) findViewById(R.id.poortype_filter_tv);
        poorTypeIv = (ImageView) findViewById(R.id.poor_type_iv);
        poorTagTv = (TextView) findViewById(R.id.poortag_filter_tv);
        poorTagIv = (ImageView) findViewById(R.id.poor_tag_iv);
        poorAreaIv = (ImageView) findViewById(R.id.poor_area_iv);
        //筛选弹出后背后半透明
        transblackLay = (RelativeLayout) findViewById(R.id.trans_black_lay);
        tv_division = (TextView) findViewById(R.id.tv_division);
        // Title choice: newTitle if it is non-empty, otherwise the mine title or the general
        // title.
        navView = new NavigationViewCommon(this, naviHandler, null, StringUtil.isEmpty(newTitle) ? isMine ? TITLE_MINE_POOR : TITLE_POOR : newTitle);
        // Header choice. Outside mine mode with PoorUtil.isShowMine, the plain bar gets a "我的"
        // button. Outside mine mode without it, the tab bar with nearby is used. In mine mode the
        // plain bar is used. The reduce-poverty path adds neither bar.
        if (!isJumpFromReducePoor) {
            if (!isMine && PoorUtil.isShowMine()) {
                navView.showRightTv("我的");
                rlNavView.addView(navView);
            } else if (!isMine && !PoorUtil.isShowMine()) {
                tabNavView = new TabNavigationView(this, tabNaviHandler, 2);
                rlNavView.addView(tabNavView);
            } else {
                rlNavView.addView(navView);
            }

            rlSlideArea.setVisibility(View.VISIBLE);
        } else {
            rlSlideArea.setVisibility(View.GONE);
        }
        if (isMine) {
            rlSlideArea.setVisibility(View.GONE);
        }
        //行政区域筛选
        divisionPopupView = new SlideAreaView(this);
        // Seeds the division picker from the first entry of app.getDivisions(), so that list must
        // hold at least one entry. An empty first code falls back to divCode from the intent.
        ArrayList<AdmDivision> list_nanming = app.getDivisions();
        String first_code = list_nanming.get(0).getCode();//首个区域编码
        if (StringUtil.isEmpty(first_code)) {
            divisionPopupView.setCode(divCode);
        } else {
            divisionPopupView.setCode(first_code);
        }


        // Picking a division updates the label, divCode and nowCode. A division with children
        // keeps the popup open for drilling down. A leaf closes it, and the close path reloads
        // through showTransBlack(false).
        divisionPopupView.setListener(new SlideAreaView.OnCountryClickListener() {
            @Override
            public void onClick(String div_code, String div_name, boolean hasChild) {
                divisionPopupView.setSelectCode(div_code);
                setMaxHeightDivPop();
                tv_division.setText(div_name);
                divCode = div_code;
                nowCode = div_code;
                if (!hasChild) {
                    closeDivisionPopupWindow();
                }

            }
        });
        //行政区域筛选
        poorAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1] + DensityUtil.dip2px(PoorActivity.this, 43);
                showDivisionPopupWindow(divCode, v, x, y);
            }
        });
        RelativeLayout mSearchLay = (RelativeLayout) findViewById(R.id.search_lay);
        TextView mTextLine = (TextView) findViewById(R.id.search_underline);
        // The search views exist only outside mine mode. Otherwise searchEdt, searchImg and
        // searchClear stay null.
        if (!isMine) {
            searchImg = (ImageView) findViewById(R.id.search_icon);
            searchEdt = (EditText) findViewById(R.id.search);
            searchClear = (ImageView) findViewById(R.id.search_clear);
            mSearchLay.setVisibility(View.VISIBLE);
            mTextLine.setVisibility(View.VISIBLE);
        } else {
            mSearchLay.setVisibility(View.GONE);
            mTextLine.setVisibility(View.GONE);
        }
        xListView = (XListView) findViewById(R.id.poor);
        xListView.setXListViewListener(new ListViewListener());
        // Loading more stays off until the first reply reports "hasmore".
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);

        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
        WaitingForView waitView = new WaitingForView(this, null);
        waitLay.addView(waitView);

        nodataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
        // When the select entry exists, the add image is sized from the screen height: height is
        // 0.11544 × screenH, and width keeps a 172:154 ratio. For screenH 1920 that gives 221 ×
        // 247 px. The block above it gets half of the screen height minus two title heights.
        if (hasSelectPoorEntry()) {
            RelativeLayout nodataLayoutTop = (RelativeLayout) findViewById(R.id.nodata_add_lay);
            nodataLayoutTop.setVisibility(View.VISIBLE);
            addPoor = (ImageView) findViewById(R.id.nodata_add);
            addPoor.getLayoutParams().height = (int) (layoutProportion.screenH * 0.11544);
            addPoor.getLayoutParams().width = (int) (layoutProportion.screenH * 0.11544 * 172 / 154);
            nodataLayoutTop.getLayoutParams().height = (int) ((layoutProportion.screenH - 2 * layoutProportion.titleH) * 0.5);
        } else {
            NoDataView nodataview = new NoDataView(PoorActivity.this);
            //我的帮扶对象页无搜索，不需要考虑高度
            if (!isMine && PoorUtil.isShowSearchView()) {
                // The no-data view gets the same half-height only when the search box is shown.
                nodataview.setNoDataLayHeight((int) ((layoutProportion.screenH - 2 * layoutProportion.titleH) * 0.5));
            }
            nodataLay.addView(nodataview);
        }
    }

    /**
     * Caps the division popup view at 401 dp so a long tree stays scrollable inside the screen.
     */
    private void setMaxHeightDivPop() {
        if (divisionPopupView.getViewHeight() >= DensityUtil.dip2px(this, 401)) {
            divisionPopupView.getLayoutParams().height = DensityUtil.dip2px(this, 401);
        }
    }

    /**
     * Dismissing also fires popDismissListener. Hiding the overlay through showTransBlack(false)
     * resets offset and reloads with the chosen filters.
     */
    private void closeDivisionPopupWindow() {
        if (null != divisionPopupWindow) {
            divisionPopupWindow.dismiss();
            transblackLay.setVisibility(View.GONE);
            showTransBlack(false);
        }
    }

    /**
     * Showing only reveals the overlay. Hiding also resets offset and queries, so closing any
     * filter popup applies the current filters.
     */
    private void showTransBlack(boolean isShow) {
        if (transblackLay != null) {
            if (isShow) {
                transblackLay.setVisibility(View.VISIBLE);
            } else {
                transblackLay.setVisibility(View.GONE);
                offset = 0;
                queryPoor(true);
            }

        }
    }

    /**
     * A tap on the dimmed overlay closes the division popup, and closing it applies the division.
     */
    private void setEvent() {
        poorTypeLay.setOnClickListener(new PoorTypeListener());
        poorTagLay.setOnClickListener(new PoorTagListener());
        transblackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDivisionPopupWindow();
            }
        });

    }

    /**
     * Toggles the popup. It is created lazily on first use, and its height is capped after it is
     * shown, since the view's height is known then.
     */
    private void showDivisionPopupWindow(String divCode, View v, int xoff, int yoff) {
        if (null == divisionPopupWindow) {
            getDivisionPopupWindowInstance();
        }

        if (divisionPopupWindow.isShowing()) {
            divisionPopupWindow.dismiss();
            showTransBlack(false);
        } else {
            poorAreaLayout.setSelected(true);
            divisionPopupWindow.setOnDismissListener(new popDismissListener());
            divisionPopupWindow.setFocusable(true);
            divisionPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xoff, yoff);
            poorAreaIv.setBackgroundResource(R.drawable.arrowup_2x);
            divisionPopupWindow.update();
            setMaxHeightDivPop();
            showTransBlack(true);
        }
    }

    /**
     * Shared by all three popups. It clears whichever strip is selected, turns its arrow back
     * down, then hides the overlay, which reloads the list.
     */
    private class popDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            if (poorAreaLayout.isSelected()) {
                poorAreaLayout.setSelected(false);
                poorAreaIv.setBackgroundResource(R.drawable.arrowdown_2x);
            }
            if (poorTypeLay.isSelected()) {
                poorTypeLay.setSelected(false);
                poorTypeIv.setBackgroundResource(R.drawable.arrowdown_2x);
            }
            if (poorTagLay.isSelected()) {
                poorTagLay.setSelected(false);
                poorTagIv.setBackgroundResource(R.drawable.arrowdown_2x);
            }
            showTransBlack(false);
        }
    }

    /**
     * Creates the popup lazily and toggles it. The current label is passed to the view before its
     * height is capped at 401 dp.
     */
    private void showPoorTypePopupWindow(String poorType, View v, int xoff, int yoff) {
        if (null == poorTypePopupWindow) {
            getPoorTypePopupWindowInstance();
        }

        if (poorTypePopupWindow.isShowing()) {
            poorTypePopupWindow.dismiss();
        } else {
            poorTypeLay.setSelected(true);
            poorTypeIv.setBackgroundResource(R.drawable.arrowup_2x);
            poorTypePopupWindow.setOnDismissListener(new popDismissListener());
            poorTypePopupWindow.setFocusable(true);
            poorTypePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xoff, yoff);
            poorTypePopupWindow.update();
            poorTypePopupView.setType(poorType);
            setMaxHeight(poorTypePopupView);
            showTransBlack(true);
        }
    }

    /**
     * Same toggle as the type popup, for the mark status filter and its strip.
     */
    private void showPoorTagPopupWindow(String poorTag, View v, int xoff, int yoff) {
        if (null == poorTagPopupWindow) {
            getPoorTagPopupWindowInstance();
        }

        if (poorTagPopupWindow.isShowing()) {
            poorTagPopupWindow.dismiss();
        } else {
            poorTagLay.setSelected(true);
            poorTagIv.setBackgroundResource(R.drawable.arrowup_2x);
            poorTagPopupWindow.setOnDismissListener(new popDismissListener());
            poorTagPopupWindow.setFocusable(true);
            poorTagPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xoff, yoff);
            poorTagPopupWindow.update();
            poorTagPopupView.setType(poorTag);
            setMaxHeight(poorTagPopupView);
            showTransBlack(true);
        }
    }

    /**
     * Width fills the parent and height wraps the content. The view is measured against the screen
     * pixel size. A background drawable together with outside-touchable lets a tap outside dismiss
     * the popup. The interceptor returns false, so touches reach the popup as usual.
     */
    private void getDivisionPopupWindowInstance() {
        if (null == divisionPopupWindow) {
            divisionPopupWindow = new PopupWindow(divisionPopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            divisionPopupWindow.setOnDismissListener(new popDismissListener());
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            divisionPopupView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int screenWidth = dm.widthPixels;
            int screenheight = dm.heightPixels;
            divisionPopupView.measure(screenWidth, screenheight);

            divisionPopupWindow.setTouchable(true);
            divisionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            divisionPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            divisionPopupWindow.setOutsideTouchable(true);
            transblackLay.setVisibility(View.GONE);
        }
    }

    /**
     * Same setup as the division popup, for the difficulty type view.
     */
    private void getPoorTypePopupWindowInstance() {
        if (null == poorTypePopupWindow) {
            poorTypePopupWindow = new PopupWindow(poorTypePopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            poorTypePopupWindow.setOnDismissListener(new popDismissListener());
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            poorTypePopupView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int screenWidth = dm.widthPixels;
            int screenheight = dm.heightPixels;
            poorTypePopupView.measure(screenWidth, screenheight);
            poorTypePopupWindow.setTouchable(true);
            poorTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            poorTypePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            poorTypePopupWindow.setOutsideTouchable(true);
        }
    }


    /**
     * Same setup as the division popup, for the mark status view.
     */
    private void getPoorTagPopupWindowInstance() {
        if (null == poorTagPopupWindow) {
            poorTagPopupWindow = new PopupWindow(poorTagPopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            poorTagPopupWindow.setOnDismissListener(new popDismissListener());
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            poorTagPopupView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int screenWidth = dm.widthPixels;
            int screenheight = dm.heightPixels;
            poorTagPopupView.measure(screenWidth, screenheight);
            poorTagPopupWindow.setTouchable(true);
            poorTagPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            poorTagPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            poorTagPopupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Maps the chosen label text to poorState: 已脱贫 0, 脱贫不稳定 1, 边缘易致贫 2, 突发严重困难 3. Any other label
     * gives -1, meaning all.
     */
    private void initPoorTypeView() {
        poorTypePopupView = new PoorTypeView(this);
        poorTypePopupView.setListener(new PoorTypeView.ChooseHelpLogTypeListener() {
            @Override
            public void onChooseType(String type_name) {
                setMaxHeight(poorTypePopupView);
                poorType = type_name;
                poorTypeTv.setText(type_name);
                if ("已脱贫".equals(type_name)) {
                    poorState = 0;
                } else if ("脱贫不稳定".equals(type_name)) {
                    poorState = 1;
                } else if ("边缘易致贫".equals(type_name)) {
                    poorState = 2;
                } else if ("突发严重困难".equals(type_name)) {
                    poorState = 3;
                } else {
                    poorState = -1;
                }
                closeHelpTypePopupWindow();
            }
        });
    }


    /**
     * Maps "未标记" to 0 and "已标记" to 1. Any other label gives -1, which the existing note says is
     * not sent. Dismissing the popup then reloads.
     */
    private void initPoorTagView() {
        poorTagPopupView = new PoorTagView(this);
        poorTagPopupView.setListener(new PoorTagView.ChooseHelpLogTypeListener() {
            @Override
            public void onChooseType(String tag_name) {
                setMaxHeight(poorTagPopupView);
                poorTag = tag_name;
                poorTagTv.setText(tag_name);
                switch (tag_name) {
                    case "未标记":
                        signstate = 0;
                        break;
                    case "已标记":
                        signstate = 1;
                        break;
                    default:
                        signstate = -1;//不需要传
                        break;
                }
                if (null != poorTagPopupWindow && poorTagPopupWindow.isShowing()) {
                    poorTagPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Measures the view against the screen size and caps its layout height at 401 dp when it would
     * be taller.
     */
    private void setMaxHeight(View t) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenheight = dm.heightPixels;
        t.measure(screenWidth, screenheight);
        int t_height = t.getMeasuredHeight();
        if (t_height >= DensityUtil.dip2px(this, 401)) {
            t.getLayoutParams().height = DensityUtil.dip2px(this, 401);
        }
    }

    /**
     * For state 0, the mark filter is reset to -1, its label goes back to "全部类型" and its strip is
     * hidden. Any other state shows the strip again. Closing the popup then reloads.
     */
    private void closeHelpTypePopupWindow() {
        if (poorState == 0) {//已脱贫，标记类型按全部处理
            signstate = -1;
            poorTagTv.setText("全部类型");
            poorTagLay.setVisibility(View.GONE);
        } else {
            poorTagLay.setVisibility(View.VISIBLE);
        }
        if (null != poorTypePopupWindow && poorTypePopupWindow.isShowing()) {
            poorTypePopupWindow.dismiss();
        }
    }

    /**
     * 是否存在 选择帮扶对象的入口
     *
     * @return true 存在
     * false 不存在
     */
    private boolean hasSelectPoorEntry() {
        // True only when all hold: mine mode, a user that isHelper, a non-null app, and the static
        // FPApp.isAllowAffirmPoor flag.
        if (isMine && user != null && user.isHelper() && null != app && FPApp.isAllowAffirmPoor) {//挂点扶贫工作人员
            return true;
        }
        return false;
    }


    /**
     * Location polling stops whenever the screen pauses. stopAmapLoc also destroys the AMap
     * client.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocAll();
    }

    private void stopLocAll() {
        stopLoc();
        stopAmapLoc();
    }

    private void beginLocAll() {
        startLoc();
        startAmapLoc();
    }

    /**
     * Stops and destroys the AMap client. Any Throwable is ignored.
     */
    private void stopAmapLoc() {
        try {
            if (null != locationClient) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 是否存在添加帮扶对象入口
     */
    private boolean hasAddPoorEntry() {
        // True in mine mode when FPApp.hasAddPoorEntry is set. Outside mine mode it also needs a
        // non-null user that is not a helper.
        if (isMine && FPApp.hasAddPoorEntry) {
            return true;
        }
        if (FPApp.hasAddPoorEntry && !isMine && null != user && !user.isHelper()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled. Each known request code resets offset and reloads
        // with the spinner.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_POOR:
                runQuery = true;
                offset = 0;
                queryPoor(true);
                break;
            case MODIFY_POOR:
                // An edit confirmed in mine mode must also be reported to whoever opened this
                // screen.
                if (isMine) {
                    isNeedRefresh = true;
                }
                runQuery = true;
                offset = 0;
                queryPoor(true);
                break;
            case MINE_POOR:
                runQuery = true;
                offset = 0;
                queryPoor(true);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key down and never reaches the default handling. It reports
        // RESULT_OK after a confirmed edit, the same as the bar's back button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isNeedRefresh) {
                setResult(Activity.RESULT_OK);
            }
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示或隐藏 放大后的搜索框
     */
    private class SearchOnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // With focus, the icon sits at the left edge with a 10 px margin and the field sits to
            // the right of R.id.search_image. Without focus, the icon sits left of the field and
            // the field is centered.
            if (hasFocus) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(10, 0, 0, 0);
                searchImg.setLayoutParams(params);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.search_image);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                searchEdt.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.LEFT_OF, R.id.search);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                searchImg.setLayoutParams(params);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                searchEdt.setLayoutParams(params);
            }
        }

    }

    /**
     * 搜索框的回车事件
     */
    View.OnKeyListener onEnterKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // On Enter the keyboard is hidden, the current text becomes searchStr, focus is
            // cleared and the list reloads from offset 0. A non-empty keyword arms isNeedQuery.
            if (i == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0); //隐藏键盘
                searchStr = searchEdt.getText().toString();
                searchEdt.setText(searchStr);
                searchEdt.clearFocus();
                offset = 0;
                queryPoor(true);

                if (!StringUtil.isEmpty(searchStr)) {
                    isNeedQuery = true;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 搜索框中字段改变事件
     */
    private class SearchOnChangeListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptied text drops the keyword and hides the clear button. It reloads only when a
            // keyword had been submitted, so clearing unsent text causes no request.
            if (StringUtil.isEmpty(s.toString())) {
                searchStr = null;
                searchClear.setVisibility(View.GONE);
                if (isNeedQuery) {
                    isNeedQuery = false;
                    offset = 0;
                    queryPoor(true);
                }
            } else {
                searchClear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 帮扶对象列表XListView监听
     */
    protected class ListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Pull-to-refresh restarts at offset 0 without the full-screen spinner. It is ignored
            // while a query is running.
            if (!runQuery) {
                runQuery = true;
                offset = 0;
                queryPoor(false);
            }
        }

        @Override
        public void onLoadMore() {
            // For example, after the first page offset goes from 0 to 20, and runLoadMore makes
            // poorHandler append the result.
            if (!runQuery) {
                runQuery = true;
                offset += LIMIT_PAGE;
                runLoadMore = true;
                queryPoor(false);
            }
        }
    }

    /**
     * 困难类型选择监听
     */
    private class PoorTypeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            new Handler().postDelayed(new Runnable() {
                public void run() {

                }
            }, 500);

            // Creates the type view lazily and marks only the type strip as selected. The current
            // label is read back into poorType and passed to the popup.
            if (null == poorTypePopupView) {
                initPoorTypeView();
            }
            poorTypeLay.setSelected(true);
            poorAreaLayout.setSelected(false);
            poorTagLay.setSelected(false);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1] + DensityUtil.dip2px(PoorActivity.this, 43);
            poorType = poorTypeTv.getText().toString();
            showPoorTypePopupWindow(poorType, v, x, y);
        }
    }

    /**
     * 标记状态选择监听
     */
    private class PoorTagListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            new Handler().postDelayed(new Runnable() {
                public void run() {

                }
            }, 500);
            // Creates the tag view lazily and marks only the tag strip as selected. The popup
            // opens 43 dp below the strip's top.
            if (null == poorTagPopupView) {
                initPoorTagView();
            }
            poorTagLay.setSelected(true);
            poorTypeLay.setSelected(false);
            poorAreaLayout.setSelected(false);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1] + DensityUtil.dip2px(PoorActivity.this, 43);
            poorTag = poorTagTv.getText().toString();
            showPoorTagPopupWindow(poorTag, v, x, y);
        }
    }

    private void requestCode() {
        // The reply, a list of division codes or an error text, is handled by handler.
        QueryFunctionPermissionTask task = new QueryFunctionPermissionTask(this, handler, null);
        task.request(6);
    }

    /**
     * 县级行政区域树搜索监听
     */
    private class HomeDivisionListener implements DivisionDialog.OnDivisionClickListener {
        @Override
        public void onClick(AdmDivision bean, String allName, boolean hasChild) {
            // For code 150000000000 the full name is shown as plain text. Otherwise the selected
            // name is cut out of allName, and the remaining parent part and the selected name are
            // shown in two colors. The choice then becomes nowCode and the list reloads.
            if (bean.getCode().equals("150000000000")) {
                tv_division.setText(allName);
            } else {
                String parentName = allName.replace(bean.getName(), "");
                tv_division.setText(Html.fromHtml("<font color=\"#333333\">" + parentName + "</font><font color=\"#F04431\">" + bean.getName() + "</font>"));
            }
            selectBean = bean;
            nowCode = bean.getCode();
            queryPoor(true);
        }
    }

    /**
     * 获取行政区划
     *
     * @param isIncludeAll 是否包含全部区划
     */
    private ArrayList<AdmDivision> getDivs(ArrayList<String> divCodes, boolean isIncludeAll) {
        // With isIncludeAll the full division list is returned. Otherwise each code adds its
        // division, its children and its whole parent chain, except the division coded
        // 150000000000. Removing before adding keeps each division once. A code whose parent code
        // is empty switches to the full list.
        ArrayList<AdmDivision> divs = new ArrayList<>();
        if (isIncludeAll) {
            divs = app.getDivisions();
        } else {
            for (int i = 0; i < divCodes.size(); i++) {
                AdmDivision d = app.getDivisionMap().get(divCodes.get(i));
                if (TextUtils.isEmpty(d.getParentCode())) {
                    divs = app.getDivisions();
                    break;
                }
                divs.remove(d);
                divs.removeAll(d.getChilds());
                divs.add(d);
                divs.addAll(d.getChilds());

                if (!TextUtils.isEmpty(d.getParentCode())) {
                    AdmDivision pdiv = app.getDivisionMap().get(d.getParentCode());
                    boolean hasParent = true;
                    while (hasParent) {
                        if (pdiv != null) {
                            divs.remove(pdiv);
                            if (!"150000000000".equals(pdiv.getCode())) {
                                divs.add(pdiv);
                            }
                        }
                        if (pdiv != null && !TextUtils.isEmpty(pdiv.getParentCode())) {
                            pdiv = app.getDivisionMap().get(pdiv.getParentCode());
                        } else {
                            hasParent = false;
                        }
                    }
                }
            }
        }
        return divs;
    }

    private String getTopDiv(ArrayList<String> divCodes) {
        // Returns the code whose division has the largest getLevel value, and ties keep the
        // earlier code. For levels [3, 2, 4] the third code is returned. Every code must exist in
        // the division map.
        String topDivCode = divCodes.get(0);
        AdmDivision topDiv = app.getDivisionMap().get(topDivCode);
        for (int i = 1; i < divCodes.size(); i++) {
            AdmDivision d = app.getDivisionMap().get(divCodes.get(i));
            if (d.getLevel() > topDiv.getLevel()) {
                topDivCode = d.getCode();
                topDiv = d;
            }
        }
        return topDivCode;
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // what 0 carries the allowed codes. An empty list shows the no-data layout. Any other
            // what shows msg.obj as a toast.
            if (msg.what == 0) {
                ArrayList<String> divCodes = (ArrayList<String>) msg.obj;
                if (divCodes != null && divCodes.size() > 0) {
                    // The chosen code becomes both nowCode and divCode, and the query starts
                    // before the picker data is built.
                    nowCode = getTopDiv(divCodes);
                    divCode = nowCode;
                    queryPoor(true);
                    ArrayList<AdmDivision> divs = getDivs(divCodes, DivisionDialog.isIncludeAllDiv(divCodes));
                    DivisionSort.sort(divs);
                    AdmDivision div = app.getDivisionMap().get(nowCode);
                    // For 150000000000 the popup is seeded by code. Otherwise it gets the filtered
                    // and sorted list from getDivs.
                    if (nowCode.equals("150000000000")) {
                        divisionPopupView.setCode(nowCode);
                    } else {
                        divisionPopupView.setData(divs);
                    }
                    // The dialog is built only on the first reply. Later replies update the label
                    // but keep the dialog's first data.
                    if (null == divisionDialog) {
                        divisionDialog = new DivisionDialog(PoorActivity.this, false);
                        divisionDialog.setDivisions(divs);
                        divisionDialog.setListener(new HomeDivisionListener());
                        divisionDialog.setDivision(div);
                    }
                    tv_division.setText(div.getName());
                } else {
                    nodataLay.setVisibility(View.VISIBLE);//可授权地区为空，显示无数据界面
                }
            } else {
                T.showShort(PoorActivity.this, msg.obj.toString());
            }
            return true;
        }
    });
    private DivisionDialog divisionDialog;

    /**
     * 腾讯地图定位监听
     */
    public class RefreshLocation implements AdressListener.RefreshLocationListener {

        @Override
        public void onRefreshMap(double latitude, double longitude, float accuracy,
                                 String address) {
            // The fix is rounded to six decimals by Helper.getLimitNumber and again by
            // getLimitNumber, then stored. Tencent updates stop after the first fix and also on
            // failure.
            double lat = Helper.getLimitNumber(latitude);
            double lon = Helper.getLimitNumber(longitude);
            tencentaccuracy = accuracy;
            tencentlatitude = getLimitNumber(lat);
            tencentlongitude = getLimitNumber(lon);
            FPLog.e("respone","tecent" + tencentlatitude + ";" + tencentlongitude + ";" + tencentaccuracy);
            stopLoc();
        }

        @Override
        public void onFail(String msg, int code) {
            stopLoc();
        }
    }

    /**
     * 高德地图定位监听
     */
    public class AmapRefreshLocation implements AMapAddressListener.RefreshLocationListener {

        /**
         * A failure is ignored, so AMap keeps polling until a fix is accepted.
         */
        @Override
        public void onFail(String msg, int code) {

        }

        @Override
        public void onRefreshMap(double latitude, double longitude, float accuracy, String address) {
            double lat = Helper.getLimitNumber(latitude);
            double lon = Helper.getLimitNumber(longitude);
            // Only fixes that Helper.isLocFailed does not reject are stored. The client is then
            // stopped and destroyed.
            if (!Helper.isLocFailed(lat, lon)) {
                amapaccuracy = accuracy;
                amaplatitude = getLimitNumber(lat);
                amaplongitude = getLimitNumber(lon);
                FPLog.e("respone","amap" + amaplatitude + ";" + amaplongitude + ";" + amapaccuracy);
                stopAmapLoc();
            }
        }
    }

}
