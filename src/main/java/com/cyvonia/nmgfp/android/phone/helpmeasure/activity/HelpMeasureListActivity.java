/*
 * Lists the help measures fetched by DoGetHelpListTask, grouped so that entries of the same family
 * sit together. The user can pull to refresh, retry from the no-data view, or add a measure.
 * onCreate reads the id, helpid, year and querytohouse extras, picks the request mode kept in tag
 * and starts the first load; post turns that mode into a post or search call on a new task.
 * handler receives every reply, orders the list through removeRepeatAndOrder and installs a new
 * adapter, or shows the no-data view. Every return from the editor triggers the same reload with
 * the stored parameters.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.helpmeasure.adapter.HelpMeasureAdapter;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.nmgfp.android.phone.helpmeasure.task.DoGetHelpListTask;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;

public class HelpMeasureListActivity extends Activity{
    /**
     * The last isModified flag returned by the editor; it decides whether this screen reports -1
     * or 0 to its own caller.
     */
    private boolean isModified = false;
    private RelativeLayout titleLayout;
    private NavigationViewCommon titleView;
    private XListView helpList;
    private HelpMeasureAdapter helpMeasureAdapter;
    private String poorId;
    private String measureId;
    private int year;

    /**
     * Request mode of the list (0, or 1 for search), set by the first load and reused by refresh,
     * retry and post-editor reloads.
     */
    private int tag = 0;
    /**
     * querytohouse and isHouse are both read from the same "querytohouse" extra, so they always
     * hold the same value. post passes querytohouse to the plain post call and isHouse to search.
     */
    private boolean querytohouse;
    private boolean isHouse;
    private RelativeLayout baffleLayout;
    private RelativeLayout nodataLayout;

    /**
     * The latest list from the task after reordering; it is replaced on every successful reply and
     * scanned by isSingle.
     */
    private ArrayList<HelpType> types;
    /**
     * Retry from the no-data view: what 1 shows the baffle and repeats the request with the stored
     * parameters and mode.
     */
    private Handler nodataClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                baffleLayout.setVisibility(View.VISIBLE);
                HelpMeasureListActivity.this.post(poorId,measureId, year,tag);
            }
        }
    };

    public static final int ADD_RESULT = 1;
    public static final int DEL_RESULT = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpmeasure);
        types = new ArrayList<HelpType>();
        helpMeasureAdapter = new HelpMeasureAdapter(types, this);

        Intent intent = getIntent();
        if (intent != null) {

            poorId = intent.getStringExtra("id");
            measureId = intent.getStringExtra("helpid");
            // year defaults to the current year, so it is 0 only when the caller passes 0
            // explicitly.
            year = intent.getIntExtra("year", Calendar.getInstance().get(Calendar.YEAR));
            querytohouse = intent.getBooleanExtra("querytohouse", false);
            isHouse = intent.getBooleanExtra("querytohouse", false);
            // Search mode (tag 1) needs id, helpid and a non-zero year. Every other combination
            // sends mode 0 and leaves tag at 0, so later reloads use mode 0 too.
            if (poorId != null) {
                if (measureId != null) {
                    if (year != 0) {
                        tag = 1;
                        post(poorId,measureId, year,tag);
                    } else {
                        post(poorId,measureId, year,0);
                    }
                } else {
                    post(poorId,measureId, year,0);
                }
            } else{
                post(poorId,measureId, year,0);
            }

        }
        // initView runs after the first request has started. handler uses helpList, baffleLayout
        // and nodataLayout, which initView assigns, so the reply must arrive after onCreate
        // returns.
        initView();

    }

    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleView = new NavigationViewCommon(this, finishHandler, "", "帮扶措施");
        titleView.setRightIv(R.drawable.top_add_btn);
        titleLayout.addView(titleView);
        baffleLayout=(RelativeLayout) findViewById(R.id.baffle_layout);
        BaffleView baffleView=new BaffleView(HelpMeasureListActivity.this);
        baffleLayout.addView(baffleView);
        // The baffle stays visible until the first reply, and the no-data view stays hidden until
        // a reply shows it.
        baffleLayout.setVisibility(View.VISIBLE);
        nodataLayout =(RelativeLayout) findViewById(R.id.nodata_layout);
        // The no-data view is given nodataClickHandler, which reloads when it receives what 1.
        NoDataView noDataView=new NoDataView(HelpMeasureListActivity.this,2,nodataClickHandler);
        nodataLayout.addView(noDataView);
        nodataLayout.setVisibility(View.GONE);
        helpList = (XListView) findViewById(R.id.help_list);
        helpList.setAdapter(helpMeasureAdapter);
        // Only pull-to-refresh is used; load-more is disabled and its callback does nothing, so
        // the list is always fetched whole.
        helpList.setPullLoadEnable(false);
        helpList.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                post(poorId,measureId, year,tag);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Maps a mode to a task call. Mode 0 posts pid, mid, year and the mode. Mode 1 with a non-zero
     * year searches with isHouse. Mode 1 with year 0 posts pid and mid with the mode and
     * querytohouse in place of a year. Any other mode sends nothing, and each call builds a new
     * task.
     */
    private void post(String pid,String mid, int myear,int mquerytohouse) {
        DoGetHelpListTask doGetHelpListTask = new DoGetHelpListTask(
                HelpMeasureListActivity.this, handler, null);
        if (mquerytohouse == 0) {
            doGetHelpListTask.post(pid,mid, myear,mquerytohouse);
        } else {
            if (mquerytohouse == 1) {
                if (myear != 0) {
                    doGetHelpListTask.search(pid,mid, myear,mquerytohouse, isHouse);
                } else {
                    doGetHelpListTask.post(pid,mid, mquerytohouse, querytohouse);
                }
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply ends the list's refresh state and hides the baffle, whether it succeeded
            // or not.
            helpList.stopRefresh();
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // what 0 carries the list in obj; a null or empty list hides the list and
                    // shows the no-data view.
                    types=(ArrayList<HelpType>) msg.obj;
                    if (types != null && types.size() > 0) {
                        nodataLayout.setVisibility(View.GONE);
                        helpList.setVisibility(View.VISIBLE);

                        // A new adapter is set each time because types now refers to the reordered
                        // list, not the one the old adapter was given.
                        types=HelpMeasureListActivity.this.removeRepeatAndOrder(types);
                        helpMeasureAdapter = new HelpMeasureAdapter(types,HelpMeasureListActivity.this);
                        helpMeasureAdapter.notifyDataSetChanged();
                        helpList.setAdapter(helpMeasureAdapter);
                    } else {
                        helpList.setVisibility(View.GONE);
                        nodataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:// failure
                    // Shows the task's String message when there is one, otherwise a generic retry
                    // text. The no-data view is shown, but the list keeps whatever it already
                    // displayed.
                    if (msg.obj != null && msg.obj instanceof String) {
                        T.showLong(HelpMeasureListActivity.this,(String) msg.obj);
                    }else{
                        T.showLong(HelpMeasureListActivity.this, "请求失败，请稍候再试");
                    }
                    nodataLayout.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Title-bar messages: what 1 closes the screen, and what 2 (the add button) opens the editor
     * in create mode under ADD_RESULT.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    HelpMeasureListActivity.this.finish();
                    break;
                case 2:
                    Intent intent = new Intent(HelpMeasureListActivity.this,CreateOrModifyHelpMeasureActivity.class);
                    intent.putExtra("isCreate", true);
                    HelpMeasureListActivity.this.startActivityForResult(intent, ADD_RESULT);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When data is null, isModified keeps its value from the previous result.
        if (data != null) {
            isModified = data.getBooleanExtra("isModified", false);
        }
        switch (requestCode) {
            case ADD_RESULT:
                // A successful add shows the baffle for the reload below. This screen reports -1
                // to its caller only when the editor said something changed, else 0.
                if(resultCode==this.RESULT_OK){
                    baffleLayout.setVisibility(View.VISIBLE);
                    if(isModified){
                        setResult(-1);
                    }else{
                        setResult(0);
                    }
                }
                break;
        }

        // The list is reloaded after every result, whatever the request code.
        post(poorId,measureId, year,tag);

    }

    /**
     * Counts the entries in types whose poorId matches helpType's, and returns true when there is
     * at most one; that includes zero, when helpType itself is not in the list. Every entry's
     * poorId must be non-null, and the local poorId shadows the field.
     */
    private boolean isSingle(HelpType helpType){
        int helpCount=0;
        for(int i=0;i<types.size();i++){
            String poorId=types.get(i).getPoorId();
            if(poorId.equals(helpType.getPoorId())){
                helpCount++;
            }
        }
        if(helpCount>1){
            return false;
        }else{
            return true;
        }

    }

    /**
     * 按贫困户（familyId）分组排列：每组第一条设为可见，同组其余条目设为不可见
     */
    private ArrayList<HelpType> removeRepeatAndOrder(ArrayList<HelpType> types){
        // Example: for family ids [A, B, A], the result is [A1, A3, B2]. At i=0, A1 is added
        // visible and the scan ahead adds A3 hidden; at i=1, B2 is added visible; at i=2, A3 is
        // already in the result and is skipped. Entries are mutated in place, and contains relies
        // on HelpType's equals.
        ArrayList<HelpType> resultList=new ArrayList<HelpType>();
        for(int i=0;i<types.size();){
            HelpType helpType=types.get(i);
            // An entry already pulled forward into an earlier group is not added again; its own
            // forward scan still runs but finds nothing new, so the pass is quadratic in list
            // size.
            if(!resultList.contains(helpType)){
                helpType.setVisible(true);
                resultList.add(helpType);
            }
            i++;
            for(int j=i;j<types.size();j++){
                // Each later entry's familyId is the receiver of equals, so it must be non-null.
                if(types.get(j).getFamilyId().equals(helpType.getFamilyId())){
                    if(!resultList.contains(types.get(j))){
                        types.get(j).setVisible(false);
                        resultList.add(types.get(j));
                    }
                }
            }
        }
        return resultList;
    }
}
