/*
 * Shows one poor household's details as a tabbed pager of fragments, either read-only with nine
 * pages or in edit mode with two pages (basic data and living conditions). onCreate reads the
 * household, the mode and the starting page from the intent, builds the fragments and tab titles,
 * then starts IndicatorTask. indicatorsHandler hands each returned indicator to its fragment,
 * matched by id or list position, and then reveals the pager and tabs. The navigation bar's
 * EditHandler either relaunches this screen in edit mode or validates every page and submits the
 * changes through PoorReplaceTask, whose result arrives on replaceHandler. Back presses and the
 * bar's back action share one rule: unsaved edits ask for confirmation. onActivityResult routes
 * results from launched screens back to the help-log, guarantee and base-data fragments.
 */
package com.cyvonia.nmgfp.android.phone.poor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.ChooseBean;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helpmeasure.fragment.DoubleHelpFragment;
import com.cyvonia.nmgfp.android.phone.helpmeasure.fragment.TenMeasureFragment;
import com.cyvonia.nmgfp.android.phone.home.util.HeadUtils;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.TabPageIndicatorLeft;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.microfinance.fragment.HelpFamilyDetailFragment;
import com.cyvonia.nmgfp.android.phone.onecard.fragment.OneCarFragment;
import com.cyvonia.nmgfp.android.phone.poor.common.PoorCon;
import com.cyvonia.nmgfp.android.phone.poor.fragment.BaseDataFragment;
import com.cyvonia.nmgfp.android.phone.poor.fragment.CommonFragment;
import com.cyvonia.nmgfp.android.phone.poor.fragment.FamilyMemFragment;
import com.cyvonia.nmgfp.android.phone.poor.fragment.GuaranteeFragment;
import com.cyvonia.nmgfp.android.phone.poor.fragment.HelpLogFragment;
import com.cyvonia.nmgfp.android.phone.poor.fragment.IncomeFragment;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.nmgfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.nmgfp.android.phone.poor.model.Indicator;
import com.cyvonia.nmgfp.android.phone.poor.model.ItemValue;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.task.IndicatorTask;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorReplaceTask;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoorDetailFragmentActivity extends FragmentActivity {
    /**
     * Intent extra keys read in onCreate: EXTRA_POOR carries a Serializable Poor,
     * EXTRA_CURRENT_INDEX the page to open first, and EXTRA_IS_EDITABLE the mode, which defaults
     * to view mode when the extra is missing.
     */
    public static final String EXTRA_POOR = "extra_poor";
    public static final String EXTRA_CURRENT_INDEX = "extra_current_index";
    public static final String EXTRA_IS_EDITABLE = "extra_iseditable";
    /**
     * Compared in onActivityResult after masking to the low 16 bits; a matching OK result
     * refreshes the help-log page.
     */
    public static final int REQUEST_CODE_ADD = 9797;
    /**
     * Put as true into the result intent after a successful submit, so the caller can tell that
     * the household record changed.
     */
    public static final String SET_RESULT_POOR_MODIFIED = "set_result_poor_modified";
    public static final String SET_RESULT_POOR_DELETED = "set_result_poor_deleted";
    public static final String SET_RESULT_SIMPLE_POOR = "set_result_simple_poor";

    private FragmentPagerAdapter pagerAdapter;
    private TabPageIndicatorLeft indicatorView;
    private ViewPager viewPager;
    private RelativeLayout baffleLay;
    private RelativeLayout body_layout;
    private RelativeLayout title_layout;
    private RelativeLayout nodata_layout;
    private NavigationViewCommon navigationViewCommon;
    private NoDataView noDataView;
    private BaseDataFragment baseDataFragment;
    /**
     * View-mode tab titles, one per page and in the same order as initView adds the view-mode
     * fragments; getPageTitle reads them through titleList.
     */
    private String[] titleArr = {"基本信息", "家庭成员", "收入情况", "生产生活条件", "结对帮扶", "帮扶日志", "小额信贷", "帮扶措施", "一卡通"};
    /**
     * Edit-mode titles for basic info and living conditions, matching the only two fragments that
     * initView adds when isEditable is true.
     */
    private String[] titleArr4Edit = {"基本信息", "生产生活条件"};
    /**
     * Labels for the navigation bar's right-hand button: EDIT while viewing a household that
     * allows modification, SUBMIT while editing.
     */
    private final String EDIT = "编辑";
    private final String SUBMIT = "提交";
    /**
     * Active tab titles, filled in onCreate by initTitleList or initTitleList4Edit before initView
     * creates the adapter that reads them.
     */
    private ArrayList<String> titleList = new ArrayList<String>();
    private FamilyMemFragment memberFragment;
    private IncomeFragment incomeFragment;
    private HelpLogFragment helplogFragment;
    private HelpFamilyDetailFragment helpFamilyDetailFragment;
    private CommonFragment liveFragment;
    private CommonFragment liveFragment2;
    private OneCarFragment oneCarFragment;
    private DoubleHelpFragment doubleHelpFragment;
    /**
     * Pages in pager order; the adapter returns these instances directly, so their order must
     * match titleList or tabs get the wrong names.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Household passed in the intent and its id, copied once in onCreate; both stay null when the
     * extra is absent.
     */
    private Poor poor = null;
    private String poorId = null;

    private CornerDialog helpDialog;

    private LayoutProportion lp;
    private FPApp app;

    /**
     * The income and living-condition indicators are kept after loading, so a living-conditions
     * page built later can receive the already loaded indicator.
     */
    private Indicator incomeIndicator = null;
    private Indicator liveIndicator = null;
    private Indicator photoIndicator = null;
    private Indicator baseInfoIndicator = null;

    /**
     * Indicator groups last delivered by IndicatorTask through indicatorsHandler.
     */
    private ArrayList<Indicator> indicators;

    public PoorDetailFragmentActivity() {
    }

    /**
     * Mode flag from the intent; it decides the tabs, the pages, the navigation label and whether
     * the right-hand action submits or switches to editing.
     */
    private boolean isEditable = true;
    /**
     * Selected page, kept current by IndicatorViewListener and passed on when the screen is
     * relaunched in edit mode.
     */
    private int currentIndex = 0;
    /**
     * Set after a help-log result, so closing the screen returns RESULT_OK and the calling list
     * can reload.
     */
    private boolean isNeedRefreshList = false;
    /**
     * Cleared and refilled on each submit with the changed indicator of each page whose full
     * indicator passes validation.
     */
    private ArrayList<Indicator> changedIndicators = new ArrayList<Indicator>();
    /**
     * Member changes and deleted member ids collected at submit; they stay null in edit mode,
     * where no member page is built.
     */
    private ArrayList<FamilyMember> changedMembers = null;
    private ArrayList<String> delMembers = null;
    /**
     * Read from the "extra_is_mine" intent extra, defaulting to false.
     */
    private boolean isMine = false;

    /**
     * Runs IndicatorTask's result on the main thread: what 0 carries the indicator list, what 2 an
     * optional error hint, and what 1 nothing. Every case hides the waiting overlay and shows the
     * pager first, and ends by showing the tabs that initView hid.
     */
    @SuppressLint("HandlerLeak")
    private Handler indicatorsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setVisibility(View.VISIBLE);
            baffleLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    indicators = (ArrayList<Indicator>) msg.obj;
                    // Basic data and family members are matched by indicator id "0" and "1", but
                    // income and living conditions by list position 2 and 3. Entries without an id
                    // are skipped before any match, so an id-less entry at position 2 leaves the
                    // income page without data. In edit mode memberFragment and incomeFragment are
                    // null, so only the base-data and living-condition pages receive data.
                    if (indicators != null) {
                        for (int i = 0; i < indicators.size(); i++) {
                            if (indicators.get(i) == null || StringUtil.isEmpty(indicators.get(i).getId())) {
                                continue;
                            }
                            if (indicators.get(i).getId().equals("0") && baseDataFragment != null) {
                                baseInfoIndicator = indicators.get(i);
                                baseDataFragment.setIndicator(baseInfoIndicator);
                                baseDataFragment.setPoorId(poorId);
                                baseDataFragment.setPoor(poor);
                            } else if (indicators.get(i).getId().equals("1") && memberFragment != null) {
                                Indicator temp = indicators.get(i);
                                // With no members from the server, a single placeholder head of
                                // household is created, so the member page always starts with a
                                // leader; its id is "temp_" followed by the millisecond clock,
                                // which keeps it apart from server ids.
                                if (temp.getFamilyMembers() == null || temp.getFamilyMembers().size() == 0) {
                                    //新增主要家庭成员
                                    FamilyMember leader = new FamilyMember("temp_" + System.currentTimeMillis(), "", "", "");
                                    leader.setLeader(true);
                                    leader.setRelationship(PoorCon.memberRelationshipLeaderName);
                                    leader.setItems(PoorUtil.getFamilyMemberItems(temp.getItems()));
                                    if (leader.getItems() != null) {
                                        // Finds the relationship item among the member's items and
                                        // presets it to the head-of-household code and name. The
                                        // value list, the selected beans and the option codes are
                                        // all filled, so every reader of the item sees the same
                                        // choice; the other items keep their defaults.
                                        for (int j = 0; j < leader.getItems().size(); j++) {
                                            if (leader.getItems().get(j) == null || StringUtil.isEmpty(leader.getItems().get(j).getId())) {
                                                continue;
                                            }
                                            if (leader.getItems().get(j).getId().equals(PoorCon.memberRelationshipId)) {
                                                ArrayList<BaseDataValue> list = new ArrayList<>();
                                                ArrayList<BaseDataBean> beans = new ArrayList<>();
                                                ArrayList<String> c = new ArrayList<>();
                                                c.add(PoorCon.memberRelationshipLeaderCode);
                                                list.add(new BaseDataValue(PoorCon.memberRelationshipLeaderCode, PoorCon.memberRelationshipLeaderName));
                                                beans.add(new BaseDataBean(PoorCon.memberRelationshipLeaderCode, null, PoorCon.memberRelationshipLeaderName));
                                                ItemValue itemValue = new ItemValue(list);
                                                itemValue.setSelectedDatas(beans);
                                                itemValue.setOptionCodes(c);
                                                leader.getItems().get(j).setValue(itemValue);
                                                break;
                                            }
                                        }
                                    }
                                    ArrayList<FamilyMember> temps = new ArrayList<>();
                                    temps.add(leader);
                                    temp.setFamilyMembers(temps);
                                }
                                memberFragment.setIndicator(temp);
                                memberFragment.setPoorId(poorId);
                                memberFragment.setPoor(poor);
                            } else if (i == 2 && incomeFragment != null) {
                                incomeIndicator = indicators.get(i);
                                incomeFragment.setIndicator(incomeIndicator);
                                incomeFragment.setPoorId(poorId);
                                incomeFragment.setPoor(poor);
                            } else if (i == 3 && liveFragment != null && indicators.get(i) != null) {
                                liveIndicator = indicators.get(i);
                                liveFragment.setIndicator(liveIndicator);
                                liveFragment.setPoorId(poorId);
                                liveFragment.setPoor(poor);
                            }
                        }
                    }
                    break;
                case 1:
                    break;
                // Failure: shows the hint when the task sent one; the pages stay without indicator
                // data, but the pager and tabs are still revealed.
                case 2:
                    String hintText = (String) msg.obj;
                    if (!StringUtil.isEmpty(hintText)) {
                        T.showLong(PoorDetailFragmentActivity.this, hintText);
                    }
                    break;
            }
            indicatorView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poor_detail_fragment);

        poor = (Poor) getIntent().getSerializableExtra(EXTRA_POOR);
        isMine = getIntent().getBooleanExtra("extra_is_mine", isMine);
        if (poor != null) {
            poorId = poor.getPoorId();
        }
        // Missing extras give view mode and the first page.
        isEditable = getIntent().getBooleanExtra(EXTRA_IS_EDITABLE, false);
        currentIndex = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);

        // lp holds the app's layout proportion when FPApp is available and stays null otherwise.
        app = FPApp.getInstance();
        if (app != null) {
            lp = app.getProportion();
        }

        // Titles must be chosen before initView, because the adapter built there reads titleList
        // for every tab.
        if (isEditable) {
            initTitleList4Edit();
        } else {
            initTitleList();
        }

        // Order matters: initView creates baffleLay and the fragments that queryIndicators and
        // indicatorsHandler use.
        initView();
        queryIndicators();
        initListener();

    }

    /**
     * Submit in EditHandler returns without sending while the poor-photo or house-photo flag is
     * true; the face-photo flag is not consulted there.
     */
    private boolean isNeedWaitPoorPhoto = false;
    private boolean isNeedWaitHousePhoto = false;
    private boolean isNeedWaitFacePhoto = false;

    /**
     * Shows the waiting overlay, then starts IndicatorTask for the household id (null when no
     * household was passed) with 0 as its version argument; the result comes back through
     * indicatorsHandler.
     */
    private void queryIndicators() {
        baffleLay.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = this.getSharedPreferences("sp_poor_detail_defination_version", Activity.MODE_PRIVATE);
        long version = sharedPreferences.getLong("sp_poor_detail_defination_version", 0L);
        IndicatorTask indicatorTask = new IndicatorTask(this, indicatorsHandler, null);
        String code = poor != null ? poor.getPoorId() : null;
        indicatorTask.exe(code, 0L);
    }

    /**
     * True only when the base-data page is editable and at least one of the base, member, income
     * or living pages reports a change. In view mode the base page is not editable, so this is
     * false and closing never asks for confirmation.
     */
    private boolean isShowDialog() {
        if (baseDataFragment != null && baseDataFragment.getEditable()) {
            if (baseDataFragment != null && baseDataFragment.hasChanged()) {
                return true;
            }
            if (memberFragment != null && memberFragment.hasChanged()) {
                return true;
            }
            if (incomeFragment != null && incomeFragment.hasChanged()) {
                return true;
            }
            if (liveFragment != null && liveFragment.hasChanged()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShowDialog()) {
                showDialog();
            } else {
                if (isNeedRefreshList) {
                    setResult(RESULT_OK);
                }
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Confirmation that cannot be dismissed by Back or by touching outside: confirming finishes
     * the screen, reporting RESULT_OK if a help log changed, and cancelling only closes the dialog
     * and keeps the edits.
     */
    private void showDialog() {
        helpDialog = new CornerDialog(PoorDetailFragmentActivity.this);
        helpDialog.setTitle("提示");
        helpDialog.setCancelable(false);
        helpDialog.setCanceledOnTouchOutside(false);
        helpDialog.setTextContent("确定退出编辑吗？");
        helpDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRefreshList) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        helpDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });
        helpDialog.showDialog();
    }

    /**
     * Runs PoorReplaceTask's result: what 0 means saved, what 2 means failed with an optional
     * hint, what 1 nothing; the waiting overlay is hidden in every case.
     */
    @SuppressLint("HandlerLeak")
    private Handler replaceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            baffleLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Poor temp = (Poor) msg.obj;
                    // On success, headUtil2.startUpladPoorFace is called with the id returned in
                    // the saved Poor, when one came back and the base page has its HeadUtils,
                    // before the screen closes with SET_RESULT_POOR_MODIFIED.
                    if (temp != null && !StringUtil.isEmpty(temp.getPoorId()) && baseDataFragment != null && baseDataFragment.headUtil2 != null) {
                        baseDataFragment.headUtil2.startUpladPoorFace(temp.getPoorId());
                    }
                    T.showLong(PoorDetailFragmentActivity.this, "提交成功");
                    Intent intent = new Intent();
                    intent.putExtra(SET_RESULT_POOR_MODIFIED, true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case 1:
                    break;
                case 2:
                    String hintText = (String) msg.obj;
                    if (!StringUtil.isEmpty(hintText)) {
                        T.showLong(PoorDetailFragmentActivity.this, hintText);
                    } else {
                        // Without a hint from the task, a generic failure message is shown, and
                        // the screen stays open so the user can retry.
                        T.showLong(PoorDetailFragmentActivity.this, "修改失败，请稍候再试");
                    }
                    break;
            }
        }
    };

    /**
     * Starts the submit with the household code, changed indicators, changed members and deleted
     * member ids, then shows the overlay until replaceHandler answers.
     */
    private void replace(String poorCode, ArrayList<Indicator> indicators, ArrayList<FamilyMember> members, ArrayList<String> ds) {
        PoorReplaceTask poorReplaceTask = new PoorReplaceTask(this, replaceHandler, null);
        poorReplaceTask.exe(poorCode, indicators, members, ds);
        baffleLay.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the navigation bar, waiting overlay, no-data view and all fragments, then wires the
     * pager and tab indicator. Fragments must exist before initPageAdapter, because the adapter
     * serves the fragments list directly.
     */
    private void initView() {

        navigationViewCommon = new NavigationViewCommon(this, new EditHandler(), null, "帮扶对象详细信息");
        // 可修改的帮扶对象：查看时显示“编辑”，编辑时显示“提交”
        if (isEditable || poor != null && poor.isModifyEnable()) {
            navigationViewCommon.showRightTv(isEditable ? SUBMIT : EDIT);
        }
        noDataView = new NoDataView(this);
        WaitingForView view = new WaitingForView(this);

        title_layout = (RelativeLayout) findViewById(R.id.leavelist_title_layout);
        body_layout = (RelativeLayout) findViewById(R.id.leavelist_body_layout);
        indicatorView = (TabPageIndicatorLeft) findViewById(R.id.leavelist_tabpageindicator);
        // Tabs stay hidden until indicatorsHandler has run.
        indicatorView.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.leavelist_viewpager);
        baffleLay = (RelativeLayout) findViewById(R.id.leavelist_bafflte_layout);
        nodata_layout = (RelativeLayout) findViewById(R.id.leavelist_nodata_layout);

        title_layout.addView(navigationViewCommon);
        baffleLay.addView(view);
        // The overlay starts hidden; queryIndicators shows it right after initView returns.
        baffleLay.setVisibility(View.GONE);
        nodata_layout.addView(noDataView);
        nodata_layout.setVisibility(View.GONE);

        // The base page receives the id and household both as arguments and through setters; its
        // indicator arrives later from indicatorsHandler.
        baseDataFragment = new BaseDataFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("extra_poor_id", poorId);
        bundle1.putSerializable(EXTRA_POOR, poor);
        baseDataFragment.setArguments(bundle1);
        baseDataFragment.setEditable(isEditable);
        baseDataFragment.setPoorId(poorId);
        baseDataFragment.setPoor(poor);
        buildLiveFragment();

        // Edit mode holds only the base and living pages, matching titleArr4Edit; view mode adds
        // seven more pages in titleArr's order.
        if (isEditable) {
            fragments.add(baseDataFragment);
            fragments.add(liveFragment);
        } else {
            buildMemberFragment();
            buildInComeFragment();
            fragments.add(baseDataFragment);
            fragments.add(memberFragment);
            fragments.add(incomeFragment);
            fragments.add(liveFragment);

            buildDoubleHelpFragment();
            buildHelpLogFragment();
            helpFamilyDetailFragment();
            oneCarFragment();
            // The ten-measures page receives only the household id as an argument and is not kept
            // in a field.
            TenMeasureFragment tenMeasureFragment = new TenMeasureFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra_poor_id", poorId);
            tenMeasureFragment.setArguments(bundle);
            fragments.add(doubleHelpFragment);
            fragments.add(helplogFragment);
            fragments.add(helpFamilyDetailFragment);
            fragments.add(tenMeasureFragment);
            fragments.add(oneCarFragment);
        }

        initPageAdapter();

        viewPager.setAdapter(pagerAdapter);

        // The tab indicator takes over the pager's page-change callbacks, so IndicatorViewListener
        // is registered on the indicator rather than on the pager.
        indicatorView.setHasSubTitle(true);
        indicatorView.setViewPager(viewPager);
        indicatorView.setOnPageChangeListener(new IndicatorViewListener());

        // In edit mode, converts the view-mode page index it was opened with into an edit-mode one.
        // Living conditions (view page 3) becomes edit page 1; 4 becomes 2 and 5 becomes 3; 1, 2
        // and anything above 5 become 0; 0 stays 0. View mode keeps the index as given.
        if (isEditable) {
            if (currentIndex == 3) {
                currentIndex = 1;
            } else if (currentIndex == 4) {
                currentIndex = 2;
            } else if (currentIndex == 5) {
                currentIndex = 3;
            } else if (currentIndex > 3 || currentIndex == 1 || currentIndex == 2) {
                currentIndex = 0;
            }
        }
        indicatorView.setCurrentItem(currentIndex);

    }

    /**
     * The help-log page receives only the household id; onActivityResult refreshes it after add
     * and detail results.
     */
    private void buildHelpLogFragment() {
        helplogFragment = new HelpLogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_poor_id", poorId);
        helplogFragment.setArguments(bundle);
    }

    /**
     * The double-help page receives only the household id as an argument.
     */
    private void buildDoubleHelpFragment() {
        doubleHelpFragment = new DoubleHelpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_poor_id", poorId);
        doubleHelpFragment.setArguments(bundle);
    }

    /**
     * Built only in view mode, so its editable flag is false; it gets an empty bundle, and its
     * indicator, id and household arrive from indicatorsHandler.
     */
    private void buildMemberFragment() {
        memberFragment = new FamilyMemFragment();
        Bundle bundle = new Bundle();
        memberFragment.setArguments(bundle);
        memberFragment.setEditable(isEditable);
    }

    /**
     * Built only in view mode; the id and household are set now, and indicatorsHandler sets them
     * again together with the income indicator.
     */
    private IncomeFragment buildInComeFragment() {
        incomeFragment = new IncomeFragment();
        incomeFragment.setPoorId(poorId);
        incomeFragment.setPoor(poor);
        Bundle bundle = new Bundle();
        incomeFragment.setArguments(bundle);
        incomeFragment.setEditable(isEditable);
        return incomeFragment;
    }

    /**
     * The help-family detail page receives the household and id through setters and the id again
     * as an argument.
     */
    private void helpFamilyDetailFragment() {
        helpFamilyDetailFragment = new HelpFamilyDetailFragment();
        helpFamilyDetailFragment.setPoor(poor);
        helpFamilyDetailFragment.setPoorId(poorId);
        Bundle bundle = new Bundle();
        bundle.putString("extra_poor_id", poorId);
        helpFamilyDetailFragment.setArguments(bundle);
    }

    /**
     * Reads the code from poor itself rather than from poorId, so poor must be set before view
     * mode is built.
     */
    private void oneCarFragment() {
        oneCarFragment = new OneCarFragment();
        oneCarFragment.setPoor(poor);
        oneCarFragment.setPoorCode(poor.getPoorId());
        Bundle bundle = new Bundle();
        bundle.putString("extra_poor_id", poorId);
        oneCarFragment.setArguments(bundle);
    }

    /**
     * Replaces any previous living-conditions page with a new one; the indicator is attached now
     * only if one was already loaded, otherwise indicatorsHandler attaches it later.
     */
    private CommonFragment buildLiveFragment() {
        if (liveFragment != null) {
            liveFragment = null;
        }
        liveFragment = new CommonFragment();
        liveFragment.setEditable(isEditable);
        liveFragment.setPoorId(poorId);
        liveFragment.setPoor(poor);
        if (liveIndicator != null) {
            liveFragment.setIndicator(liveIndicator);
        }
        Bundle bundle = new Bundle();
        liveFragment.setArguments(bundle);
        return liveFragment;
    }

    /**
     * Same setup as buildLiveFragment, but the page is kept in liveFragment2 and no previous
     * instance is cleared.
     */
    private CommonFragment buildLiveFragment2() {
        liveFragment2 = new CommonFragment();
        liveFragment2.setEditable(isEditable);
        liveFragment2.setPoorId(poorId);
        liveFragment2.setPoor(poor);
        if (liveIndicator != null) {
            liveFragment2.setIndicator(liveIndicator);
        }
        Bundle bundle = new Bundle();
        liveFragment2.setArguments(bundle);
        return liveFragment2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            G_ChildBean child = null;
            // 帮扶日志页（fragment）发起的请求，请求码高位带有fragment序号
            switch (requestCode & 0xffff) {
                case REQUEST_CODE_ADD:
                    if (helplogFragment != null) {
                        helplogFragment.refresh();
                    }
                    break;
                // Education and medical results: a non-empty extra_delete means deletion,
                // otherwise the saved child from extra_save is passed on. The guarantee page is
                // looked up by type on each call and is skipped when absent.
                case 2001:
                    String del = data.getStringExtra("extra_delete");
                    if (StringUtil.isEmpty(del)) {
                        child = (G_ChildBean) data.getSerializableExtra("extra_save");
                    }
                    if (guaranteeFragment() != null) guaranteeFragment().forEduResult(del, child);
                    break;
                case 2002:
                    String del2 = data.getStringExtra("extra_delete");
                    if (StringUtil.isEmpty(del2)) {
                        child = (G_ChildBean) data.getSerializableExtra("extra_save");
                    }
                    if (guaranteeFragment() != null) guaranteeFragment().forMedicalResult(del2, child);
                    break;
                // Food and clothing choices pass the returned choose_bean, which may be null,
                // straight to the guarantee page.
                case 2003:
                    ChooseBean bean = (ChooseBean) data.getSerializableExtra("choose_bean");
                    if (guaranteeFragment() != null) guaranteeFragment().forEatReault(bean);
                    break;
                case 2004:
                    ChooseBean bean2 = (ChooseBean) data.getSerializableExtra("choose_bean");
                    if (guaranteeFragment() != null) guaranteeFragment().forWearReault(bean2);
                    break;
                // Photo selection: the function extra, 5 when absent, is stored in choosePhotoFuc,
                // and only function 3 forwards the image list to the base page's HeadUtils handler
                // as message 3001.
                case 3001:
                    if (data != null) {
                        choosePhotoFuc = data.getIntExtra("function", 5);
                    }
                    if (choosePhotoFuc == 3 && data != null) {
                        // Returning here leaves onActivityResult entirely, which is the same as
                        // breaking, since nothing follows the switch.
                        if (baseDataFragment == null || baseDataFragment.headUtil2 == null) return;
                        final HeadUtils headUtil2 = baseDataFragment.headUtil2;
                        final ArrayList<String> imgaes = (ArrayList<String>) data.getSerializableExtra("image_urls");
                        final Message msg = new Message();
                        msg.what = 3001;
                        msg.obj = imgaes;
                        headUtil2.getNotifyChangePhoto().sendMessage(msg);
                    }
                    break;
                // Relies on choosePhotoFuc from an earlier 3001 result, or its initial 3; it sends
                // empty message 3002 and then hides the base page's add label.
                case 3002:
                    if (choosePhotoFuc == 3) {
                        if (baseDataFragment == null || baseDataFragment.headUtil2 == null) return;
                        final HeadUtils headUtil2 = baseDataFragment.headUtil2;
                        headUtil2.getNotifyChangePhoto().sendEmptyMessage(3002);
                        baseDataFragment.hideAddTv();
                    }
                    break;
                // Sends message 3003 when a result intent came back; otherwise only a failure
                // toast is shown.
                case 3003:
                    if (choosePhotoFuc == 3) {
                        if (baseDataFragment == null || baseDataFragment.headUtil2 == null) return;
                        final HeadUtils headUtil2 = baseDataFragment.headUtil2;
                        if (data != null) {
                            final Message msg = new Message();
                            msg.what = 3003;
                            headUtil2.getNotifyChangePhoto().sendMessage(msg);
                        } else {
                            T.showShort(FPApp.getInstance(), "获取图片失败");
                        }
                    }
                    break;
                // Help-log detail result: the log page refreshes when a HelpLog came back or a
                // deleted id is present (twice if both), the base page reloads its acceptance
                // data, and closing will report RESULT_OK.
                case 1002:
                    if (helplogFragment != null) {
                        Serializable serializable = data.getSerializableExtra("data");
                        String str_id = data.getStringExtra("extra_del_log_id");
                        if (serializable != null && serializable instanceof HelpLog) {
                            helplogFragment.refresh();
                        }
                        if (!StringUtil.isEmpty(str_id)) {
                            helplogFragment.refresh();
                        }
                    }
                    if (baseDataFragment != null) {
                        baseDataFragment.refreshAcceptance();
                    }
                    isNeedRefreshList = true;
                    break;
                default:
                    break;
            }
        }
    }

    /** The guarantee page (GuaranteeFragment) among this screen's fragments, if it holds one. */
    private GuaranteeFragment guaranteeFragment() {
        // Searches only the fragments currently registered with the support FragmentManager and
        // returns the first GuaranteeFragment found.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof GuaranteeFragment) return (GuaranteeFragment) f;
        }
        return null;
    }

    /**
     * Last photo function reported by a 3001 result; it starts at 3 and gates the 3002 and 3003
     * cases.
     */
    public int choosePhotoFuc = 3;

    /**
     * Clears before adding, so repeated calls never duplicate titles; the result is the nine
     * view-mode titles in order.
     */
    private void initTitleList() {
        if (titleList == null) {
            titleList = new ArrayList<>();
        }
        titleList.clear();
        for (int i = 0; i < titleArr.length; i++) {
            titleList.add(titleArr[i]);
        }
    }

    /**
     * Same as initTitleList but with the two edit-mode titles.
     */
    private void initTitleList4Edit() {
        if (titleList == null) {
            titleList = new ArrayList<>();
        }
        titleList.clear();
        for (int i = 0; i < titleArr4Edit.length; i++) {
            titleList.add(titleArr4Edit[i]);
        }
    }

    /**
     * The page count comes from fragments. FragmentPagerAdapter keeps each page's fragment in the
     * manager after first use, so an instance in fragments is only taken the first time its
     * position is shown.
     */
    private void initPageAdapter() {
        pagerAdapter = null;
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the lookup in range if there are more pages than titles; with 9
                // titles, position 9 would show the first title again.
                return titleList.get(position % titleList.size());
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }
        };
    }

    /**
     * Runs the navigation bar's messages: what 1 is treated like the Back key with the same
     * confirmation rule, and what 2 submits in edit mode or switches to edit mode otherwise.
     */
    private class EditHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (isShowDialog()) {
                        showDialog();
                    } else {
                        if (isNeedRefreshList) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                    break;
                case 2:
                    if (baseDataFragment == null) {
                        return;
                    }
                    // Validation runs page by page and stops at the first message from
                    // PoorUtil.isValuesLegal, showing it and sending nothing. A page's changed
                    // indicator is collected only after its full indicator passes, and a page with
                    // no full indicator adds nothing.
                    if (isEditable) {
                        changedIndicators.clear();
                        if (baseDataFragment != null) {
                            Indicator temp = baseDataFragment.getChangedIndicator();
                            Indicator all = baseDataFragment.getAllIndicator();
                            if (all != null) {
                                String legal = PoorUtil.isValuesLegal(all.getItems());
                                if (!StringUtil.isEmpty(legal)) {
                                    T.showLong(PoorDetailFragmentActivity.this, legal);
                                    return;
                                }
                                if (temp != null) {
                                    changedIndicators.add(temp);
                                }
                            }
                        }
                        // A member list with no leader blocks the submit, including when the list
                        // is null; each member's items are then validated like the indicators.
                        if (memberFragment != null) {
                            changedMembers = memberFragment.getFamilyMembers();
                            delMembers = memberFragment.getDelFamilyMembers();
                            boolean haveHost = false;
                            if (changedMembers != null) {
                                for (FamilyMember temp : changedMembers) {
                                    if (temp != null) {
                                        if (temp.isLeader()) {
                                            haveHost = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (!haveHost) {
                                T.showLong(PoorDetailFragmentActivity.this, "家庭成员必须有户主");
                                return;
                            }
                            if (changedMembers != null && changedMembers.size() > 0) {
                                for (FamilyMember temp : changedMembers) {
                                    if (temp != null && temp.getItems() != null) {
                                        String legal = PoorUtil.isValuesLegal(temp.getItems());
                                        if (!StringUtil.isEmpty(legal)) {
                                            T.showLong(PoorDetailFragmentActivity.this, legal);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        if (incomeFragment != null) {
                            Indicator temp = incomeFragment.getChangedIndicator();
                            Indicator all = incomeFragment.getAllIndicator();
                            if (all != null) {
                                String legal = PoorUtil.isValuesLegal(all.getItems());
                                if (!StringUtil.isEmpty(legal)) {
                                    T.showLong(PoorDetailFragmentActivity.this, legal);
                                    return;
                                }
                                if (temp != null) {
                                    changedIndicators.add(temp);
                                }
                            }
                        }
                        if (liveFragment != null) {
                            Indicator temp = liveFragment.getChangedIndicator();
                            Indicator all = liveFragment.getAllIndicator();
                            if (all != null) {
                                String legal = PoorUtil.isValuesLegal(all.getItems());
                                if (!StringUtil.isEmpty(legal)) {
                                    T.showLong(PoorDetailFragmentActivity.this, legal);
                                    return;
                                }
                                if (temp != null) {
                                    changedIndicators.add(temp);
                                }
                            }
                        }
                        // Nothing is sent while a poor or house photo is pending; the collected
                        // changes stay in the fields until the next submit clears them.
                        if (isNeedWaitHousePhoto || isNeedWaitPoorPhoto) {
                            return;
                        }
                        // The household code is null when no household was passed; changedMembers
                        // and delMembers stay null unless the member page exists.
                        replace(poor == null ? null : poor.getPoorId(), changedIndicators, changedMembers, delMembers);
                    } else {
                        // View mode: relaunches this screen in edit mode at the current page,
                        // which initView then maps to an edit page, and finishes.
                        // FLAG_ACTIVITY_FORWARD_RESULT sends the new instance's result to this
                        // instance's caller.
                        Intent intent = new Intent(PoorDetailFragmentActivity.this, PoorDetailFragmentActivity.class);
                        intent.putExtra(EXTRA_POOR, poor);
                        intent.putExtra(EXTRA_CURRENT_INDEX, currentIndex);
                        intent.putExtra(EXTRA_IS_EDITABLE, true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only onPageSelected does anything: it records the page, so the edit relaunch opens at the
     * same place.
     */
    private class IndicatorViewListener implements ViewPager.OnPageChangeListener {

        public IndicatorViewListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
        }

    }

    /**
     * Called last in onCreate and registers nothing.
     */
    private void initListener() {

    }
}
