/*
 * Lets the user create a help-measure record, or edit or delete an existing one, depending on the
 * boolean "isEdit" extra. onCreate relies on initView having bound every view and listener, then
 * fills the form either with whole-current-year defaults or from the serialized HelpType passed as
 * "type". Picking a household, a measure type or a fund source each opens a child screen, and
 * onActivityResult stores the choice in the shared fields bean, helpTypeBean and fundFrom. Saving
 * goes through sendRequest and ModifyOrAddHelpTypeTask to successHandler, and deleting goes
 * through showDelDialog and DeleteHelpMeasureTask to deleteHandler. Both handlers return their
 * outcome to the caller with setResult before finishing.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.base.view.CustomDatePicker;
import com.cyvonia.nmgfp.android.phone.helplog.activity.SomeoneHelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.PoorBean;
import com.cyvonia.nmgfp.android.phone.helpmeasure.task.DeleteHelpMeasureTask;
import com.cyvonia.nmgfp.android.phone.helpmeasure.task.ModifyOrAddHelpTypeTask;
import com.cyvonia.nmgfp.android.phone.home.bean.FundFrom;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能:新建/编辑/删除帮扶措施
 */

@SuppressLint("CutPasteId")
public class CreateOrModifyHelpMeasureActivity extends Activity {
    private ArrayList<SimplePoorBean> poorList = new ArrayList<SimplePoorBean>();
    private RelativeLayout fundFromLayout; // 资金来源
    private RelativeLayout helpObject; // 帮扶对象
    private RelativeLayout measureLayout; // 帮扶措施
    private RelativeLayout countLayout; // 数量
    private RelativeLayout costLayout; // 帮扶成本
    private TextView timeFrom; // 开始时间
    private TextView timeTo; // 结束时间
    private TextView fundFromTv; // 资金来源
    private TextView poorName; // 帮扶对象
    private TextView countTv; // 单位
    private TextView measure; // 帮扶措施
    private EditText exeUnit; // 执行单位
    private EditText count; // 数量
    private EditText poorCost; // 帮扶成本
    private EditText remark; // 备注
    private TextView wordCount; // 剩余字数
    private Button createBtn; // 新建按钮
    private Button delBtn; // 删除按钮
    private Button poorLogBtn; // 查看日志按钮
    private RelativeLayout titleLayout;
    private RelativeLayout baffleLayout; // 挡板布局
    /**
     * Uses the Chinese year-month-day pattern for the date labels and for the string handed to the
     * date picker's show, so the picker and the labels share one format.
     */
    private SimpleDateFormat sdf;
    /**
     * Holds the record being edited and stays null in create mode; later code picks between its
     * values and newly chosen ones by testing it for null.
     */
    private HelpType helpType; // 帮扶措施实体（编辑时传入）
    private boolean isEdit; // 是否是修改
    private double money;
    /**
     * Start of the help period in epoch milliseconds; it is set by onCreate or by the picker
     * callback and sent as-is with the save request.
     */
    private long startHelpTime;
    private long endHelpTime;
    /**
     * Id of the saved record; it is taken from helpType in edit mode and replaced by the id in the
     * server reply on success, and the log button prefers it.
     */
    private String measureId;
    private TextView minus; // 计数--按钮
    private TextView plus; // 计数+按钮
    private String costText;
    private String helpMeasureText;
    /**
     * Counted in hours, since the countdown multiplies it by 3600 * 1000 to get milliseconds.
     */
    private int validTime; // 可删除时间
    private NavigationViewCommon titleView;
    private int DECIMAL_DIGITS = 2; // 默认小数点后两位
    private CustomDatePicker customDatePickerall;// 年月日
    /**
     * Tells the shared date picker callback which label to update: 0 means the start date and 1
     * means the end date.
     */
    private int tag; // 标志

    private SimplePoorBean poorBean; // 帮扶对象bean
    /**
     * Household picked through SELECTPOOR; when it is non-null, sendRequest takes its ids in place
     * of those on helpType.
     */
    private PoorBean bean; // 帮扶对象bean
    /**
     * Fund source picked through FUNDFROMTAG; while it is null, sendRequest falls back to the fund
     * id on helpType.
     */
    private FundFrom fundFrom; // 资金来源实体
    private String poorerName; // 帮扶对象姓名
    /**
     * Chosen measure type; sendRequest sends its code as the help id, so it must be set before
     * saving.
     */
    private HelpTypeBean helpTypeBean; // 帮扶措施实体
    /**
     * Limit for the remark counter; the watcher only shows the remaining count or a toast and
     * never cuts the text.
     */
    private static int TOTALWORDCOUNT = 50; // 最大字数限制
    private View divider2;
    private CornerDialog choosePoorDialog; // 选患户对话框
    private CornerDialog chooseMeasureDialog; // 选帮扶措施对话框
    private ImageView rightArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_helpmeasure);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        // Created before initDataPicker and initView because their listeners format dates with
        // sdf.
        sdf = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        initDataPicker();
        // Must run before the branches below, which use delBtn, countLayout, poorCost and the
        // other views that initView assigns.
        initView();

        // 新建帮扶---------------------------
        if (!isEdit) {
            titleView = new NavigationViewCommon(this, finishHandler, "",
                    "新建帮扶措施");
            delBtn.setVisibility(View.GONE); // 隐藏删除按钮
            // Calendar months are zero-based, so (year, 0, 1) is 1 January and later (year, 11,
            // 31) is 31 December; set(y, m, d) changes only the date fields, so the current time
            // of day is kept.
            Calendar startCal = Calendar.getInstance();
            int year = startCal.get(Calendar.YEAR);
            startCal.set(year, 0, 1);
            startHelpTime = startCal.getTimeInMillis();
            // The quantity row stays hidden until a measure with a unit is chosen in
            // onActivityResult.
            countLayout.setVisibility(View.GONE); // 隐藏数量
            measureLayout.setClickable(true); // 帮扶措施可点击
            poorCost.setEnabled(true); // 帮扶成本可编辑
            poorCost.setFocusable(true);
            poorCost.setFocusableInTouchMode(true);
            fundFromLayout.setClickable(true); // 允许点击到资金来源
            Calendar endCal = Calendar.getInstance();
            endCal.set(year, 11, 31);
            endHelpTime = endCal.getTimeInMillis();
        }
        // 修改帮扶---------------------------
        else {
            // Edit mode needs the "type" extra to be a HelpType, because the lines below call its
            // methods directly.
            helpType = (HelpType) intent.getSerializableExtra("type");
            titleView = new NavigationViewCommon(this, finishHandler, "",
                    "编辑帮扶措施");
            String exeunit = helpType.getExeunit();
            exeUnit.setText(exeunit == null || exeunit.equals("") ? "" : exeunit);
            // In edit mode the household cannot be changed, so the row is made unclickable and its
            // arrow and padding are removed.
            helpObject.setClickable(false); // 帮扶对象不可点击
            poorName.setPadding(0,0,0,0);
            rightArrow.setVisibility(View.GONE);
            // 数量/单位
            if (helpType.getUnit() == null || helpType.getUnit().equals("")) {
                countLayout.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            } else {
                countLayout.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                count.setText(helpType.getCount() + "");
                countTv.setVisibility(View.VISIBLE);
                countTv.setText(helpType.getUnit());
            }
            poorerName = intent.getStringExtra("poorName");
            // Looks up the display name in HelpTypeCache by the stored type code, so that code
            // must be a key of the cache map for .name to be read.
            helpTypeBean = new HelpTypeBean(HelpTypeCache.getHelpTypeMap()
                    .get(helpType.getType()).name, helpType.getType(), null);
            helpTypeBean.remark = helpType.getRemark();
            // Seeds money with the stored cost so that the focus formatting and the save request
            // start from it.
            money = helpType.getCost();
            startHelpTime = helpType.getStartTime();
            // Name is chosen in this order: the "poorName" extra, then the name on helpType, then
            // the placeholder prompt.
            poorName.setText(poorerName == null ? (helpType == null || helpType.getPoorName() == null ? "请选择帮扶对象" : helpType.getPoorName()) : poorerName);
            measure.setText(helpType == null ? "请选择帮扶措施(必填)"
                    : HelpTypeCache.getHelpTypeMap().get(helpType.getType()).name);
            remark.setText(helpType == null ? "" : helpType.getRemark());
            count.setText(helpType == null ? "0" : helpType.getCount() + "");
            fundFromTv.setText(helpType == null ? "请选择资金来源" : helpType.getFundfrom()
                    .getName());
            remark.setText(helpType == null ? "" : helpType.getRemark()); // 备注
            // Groups thousands with two decimals, for example 12345.6 becomes "12,345.60";
            // sendRequest strips the commas again before parsing.
            DecimalFormat df = new DecimalFormat("#,##0.00");
            poorCost
                    .setText(helpType == null ? null : df
                            .format(helpType.getCost()));
            endHelpTime = helpType.getEndTime();
        }
        // Runs only in edit mode, because helpType is assigned only in that branch.
        if (helpType != null) { // 扶贫户编辑帮扶卡片

            startHelpTime = helpType.getStartTime();
            endHelpTime = helpType.getEndTime();
            measureId = helpType.getId();
            // Reads the deletion window from the global app instance.
            validTime = FPApp.getInstance().typevalid;// 从全局拿到可编辑时间
            final long createTime = helpType.getCreateTime();
            // With a window of zero or less, neither the countdown label nor the timer is set up.
            if (validTime > 0) { // 设置了可删除时间且可编辑时
                if (helpType.isEditable()) {
                    titleView.hideRightTv();
                    long now = System.currentTimeMillis(); // 当前时间
                    // 可删除时间-分钟数
                    int min = (int) Math.floor(((validTime * 3600 * 1000) - (now - createTime)) / (1000 * 60));
                    String delText = null;
                    // When no minutes remain, the button keeps the text it has from the layout.
                    if (min > 0) {
                        // 超过60分钟时按小时（向上取整）显示
                        if (min > 60) {
                            delText = "删除（" + (int) Math.ceil(min / 60.0) + "小时内可以删除）";
                        } else {
                            delText = "删除（" + min + "分钟内可以删除）";
                        }
                        SpannableString ss = new SpannableString(delText);
                        // 从第3个字符起缩小字号
                        ss.setSpan(new RelativeSizeSpan((float) 0.8),
                                2, delText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        delBtn.setText(ss);
                    } else {
                        titleView.hideRightTv();
                    }

                    // 每分钟刷新剩余可删除时间
                    deleteTimer = new Timer();
                    deleteTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            long now = System.currentTimeMillis(); // 当前时间
                            // 可删除时间-分钟数
                            final int min = (int) Math.floor(((validTime * 3600 * 1000) - (now - createTime)) / (1000 * 60));
                            String delText;
                            // 超过60分钟时按小时（向上取整）显示
                            if (min > 60) {
                                delText = "删除（" + (int) Math.ceil(min / 60.0) + "小时内可以删除）";
                            } else {
                                delText = "删除（" + min + "分钟内可以删除）";
                            }
                            final SpannableString finalSs = new SpannableString(delText);
                            finalSs.setSpan(new RelativeSizeSpan((float) 0.8),
                                    2, delText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    delBtn.setText(finalSs);
                                }
                            });
                        }
                    }, 1000 * 60, 1000 * 60);
                }
            }
        }

        // Added only here, because titleView is created in whichever branch ran above.
        titleLayout.addView(titleView);
        timeFrom.setText(sdf.format(new java.util.Date(startHelpTime)));
        timeTo.setText(sdf.format(new java.util.Date(endHelpTime)));
    }

    /**
     * Handed to NavigationViewCommon; a message with what == 1 hides the keyboard for the cost and
     * remark fields and closes the screen, and any other value is ignored.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Helper.hideInputMethod(CreateOrModifyHelpMeasureActivity.this, poorCost);
                Helper.hideInputMethod(CreateOrModifyHelpMeasureActivity.this, remark);
                finish();
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    private void initDataPicker() {
        // 年月日
        customDatePickerall = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // 用户确认选择的时间后回调
                try {
                    // On a parse failure the error is only logged, and both the stored time and
                    // the label stay unchanged.
                    java.util.Date date = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm").parse(time);
                    String time1 = sdf.format(date);
                    if (tag == 0) {
                        startHelpTime = date.getTime();
                        timeFrom.setText(time1);
                    } else if (tag == 1) {
                        endHelpTime = date.getTime();
                        timeTo.setText(time1);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, "1900年1月1日", "2099年12月31日");
        // 是否显示具体时间
        customDatePickerall.showSpecificTime(false);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // 挡板
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
        // The baffle overlay is shown while a save or delete request is in flight and hidden again
        // by the matching handler.
        BaffleView baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);

        rightArrow = (ImageView) findViewById(R.id.right_arrow3);
        timeFrom = (TextView) findViewById(R.id.timefrom_name); // 开始时间
        fundFromTv = (TextView) findViewById(R.id.fund_from); // 资金来源
        divider2 = findViewById(R.id.divider2);
        btnLayout = (RelativeLayout) findViewById(R.id.btn_layout);
        exeUnit = (EditText) findViewById(R.id.exeunit);
        countLayout = (RelativeLayout) findViewById(R.id.measure_count); // 帮扶措施数量
        countTv = (TextView) findViewById(R.id.measure_count_tv); // 帮扶措施单位
        // 查看日志
        poorLogBtn = (Button) findViewById(R.id.poorlog_btn);
        poorLogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateOrModifyHelpMeasureActivity.this,
                        SomeoneHelpLogActivity.class);
                // Prefers measureId, which holds the server-assigned id after a save, and falls
                // back to helpType's id; in create mode before any save, the extra is null.
                if (!StringUtil.isEmpty(measureId)) {
                    intent.putExtra("extra_logs_by_assist", measureId);
                } else {
                    intent.putExtra("extra_logs_by_assist", helpType == null ? null : helpType.getId());
                }
                startActivity(intent);
            }
        });
        // 资金来源
        fundFromLayout = (RelativeLayout) findViewById(R.id.fundfrom);
        fundFromLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen fund source comes back in onActivityResult under FUNDFROMTAG.
                startActivityForResult(new Intent(
                        CreateOrModifyHelpMeasureActivity.this,
                        FundFromListActivity.class), FUNDFROMTAG);
            }
        });

        timeFrom.setOnClickListener(new View.OnClickListener() {// 开始时间
            @Override
            public void onClick(View v) {
                tag = 0;
                Calendar startCal = Calendar.getInstance();
                startCal.set(startCal.get(Calendar.YEAR), 0, 1);
                // If startHelpTime is 0, the picker opens on helpType's start time or on 1 January
                // of the current year; otherwise it opens on startHelpTime.
                // DateFormat.format(Object) accepts both a Date and a boxed long of millis.
                customDatePickerall.show(sdf.format(startHelpTime == 0 ?
                        helpType == null ? startCal.getTime() : helpType.getStartTime() : startHelpTime));// 显示
            }
        });

        timeTo = (TextView) findViewById(R.id.timeto_name);
        timeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;
                Calendar endCal = Calendar.getInstance();
                endCal.set(endCal.get(Calendar.YEAR), 11, 31);
                customDatePickerall.show(sdf.format(endHelpTime == 0 ?
                        helpType == null ? endCal.getTime() : helpType.getEndTime() : endHelpTime));// 显示
            }
        });

        minus = (TextView) findViewById(R.id.minus); // 计数--
        plus = (TextView) findViewById(R.id.plus); // 计数+
        count = (EditText) findViewById(R.id.count); // 数量
        // Keeps the quantity numeric: empty text is replaced by "0" with the cursor after it, and
        // a leading zero is dropped, so typing 5 after "0" gives "05" and then "5". Each setText
        // fires the watcher again, and this stops once the text is in normal form.
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int changed) {
                if (s == null || s.toString().equals("") || s.equals("0")) {
                    count.setText("0");
                    count.setSelection(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 1 && s.toString().startsWith("0")) {
                    String str = s.toString().substring(1);
                    count.setText(str);
                    count.setSelection(str.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Decrementing stops at 0; text that cannot be parsed as an int is only
                    // logged.
                    int num = Integer.parseInt(count.getText().toString()) - 1;
                    if (num >= 0) {
                        count.setText(num + "");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Increments with no upper bound other than what Integer.parseInt accepts.
                    int num = Integer.parseInt(count.getText().toString()) + 1;
                    count.setText(num + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        helpObject = (RelativeLayout) findViewById(R.id.helpobject); // 帮扶对象
        measureLayout = (RelativeLayout) findViewById(R.id.helpmeasure); // 帮扶措施
        measureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        CreateOrModifyHelpMeasureActivity.this,
                        HelpTypeListActivity.class);
                // Preselects the current measure in the list: helpType's type in edit mode,
                // otherwise the last chosen helpTypeBean code, otherwise null.
                intent.putExtra("measureType", helpType == null ? helpTypeBean == null ? null : helpTypeBean.code : helpType.getType()); // 从选择列表穿入，如果要进行修改，则在选择列表中该项目已有勾选状态
                startActivityForResult(intent, CHOOSETYPE);
            }
        });
        helpObject.setOnClickListener(new PoorChooseListener());
        poorName = (TextView) findViewById(R.id.help_name); // 帮扶对象
        measure = (TextView) findViewById(R.id.help_measure); // 帮扶措施
        poorCost = (EditText) findViewById(R.id.poor_cost); // 帮扶成本
        remark = (EditText) findViewById(R.id.remark); // 备注
        wordCount = (TextView) findViewById(R.id.word_count);
        // Updates the remark counter: empty text shows the limit phrase, a length within 50 shows
        // the remaining count (10 characters give "40"), and anything longer only shows a toast.
        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString() == null || s.toString().equals("")) {
                    wordCount.setText(TOTALWORDCOUNT + "字以内");
                    return;
                }
                int inputLength = s.toString().length();
                int residueWordCount = TOTALWORDCOUNT - inputLength;
                if (residueWordCount == TOTALWORDCOUNT) {
                    wordCount.setText(TOTALWORDCOUNT + "字以内");
                } else if (residueWordCount >= 0) {
                    wordCount.setText(residueWordCount + "");
                } else {
                    // 当输入的字符大于规定字数时，显示提示
                    T.showShort(CreateOrModifyHelpMeasureActivity.this, "您已输入最大字数限制");
                }
            }
        });
        // Plain text is parsed into money; grouped text such as "1,234.50" fails to parse and
        // leaves money unchanged. Losing focus with a positive amount shows it through
        // Helper.getUSNumberFormat, while gaining focus with a positive amount shows plain
        // "###0.00" text, such as "1234.50", with the cursor at the end and the keyboard open.
        poorCost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!poorCost.getText().toString().equals("")) {
                    try {
                        money = Double.parseDouble(poorCost.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!hasFocus && money > 0) {
                    String moneyValue = Helper.getUSNumberFormat(money);
                    poorCost.setText(moneyValue);
                } else {
                    if (money > 0) {
                        DecimalFormat df = new DecimalFormat("###0.00");
                        String moneyStr = df.format(money);
                        poorCost.setText(moneyStr);
                        poorCost.setSelection(moneyStr.length());
                        Helper.showInputMethod(
                                CreateOrModifyHelpMeasureActivity.this, poorCost);
                    }
                }
            }
        });
        poorCost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies these rules in order, and each setText fires this watcher again with the
                // corrected text: at most DECIMAL_DIGITS fraction digits ("12.345" becomes
                // "12.34"), at most 11 characters without a point, at most 11 integer digits
                // before the point, a lone "." becomes "0.", and a leading zero not followed by a
                // point keeps only the "0" ("05" becomes "0").
                String ds = s.toString();
                if (ds.contains(".")
                        && ds.length() - 1 - ds.indexOf(".") > DECIMAL_DIGITS) {
                    ds = ds.substring(0, ds.indexOf(".") + DECIMAL_DIGITS + 1);
                    poorCost.setText(ds);
                    poorCost.setSelection(ds.length());

                }
                if (!ds.contains(".") && ds.length() > 11) {
                    ds = ds.substring(0, 11);
                    poorCost.setText(ds);
                    poorCost.setSelection(ds.length());
                }
                if (ds.contains(".") && (ds.substring(0, ds.indexOf(".")).length() > 11)) {
                    String substring = ds.substring(ds.lastIndexOf("."));
                    String substring1 = ds.substring(0, ds.lastIndexOf("."));
                    substring1 = substring1.substring(0, 11);
                    substring1 += substring;
                    poorCost.setText(substring1);
                    poorCost.setSelection(substring1.length());
                }
                if (ds.trim().substring(0).equals(".")) {
                    ds = "0" + ds;
                    poorCost.setText(ds);
                    poorCost.setSelection(2);
                    return;
                }
                if (ds.startsWith("0") && (ds.trim().length() > 1) && !ds.substring(1, 2).equals(".")) {
                    ds = ds.substring(0, 1);
                    poorCost.setText(ds);
                    poorCost.setSelection(1);
                }
            }
        });
        costLayout = (RelativeLayout) findViewById(R.id.helpcost); // 帮扶成本
        createBtn = (Button) findViewById(R.id.commit_btn);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });

        delBtn = (Button) findViewById(R.id.delete_btn); // 删除按钮
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelDialog();
            }
        });
    }

    private void showDelDialog() {
        final CornerDialog dialog = new CornerDialog(this);
        dialog.setTextContent("确认删除该记录？");
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reachable only in edit mode, because onCreate hides the delete button when
                // creating.
                sendDelRequest(helpType.getId());
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches one of the constants below; results are used whenever data is
        // non-null, whatever the resultCode.
        switch (requestCode) {
            case CHOOSETYPE: // 帮扶措施返回
                if (data != null) {
                    helpTypeBean = (HelpTypeBean) data.getSerializableExtra("chooseBean"); // 返回值
                    if (helpTypeBean != null) {
                        measure.setText(helpTypeBean.name);
                        // Changing the measure resets the quantity to 0, so a measure with a unit
                        // needs a nonzero quantity before sendRequest accepts the form.
                        count.setText("0");
                        // 有单位的时候，才显示“数量”选项
                        if (helpTypeBean.unit == null || helpTypeBean.unit.equals("")) {
                            countLayout.setVisibility(View.GONE);
                            divider2.setVisibility(View.GONE);
                        } else {
                            countLayout.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                            countTv.setText(helpTypeBean.unit);
                        }
                    }
                }
                break;
            case SELECTPOOR: // 选择扶贫户返回
                if (data != null) {
                    bean = (PoorBean) data.getSerializableExtra("poorBean");
                    if (bean != null) {
                        if (helpType != null) {
                            // Uses the householder's name when the household bean has no name, and
                            // also updates helpType so that edit mode sends the new ids.
                            helpType.setPoorName(bean.getName() == null ? bean.getHouseHolder() : bean.getName());
                            helpType.setPoorId(bean.getId());
                        }
                        poorName.setText(bean.getName() == null ? bean.getHouseHolder() : bean.getName());
                    }
                }
                break;
            case FUNDFROMTAG:// 选择资金来源返回
                if (data != null) {
                    fundFrom = (FundFrom) data.getSerializableExtra("fundFrom");
                    if (fundFromTv != null) {
                        fundFromTv.setText(fundFrom.getName());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void sendDelRequest(String measureID) {
        // Shows the baffle after posting the request; deleteHandler hides it again whatever the
        // outcome.
        new DeleteHelpMeasureTask(this, deleteHandler, null).post(measureID);
        baffleLayout.setVisibility(View.VISIBLE);
    }

    // 删除的handler
    Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 returns the "delete" flag with the deleted helpType to the caller and closes;
            // what 2 shows msg.obj as the error text.
            baffleLayout.setVisibility(View.GONE);
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Intent delIntent = new Intent();
                    delIntent.putExtra("delete", true);
                    delIntent.putExtra("delItem", helpType);
                    setResult(RESULT_OK, delIntent);
                    finish();
                    break;
                case 2:
                    T.showShort(CreateOrModifyHelpMeasureActivity.this, msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    // 提交的handler
    Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
                // On success the form values are copied into helpType, which exists only in edit
                // mode, so that the caller's list can show the change; in create mode the result
                // carries only "isModified".
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("isModified", true);
                    if (helpType != null) {
                        helpType.setExeunit(exeUnit.getText().toString());
                        helpType.setCost(money);
                        // The count watcher keeps this text a non-empty number, so parseInt gets
                        // digits here.
                        helpType.setCount(Integer.parseInt(count.getText().toString()));
                        helpType.setEditable(true);
                        if (fundFrom != null) {
                            helpType.setFundfrom(fundFrom);
                        }
                        helpType.setType(helpTypeBean == null ? helpType.getType() : helpTypeBean.code);
                        helpType.setUnit(helpTypeBean == null ? helpType.getUnit() : helpTypeBean.unit);
                        helpType.setRemark(remark.getText().toString());// 备注
                    }
                    // Treats the reply object as the id of the saved record.
                    measureId = msg.obj.toString();
                    if (helpType != null) {
                        helpType.setId(measureId);
                        intent.putExtra("helpType", helpType); // 将修改后的数据返回列表
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 2:
                    T.showShort(CreateOrModifyHelpMeasureActivity.this, msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送请求
     */
    private void sendRequest() {
        // The task is built first but posted only after every check below passes.
        ModifyOrAddHelpTypeTask updateTask = new ModifyOrAddHelpTypeTask(
                CreateOrModifyHelpMeasureActivity.this, successHandler, null);
        costText = poorCost.getText().toString();
        helpMeasureText = measure.getText().toString();
        // 校验输入项
        if (bean == null && helpType == null) {
            T.showShort(CreateOrModifyHelpMeasureActivity.this, "请选择帮扶对象");
            return;
        }
        if ((helpMeasureText == null || helpMeasureText.equals("") || helpMeasureText.equals("请选择帮扶措施(必填)"))) {
            T.showShort(CreateOrModifyHelpMeasureActivity.this, "请选择帮扶措施");
            return;
        }
        if ((costText == null || costText.equals("") || costText.equals("0") || costText.equals("0.0") || costText.equals("0.00"))) {
            T.showShort(CreateOrModifyHelpMeasureActivity.this, "请输入帮扶成本");
            return;
        }
        if ((fundFromTv.getText().toString() == null || fundFromTv.getText().toString().equals("") || fundFromTv.getText().toString().equals("请选择资金来源"))) {
            T.showShort(CreateOrModifyHelpMeasureActivity.this, "请选择资金来源");
            return;
        }
        // 有单位的时候才进行判断
        if (countLayout.isShown() && count.getText().toString().equals("0")) {
            T.showShort(CreateOrModifyHelpMeasureActivity.this, "请填写数量");
            return;
        }
        // Commas are removed because the blurred cost text is grouped, for example "1,234.50" is
        // parsed as 1234.5.
        money = Double.parseDouble(poorCost.getText().toString().replace(",", ""));
        String id = helpType == null ? null : helpType.getId();
        // In create mode the first check ensures bean is set; in edit mode a newly picked
        // household overrides the ids on the record.
        String poorId = bean == null ? helpType.getPoorId() : bean.getId();
        String familyId = bean == null ? helpType.getFamilyId() : bean.getFamilyId();
        int count1 = Integer.parseInt(count.getText().toString());
        // Sends the newly chosen fund source if there is one, otherwise the fund source already on
        // the record.
        String fundId = fundFrom == null ? helpType.getFundfrom().getId() : fundFrom.getId();
        String helpId = helpTypeBean.code;
        updateTask.post(id, poorId, familyId, count1, fundId,
                helpId, money, startHelpTime, endHelpTime, remark.getText().toString(), exeUnit.getText().toString());
        baffleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Request codes for the three child screens; their distinct values route each result in
     * onActivityResult.
     */
    public static final int SELECTPOOR = 0x06;
    public static final int CHOOSETYPE = 0x0A;
    public static final int FUNDFROMTAG = 0x03E8;

    private RelativeLayout btnLayout;
    private Timer deleteTimer; // 刷新可删除时间的定时器

    @Override
    protected void onDestroy() {
        // Stops the countdown timer so that it no longer posts label updates after the screen is
        // destroyed.
        if (deleteTimer != null) {
            deleteTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 扶贫户选择监听器
     *
     */
    class PoorChooseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The chosen household comes back in onActivityResult under SELECTPOOR as a PoorBean
            // in "poorBean".
            Intent intent = new Intent(CreateOrModifyHelpMeasureActivity.this,
                    SelectPoorFamilyActivity.class);
            startActivityForResult(intent, SELECTPOOR);
        }
    }
}
