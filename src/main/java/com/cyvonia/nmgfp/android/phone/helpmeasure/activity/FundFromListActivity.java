/*
 * Shows a list of fund sources fetched by GetFundFromListTask and returns the one the user taps to
 * the calling activity. onCreate builds the title bar, the no-data view, the baffle and an adapter
 * over an empty list, then starts the task. handler swaps in the delivered list and hides the
 * overlays, and the item listener reads the same froms field to pick the result. finishHandler
 * closes the screen when the navigation view reports back.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.helpmeasure.adapter.FundFromAdapter;
import com.cyvonia.nmgfp.android.phone.home.bean.FundFrom;
import com.cyvonia.nmgfp.android.phone.home.task.GetFundFromListTask;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;

import java.io.Serializable;
import java.util.ArrayList;

public class FundFromListActivity extends Activity {
    /**
     * Backing data for both the adapter and the click listener; it starts empty and is replaced by
     * whatever list the task delivers.
     */
    private ArrayList<FundFrom> froms;
    private FundFromAdapter adapter;
    private NavigationViewCommon common;
    private RelativeLayout titleLayout;
    private ListView listView;
    private RelativeLayout nodataView;
    private RelativeLayout baffleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundfrom);

        titleLayout = (RelativeLayout) findViewById(R.id.title_lay);
        common = new NavigationViewCommon(FundFromListActivity.this,
                finishHandler, "", "资金来源");
        NoDataView noData = new NoDataView(FundFromListActivity.this);
        nodataView = (RelativeLayout) findViewById(R.id.nodata_layout);

        nodataView.addView(noData);
        titleLayout.addView(common);

        froms = new ArrayList<FundFrom>();

        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
        BaffleView baffleView = new BaffleView(FundFromListActivity.this);
        baffleLayout.addView(baffleView);

        listView = (ListView) findViewById(R.id.fundlist);
        adapter = new FundFromAdapter(FundFromListActivity.this, froms);
        listView.setAdapter(adapter);
        // froms was just created empty, so this always takes the else branch, and the no-data view
        // stays visible until a non-empty reply hides it.
        if (froms != null && froms.size() > 0) {
            this.nodataView.setVisibility(View.GONE);
        } else {
            nodataView.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // The chosen FundFrom goes back under the key "fundFrom", and -1 is RESULT_OK, so
                // the caller receives it in onActivityResult with that code.
                intent.putExtra("fundFrom", (Serializable) froms.get(position));
                FundFromListActivity.this.setResult(-1, intent);
                FundFromListActivity.this.finish();
            }
        });
        // Started last, after the adapter and views exist, because the reply handler touches
        // adapter, baffleLayout and nodataView.
        new GetFundFromListTask(FundFromListActivity.this, handler, null)
                .post();
    }

    /**
     * Task reply. Any message hides the baffle. what 0 carries the list in obj; what 1 (the task's
     * failure) or 2 carries text to show. froms is replaced before the size check, so later taps
     * index into the list the task delivered. An empty reply leaves the no-data view showing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    froms = (ArrayList<FundFrom>) msg.obj;
                    if (froms != null && froms.size() > 0) {
                        // The adapter was built over the original empty list, so the new list is
                        // handed to it before the redraw.
                        adapter.setFundFroms(froms);
                        adapter.notifyDataSetChanged();
                        nodataView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                case 2:
                    T.showShort(FundFromListActivity.this,
                            msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Finishes the activity on any message it receives from the navigation view, whatever its what
     * value.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

}
