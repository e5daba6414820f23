/*
 * Searches power stations by the text typed into the search box and lists the matches. A search
 * runs when Enter is pressed, when the clear button is tapped, or when the no-data layout is
 * tapped. Each search shows the waiting overlay and starts a GffpSearchTask whose reply goes to
 * PhotovoltaicSearchHandler. searchStr holds the last submitted query: the Enter handler sets it
 * and the text watcher resets it to null once the box is emptied, so retries and clears send
 * whatever it holds at that moment.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.adapter.PowerStationSeaerchAdapter;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.GffpSearchBean;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.ShowPowerStationInfo;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.task.GffpSearchTask;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.List;

/*
* 光伏扶贫搜索列表页面
*
* */

public class PhotovoltaicSearchActivity extends Activity {

    private LinearLayout mNavTitle;//导航栏
    private EditText searchEdt;//搜索框
    private ImageView searchClear;//搜索框清空
    private XListView mXListView;//列表
    private PowerStationSeaerchAdapter adapter;//列表适配器
    private RelativeLayout mBaffleRLay;//等待界面
    private RelativeLayout mNotDataLay;//无数据布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photocoltaic_search);
        // initView must come before initData and setSearchListener, which both use the views it
        // looks up.
        initView();
        initData();
        setSearchListener();
    }
    /*布局*/
    private void initView() {
        mNavTitle = (LinearLayout) findViewById(R.id.nav_title);
        mXListView = (XListView) findViewById(R.id.xlistview_power_station_list);
        mBaffleRLay = (RelativeLayout) findViewById(R.id.baffle_layout);
        mNotDataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
        searchEdt = (EditText) findViewById(R.id.search);
        searchClear = (ImageView) findViewById(R.id.search_clear);
    }
    /*数据*/
    private void initData() {
        //等待界面
        BaffleView baffleView = new BaffleView(this);
        baffleView.setTipText("");
        mBaffleRLay.addView(baffleView);
        NavigationViewCommon navigationView = new NavigationViewCommon(this, new BackHandler(), null, "电站搜索");
        mNavTitle.addView(navigationView);

        adapter = new PowerStationSeaerchAdapter();
        //列表
        mXListView.setDividerHeight(0);
        mXListView.setPullRefreshEnable(false);//下拉不刷新
        mXListView.setPullLoadEnable(false);//上拉不加载
        mXListView.setAdapter(adapter);
        //无数据示意图
        NoDataView noDataView = new NoDataView(this);
        noDataView.setTipText("没有数据，点击重新获取");
        mNotDataLay.addView(noDataView);
        // A retry sends searchStr, the last query submitted with Enter, not the box's current
        // text. It is null before any Enter press and after the box is emptied.
        mNotDataLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchList(searchStr);
            }
        });
    }
    //请求电站搜索数据
    private void getSearchList(String str){
        // runOnUiThread runs the block at once when already on the main thread, so the list is
        // hidden before the task starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaffleRLay.setVisibility(View.VISIBLE);
                mXListView.setVisibility(View.GONE);
            }
        });
        // Each call creates a new handler and task, and every reply is rendered when it arrives.
        new GffpSearchTask(PhotovoltaicSearchActivity.this,new PhotovoltaicSearchHandler(),null).getGffpSearchData(str);
    }

    /*返回*/
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled, by closing the page; other codes are ignored.
            switch (msg.what) {
                case 1:
                    finish();
                    break;
            }
        }
    }

    private class PhotovoltaicSearchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The overlay is hidden before the switch, so every reply code removes it.
            mBaffleRLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:                       // 成功
                    Bundle bundle = msg.getData();
                    GffpSearchBean gffpSearchBean = (GffpSearchBean) bundle.getSerializable("gffpSearchBean");
                    // A null bean returns with the list still hidden by getSearchList and the
                    // no-data layout unchanged.
                    if (gffpSearchBean == null) {
                        return;
                    }
                    List<ShowPowerStationInfo> resultlist = gffpSearchBean.getResultlist();
                    // An empty result shows the no-data layout. The list stays hidden from
                    // getSearchList, and the adapter keeps its earlier rows.
                    if (resultlist.size() > 0){
                        mXListView.setVisibility(View.VISIBLE);
                        mNotDataLay.setVisibility(View.GONE);
                        adapter.setAdapterData(resultlist);
                        adapter.notifyDataSetChanged();
                    }else {
                        mNotDataLay.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:                     // 数据或网络错误
                    // An error reply shows the no-data layout, and a toast appears only when obj
                    // carries a String message.
                    mNotDataLay.setVisibility(View.VISIBLE);
                    if (msg.obj instanceof String) {
                        Toast.makeText(PhotovoltaicSearchActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //设置搜索框监听
    private  void setSearchListener() {
        if (searchEdt != null) {
            searchEdt.addTextChangedListener(new SearchOnChangeListener());
            searchEdt.setOnKeyListener(onEnterKey);
        }
        if (searchClear != null) {
            searchClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchEdt != null) {
                        // Clearing the text runs the TextWatcher synchronously, which sets
                        // searchStr to null and hides this button, so the request that follows is
                        // sent with null.
                        searchEdt.setText("");
                        getSearchList(searchStr);
                    }
                }
            });
        }
    }

    private class SearchOnChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptying the box changes searchStr. Typing just shows the clear button, so
            // edits are not searched until Enter is pressed.
            if (StringUtil.isEmpty(s.toString())){
                searchStr = null;
                searchClear.setVisibility(View.GONE);
            }else{
                searchClear.setVisibility(View.VISIBLE);
            }
        }
    }
    //软键盘监听
    private String searchStr;
    View.OnKeyListener onEnterKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter is consumed by returning true; other keys return false so the EditText handles
            // them as usual.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {   //判断软键盘是否点击完成按钮
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                searchStr = searchEdt.getText().toString();
                searchEdt.setText(searchStr);
                // Focus is cleared along with hiding the keyboard, so the box stops taking input
                // until it is tapped again.
                searchEdt.clearFocus();
                getSearchList(searchStr);
                return true;
            }
            return false;
        }
    };


}
