/*
 * Displays one help measure passed in under the "type" extra and lets the user edit it while the
 * edit window allows. onCreate binds the views, uses the measure's editable flag and the app-wide
 * typevalid setting to decide whether the title bar shows the edit button, then fills the fields
 * through initData. The title bar's messages reach handler, which either closes the screen or
 * opens CreateOrModifyHelpMeasureActivity for editing. The editor's result comes back in
 * onActivityResult, which either forwards a deletion to the caller and finishes, or reloads the
 * fields from the edited measure.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.util.NumberFormatUtil;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HelpMeasureDetailActivity extends Activity {
    private NavigationViewCommon common;
    private RelativeLayout titleLayout;
    private HelpType helpType;
    private RelativeLayout countLayout;
    private TextView timeFrom;
    private TextView timeTo;
    private TextView poorName;
    private TextView measureName;
    private TextView count;
    private TextView unit;
    private TextView poorCost;
    private TextView fundFrom;
    private TextView exeUnit;
    private TextView remark;
    private SimpleDateFormat sdf;
    /**
     * Request code for the edit screen, matched in onActivityResult.
     */
    public static final int EDITBACK = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpmeasure_detail);

        // Dates are shown in Chinese year, month, day form, with no zero padding on month or day.
        sdf = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        initView();

        helpType = (HelpType) getIntent().getSerializableExtra("type");

        common = new NavigationViewCommon(HelpMeasureDetailActivity.this,
                handler, "", "查看帮扶措施");

        titleLayout.addView(common);
        // Edit button rules: a negative typevalid allows editing at any time, a positive one
        // limits it to that many hours after creation, and zero hides the button.
        if (helpType != null && helpType.isEditable()) {
            int typevalid = FPApp.getInstance().typevalid;
            if (typevalid < 0) {
                common.showRightTv("编辑");
            } else if (typevalid > 0) {
                // typevalid is the number of hours after creation during which editing is allowed
                long createTime = helpType.getCreateTime();
                long d_now = System.currentTimeMillis();
                // Remaining edit time in milliseconds; 3600L forces long arithmetic, so large hour
                // counts do not overflow int. Example: typevalid 24 and a measure created 10 hours
                // ago give 24h − 10h = 14h in ms, which is positive, so the button shows. Once 24
                // hours have passed, the result is zero or less and the button is hidden.
                long d_end = typevalid * 3600L * 1000 - (d_now - createTime);
                if (d_end > 0) {
                    common.showRightTv("编辑");
                } else {
                    common.hideRightTv();
                }
            } else {
                common.hideRightTv();
            }
        }

        if (helpType != null) {
            initData();
        }
    }

    /**
     * Fills the fields from helpType. It runs on first display and again after an edit, and it
     * needs a non-null helpType, which both callers ensure.
     */
    private void initData() {
        // Count and unit are shown only when a unit is set; otherwise the whole count row is
        // hidden.
        if (helpType.getUnit() != null && !helpType.getUnit().equals("")) {
            count.setText(helpType.getCount() + "");
            unit.setText(helpType.getUnit());
        } else {
            countLayout.setVisibility(View.GONE);
        }
        // Start and end times are millisecond values wrapped in java.sql.Date, a java.util.Date
        // subclass that SimpleDateFormat accepts.
        timeFrom.setText(sdf.format(new Date(helpType.getStartTime())));
        timeTo.setText(sdf.format(new Date(helpType.getEndTime())));
        poorName.setText(helpType.getPoorName());
        // The measure's type code is looked up in HelpTypeCache to show its display name rather
        // than the code.
        measureName.setText(HelpTypeCache.getHelpTypeMap()
                .get(helpType.getType()).name);
        poorCost.setText(NumberFormatUtil
                .formatToCurrency(helpType.getCost()) + "");
        fundFrom.setText(helpType.getFundfrom().getName());
        // An empty or missing executing unit, and likewise an empty remark, falls back to the
        // placeholder 无.
        exeUnit.setText(helpType.getExeunit() == null
                || helpType.getExeunit().equals("") ? "无" : helpType
                .getExeunit());
        String remarkStr = helpType.getRemark() == null
                || helpType.getRemark().equals("") ? "无" : helpType.getRemark();
        // The placeholder is right-aligned, while a real remark is left-aligned.
        if (helpType.getRemark() == null || helpType.getRemark().equals("")) {
            remark.setGravity(Gravity.RIGHT);
        } else {
            remark.setGravity(Gravity.LEFT);
        }
        remark.setText(remarkStr);
    }

    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        countLayout = (RelativeLayout) findViewById(R.id.measure_count);
        timeFrom = (TextView) findViewById(R.id.timefrom_name);
        timeTo = (TextView) findViewById(R.id.timeto_name);
        poorName = (TextView) findViewById(R.id.help_name);
        measureName = (TextView) findViewById(R.id.help_measure);
        count = (TextView) findViewById(R.id.count_text);
        unit = (TextView) findViewById(R.id.measure_unit_tv);
        poorCost = (TextView) findViewById(R.id.poor_cost);
        fundFrom = (TextView) findViewById(R.id.fund_from);
        exeUnit = (TextView) findViewById(R.id.exeunit);
        remark = (TextView) findViewById(R.id.remark);
    }

    /**
     * Messages from the title bar: what 1 closes the screen, and what 2 (the edit button) opens
     * the editor with the current measure and isEdit set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    HelpMeasureDetailActivity.this.finish();
                    break;
                case 2:
                    Intent intent = new Intent(HelpMeasureDetailActivity.this,
                            CreateOrModifyHelpMeasureActivity.class);
                    intent.putExtra("type", helpType);
                    intent.putExtra("isEdit", true);
                    HelpMeasureDetailActivity.this.startActivityForResult(intent,
                            EDITBACK);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned data is acted on; null data changes nothing.
        if (requestCode == EDITBACK) {
            if (data != null) {
                boolean delete = data.getBooleanExtra("delete", false);
                // A deletion in the editor closes this screen too, passing delete=true with
                // RESULT_OK (-1) back to the caller.
                if (delete) {
                    Intent intent = new Intent();
                    intent.putExtra("delete", true);
                    this.setResult(-1, intent);
                    this.finish();
                } else {
                    // Otherwise the edited measure arrives under "helpType" (not "type") and
                    // replaces the shown one before the fields are redrawn.
                    this.helpType = (HelpType) data.getSerializableExtra("helpType");
                    initData();
                }

            }
        }
    }
}
