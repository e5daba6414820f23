/*
 * Shows a loading placeholder, fetches the list of poor households and members with
 * GetPoorListTask, and fills a ListView through PoorItemAdapter. handler receives the task's
 * result: what 0 carries the list in msg.obj, and what 2 carries an error message to toast.
 * Choosing a row is handled by PoorItemAdapter, which returns the chosen PoorBean as this
 * activity's result.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.helpmeasure.adapter.PoorItemAdapter;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.PoorBean;
import com.cyvonia.nmgfp.android.phone.helpmeasure.task.GetPoorListTask;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;

import java.util.ArrayList;

/**
 * Decription:选择帮扶对象（贫困户或者贫困户成员）
 * **/
public class SelectPoorFamilyActivity extends Activity {

    /**顶部布局*/
    private RelativeLayout titleLayout;
    /**title*/
    private NavigationViewCommon titleView;
    /**列表*/
    private ListView listView;
    /**轮廓图*/
    private RelativeLayout baffleLayout;
    /**贫困户列表*/
    private ArrayList<PoorBean> beans;
    /**贫困户适配器*/
    private PoorItemAdapter adapter;
    /**无数据布局*/
    private RelativeLayout nodataLayout;
    /**获取数据Handler*/
    Handler handler = new Handler() {
        // The placeholder is hidden for every message, including codes other than 0 and 2, so
        // after an error the screen shows whatever the no-data layout defines.
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // 关闭轮廓图
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    beans = (ArrayList<PoorBean>) msg.obj;
                    // A null or empty list leaves the adapter on its earlier data and does not
                    // touch nodataLayout.
                    if (beans != null && beans.size() > 0) {
                        nodataLayout.setVisibility(View.GONE);
                        // The adapter keeps this same list object, not a copy.
                        adapter.setBeans(beans);
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 2:
                    //提示错误信息
                    T.showShort(SelectPoorFamilyActivity.this, msg.obj.toString());
                    break;
            }
        }
    };
    /**返回Handler*/
    Handler finishHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 结束
            finish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化状态栏
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        //初始化主布局
        setContentView(R.layout.activity_selectpoor);
        //初始化标题
        titleLayout = (RelativeLayout) findViewById(R.id.title_lay);
        titleView = new NavigationViewCommon(this, finishHandler, "", "选择帮扶对象");
        titleLayout.addView(titleView);

        // Starts empty so getCount returns 0 before the task answers.
        beans = new ArrayList<PoorBean>();
        //初始化适配器
        adapter = new PoorItemAdapter(beans, SelectPoorFamilyActivity.this);
        listView = (ListView) findViewById(R.id.poor_list);
        listView.setAdapter(adapter);
        //初始化无数据布局
        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        NoDataView nodataView = new NoDataView(SelectPoorFamilyActivity.this);
        nodataLayout.addView(nodataView);
        //初始化轮廓图
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
        BaffleView baffleView = new BaffleView(SelectPoorFamilyActivity.this);
        baffleLayout.addView(baffleView);
        //获取列表数据
        GetPoorListTask task = new GetPoorListTask(SelectPoorFamilyActivity.this, handler, null);
        task.post();

    }
}
