/*
 * Shows and edits a poor household's guarantee record for one year: food and clothing status,
 * housing and water safety, and per-member education and medical insurance lists. setData stores
 * the household code and the edit mode and shapes the layout. refresh, or confirming the year
 * picker, runs a GuaranteeTask query whose reply reaches handler, which keeps the returned bean,
 * rebuilds the member-code to id maps and fills the views. Member and status edits happen in
 * activities started through the hosting PoorDetailFragmentActivity, and the public forEduResult,
 * forMedicalResult, forEatReault and forWearReault methods take those results and change the bean
 * in place. save sends the bean with the ids marked for deletion.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.view.FlowLayout;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.ChooseListActivity;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.ModifyEduActivity;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.ModifyMedicalActivity;
import com.cyvonia.nmgfp.android.phone.guarantee.adapter.DetailAdapter;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.ChooseBean;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.GuaranteeBean;
import com.cyvonia.nmgfp.android.phone.guarantee.task.GuaranteeTask;
import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NoScrollListView;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 基本信息-保障情况view
 *
 */
public class Guarantee4FragmentView extends RelativeLayout {
    /**
     * The household is used here only for its name; the code that queries use is stored by
     * setData, so setData has to run before refresh for a query to carry a code. The year list,
     * the yes/no choices and the inflated layout are all ready before any data arrives.
     */
    public Guarantee4FragmentView(Context context, Poor poor) {
        super(context);
        this.poor = poor;
        if (poor != null) {
            this.poorName = poor.getName();
        }
        // The year defaults to the current calendar year. The picker offers 2017 to that year.
        year = Calendar.getInstance().get(Calendar.YEAR);
        yearlists = new ArrayList<>();
        // The loop runs year - 2017 + 1 times: in 2020 it adds 2017, 2018, 2019 and 2020. A device
        // clock set before 2017 leaves the list empty, and the picker then has no buttons.
        for (int i = 0; i <= year - 2017; i++) {
            yearlists.add(2017 + i);
        }
        // These are the two choices offered for food and clothing status. Their values, 1 and 0,
        // differ from the -1 that save treats as unset.
        chooseBeanArrayList.add(new ChooseBean("是",1));
        chooseBeanArrayList.add(new ChooseBean("否", 0));
        initView();
    }

    /**
     * Replaces any earlier listener; with null, both callbacks are skipped.
     */
    public void setListener(GuaranteeListener listener) {
        this.listener = listener;
    }

    /** 设置poor，并设置是否可修改 */
    public void setData(Poor poor, boolean isEditable) {
        // A null household is ignored, so the previous code, household and edit mode stay. setView
        // only toggles layout pieces and loads nothing, so refresh is still needed to fill in
        // values.
        if (poor == null) return;
        this.poorcode = poor.getPoorId();
        this.poor = poor;
        this.isEditable = isEditable;
        setView();
    }

    /** 外部调用此方法，刷新数据 */
    public void refresh() {
        // Queries with the current year and poorcode. The result arrives later in handler, not in
        // this call.
        request();
    }

    /** 保障情况----------年份*/
    private TextView tv_year;
    /** 保障情况----------两不愁情况*/
    private TextView tv_eat, tv_wear;
    /** 保障情况----------两不愁情况入户详情里的img*/
    private ImageView eatImg, wearImg;
    private Poor poor;
    /**
     * Picker years, oldest first, built once in the constructor and passed to initSelectYearView
     * on every open.
     */
    private ArrayList<Integer> yearlists;
    /**
     * The year being queried or picked. While the picker is open it can run ahead of bean.year;
     * cancel, a failed query and save each reset it from bean.year.
     */
    private int year;
    /** 保障情况----------教育基本情况----显示按钮*/
    private RelativeLayout addEduLay;
    /** 保障情况----------基本医疗参保情况----显示按钮*/
    private RelativeLayout addMedicalLay;
    /** 保障情况----------教育基本情况----添加按钮*/
    private Button btn_addEdu;
    /** 保障情况----------基本医疗参保情况----添加按钮*/
    private Button btn_addMedical;
    /** 保障情况----------教育基本情况----家庭成员列表*/
    private NoScrollListView educationListview;
    /** 保障情况----------基本医疗参保情况----家庭成员列表*/
    private NoScrollListView medicalListview;
    /** 保障情况----------适配器*/
    private DetailAdapter edaAdapter, medicalAdapter;

    /** 保障情况--住房安全--【房屋面积】*/
    private TextView tv_houseArea;
    /** 保障情况--住房安全--【房屋结构】*/
    private TextView tv_houseStc;
    /** 保障情况--住房安全--【是否农村危房】*/
    private TextView tv_isDanger;
    /** 保障情况--住房安全--【房屋等级】*/
    private TextView tv_dangerLevel;

    /** 保障情况--饮水安全和饮水设施情况--【通户路】*/
    private TextView tv_waterDiff;
    /** 保障情况--饮水安全和饮水设施情况--【饮水安全】*/
    private TextView tv_waterSafe;

    /** 保障情况----------两不愁情况入户详情按钮*/
    private RelativeLayout eatLay, wearLay;
    /** 保障情况--住房安全--【房屋面积】。 布局*/
    private RelativeLayout houseAreaLayout;
    /** 保障情况--住房安全--【房屋结构】。 布局*/
    private RelativeLayout houseStcLayout;
    /** 保障情况--住房安全--【是否农村危房】。 布局*/
    private RelativeLayout isDangerLayout;
    /** 保障情况--住房安全--【房屋等级】。 布局*/
    private RelativeLayout dangerLevelLayout;
    /** 保障情况--住房安全--【面积】。 布局 分割线*/
    private View houseAreaDivider;
    /** 保障情况--住房安全--【结构】。 布局 分割线*/
    private View houseStcDivider;
    /** 保障情况--住房安全--【是否】。 布局 分割线*/
    private View isDangerDivider;
    /** 保障情况--住房安全--【等级】。 布局 分割线*/
    private View dangerLevelDivider;
    /** 保障情况--住房安全--【标题】。 布局 分割线*/
    private View houseTitleDivider;
    /** 保障情况--住房安全--【标题】。 布局*/
    private TextView houseTitleTv;

    /** 保障情况--饮水安全和饮水设施情况--【标题】。 布局*/
    private TextView waterTitleTv;
    /** 保障情况--饮水安全和饮水设施情况--【通户路】。 布局*/
    private RelativeLayout waterDiffLayout;
    /** 保障情况--饮水安全和饮水设施情况--【饮水安全】。 布局*/
    private RelativeLayout waterSafeLayout;
    /** 保障情况--饮水安全和饮水设施情况--【通户路】。 分割线*/
    private View waterDiffDivider;
    /** 保障情况--饮水安全和饮水设施情况--【饮水安全】。 分割线*/
    private View waterSafeDivider;
    /** 保障情况--饮水安全和饮水设施情况--【标题】。 分割线*/
    private View waterTitleDivider;
    /** 保障情况-基本医疗参保情况-添加按钮 分割线*/
    private View addMedicalDivider;
    /** 保障情况-教育基本情况-添加按钮  分割线*/
    private View addEduDivider;
    /** 保障情况-教育基本情况，列表 分割线*/
    private View eduLayDivider;
    /** 保障情况-基本医疗参保情况-没有数据*/
    private TextView medicalNoneTv;
    /** 保障情况-教育基本情况-没有数据*/
    private TextView eduNoneTv;
    /** 保障情况-基本医疗参保情况-没有数据 分割线*/
    private View medicalNoneDivider;
    /** 保障情况-教育基本情况-没有数据 分割线*/
    private View eduNoneDivider;

    private TextView addEduBtm;
    private TextView addMedicalBtm;


    /**
     * Set only in the constructor, then stamped onto each loaded bean.
     */
    private String poorName;
    private CornerDialog quitDialog;
    /**
     * Chosen by setData and false until then. initData passes its negation to the bean getters and
     * uses it to pick between blank and 无 for empty values.
     */
    private boolean isEditable = false;

    /**
     * Request codes handed to the host activity's startActivityForResult for each editor screen
     * launched from this view.
     */
    public static final int FORRESULT_EDU = 2001;
    public static final int FORRESULT_MEDICAL = 2002;
    public static final int FORRESULT_EAT = 2003;
    public static final int FORRESULT_WEAR = 2004;
    /** 贫困户编码 */
    public static final String EXTRA_POOR_CODE = "extra_poor_code";
    /** 删除教育 */
    public static final String EXTRA_DELETE = "extra_delete";
    /** 保存教育 */
    public static final String EXTRA_SAVE = "extra_save";

    /** 成员code与id的对应，id从接口返回的bean里拿 */
    private HashMap<String, String> eduCodeIdMap = new HashMap<>();
    /** 被删除教育列表 */
    private HashMap<String, String> eduDeleteMap = new HashMap<>();
    /** 成员code与id的对应，id从接口返回的bean里拿 */
    private HashMap<String, String> medicalCodeIdMap = new HashMap<>();
    /** 被删除参保列表 */
    private HashMap<String, String> medicalDeleteMap = new HashMap<>();
    /**
     * Sent as data_list to ChooseListActivity for both the food and the clothing rows, so the two
     * share one set of options.
     */
    private ArrayList<ChooseBean> chooseBeanArrayList = new ArrayList<>();
    private CornerDialog choosePoorDialog;

    /** 标志本次查询是否被修改 */
    private boolean hasChange = false;
    /** 选择年份  -- start */
    private CornerDialog selectYear_cd;
    private FlowLayout selectYear_lay;
    private View year_lay;
    /**
     * Rebuilt each time the picker opens. A tap clears selection on every entry before selecting
     * the tapped one, so exactly one button stays highlighted.
     */
    private Button[] year_btns;
    /** 选择年份  -- end */

    private GuaranteeBean bean;
    private ArrayList<SimplePoorBean> poorList = new ArrayList<>();
    /**
     * The Handler is bound to the looper of the thread that creates it, which for a view is the UI
     * thread, so the callback can touch views directly. A what of 0 carries the GuaranteeBean; any
     * other what carries a message string.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // onQueryFinish fires before the outcome is checked, so listeners hear it on success
            // and on failure alike.
            if(listener!=null){
                listener.onQueryFinish();
            }
            if (msg.what == 0) {
                // The year, name and code in force when the query ran are stamped onto the bean,
                // so a later failure can roll back to them. The pending delete maps are cleared
                // because a fresh load replaces any unsaved edits, and so are the code-id maps.
                bean = (GuaranteeBean) msg.obj;
                bean.year = year;
                bean.name = poorName;
                bean.poorcode = poorcode;
                eduDeleteMap.clear();
                medicalDeleteMap.clear();
                eduCodeIdMap.clear();
                medicalCodeIdMap.clear();
                // initData has to run after the maps are cleared because it refills the code-id
                // maps. resetView then uses the new lists to choose between each list and its none
                // label.
                initData();
                resetView();
            } else {
                // On failure, year and poorcode revert to the last loaded bean: with 2019 shown,
                // picking 2020 and having the query fail leaves year at 2019 again. Before any
                // success there is no bean, so the picked year stays. tv_year is not touched,
                // since only initData writes it.
                if (bean != null) {
                    year = bean.year;
                    poorcode = bean.poorcode;
                }
                T.showShort(getContext(), (String) msg.obj);
            }
            return true;
        }
    });

    /**
     * Reply to save. Only failures are shown, as a toast; success is silent and does not reload
     * the view.
     */
    private Handler saveHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 0) {
                T.showShort(getContext(), (String) msg.obj);
            }
            return true;
        }
    });

    private void initView() {
        FPApp.getInstance().getProportion();
        // Inflated without a parent and then added as the only child, so the layout's root layout_
        // attributes are not applied against this RelativeLayout.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_guaranteedetail, null);
        addView(layout);
        //---------------------
        /** 保障情况----------年份*/
        tv_year = (TextView) layout.findViewById(R.id.tv_year);
        /** 保障情况----------两不愁情况*/
        tv_eat = (TextView) layout.findViewById(R.id.tv_eat);
        /** 保障情况----------两不愁情况*/
        tv_wear = (TextView) layout.findViewById(R.id.tv_wear);
        /** 保障情况----------两不愁情况入户详情里的img*/
        eatImg = (ImageView) layout.findViewById(R.id.img_arrow3);
        wearImg = (ImageView) layout.findViewById(R.id.img_arrow4);
        /** 保障情况----------教育基本情况----显示按钮*/
        addEduLay = (RelativeLayout) layout.findViewById(R.id.edu_lay);
        /** 保障情况----------基本医疗参保情况----显示按钮*/
        addMedicalLay = (RelativeLayout) layout.findViewById(R.id.medical_lay);
        /** 保障情况----------教育基本情况----添加按钮*/
        btn_addEdu = (Button) layout.findViewById(R.id.btn_addEdu);
        /** 保障情况----------基本医疗参保情况----添加按钮*/
        btn_addMedical = (Button) layout.findViewById(R.id.btn_addMedical);
        /** 保障情况----------教育基本情况----家庭成员列表*/
        educationListview = (NoScrollListView) layout.findViewById(R.id.eduListview);
        /** 保障情况----------基本医疗参保情况----家庭成员列表*/
        medicalListview = (NoScrollListView) layout.findViewById(R.id.medicalListview);

        /** 保障情况----------房屋面积*/
        tv_houseArea = (TextView) layout.findViewById(R.id.tv_house_area);
        /** 保障情况----------房屋结构*/
        tv_houseStc = (TextView) layout.findViewById(R.id.tv_house_stc);
        /** 保障情况----------是否农村危房*/
        tv_isDanger = (TextView) layout.findViewById(R.id.tv_is_danger);
        /** 保障情况----------危房等级*/
        tv_dangerLevel = (TextView) layout.findViewById(R.id.tv_danger_level);
        /** 保障情况----------; 通户路*/
        tv_waterDiff = (TextView) layout.findViewById(R.id.tv_water_diff);
        /** 保障情况----------; 用水安全*/
        tv_waterSafe = (TextView) layout.findViewById(R.id.tv_water_safe);
        /** 保障情况----------两不愁情况入户详情按钮*/
        eatLay = (RelativeLayout) layout.findViewById(R.id.eatLayout);
        wearLay= (RelativeLayout) layout.findViewById(R.id.wearLayout);
        /** 保障情况----------教育基本情况----添加按钮 分割线*/
        addEduDivider = layout.findViewById(R.id.edu_divider);
        //---------------------
        //---------------------
        /** 保障情况--住房安全--【房屋面积】。 布局*/
        houseAreaLayout = (RelativeLayout) layout.findViewById(R.id.houseAreaLayout);
        /** 保障情况--住房安全--【房屋结构】。 布局*/
        houseStcLayout = (RelativeLayout) layout.findViewById(R.id.houseStcLayout);
        /** 保障情况--住房安全--【是否农村危房】。 布局*/
        isDangerLayout = (RelativeLayout) layout.findViewById(R.id.isDangerLayout);
        /** 保障情况--住房安全--【房屋等级】。 布局*/
        dangerLevelLayout = (RelativeLayout) layout.findViewById(R.id.dangerLevelLayout);
        /** 保障情况--住房安全--【标题】。 布局*/
        houseTitleTv = (TextView) layout.findViewById(R.id.house_title);
        /** 保障情况--住房安全--【面积】。 布局 分割线*/
        houseAreaDivider = layout.findViewById(R.id.houseArea_divider);
        /** 保障情况--住房安全--【结构】。 布局 分割线*/
        houseStcDivider = layout.findViewById(R.id.house_stc_divider);
        /** 保障情况--住房安全--【是否】。 布局 分割线*/
        isDangerDivider = layout.findViewById(R.id.isDangerDivider);
        /** 保障情况--住房安全--【等级】。 布局 分割线*/
        dangerLevelDivider = layout.findViewById(R.id.danger_level_divider);
        /** 保障情况--住房安全--【标题】。 布局 分割线*/
        houseTitleDivider = layout.findViewById(R.id.house_title_divider);

        /** 保障情况--饮水安全和饮水设施情况--【标题】。 布局*/
        waterTitleTv = (TextView) layout.findViewById(R.id.water_title);
        /** 保障情况--饮水安全和饮水设施情况--【通户路】。 布局*/
        waterDiffLayout = (RelativeLayout) layout.findViewById(R.id.waterDiffLayout);
        /** 保障情况--饮水安全和饮水设施情况--【饮水安全】。 布局*/
        waterSafeLayout = (RelativeLayout) layout.findViewById(R.id.waterSafeLayout);
        waterDiffDivider = layout.findViewById(R.id.waterDiffLayoutDivider);
        waterSafeDivider = layout.findViewById(R.id.waterSafeLayoutDivider);
        waterTitleDivider = layout.findViewById(R.id.water_title_divider);

        addMedicalDivider = layout.findViewById(R.id.medical_divider);
        eduLayDivider = layout.findViewById(R.id.edu_lay_divider);

        medicalNoneTv = (TextView) layout.findViewById(R.id.medical_none);
        eduNoneTv = (TextView) layout.findViewById(R.id.edu_none);
        medicalNoneDivider = layout.findViewById(R.id.medical_none_divider);
        eduNoneDivider = layout.findViewById(R.id.edu_none_divider);

        addEduBtm = (TextView) layout.findViewById(R.id.btn_addEdu_btm);
        addMedicalBtm = (TextView) layout.findViewById(R.id.btn_addMedical_btm);

        // Zero height removes the ListView's own divider lines between rows.
        medicalListview.setDividerHeight(0);
        educationListview.setDividerHeight(0);

        //====================选择年限begin================
        selectYear_cd = new CornerDialog(getContext());
        // The dialog is created once and reused; its body is replaced with a fresh button set on
        // each open.
        selectYear_cd.setCanceledOnTouchOutside(true);
        selectYear_cd.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel sets year back to the loaded record's year, undoing a tap in the picker.
                selectYear_cd.dismiss();
                if (bean != null) {
                    year = bean.year;
                }
            }
        });
        // Only the confirm button queries. year has already been changed by the tapped button;
        // cancel restores the year of the record shown.
        selectYear_cd.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectYear_cd.dismiss();
                request();
            }
        });
        (findViewById(R.id.yearLayout)).setOnClickListener(new SelectYearListener());

        btn_addEdu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads bean, so it needs a loaded record. The editor gets the current education
                // list and the household code; forEduResult is the method that takes such edits
                // back.
                Intent intent = new Intent(getContext(), ModifyEduActivity.class);
                intent.putExtra("list", bean.educations);
                intent.putExtra(EXTRA_POOR_CODE, poorcode);
                // The cast ties this view to PoorDetailFragmentActivity as its host; with any
                // other Context it throws ClassCastException.
                PoorDetailFragmentActivity act = (PoorDetailFragmentActivity)getContext();
                act.startActivityForResult(intent, FORRESULT_EDU);

            }
        });
        btn_addMedical.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same pattern as the education button, with the medical list, the medical editor
                // and FORRESULT_MEDICAL.
                Intent intent = new Intent(getContext(), ModifyMedicalActivity.class);
                intent.putExtra(EXTRA_POOR_CODE, poorcode);
                intent.putExtra("list", bean.medicals);
                PoorDetailFragmentActivity act = (PoorDetailFragmentActivity)getContext();
                act.startActivityForResult(intent, FORRESULT_MEDICAL);
            }
        });

        eatLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows open the same chooser with the same yes/no list; only the request code
                // tells a food result from a clothing one.
                Intent intent = new Intent(getContext(), ChooseListActivity.class);
                intent.putExtra("data_list", chooseBeanArrayList);
                PoorDetailFragmentActivity act = (PoorDetailFragmentActivity)getContext();
                act.startActivityForResult(intent, FORRESULT_EAT);
            }
        });

        wearLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChooseListActivity.class);
                intent.putExtra("data_list", chooseBeanArrayList);
                PoorDetailFragmentActivity act = (PoorDetailFragmentActivity)getContext();
                act.startActivityForResult(intent, FORRESULT_WEAR);
            }
        });

    }

    /**
     * Builds a new set of buttons for the given years on each open, so the highlight matches year
     * at that moment: with year 2019, only the 2019 button starts selected. Each button's tag
     * holds its Integer year, which the tap handler reads back.
     */
    private void initSelectYearView(ArrayList<Integer> years) {
        int size = years.size();
        year_lay = LayoutInflater.from(getContext()).inflate(
                R.layout.choose_flow_view, null);
        selectYear_lay = (FlowLayout) year_lay
                .findViewById(R.id.choose_flow_lay);
        year_btns = new Button[years.size()];
        for (int index = 0; index < size; index++) {
            final Button childBtn = (Button) LayoutInflater.from(getContext())
                    .inflate(R.layout.fl_tv, selectYear_lay, false);
            childBtn.setText(years.get(index) + "");
            childBtn.setTag(years.get(index));
            // years.get returns an Integer, and comparing it with the int year unboxes it, so this
            // is a numeric comparison, not a reference one.
            if (year == years.get(index))
                childBtn.setSelected(true);
            childBtn.setTextColor(Color.parseColor("#393939"));
            childBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // year changes immediately on tap, before the dialog is confirmed (cancel
                    // restores it).
                    year = (Integer) arg0.getTag();
                    for (int i = 0; i < year_btns.length; i++) {
                        year_btns[i].setSelected(false);
                    }
                    childBtn.setSelected(true);
                }
            });
            year_btns[index] = childBtn;
            selectYear_lay.addView(childBtn);
        }
    }

    private void initData() {
        // The boolean handed to the bean getters is !isEditable, the same read-only flag under
        // which the plain string fields below show 无 instead of a blank.
        tv_year.setText("" + year);
        tv_eat.setText(bean.getWorriedeat(!isEditable));
        tv_wear.setText(bean.getWorriedwear(!isEditable));
        // The area is truncated to an int for display: 85.7 shows as 85.
        int areaInt = (int)bean.houseArea ;
        tv_houseArea.setText(String.valueOf(areaInt));
        // An editable view leaves an empty value blank; a read-only view shows 无. The danger level
        // below follows the same rule.
        if (StringUtil.isEmpty(bean.houseStructure)) {
            if (isEditable) {
                tv_houseStc.setText("");
            } else {
                tv_houseStc.setText("无");
            }
        } else {
            tv_houseStc.setText(bean.houseStructure);
        }
        tv_isDanger.setText(bean.getIsDangerHouse(!isEditable));

        if (StringUtil.isEmpty(bean.dangerLevel)) {
            if (isEditable) {
                tv_dangerLevel.setText("");
            } else {
                tv_dangerLevel.setText("无");
            }
        } else {
            tv_dangerLevel.setText(bean.dangerLevel);
        }
        tv_waterDiff.setText(bean.getWaterDiff(!isEditable));
        tv_waterSafe.setText(bean.getWaterSafe(!isEditable));

        if (bean.educations != null && bean.educations.size() > 0) {
            //复制一份列表
            bean.educations = (ArrayList<G_ChildBean>)bean.educations.clone();
            // The adapter wraps bean.educations itself. forEduResult edits that same list and then
            // builds a new adapter to show the change.
            edaAdapter = new DetailAdapter(getContext(), bean.educations, true);
            edaAdapter.setPoorCode(poorcode);
            educationListview.setAdapter(edaAdapter);
            educationListview.setVisibility(VISIBLE);
            // Records memberCode -> server id. An edited member can then be saved with its
            // existing id, and a deleted member can be reported by id. The maps are cleared on
            // each fresh load.
            for (int i = 0; i < bean.educations.size(); i++) {
                // A repeated memberCode keeps the id of its last row.
                eduCodeIdMap.put(bean.educations.get(i).memberCode, bean.educations.get(i).id);
            }
        } else {
            educationListview.setVisibility(GONE);
        }

        // The medical list is used as returned, without a copy.
        if (bean.medicals != null && bean.medicals.size() > 0) {
            medicalAdapter = new DetailAdapter(getContext(), bean.medicals, false);
            medicalAdapter.setPoorCode(poorcode);
            medicalListview.setAdapter(medicalAdapter);
            medicalListview.setVisibility(VISIBLE);
            // Same memberCode to id record as for education; a repeated memberCode keeps the id of
            // its last row.
            for (int i = 0; i < bean.medicals.size(); i++) {
                medicalCodeIdMap.put(bean.medicals.get(i).memberCode, bean.medicals.get(i).id);
            }
        } else {
            medicalListview.setVisibility(GONE);
        }
    }

    /**
     * 根据【权限】进行控制UI显示
     */
    private void resetView() {
        // Runs after each successful load, on top of the base layout setView set, and adjusts it
        // by content. In edit mode the bottom add links show and the list divider replaces the two
        // add dividers.
        if (isEditable) {// 该户允许编辑
            addMedicalBtm.setVisibility(VISIBLE);
            addEduBtm.setVisibility(VISIBLE);

            addMedicalDivider.setVisibility(GONE);
            addEduDivider.setVisibility(GONE);
            eduLayDivider.setVisibility(VISIBLE);
        } else {//不允许编辑
            // Read-only: each section shows either its member list container or a none label with
            // its divider, depending on whether the loaded list has rows. addMedicalDivider ends
            // up visible in both cases.
            addMedicalDivider.setVisibility(GONE);
            if (bean.medicals != null && bean.medicals.size() > 0) {
                medicalNoneTv.setVisibility(GONE);
                medicalNoneDivider.setVisibility(GONE);
                addMedicalLay.setVisibility(VISIBLE);
                addMedicalDivider.setVisibility(VISIBLE);

            } else {
                medicalNoneTv.setVisibility(VISIBLE);
                medicalNoneDivider.setVisibility(VISIBLE);
                addMedicalLay.setVisibility(GONE);
                addMedicalDivider.setVisibility(VISIBLE);
            }

            if (bean.educations != null && bean.educations.size() > 0) {
                eduNoneTv.setVisibility(GONE);
                eduNoneDivider.setVisibility(GONE);
                addEduLay.setVisibility(VISIBLE);
            } else {
                eduNoneTv.setVisibility(VISIBLE);
                eduNoneDivider.setVisibility(VISIBLE);
                addEduLay.setVisibility(GONE);
                // addEduDivider is only made visible when there are no education rows; when there
                // are rows it keeps whatever setView or an earlier load left.
                addEduDivider.setVisibility(VISIBLE);
            }

            eduLayDivider.setVisibility(GONE);
        }
    }

    /** 根据【权限】进行控制UI显示 */
    private void setView() {
        // Called only from setData, so the layout mode changes only when setData runs. Edit mode
        // hides the housing and water sections entirely and shows the add buttons.
        if (isEditable) {// 该户允许编辑
            houseTitleTv.setVisibility(GONE);
            houseAreaLayout.setVisibility(GONE);
            houseStcLayout.setVisibility(GONE);
            isDangerLayout.setVisibility(GONE);
            dangerLevelLayout.setVisibility(GONE);
            houseTitleDivider.setVisibility(GONE);
            houseAreaDivider.setVisibility(GONE);
            isDangerDivider.setVisibility(GONE);
            dangerLevelDivider.setVisibility(GONE);
            houseStcDivider.setVisibility(GONE);

            waterTitleTv.setVisibility(GONE);
            waterSafeLayout.setVisibility(GONE);
            waterDiffLayout.setVisibility(GONE);
            waterTitleDivider.setVisibility(GONE);
            waterSafeDivider.setVisibility(GONE);
            waterDiffDivider.setVisibility(GONE);

            medicalNoneTv.setVisibility(GONE);
            eduNoneTv.setVisibility(GONE);
            btn_addEdu.setVisibility(VISIBLE);
            btn_addMedical.setVisibility(VISIBLE);

            addMedicalBtm.setVisibility(VISIBLE);
            addEduBtm.setVisibility(VISIBLE);
            eduLayDivider.setVisibility(VISIBLE);
            addEduDivider.setVisibility(GONE);
            addMedicalDivider.setVisibility(GONE);
        } else {//不允许编辑
            // Read-only shows the housing and water sections, hides the row arrows and drops the
            // food and clothing click listeners, so those rows no longer open the chooser.
            houseTitleTv.setVisibility(VISIBLE);
            houseAreaLayout.setVisibility(VISIBLE);
            houseStcLayout.setVisibility(VISIBLE);
            isDangerLayout.setVisibility(VISIBLE);
            dangerLevelLayout.setVisibility(VISIBLE);
            houseTitleDivider.setVisibility(VISIBLE);
            houseAreaDivider.setVisibility(VISIBLE);
            isDangerDivider.setVisibility(VISIBLE);
            dangerLevelDivider.setVisibility(VISIBLE);
            houseStcDivider.setVisibility(VISIBLE);

            waterTitleTv.setVisibility(VISIBLE);
            waterSafeLayout.setVisibility(VISIBLE);
            waterDiffLayout.setVisibility(VISIBLE);
            waterTitleDivider.setVisibility(VISIBLE);
            waterSafeDivider.setVisibility(VISIBLE);
            waterDiffDivider.setVisibility(VISIBLE);

            // Both none labels are shown here; after a load, resetView hides the one whose list
            // has rows.
            medicalNoneTv.setVisibility(VISIBLE);
            eduNoneTv.setVisibility(VISIBLE);
            eatImg.setVisibility(GONE);
            wearImg.setVisibility(GONE);
            eatLay.setOnClickListener(null);
            wearLay.setOnClickListener(null);
            btn_addEdu.setVisibility(GONE);
            btn_addMedical.setVisibility(GONE);
            addEduLay.setVisibility(GONE);
            addMedicalLay.setVisibility(GONE);
            eduLayDivider.setVisibility(GONE);
        }
    }

    /**
     * listener.onQuery fires first, then the task runs; the reply goes to handler, which fires
     * onQueryFinish.
     */
    private void request() {
        if(listener!=null){
            listener.onQuery();
        }

        GuaranteeTask task = new GuaranteeTask(this.getContext(), handler, null);
        // Uses year as it stands, which after a confirmed pick is the tapped year, together with
        // the poorcode stored by setData.
        task.query(year, poorcode);
    }

    /**
     * Without a loaded bean this does nothing. Both statuses must be chosen: a -1 in either stops
     * the save with a toast before anything is collected.
     */
    public void save() {
        if (bean != null) {
            if (bean.worriedeat == -1) {
                T.showShort(getContext(), "请选择两不愁情况");
                return;
            }
            if (bean.worriedwear == -1) {
                T.showShort(getContext(), "请选择两不愁情况");
                return;
            }

            // Only the ids are sent, taken from the delete maps' values; the keys are member
            // codes, so deleting the same member twice still sends one id.
            ArrayList<String> deleteEduCodeIds = new ArrayList<String>();
            //封装
            Iterator<Map.Entry<String, String>> it = eduDeleteMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                deleteEduCodeIds.add(entry.getValue());
            }
            ArrayList<String> deleteMedicalCodeIds = new ArrayList<String>();
            //封装
            it = medicalDeleteMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                deleteMedicalCodeIds.add(entry.getValue());
            }

            // The bean keeps the year it was loaded for, and the selected year is reset to it, so
            // a year tapped in a picker that was not confirmed is not used.
            year = bean.year;
            // The modify reply goes to saveHandler, not handler, so saving does not refresh the
            // shown data. The delete maps keep their entries until the next successful query
            // clears them.
            GuaranteeTask task = new GuaranteeTask((PoorDetailFragmentActivity)getContext(), saveHandler, null);
            task.modify(bean, deleteEduCodeIds, deleteMedicalCodeIds);
        }
    }

    /**
     * Rebuilds the picker body on each open so the highlight follows the current year, then shows
     * the dialog. No query runs until confirm.
     */
    private class SelectYearListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            initSelectYearView(yearlists);
            selectYear_cd.setTitle("选择年份");
            selectYear_cd.setBody(year_lay);
            selectYear_cd.showDialog();
        }

    }

    /**
     * 接收从教育界面返回的值
     * @param oldCode 被删除成员的code，为空时表示新增或修改
     * @param childBean 新增或修改的成员，删除时不使用
     */
    public void forEduResult(String oldCode, G_ChildBean childBean) {
        // 先区分是新增/修改还是删除
        if (StringUtil.isEmpty(oldCode)) {//新增或修改
            if (childBean != null) {
                // Re-adding a member cancels its pending delete. Example: A loads with id x;
                // deleting A puts A to x in eduDeleteMap; adding A again removes that entry, and A
                // gets id x back below.
                eduDeleteMap.remove(childBean.memberCode);
                // Relies on a loaded bean. With no list yet, a new list is made and the member is
                // added. Its id comes from the load-time map, so a member that was not in the
                // loaded data gets a null id.
                if (bean.educations == null || bean.educations.size() <= 0) {
                    bean.educations = new ArrayList<G_ChildBean>();
                    //新增的才添加
                    childBean.id = eduCodeIdMap.get(childBean.memberCode);
                    bean.educations.add(childBean);
                } else {
                    int i = 0;
                    for (; i < bean.educations.size(); i++) {
                        // Members match by memberCode, and the first match is replaced in place,
                        // keeping its position. If none matches, the loop ends with i equal to the
                        // size and the member is appended.
                        if (childBean.memberCode.equals(bean.educations.get(i).memberCode)) {
                            childBean.id = eduCodeIdMap.get(childBean.memberCode);
                            bean.educations.set(i, childBean);
                            break;
                        }
                    }
                    if (i >= bean.educations.size()) {
                        //新增的才添加
                        childBean.id = eduCodeIdMap.get(childBean.memberCode);
                        bean.educations.add(childBean);
                    }
                }
            }
        } else {
            // Delete path: only members that had an id at load are queued, so deleting a member
            // added since the load just drops it from the list. Only the first row with that code
            // is removed.
            String oldId = eduCodeIdMap.get(oldCode);
            if (!StringUtil.isEmpty(oldId)) {
                //删除的到这里，计入删除列表
                eduDeleteMap.put(oldCode, oldId);
            }

            if (bean.educations != null && bean.educations.size() > 0) {
                //从列表中移除
                for (int i = 0; i< bean.educations.size(); i++) {
                    if (oldCode.equals(bean.educations.get(i).memberCode)) {
                        bean.educations.remove(i);
                        break;
                    }
                }
            }

        }
        // A new adapter is built for every result, and a list that has become empty is hidden.
        if (bean.educations != null && bean.educations.size() > 0) {
            edaAdapter = new DetailAdapter(getContext(), bean.educations, true);
            edaAdapter.setPoorCode(poorcode);
            educationListview.setAdapter(edaAdapter);
            educationListview.setVisibility(VISIBLE);
        } else {
            educationListview.setVisibility(GONE);
        }
    }

    /**
     * 接收从医疗界面返回的值
     * @param oldCode 被删除成员的code，为空时表示新增或修改
     * @param childBean 新增或修改的成员，删除时不使用
     */
    public void forMedicalResult(String oldCode, G_ChildBean childBean) {
        // 先区分是新增/修改还是删除
        if (StringUtil.isEmpty(oldCode)) {//新增或修改
            // Same add, replace and delete rules as forEduResult, using medicalDeleteMap and
            // medicalCodeIdMap. A re-added member leaves the delete map and gets its load-time id
            // back.
            if (childBean != null) {
                medicalDeleteMap.remove(childBean.memberCode);
                if (bean.medicals == null || bean.medicals.size() <= 0) {
                    bean.medicals = new ArrayList<G_ChildBean>();
                    //新增的才添加
                    childBean.id = medicalCodeIdMap.get(childBean.memberCode);
                    bean.medicals.add(childBean);
                } else {
                    int i = 0;
                    for (; i < bean.medicals.size(); i++) {
                        if (childBean.memberCode.equals(bean.medicals.get(i).memberCode)) {
                            childBean.id = medicalCodeIdMap.get(childBean.memberCode);
                            bean.medicals.set(i, childBean);
                            break;
                        }
                    }
                    if (i >= bean.medicals.size()) {
                        //新增的才添加
                        childBean.id = medicalCodeIdMap.get(childBean.memberCode);
                        bean.medicals.add(childBean);
                    }
                }
            }
        } else {
            // Only a member with a load-time id is queued for deletion; the list loses its first
            // row with that code either way.
            String oldId = medicalCodeIdMap.get(oldCode);
            if (!StringUtil.isEmpty(oldId)) {
                //删除的到这里，计入删除列表
                medicalDeleteMap.put(oldCode, oldId);
            }

            if (bean.medicals != null && bean.medicals.size() > 0) {
                //从列表中移除
                for (int i = 0; i< bean.medicals.size(); i++) {
                    if (oldCode.equals(bean.medicals.get(i).memberCode)) {
                        bean.medicals.remove(i);
                        break;
                    }
                }
            }

        }
        // A fresh adapter shows the changed list; the list is hidden when empty.
        if (bean.medicals != null && bean.medicals.size() > 0) {
            medicalAdapter = new DetailAdapter(getContext(), bean.medicals, false);
            medicalAdapter.setPoorCode(poorcode);
            medicalListview.setAdapter(medicalAdapter);
            medicalListview.setVisibility(VISIBLE);
        } else {
            medicalListview.setVisibility(GONE);
        }
    }

    public void forEatReault(ChooseBean bean) {
        // The parameter hides the field, so the record is reached through this.bean, which must be
        // loaded. The stored value comes from the chosen option, 1 for 是 or 0 for 否 in the
        // constructor's list, which clears save's -1 check.
        this.bean.worriedeat = bean.value;
        tv_eat.setText(this.bean.getWorriedeat());
    }

    public void forWearReault(ChooseBean bean) {
        // Same as forEatReault, for the clothing status.
        this.bean.worriedwear = bean.value;
        tv_wear.setText(this.bean.getWorriedwear());
    }

    /** 查询保障情况的回调 */
    public interface GuaranteeListener{
        /**
         * Fired at the start of each request, before the task runs.
         */
        void onQuery();
        /** 无论成功还是失败都会调用 */
        void onQueryFinish();

    }
    /**
     * Set only by setData and restored from bean.poorcode after a failed query; request, the
     * adapters and the editor intents all read it.
     */
    private String poorcode;
    /**
     * Optional; both callbacks are skipped when none is set.
     */
    private GuaranteeListener listener;
}
