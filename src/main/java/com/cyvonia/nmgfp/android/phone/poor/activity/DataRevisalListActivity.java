/*
 * Shows the data-correction list for the user's assisted households. onCreate builds the views,
 * then getList shows the loading baffle and starts GetDataRevListTask with the handler. The task
 * reports back through that handler, which hides the baffle first. When what is 0, arg1 picks one
 * of three views: the filled list, a "no data errors" screen or a "no paired targets" screen. Any
 * other what shows msg.obj as a toast. When a screen started with FORRESULT_DETAIL comes back with
 * RESULT_OK, the list is fetched again.
 */
package com.cyvonia.nmgfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.poor.adapter.DataRevisalAdapter;
import com.cyvonia.nmgfp.android.phone.poor.model.DataRevisalBean;
import com.cyvonia.nmgfp.android.phone.poor.task.GetDataRevListTask;

import java.util.ArrayList;

/**
 * 数据订正
 *
 *
 */
public class DataRevisalListActivity extends Activity {

    /**
     * Screen proportions from FPApp; only titleH is read here, to size the title bar.
     */
    private LayoutProportion lp;
    private FPApp app;
    private XListView listView;
    private RelativeLayout baffleLayout;
    private LinearLayout noDataLayout;
    private ImageView nodataImg;
    private TextView nodataTv;

    /**
     * Request code matched in onActivityResult; a RESULT_OK result for it triggers a reload.
     */
    public final static int FORRESULT_DETAIL = 1001;

    /**
     * Built in a field initializer, so it runs on the thread that creates the activity;
     * GetDataRevListTask posts its results here.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Hidden before branching so the loading overlay goes away on success and on failure
            // alike.
            baffleLayout.setVisibility(View.GONE);

            switch (msg.what) {
                case 0:// 成功
                    // Unchecked cast: when what is 0, obj must be an ArrayList of DataRevisalBean
                    // (or null).
                    ArrayList<DataRevisalBean> data = (ArrayList<DataRevisalBean>) msg.obj;
                    switch (msg.arg1) {
                        // arg1 0 means records exist; each load sets a new adapter, replacing the
                        // old one. If data is null, the list keeps its previous adapter but is
                        // still shown.
                        case 0:
                            if (data != null) {
                                DataRevisalAdapter adapter = new DataRevisalAdapter(DataRevisalListActivity.this, data);
                                listView.setAdapter(adapter);
                            }
                            listView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            break;
                        // arg1 1: the system check found nothing to correct, so the empty layout
                        // replaces the list with a praise message and its own image.
                        case 1:
                            nodataTv.setText("系统稽核后无数据错误，\n您的帮扶对象数据质量真高！");
                            nodataImg.setImageResource(R.drawable.datarevisal_nodata);
                            listView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);

                            break;
                        // arg1 2: no paired assistance targets were found, shown with the generic
                        // no-data image.
                        case 2:
                            nodataTv.setText("系统暂未查询到您的结对帮扶对象");
                            nodataImg.setImageResource(R.drawable.no_data);
                            listView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            break;
                        // Any other arg1 leaves both views as they were.
                        default:
                            break;
                    }
                    break;
                default:// 失败
                    // Failure path casts obj to String, so the task must send the message text as
                    // obj.
                    T.showShort(DataRevisalListActivity.this, (String) msg.obj);
                    break;
            }
            return true;
        }

    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System bar setup runs before super.onCreate and setContentView.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        app = FPApp.getInstance();
        lp = app.getProportion();
        initView();
        // The first load starts right away; initView must run first because getList uses
        // baffleLayout.
        getList();
    }

    private void initView() {
        RelativeLayout title = (RelativeLayout) findViewById(R.id.rl_title);
        LayoutParams params = title.getLayoutParams();
        // The height is written into the title's existing params object.
        params.height = lp.titleH;
        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataRevisalListActivity.this.finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("数据订正");

        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        BaffleView baffle = new BaffleView(this);
        baffle.setTipText("加载中");
        // Loading overlay, made visible by getList and hidden by the handler.
        baffleLayout.addView(baffle);

        // 没有数据的界面
        noDataLayout = (LinearLayout) findViewById(R.id.layout_error);
        nodataImg = (ImageView) findViewById(R.id.no_data);
        nodataTv = (TextView) findViewById(R.id.sorry_textview);

        listView = (XListView) findViewById(R.id.listview);
        // Pull-to-refresh and load-more are both off; the whole list comes in one request, and
        // reloads happen only through onActivityResult.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);// 设置divider高度为0
    }

    private void getList() {
        baffleLayout.setVisibility(View.VISIBLE);
        // The handler passed here is the one above that receives the result.
        GetDataRevListTask task = new GetDataRevListTask(DataRevisalListActivity.this, handler, null);
        task.getList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FORRESULT_DETAIL:
                // Other result codes, such as RESULT_CANCELED after pressing back, leave the list
                // untouched.
                if (resultCode == RESULT_OK) {
                    // 重新加载列表
                    getList();
                }
                break;

            default:
                break;
        }
    }

}
