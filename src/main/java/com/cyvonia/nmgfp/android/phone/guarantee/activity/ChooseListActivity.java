/*
 * Shows the ChooseBean items passed in the intent under DATA_LIST and returns the one the user
 * picks. The adapter receives the handler. When the adapter sends a message carrying a ChooseBean
 * in obj, the activity puts that bean under CHOOSE_BEAN, sets RESULT_OK and finishes. The back
 * button finishes without setting a result.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.guarantee.adapter.ChooseAdapter;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.ChooseBean;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

public class ChooseListActivity extends Activity {
    private XListView listView;
    private ArrayList<ChooseBean> list;
    private ChooseAdapter adapter;
    public static final String DATA_LIST = "data_list";
    public static final String CHOOSE_BEAN = "choose_bean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        list = (ArrayList<ChooseBean>) getIntent().getSerializableExtra(DATA_LIST);
        // An absent or empty list makes the activity request finish, since there is nothing to
        // choose from.
        if(list == null || list.size() == 0){
            finish();
        }
        setContentView(R.layout.activity_myhelplog_list);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("请选择");
        findViewById(R.id.right_create).setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.listview);
        listView.setDividerHeight(0);
        // Refresh and load-more are turned off because the whole list comes from the intent and is
        // never fetched again.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        adapter = new ChooseAdapter(this,list,handler);
        listView.setAdapter(adapter);
    }

    /**
     * Every message counts as a selection: msg.what is not checked, and obj is cast directly to
     * ChooseBean and returned as the result.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ChooseBean bean = (ChooseBean) msg.obj;
            Intent data = new Intent();
            data.putExtra(CHOOSE_BEAN,bean);
            setResult(RESULT_OK,data);
            finish();
            return true;
        }
    });
}
