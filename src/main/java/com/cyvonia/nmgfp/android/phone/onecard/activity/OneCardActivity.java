/*
 * Shows a year's household card list and lets the user switch years. onCreate takes the year from
 * the Intent, falling back to the current year, and starts a GetCardDataTask whose replies arrive
 * in clearHandler. The year dialog, pull-to-refresh and onActivityResult all rerun that query
 * through queryClearCard. The refresh flag set before each query tells clearHandler whether to
 * replace or append to cards, and selectYear is static, so every instance in the process shares
 * it.
 */
package com.cyvonia.nmgfp.android.phone.onecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.onecard.adapter.OneCardListAdapter;
import com.cyvonia.nmgfp.android.phone.onecard.bean.Onecard;
import com.cyvonia.nmgfp.android.phone.onecard.task.GetCardDataTask;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 一卡通功能，建档立卡户详细情况
 */
public class OneCardActivity extends Activity {
    private RelativeLayout year_layout;
    private RelativeLayout baffleLayout;
    private BaffleView baffleView;
    private RelativeLayout nodataLayout;
    private NoDataView noDataView;
    private RelativeLayout rl_back;
    private TextView year_tv;
    public static final int ADDRESULT = 101;
    /**
     * Written by onCreate, the dialog's confirm button and onActivityResult, and read when the
     * year buttons are built.
     */
    public static int selectYear = 0;
    private XListView cardListView;// 建档立卡户详细情况列表
    private OneCardListAdapter adapter;
    private ArrayList<Onecard> cards;
    boolean refresh = false;
    private View year_lay;
    private Button[] year_btns;
    private FlowLayout selectYear_lay;// 年份选择flowLay
    private CornerDialog selectYear_cd; // 选择年份dialog
    private ArrayList<Integer> yearlists; // 可选择的年份列表
    /**
     * 0 means no year button has been tapped; a button click sets it and the dialog's confirm
     * button consumes it.
     */
    private int tempSelectYear; //点击年份按钮的年份暂存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onecard);
        Intent intent = getIntent();
        selectYear = intent.getIntExtra("year", 0);
        yearlists = new ArrayList<>();
        // Five fixed choices, 2016 + j for j from 0 to 4, which gives 2016 through 2020.
        for (int j = 0; j < 5; j++) {

            yearlists.add(j + 2016);

        }

        cards = new ArrayList<Onecard>();
        adapter = new OneCardListAdapter(this, cards);
        initView();
        // getIntExtra returns its default 0 when no year was passed, so the current calendar year
        // is used; if that year is outside the fixed list, no year button starts highlighted.
        if (selectYear == 0) {
            selectYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        year_tv.setText(selectYear + "");
        queryClearCard(selectYear);
    }

    // 查询建档立卡户详细信息
    private void queryClearCard(int year) {
        GetCardDataTask getDataTask = new GetCardDataTask(this, clearHandler,
                null);
        getDataTask.post(year);
    }

    Handler clearHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, success or not, hides the baffle layout and stops both list indicators.
            baffleLayout.setVisibility(View.GONE);
            cardListView.stopRefresh();
            cardListView.stopLoadMore();
            if (msg.what != 0) {
                T.showShort(OneCardActivity.this, msg.obj.toString());

            } else {
                ArrayList<Onecard> deList = (ArrayList<Onecard>) msg.obj;
                // Without this clear, a refreshed query would add its rows after the old ones and
                // show duplicates.
                if (refresh)
                    cards.clear();
                cards.addAll(deList);
                // Pull-to-load is switched off after every successful reply; onLoadMore below
                // requests nothing anyway.
                cardListView.setPullLoadEnable(false);
                if (cards != null && cards.size() > 0) {
                    nodataLayout.setVisibility(View.GONE);
                    // Only the first card gets isShowSub set to true here; the adapter is handed
                    // the merged list and reattached on each reply.
                    cards.get(0).isShowSub = true;
                    adapter.setcards(cards, "");
                    adapter.notifyDataSetChanged();
                    cardListView.setAdapter(adapter);
                } else {
                    nodataLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    };

    // 初始化UI组件
    private void initView() {
        year_layout = (RelativeLayout) findViewById(R.id.year_layout);
        View title = findViewById(R.id.rl_title);
        ViewGroup.LayoutParams params = title.getLayoutParams();
        params.height = FPApp.getInstance().getProportion().titleH;
        year_tv = (TextView) findViewById(R.id.selectyear);
        year_layout.setOnClickListener(new SelectYearListener());

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);


        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OneCardActivity.this.finish();

            }
        });

        // The dialog is built once, and its body is rebuilt from the year list each time it opens.
        selectYear_cd = new CornerDialog(this);
        selectYear_cd.setCanceledOnTouchOutside(true);
        selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectYear_cd.dismiss();
            }
        });
        selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectYear_cd.dismiss();
                // If no button was tapped, selectYear is kept and the same year is queried again;
                // tempSelectYear goes back to 0 after use.
                if (tempSelectYear != 0) {
                    selectYear = tempSelectYear;
                    tempSelectYear = 0;
                }
                year_tv.setText(selectYear + "");
                refresh = true;
                // refresh makes the reply replace the list, and the baffle layout stays visible
                // until clearHandler hides it.
                baffleLayout.setVisibility(View.VISIBLE);
                queryClearCard(selectYear);
            }
        });
        cardListView = (XListView) findViewById(R.id.knowcardlist);
        cardListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Clearing here empties the view while the query runs, and refresh also makes
                // clearHandler clear again before adding.
                cards.clear();
                adapter.notifyDataSetChanged();
                refresh = true;
                queryClearCard(selectYear);
            }

            @Override
            public void onLoadMore() {
                // Only resets the flag; no further page is requested.
                refresh = false;
            }
        });

        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);

        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        noDataView = new NoDataView(this);
        nodataLayout.addView(noDataView);
    }

    // 年份选择
    private class SelectYearListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            initSelectYearView(yearlists);
            selectYear_cd.setTitle("选择年份");
            selectYear_cd.setBody(year_lay);
            selectYear_cd.showDialog();
        }

    }

    private void initSelectYearView(ArrayList<Integer> yearlists) {
        int size = yearlists.size();
        // Inflated afresh on each opening, so year_btns always matches the buttons in the current
        // dialog body.
        year_lay = LayoutInflater.from(this).inflate(
                R.layout.choose_flow_view, null);
        selectYear_lay = (FlowLayout) year_lay
                .findViewById(R.id.choose_flow_lay);
        year_btns = new Button[yearlists.size()];
        for (int i = 0; i < size; i++) {
            final Button childBtn = (Button) LayoutInflater.from(this).inflate(
                    R.layout.fl_tv, selectYear_lay, false);
            childBtn.setText(String.valueOf(yearlists.get(i)));
            childBtn.setTag(yearlists.get(i));
            // The button for the year on display starts selected.
            if (selectYear == yearlists.get(i)) {
                childBtn.setSelected(true);
            }
            childBtn.setTextColor(Color.parseColor("#393939"));

            childBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    tempSelectYear = (Integer) arg0.getTag();

                    // Deselects every button before selecting the tapped one, so only one year
                    // shows as chosen.
                    for (int i = 0; i < year_btns.length; i++) {
                        year_btns[i].setSelected(false);
                    }
                    childBtn.setSelected(true);
                }
            });
            year_btns[i] = childBtn;
            selectYear_lay.addView(childBtn);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reruns the query for request code 101 whatever the result code. A year above 0 in the
        // returned data replaces selectYear; otherwise the current year is kept. For example, a
        // result carrying year 2018 sets the shown year to 2018 and reloads that year.
        if (requestCode == ADDRESULT) {
            if (data != null) {
                int year = data.getIntExtra("year", -1);
                if (year > 0) {
                    selectYear = year;
                    year_tv.setText(selectYear + "");
                }
            }
            refresh = true;
            queryClearCard(selectYear);
        }
    }

}
