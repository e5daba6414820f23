/*
 * Shows and edits one household's guarantee record for one year: the eat and wear choices, the
 * housing and water fields read from the GuaranteeBean, and lists of education and medical entries
 * kept per member. The record arrives in the launching intent. Picking another year or another
 * helped household re-queries it through GuaranteeTask.query, and the reply in handler replaces
 * bean and resets the per-member id and deletion maps. Edits come back from child screens through
 * onActivityResult, which patches bean in place, records the server ids of removed members and
 * sets hasChange. Saving sends bean plus the collected deletion ids through GuaranteeTask.modify,
 * and saveHandler closes the screen with RESULT_OK on success. A baffle overlay is shown while
 * each task runs and is hidden in that task's handler.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.guarantee.adapter.DetailAdapter;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.ChooseBean;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.GuaranteeBean;
import com.cyvonia.nmgfp.android.phone.guarantee.task.GuaranteeTask;
import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetMyPoorListTask;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.helplog.view.ChooseFlowView;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GuaranteeDetailActivity extends Activity{

    private TextView tv_year;
    private TextView tv_name;
    private TextView tv_eat,tv_wear;
    private Button btn_addEdu,btn_addMedical;
    private NoScrollListView educationListview,medicalListview;
    /**
     * Maps a member code to the server id its education entry had when the record was loaded;
     * filled in initData and cleared before each reload, so members first added on this screen map
     * to null.
     */
    private HashMap<String,String> eduCodeIdMap = new HashMap<>();
    /**
     * Member code to server id for loaded education entries removed on this screen; only its
     * values are sent on save, and saving the same member again takes the entry back out.
     */
    private HashMap<String,String> eduDeleteMap = new HashMap<>();
    /**
     * Same two roles as the education maps, for the medical list.
     */
    private HashMap<String,String> medicalCodeIdMap = new HashMap<>();
    private HashMap<String,String> medicalDeleteMap = new HashMap<>();
    private DetailAdapter edaAdapter;
    private DetailAdapter medicalAdapter;
    private CornerDialog selectYear_cd;
    private CornerDialog quitDialog;
    private View year_lay;
    private FlowLayout selectYear_lay;
    /**
     * Buttons of the year dialog, recreated each time it opens; each one holds its year as an
     * Integer tag.
     */
    private Button year_btns[];
    private TextView tv_houseArea,tv_houseStc,tv_isDanger,tv_dangerLevel,tv_waterDiff,tv_waterSafe;
    private RelativeLayout baffleLayout;
    /**
     * Year currently picked; it can run ahead of bean.year, the year of the record shown, until a
     * query for it succeeds.
     */
    private int year;
    private ArrayList<Integer> yearlists;
    private String poorcode;
    private String poorName;
    /**
     * Request codes that tell onActivityResult which child screen is answering.
     */
    public static final int FORRESULT_EDU=1001;
    public static final int FORRESULT_MEDICAL=1002;
    public static final int FORRESULT_EAT=1003;
    public static final int FORRESULT_WEAR=1004;
    /**
     * Options for the eat and wear pickers: 是 stores 1 and 否 stores 0 into the bean, while -1 in
     * the bean means not yet chosen, which save rejects.
     */
    private ArrayList<ChooseBean> chooseBeanArrayList = new ArrayList<>();
    private GuaranteeBean bean;
    /**
     * Households from GetMyPoorListTask, fetched on the first tap of poorLayout and reused on
     * later taps.
     */
    private ArrayList<SimplePoorBean> poorList = new ArrayList<>();
    private CornerDialog choosePoorDialog;
    /**
     * Set by any successful child-screen result and cleared when a record is reloaded; goBack asks
     * for confirmation only while it is true.
     */
    private boolean hasChange = false;

    /**
     * Keys shared with the child edit screens; onActivityResult reads the same names as the
     * literals "extra_save" and "extra_delete".
     */
    public static final String EXTRA_SAVE = "extra_save";
    public static final String EXTRA_POOR_CODE = "extra_poor_code";
    public static final String EXTRA_DELETE = "extra_delete";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System bar setup runs before super.onCreate and setContentView.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guaranteedetail);
        // onCreate needs a GuaranteeBean under "data", since its fields are read and written
        // directly below.
        bean = (GuaranteeBean) getIntent().getSerializableExtra("data");
        // Falls back to 2018 when the launcher passes no year; the bean is stamped with it so that
        // a cancelled pick or a failed query can fall back to it.
        year = getIntent().getIntExtra("year",2018);
       //传递过来的poorcode，也传给适配器和修改页面
        poorcode = getIntent().getStringExtra(EXTRA_POOR_CODE);
        poorName = bean.name;
        bean.year = year;
        // Example: if the current year is 2020, the loop runs i = 0..3 and the list is 2017, 2018,
        // 2019, 2020; in 2017 it holds just 2017.
        yearlists = new ArrayList<>();
        // The offered years are 2017 to the current year inclusive.
        for(int i=0;i<=Calendar.getInstance().get(Calendar.YEAR)-2017;i++){
            yearlists.add(i+2017);
        }
        chooseBeanArrayList.add(new ChooseBean("是",1));
        chooseBeanArrayList.add(new ChooseBean("否",0));
        // initView must run first, because initData writes into the views that it looks up.
        initView();
        initData();
    }

    /**
     * Builds a fresh flow layout of year buttons for the dialog body; it runs on every open, so
     * the selection always starts from the current year field.
     */
    private void initSelectYearView(final ArrayList<Integer> years){
        int size = years.size();
        year_lay = LayoutInflater.from(this).inflate(R.layout.choose_flow_view, null);
        selectYear_lay = (FlowLayout) year_lay.findViewById(R.id.choose_flow_lay);
        year_btns = new Button[years.size()];
        for(int i=0;i<size;i++){
            final Button childBtn = (Button)LayoutInflater.from(this).inflate(R.layout.fl_tv, selectYear_lay, false);
            childBtn.setText(String.valueOf(years.get(i)));
            childBtn.setTag(years.get(i));
            // year is an int, so the Integer unboxes and compares by value; the button for the
            // picked year starts out selected.
            if(year == years.get(i)){
                childBtn.setSelected(true);
            }
            childBtn.setTextColor(Color.parseColor("#393939"));
            childBtn.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The year changes as soon as a button is tapped, before 确定 is pressed;
                    // 取消 restores the year of the record shown.
                    year = (int)view.getTag();
                    // Clears every button so that only the tapped one stays selected.
                    for(int i = 0;i<year_btns.length;i++){
                        year_btns[i].setSelected(false);
                    }
                    childBtn.setSelected(true);
                }
            });
            year_btns[i] = childBtn;
            selectYear_lay.addView(childBtn);
        }
    }

    /**
     * Copies bean into the views and rebuilds both lists; it runs at start and after each
     * successful query, once the id maps have been cleared.
     */
    private void initData(){
        tv_year.setText(year+"");
        tv_name.setText(bean.name);
        tv_eat.setText(bean.getWorriedeat());
        tv_wear.setText(bean.getWorriedwear());
        // Casting to int drops any fraction, so an area of 85.7 shows as 85.
        int houseArea = (int)bean.houseArea;
        tv_houseArea.setText(String.valueOf(houseArea));
        // A value StringUtil treats as empty shows as a blank field.
        if(StringUtil.isEmpty(bean.houseStructure)){
            tv_houseStc.setText("");
        }else{
            tv_houseStc.setText(bean.houseStructure);
        }
        tv_isDanger.setText(bean.getIsDangerHouse());
        if(StringUtil.isEmpty(bean.dangerLevel)){
            tv_dangerLevel.setText("");
        }else{
            tv_dangerLevel.setText(bean.dangerLevel);
        }
        tv_waterDiff.setText(bean.getWaterDiff());
        tv_waterSafe.setText(bean.getWaterSafe());
        if(bean.educations!=null&&bean.educations.size()>0){
            // Replaces bean.educations with a shallow copy of the list; the G_ChildBean elements
            // are still shared with the old list.
            bean.educations = (ArrayList<G_ChildBean>)bean.educations.clone();
            edaAdapter = new DetailAdapter(this,bean.educations,true);
            edaAdapter.setPoorCode(poorcode);
            educationListview.setAdapter(edaAdapter);
            educationListview.setVisibility(View.VISIBLE);
            // Records each loaded member's id by member code; when a member code repeats, the last
            // id wins.
            for(int i=0;i<bean.educations.size();i++){
                eduCodeIdMap.put(bean.educations.get(i).memberCode,bean.educations.get(i).id);
            }
        }else{
            educationListview.setVisibility(View.GONE);
        }

        // The medical list is used as it is, without a copy, and fills its own id map.
        if(bean.medicals!=null&&bean.medicals.size()>0){
            medicalAdapter = new DetailAdapter(this,bean.medicals, false);
            medicalAdapter.setPoorCode(poorcode);
            medicalListview.setAdapter(medicalAdapter);
            medicalListview.setVisibility(View.VISIBLE);
            for(int i=0;i<bean.medicals.size();i++){
                medicalCodeIdMap.put(bean.medicals.get(i).memberCode,bean.medicals.get(i).id);
            }
        }else{
            medicalListview.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses one dialog but builds a new flow view each time, with poorcode preselected among
     * poorList.
     */
    private void showPoorChooseDialog() {
        if (choosePoorDialog == null) {
            choosePoorDialog = new CornerDialog(this);
        }
        final ChooseFlowView choosePoorFlowView = new ChooseFlowView(this, 0, false);
        choosePoorDialog.hideTitle();
        choosePoorDialog.hideNegativeButton();
        choosePoorDialog.setCancelable(true);
        choosePoorDialog.setCanceledOnTouchOutside(true);
        choosePoorFlowView.setData(HelpLogUtil.getChooseBeansByPoorList(poorList, poorcode));
        choosePoorDialog.setBody(choosePoorFlowView);
        choosePoorDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePoorDialog.dismiss();
                // Maps the chosen option back to its SimplePoorBean; nothing changes when no match
                // comes back.
                SimplePoorBean selectBean = HelpLogUtil.convertChooseBean2Poor(choosePoorFlowView.getSelectChooseBean(), poorList);
                if (selectBean != null) {
                    // poorcode and poorName change before the query so that handler stamps them
                    // onto the new record; the adapters are pointed at the new code at once.
                    poorcode = selectBean.poorid;
                    poorName = selectBean.name;
                    if(edaAdapter!=null){
                        edaAdapter.setPoorCode(poorcode);
                    }
                    if(medicalAdapter!=null){
                        medicalAdapter.setPoorCode(poorcode);
                    }
                    // Reloads the record for the newly chosen household at the current year.
                    request();
                }
            }
        });
        choosePoorDialog.showDialog();
    }

    /**
     * Receives GetMyPoorListTask's reply: what 0 carries the household list, and any other value
     * carries an optional error text.
     */
    private Handler poorChooseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The overlay shown by PoorChooseListener is hidden whatever the outcome.
            if (baffleLayout != null) {
                baffleLayout.setVisibility(View.GONE);
            }
            if (msg.what == 0) {
                // The list is cached only when obj is present, and nothing is shown if it is null;
                // an empty list shows a notice instead of the dialog.
                if (msg.obj != null) {
                    poorList = (ArrayList<SimplePoorBean>) msg.obj;
                    if (poorList.size() > 0) {
                        showPoorChooseDialog();
                    } else {
                        T.showLong(FPApp.getInstance(), "没有我的帮扶对象");
                    }

                }
            } else {
                // Shows the task's error text when it is a String, and a fixed message otherwise.
                if (msg.obj != null && msg.obj instanceof String) {
                    T.showLong(FPApp.getInstance(), (String) msg.obj);
                } else {
                    T.showLong(FPApp.getInstance(), "获取帮扶对象失败");
                }
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored; any OK result, even one that changes nothing,
        // marks the screen as changed.
        if (RESULT_OK == resultCode) {
            hasChange = true;
            switch (requestCode) {
                case FORRESULT_EAT:
                    // The picked option's value (1 or 0) replaces the bean's field, and the label
                    // is refreshed through the bean's getter.
                    ChooseBean eat_bean = (ChooseBean) data.getSerializableExtra("choose_bean");
                    bean.worriedeat = eat_bean.value;
                    tv_eat.setText(bean.getWorriedeat());
                    break;
                case FORRESULT_WEAR:
                    ChooseBean wear_bean = (ChooseBean) data.getSerializableExtra("choose_bean");
                    bean.worriedwear = wear_bean.value;
                    tv_wear.setText(bean.getWorriedwear());
                    break;
                case FORRESULT_EDU:
                    // A non-empty delete code means the child screen removed that member;
                    // otherwise it returned an edited or new entry under extra_save.
                    String edu_delete = data.getStringExtra("extra_delete");
                    if(StringUtil.isEmpty(edu_delete)){
                        G_ChildBean childBean = (G_ChildBean) data.getSerializableExtra("extra_save");
                        if(childBean != null){
                            // Example: member A, loaded with id 7 and then deleted, leaves
                            // eduDeleteMap as {A=7}; saving A again removes that entry here, and
                            // the append below gives A its id 7 back from eduCodeIdMap.
                            eduDeleteMap.remove(childBean.memberCode);
                            if(bean.educations!=null&&bean.educations.size()>0){
                                int i;
                                for(i=0;i<bean.educations.size();i++){
                                    // Matching is by member code, so an edit replaces that
                                    // member's entry in place and keeps its position; the returned
                                    // entry's id is replaced with the load-time id, which is null
                                    // for a member not loaded from the server.
                                    if(childBean.memberCode.equals(bean.educations.get(i).memberCode)){
                                        childBean.id = eduCodeIdMap.get(childBean.memberCode);
                                        bean.educations.set(i, childBean);
                                        break;
                                    }
                                }
                                // The loop ran to the end without a match, so this member is
                                // appended with the server id recorded at load time, if any.
                                if(i>=bean.educations.size()){
                                    childBean.id = eduCodeIdMap.get(childBean.memberCode);
                                    bean.educations.add(childBean);
                                }
                            }else{
                                // When the list is missing or empty, a new one is started with
                                // this entry.
                                bean.educations = new ArrayList<>();
                                childBean.id = eduCodeIdMap.get(childBean.memberCode);
                                bean.educations.add(childBean);
                            }
                        }
                    }else{
                        // Only members with a server id are queued for deletion; a member added
                        // and removed on this screen just leaves the list.
                        String id = eduCodeIdMap.get(edu_delete);
                        if(!StringUtil.isEmpty(id)){
                            eduDeleteMap.put(edu_delete,id);
                        }
                        if(bean.educations!=null&&bean.educations.size()>0){
                            for(int i=0;i<bean.educations.size();i++){
                                // Removes the first entry with that member code.
                                if(edu_delete.equals(bean.educations.get(i).memberCode)){
                                    bean.educations.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    // The adapter is rebuilt from scratch after each change, and an empty list
                    // hides the view.
                    if(bean.educations!=null&&bean.educations.size()>0){
                        edaAdapter = new DetailAdapter(this,bean.educations,true);
                        edaAdapter.setPoorCode(poorcode);
                        educationListview.setAdapter(edaAdapter);
                        educationListview.setVisibility(View.VISIBLE);
                    }else{
                        educationListview.setVisibility(View.GONE);
                    }
                    break;
                // Same save, delete and refresh steps as the education branch, applied to the
                // medical list and maps.
                case FORRESULT_MEDICAL:
                    String medical_delete = data.getStringExtra("extra_delete");
                    if(StringUtil.isEmpty(medical_delete)){
                        G_ChildBean childBean = (G_ChildBean) data.getSerializableExtra("extra_save");
                        if(childBean != null) {
                            medicalDeleteMap.remove(childBean.memberCode);
                            if(bean.medicals!=null&&bean.medicals.size()>0){
                                int i;
                                for(i=0;i<bean.medicals.size();i++){
                                    if(childBean.memberCode.equals(bean.medicals.get(i).memberCode)){
                                        childBean.id = medicalCodeIdMap.get(childBean.memberCode);
                                        bean.medicals.set(i, childBean);
                                        break;
                                    }
                                }
                                if(i>=bean.medicals.size()){
                                    childBean.id = medicalCodeIdMap.get(childBean.memberCode);
                                    bean.medicals.add(childBean);
                                }
                            }else{
                                bean.medicals = new ArrayList<>();
                                childBean.id = medicalCodeIdMap.get(childBean.memberCode);
                                bean.medicals.add(childBean);
                            }
                        }
                    }else{
                        String id = medicalCodeIdMap.get(medical_delete);
                        if(!StringUtil.isEmpty(id)){
                            medicalDeleteMap.put(medical_delete,id);
                        }
                        if(bean.medicals!=null&&bean.medicals.size()>0){
                            for(int i=0;i<bean.medicals.size();i++){
                                if(medical_delete.equals(bean.medicals.get(i).memberCode)){
                                    bean.medicals.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    if(bean.medicals!=null&&bean.medicals.size()>0){
                        medicalAdapter = new DetailAdapter(this,bean.medicals, false);
                        medicalAdapter.setPoorCode(poorcode);
                        medicalListview.setAdapter(medicalAdapter);
                        medicalListview.setVisibility(View.VISIBLE);
                    }else{
                        medicalListview.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


    private void initView(){
        tv_year = (TextView)findViewById(R.id.tv_year);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_eat = (TextView)findViewById(R.id.tv_eat);
        tv_wear = (TextView)findViewById(R.id.tv_wear);
        btn_addEdu = (Button)findViewById(R.id.btn_addEdu);
        btn_addMedical = (Button)findViewById(R.id.btn_addMedical);
        educationListview = (NoScrollListView)findViewById(R.id.eduListview);
        medicalListview = (NoScrollListView)findViewById(R.id.medicalListview);
        tv_houseArea = (TextView)findViewById(R.id.tv_house_area);
        tv_houseStc = (TextView)findViewById(R.id.tv_house_stc);
        tv_isDanger = (TextView)findViewById(R.id.tv_is_danger);
        tv_dangerLevel = (TextView)findViewById(R.id.tv_danger_level);
        tv_waterDiff = (TextView)findViewById(R.id.tv_water_diff);
        tv_waterSafe = (TextView)findViewById(R.id.tv_water_safe);
        // The baffle layout covers the screen while a task runs; tasks show it and their handlers
        // hide it.
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        BaffleView baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);
        medicalListview.setDividerHeight(0);
        educationListview.setDividerHeight(0);

        // The year dialog is created once, and its body is replaced on each open by
        // SelectYearListener.
        selectYear_cd = new CornerDialog(this);
        selectYear_cd.setCanceledOnTouchOutside(true);
        selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectYear_cd.dismiss();
                year = bean.year;
            }
        });
        selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectYear_cd.dismiss();
                // Confirm queries the picked year; the bean's year only moves once handler
                // receives a success.
                request();
            }
        });

        findViewById(R.id.yearLayout).setOnClickListener(new SelectYearListener());
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The current list goes to the editor under "list", and the changes come back through
        // onActivityResult with FORRESULT_EDU.
        btn_addEdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuaranteeDetailActivity.this,ModifyEduActivity.class);
                intent.putExtra("list",bean.educations);
                intent.putExtra(EXTRA_POOR_CODE,poorcode);
                startActivityForResult(intent,FORRESULT_EDU);
            }
        });
        btn_addMedical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuaranteeDetailActivity.this,ModifyMedicalActivity.class);
                intent.putExtra(EXTRA_POOR_CODE,poorcode);
                intent.putExtra("list",bean.medicals);
                startActivityForResult(intent,FORRESULT_MEDICAL);
            }
        });
        findViewById(R.id.eatLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The eat and wear pickers share the same options and return the choice under
                // "choose_bean".
                Intent intent = new Intent(GuaranteeDetailActivity.this,ChooseListActivity.class);
                intent.putExtra("data_list",chooseBeanArrayList);
                startActivityForResult(intent,FORRESULT_EAT);
            }
        });
        findViewById(R.id.wearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuaranteeDetailActivity.this,ChooseListActivity.class);
                intent.putExtra("data_list",chooseBeanArrayList);
                startActivityForResult(intent,FORRESULT_WEAR);
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 marks an unanswered eat or wear choice, and either one blocks the save with
                // the same message.
                if(bean.worriedeat == -1){
                    T.showShort(GuaranteeDetailActivity.this,"请选择两不愁情况");
                    return;
                }
                if(bean.worriedwear == -1){
                    T.showShort(GuaranteeDetailActivity.this,"请选择两不愁情况");
                    return;
                }
                // Only the ids of removed loaded members are sent, not their member codes, and
                // HashMap iteration leaves their order unspecified.
                ArrayList<String> eduids = new ArrayList<>();
                for(Map.Entry<String,String> entry : eduDeleteMap.entrySet()){
                    eduids.add(entry.getValue());
                }
                ArrayList<String> medicids = new ArrayList<>();
                for(Map.Entry<String,String> entry : medicalDeleteMap.entrySet()){
                    medicids.add(entry.getValue());
                }
                baffleLayout.setVisibility(View.VISIBLE);
                // The save goes to the year of the record shown; a year tapped in the dialog but
                // not confirmed is dropped.
                year = bean.year;
                // The outcome arrives in saveHandler.
                new GuaranteeTask(GuaranteeDetailActivity.this,saveHandler,null).modify(bean,eduids,medicids);
            }
        });
        findViewById(R.id.poorLayout).setOnClickListener(new PoorChooseListener());
    }

    /**
     * Fetches the household list on first use and shows the chooser from the cache on later taps.
     */
    private class PoorChooseListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(poorList!=null&&poorList.size()>0){
                showPoorChooseDialog();
            }else{
                // The overlay stays up until poorChooseHandler receives the reply.
                baffleLayout.setVisibility(View.VISIBLE);
                GetMyPoorListTask task = new GetMyPoorListTask(GuaranteeDetailActivity.this, poorChooseHandler, null);
                task.getMyPoorList();
            }
        }

    }

    private class SelectYearListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Rebuilds the buttons so the selection matches the current year before the dialog
            // shows.
            initSelectYearView(yearlists);
            selectYear_cd.setTitle("选择年份");
            selectYear_cd.setBody(year_lay);
            selectYear_cd.showDialog();
        }
    }

    /**
     * Every reload goes through here with the current year and poorcode, and both can differ from
     * the record shown until the reply arrives.
     */
    private void request(){
        baffleLayout.setVisibility(View.VISIBLE);
        new GuaranteeTask(this,handler,null).query(year,poorcode);
    }

    /**
     * Handles GuaranteeTask.query replies: what 0 carries the new GuaranteeBean, and any other
     * value carries an error string.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            baffleLayout.setVisibility(View.GONE);
            if(msg.what == 0){
                bean = (GuaranteeBean) msg.obj;
                // The reply's year, name and poorcode are overwritten with the values this screen
                // asked for.
                bean.year = year;
                bean.name = poorName;
                bean.poorcode = poorcode;
                // Pending deletions and member ids belonged to the record just replaced, so they
                // are dropped, and its edits no longer count as unsaved.
                eduDeleteMap.clear();
                medicalDeleteMap.clear();
                eduCodeIdMap.clear();
                medicalCodeIdMap.clear();
                hasChange = false;
                initData();
            }else{
                // On failure, year and poorcode fall back to those stored on the current bean,
                // which stays on screen.
                year = bean.year;
                poorcode = bean.poorcode;
                T.showShort(GuaranteeDetailActivity.this, (String) msg.obj);
            }
            return true;
        }
    });

    /**
     * Handles GuaranteeTask.modify replies: success closes the screen, and failure shows the error
     * and keeps the edits.
     */
    private Handler saveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            baffleLayout.setVisibility(View.GONE);
            if(msg.what == 0){
                T.showShort(GuaranteeDetailActivity.this,"保存成功");
                // RESULT_OK tells the launching screen that a save happened.
                setResult(Activity.RESULT_OK);
                finish();
            }else{
                T.showShort(GuaranteeDetailActivity.this, (String) msg.obj);
            }
            return true;
        }
    });

    /**
     * Asks before leaving only when hasChange is set; the dialog is created once, and its text and
     * buttons are set again on each call.
     */
    private void goBack(){
        if(hasChange) {
            if (quitDialog == null) {
                quitDialog = new CornerDialog(this);
            }
            quitDialog.setTitle("提示");
            quitDialog.setTextContent("确定退出？");
            quitDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quitDialog.dismiss();
                    finish();
                }
            });
            quitDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quitDialog.dismiss();
                }
            });
            quitDialog.setCancelable(true);
            quitDialog.setCanceledOnTouchOutside(true);
            quitDialog.showDialog();
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to goBack instead of super.onKeyDown, so leaving waits on the
        // confirmation when there are edits.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
