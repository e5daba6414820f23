/*
 * Shows a paged, searchable list of poor households for the area named in the launching intent,
 * with a popup filter on household state. Every load goes through queryPoor, which starts a
 * PoorListTask whose reply comes back as a message to poorHandler. That handler replaces the
 * adapter's rows or appends to them, depending on runLoadMore. Refresh, load-more, the Enter key,
 * clearing a submitted search and any dismissal of the filter popup all reset or advance offset
 * and then call queryPoor. runQuery stops a new pull from starting while a request is still
 * waiting for its reply.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.helplog.view.PoorTypeView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.poor.adapter.PoorAdapter;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorListTask;

import java.util.ArrayList;

public class PowerStationDetailPoorActivity extends Activity {
    private LinearLayout mNavTitle;
    private XListView mXListView;
    /**
     * Toast text shown when the task replies with the failure code, message what 2.
     */
    private final String POOR_EXPLANATION = "获取帮扶对象失败，请稍后再试";
    /**
     * Page size taken back from offset to undo a failed load-more; it equals both limit and the 20
     * that onLoadMore adds.
     */
    private final int LIMIT_PAGE = 20;
    private ArrayList<Poor> poors = new ArrayList<Poor>();
    private PoorAdapter adapter;
    private String poorType = "";
    /**
     * State code sent with every query. It stays -1 until a filter label is chosen, and any label
     * outside the four mapped ones sets it back to -1.
     */
    private int poorState = -1;
    /**
     * True from queryPoor until poorHandler handles the reply; onRefresh and onLoadMore do nothing
     * while it is set, so pulls never overlap.
     */
    private boolean runQuery = false;
    private int limit = 20;
    /**
     * Row offset of the requested page: 0 for any fresh load, and 20 more per load-more, so 0, 20,
     * 40 and so on.
     */
    private int offset = 0;
    /**
     * Tells poorHandler to append the reply instead of replacing the rows; only onLoadMore sets
     * it, and every reply clears it.
     */
    private boolean runLoadMore = false;
    private RelativeLayout waitLay;
    private RelativeLayout transblackLay;
    private RelativeLayout poorTypeLay;
    private TextView poorTypeTv;
    /**
     * Set once a non-empty search is submitted with Enter, so that emptying the box later reloads
     * the unfiltered list once.
     */
    private boolean isNeedQuery = false;
    private String searchStr = "";
    private EditText et_search;
    private ImageView searchClear;

    private String areaCode = "";
    private String areaName = "";
    private String titleStr = "";
    private ImageView poorTypeIv;
    private PoorTypeView poorTypePopupView;
    private PopupWindow poorTypePopupWindow;
    private LinearLayout mNoDataLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System bar setup runs before super.onCreate. initView must come before setEvent and
        // initData, because both use the views it looks up.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_station_detail_poor);
        initView();
        setEvent();
        initData();
    }

    private void initView() {
        mNavTitle = (LinearLayout) findViewById(R.id.nav_title);
        mXListView = (XListView) findViewById(R.id.poor_list);
        transblackLay = (RelativeLayout) findViewById(R.id.trans_black_lay);
        poorTypeLay = (RelativeLayout) findViewById(R.id.poor_type_lay);
        poorTypeTv = (TextView) findViewById(R.id.poortype_filter_tv);
        poorTypeIv = (ImageView) findViewById(R.id.poor_type_iv);
        et_search = (EditText) findViewById(R.id.search);
        searchClear = (ImageView) findViewById(R.id.search_clear);
        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
        mNoDataLay = (LinearLayout) findViewById(R.id.no_data_logo_LLayout);
    }

    private void initData() {
        Intent intent = getIntent();
        // Either extra may be missing; areaCode goes into every query unchanged, and an empty area
        // name leaves the title empty.
        areaCode = intent.getStringExtra("areacode");
        areaName = intent.getStringExtra("areaname");
        if (StringUtil.isNotEmpty(areaName)) {
            titleStr = areaName;
        }
        //设置标题
        NavigationViewCommon common = new NavigationViewCommon(this,
                new BackHandler(), null, titleStr);
        mNavTitle.addView(common);

        et_search.setOnKeyListener(onEnterKey);
        et_search.addTextChangedListener(new SearchOnChangeListener());
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_search != null) {
                    et_search.setText("");
                }
            }
        });
        if (adapter == null) {
            adapter = new PoorAdapter(this, poors);
        }
        mXListView.setXListViewListener(new ListViewListener());
        mXListView.setDividerHeight(0);
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        mXListView.setAdapter(adapter);
        // First page at offset 0, with the wait overlay shown.
        queryPoor(true);
        System.out.println("查看onCreate  queryPoor()");
    }

    private void showPoorTypePopupWindow(String poorType, View parent, int x, int y) {
        // The window wraps poorTypePopupView as its content, so that view must exist first;
        // PoorTypeListener builds it before calling here.
        if (poorTypePopupWindow == null) {
            getPoorTypePopupWindowInstance();
        }
        // A second tap on the bar closes the popup; the dismiss listener then restores the arrow
        // and reloads the list.
        if (poorTypePopupWindow.isShowing()) {
            poorTypePopupWindow.dismiss();
        } else {
            poorTypeLay.setSelected(true);
            poorTypePopupWindow.setOnDismissListener(new popDismissListener());
            poorTypePopupWindow.setFocusable(true);
            poorTypePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
            poorTypePopupWindow.update();
            poorTypePopupView.setType(poorType);
            poorTypeIv.setBackgroundResource(R.drawable.arrowup_2x);
            setMaxHeight(poorTypePopupView);
            showTransBlack(true);
        }
    }

    private void getPoorTypePopupWindowInstance() {
        if (poorTypePopupWindow == null) {
            // Full-width, content-height window around the filter view, built once and reused
            // after that.
            poorTypePopupWindow = new PopupWindow(poorTypePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            poorTypePopupWindow.setOnDismissListener(new popDismissListener());

            // 获取屏幕
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            poorTypePopupView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int mw = dm.widthPixels;
            int mh = dm.heightPixels;
            poorTypePopupView.measure(mw, mh);
            poorTypePopupWindow.setTouchable(true);
            // The background drawable and outside-touchable setting let a tap outside the window
            // dismiss it. The interceptor returns false, so touches are handled as usual.
            poorTypePopupWindow
                    .setBackgroundDrawable(new BitmapDrawable());
            poorTypePopupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            poorTypePopupWindow.setOutsideTouchable(true);
        }
    }


    View.OnKeyListener onEnterKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Enter submits the search: it hides the keyboard and restarts from the first page.
            // Non-empty text also marks the search so that clearing the box later reloads the
            // list.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                ((InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        view.getApplicationWindowToken(), 0);

                searchStr = et_search.getText().toString();
                et_search.setText(searchStr);
                et_search.clearFocus();//使搜索框失去光标
                // 重新查询
                offset = 0;
                queryPoor(true);
                System.out.println("查看 onEnterKey  queryPoor()");
                if (!StringUtil.isEmpty(searchStr)) {
                    isNeedQuery = true;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * The search text is read here at call time, so refresh and load-more use whatever is in the
     * box even if Enter was never pressed.
     */
    private void queryPoor(boolean isShowWaitView) {
        PoorListTask task = new PoorListTask(this, poorHandler, null);
        searchStr = et_search.getText().toString();
        System.out.println("查看贫困户详情页请求数据poorState：" + poorState + ", searchStr: "+searchStr + ", areaCode: " + areaCode);
        task.getPoorList(false, limit, offset, searchStr, areaCode, poorState, -1);
        // Set here as well as in the pull listeners, so queries started by Enter, by clearing the
        // search or by the filter also block pulls.
        runQuery = true;
        if (isShowWaitView) {
            waitLay.setVisibility(View.VISIBLE);
        }
    }

    Handler poorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every reply, even one with an unknown code, ends the waiting state and hides both
            // overlays before the switch runs.
            runQuery = false;
            waitLay.setVisibility(View.GONE);
            mNoDataLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    ArrayList<Poor> datas = (ArrayList<Poor>) bundle
                            .getSerializable("poorlist");
                    // An empty or missing list ends the pull. On a first page or refresh it also
                    // shows the no-data layout and clears the adapter's rows.
                    if (datas == null || datas.size() == 0) {
                        if (!runLoadMore) {
                            mNoDataLay.setVisibility(View.VISIBLE);
                            if (adapter != null) {
                                adapter.refreshList(new ArrayList<Poor>());
                            }
                        }
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        break;
                    } else {
                        // The bundle's hasmore flag turns load-more off once the last page has
                        // arrived.
                        mXListView.setPullLoadEnable(bundle.getBoolean("hasmore"));
                    }
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    // Fallback for a missing adapter; initData normally builds one on poors before
                    // any reply arrives.
                    if (adapter == null) {
                        adapter = new PoorAdapter(PowerStationDetailPoorActivity.this, datas);
                        mXListView.setAdapter(adapter);
                    }
                    if (runLoadMore) {
                        adapter.addList(datas);
                    } else {
                        adapter.refreshList(datas);
                    }
                    break;
                // On failure, a load-more takes back its 20-row step: offset 40 drops back to 20,
                // so the next pull asks for the same page again.
                case 2:
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    if (runLoadMore) {
                        offset = offset - LIMIT_PAGE;
                    }
                    T.showLong(PowerStationDetailPoorActivity.this, POOR_EXPLANATION);
                    break;
            }

            runLoadMore = false;
        }
    };

    protected class ListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Does nothing while a query is running; otherwise it restarts from row 0 without the
            // wait overlay.
            if (!runQuery) {
                runQuery = true;
                offset = 0;
                queryPoor(false);
            }
        }

        @Override
        public void onLoadMore() {
            if (!runQuery) {
                runQuery = true;
                // Offset moves ahead before the reply arrives; poorHandler undoes this step if the
                // request fails.
                offset = offset + 20;
                runLoadMore = true;
                queryPoor(false);
            }

        }

    }

    private class PoorTypeListener implements View.OnClickListener {
        public void onClick(View core) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
            //第二个参数指定延迟时间，单位为毫秒
            // 帮扶类型
            if (poorTypePopupView == null) {
                // The filter view is built on the first tap, before the window that wraps it.
                initPoorTypeView();
            }

            poorTypeLay.setSelected(true);
            int[] location = new int[2];
            // 获取指定View的坐标;
            core.getLocationOnScreen(location);
            // 获取指定View在屏幕中的x坐标
            int x = location[0];
            // 获取指定View在屏幕中的y坐标，再向下偏移43dp
            int y = location[1]
                    + DensityUtil.dip2px(PowerStationDetailPoorActivity.this, 43);
            // The current label is passed to PoorTypeView.setType when the popup opens.
            poorType = poorTypeTv.getText().toString();
            showPoorTypePopupWindow(poorType, core, x, y);
        }

    }

    private void initPoorTypeView() {
        // Choosing a type only updates the label and poorState and closes the popup. The reload
        // itself comes from the dismiss path, through showTransBlack(false).
        poorTypePopupView = new PoorTypeView(this);
        poorTypePopupView.setListener(new PoorTypeView.ChooseHelpLogTypeListener() {
            @Override
            public void onChooseType(String type) {
                setMaxHeight(poorTypePopupView);
                poorType = type;
                poorTypeTv.setText(type);
                // Maps the chosen label (PoorTypeView's) to the state code passed to getPoorList,
                // 0 to 3 as PoorUtil.getStateStr names them. Any other label resets to -1, the
                // value the page starts with.
                if ("已脱贫".equals(type)) {
                    poorState = 0;
                } else if ("脱贫不稳定".equals(type)) {
                    poorState = 1;
                } else if ("边缘易致贫".equals(type)) {
                    poorState = 2;
                } else if ("突发严重困难".equals(type)) {
                    poorState = 3;
                } else{
                    poorState = -1;
                }
                closeHelpTypePopupWindow();
            }
        });
    }

    private void closeHelpTypePopupWindow() {
        // Does nothing when the window was never built or is already hidden.
        if (poorTypePopupWindow != null && poorTypePopupWindow.isShowing()) {
            poorTypePopupWindow.dismiss();
        }
    }

    private class popDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Resets the bar and its arrow. showTransBlack(false) then reloads from offset 0, so
            // even closing the popup without a choice starts a fresh query.
            if (poorTypeLay.isSelected()) {
                poorTypeLay.setSelected(false);
                poorTypeIv
                        .setBackgroundResource(R.drawable.arrowdown_2x);
            }
            showTransBlack(false);
        }
    }

    // 显示/隐藏半透明背景层
    private void showTransBlack(boolean show) {
        if (transblackLay != null) {
            if (show) {
                transblackLay.setVisibility(View.VISIBLE);
            } else {
                transblackLay.setVisibility(View.GONE);
                // Hiding the dim layer also reloads for the filter: offset goes back to 0 and the
                // query uses the current poorState.
                offset = 0;
                queryPoor(true);
            }
        }

    }

    // 设置弹出视图最大高度
    private void setMaxHeight(View popupView) {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mw = dm.widthPixels;
        int mh = dm.heightPixels;
        popupView.measure(mw, mh);
        // Caps the popup's height at 401dp. If dip2px gives 802px at a density of 2, a view
        // measured at 900px is set to 802px; shorter views keep their height.
        if (popupView.getMeasuredHeight() >= (DensityUtil
                .dip2px(PowerStationDetailPoorActivity.this, 401))) {
            popupView.getLayoutParams().height = DensityUtil
                    .dip2px(PowerStationDetailPoorActivity.this, 401);
        }
    }


    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what 1 finishes the activity; other codes are ignored.
            switch (msg.what) {
                case 1:
                    PowerStationDetailPoorActivity.this.finish();
                    break;
            }
        }
    }

    private void setEvent() {
        poorTypeLay.setOnClickListener(new PoorTypeListener());
        // Tapping the dim layer closes the popup, which leads to the reload on dismiss.
        transblackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeHelpTypePopupWindow();
            }
        });
    }

    /**
     * 搜索框监听
     */
    private class SearchOnChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box, from the clear icon or from deleting text, hides the clear icon.
            // Non-empty text only shows the icon, since a search waits for Enter.
            if (StringUtil.isEmpty(s.toString())) {
                searchStr = null;
                searchClear.setVisibility(View.GONE);

                // 搜索框清空后显示所有记录
                if (isNeedQuery) {
                    // The flag is cleared first, so later empty edits don't reload again until
                    // another search is submitted.
                    isNeedQuery = false;
                    offset = 0;
                    queryPoor(true);
                }

            } else {
                searchClear.setVisibility(View.VISIBLE);
            }
        }

    }
}
