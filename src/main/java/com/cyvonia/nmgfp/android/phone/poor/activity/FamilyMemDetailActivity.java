/*
 * Shows one family member's fields and lets the user save changes or delete the member. Results go
 * out as app-local broadcasts rather than a result Intent. onCreate runs initData, which finishes
 * the screen when the member or its id is missing; then initView builds the navigation bar,
 * buttons and wait layout, and setView draws the items through DrawUtil and wires the two buttons.
 * Saving validates the edited items with PoorUtil.isValuesLegal and asks for confirmation when
 * leader status changes. whenChangeLeader then sends a modify broadcast and, when the leader is
 * involved, a leader broadcast. Deleting, once confirmed, sends a delete broadcast and clears the
 * leader if the member was leader. Both broadcast Intents are created in setView, so every send
 * depends on setView having run.
 */
package com.cyvonia.nmgfp.android.phone.poor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.nmgfp.android.phone.poor.util.DrawUtil;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

/**
 * 修改或删除家庭成员
 *
 *
 */
@SuppressLint("HandlerLeak")
public class FamilyMemDetailActivity extends Activity {
    private final String TITLE_POOR = "家庭成员";
    /**
     * Values stored under EXTRA_ACTION in the family-member broadcast.
     */
    public static final int ACTION_MODIFY = 0;
    public static final int ACTION_DELETE = 1;

    /**
     * EXTRA_EDITABLE, EXTRA_IS_ADD, EXTRA_MEMBER and EXTRA_OLD_LEADER_NAME are read from the
     * starting Intent; the member id, action, changed items and leader name and id keys are
     * written into the broadcasts.
     */
    public static final String EXTRA_OLD_LEADER_NAME = "extra_old_leader_name";// Intent传值
    public static final String EXTRA_LEADER_NAME = "extra_leader_name";
    public static final String EXTRA_LEADER_IDCARD = "extra_leader_idcard";
    public static final String EXTRA_MEMBER_ID = "extra_member_id";
    public static final String EXTRA_MEMBER = "extra_member";
    public static final String EXTRA_CHANGED_ITEMS = "extra_changed_items";
    public static final String EXTRA_ACTION = "action";
    public final static String EXTRA_IS_ADD = "extra_is_add";
    public final static String EXTRA_EDITABLE = "extra_is_editable";// 是否可编辑

    /**
     * Action strings of the two broadcast Intents; both are limited to this app's package when
     * sent.
     */
    public static final String FAMILY_MEMBER_FILTER = "family_member_filter";// Intent
    // filter 用于成员修改后，更新列表页面
    public static final String FAMILY_LEADER_FILTER = "family_leader_filter";// Intent
    // filter 用于户主改变后，更新基础指标中的户主

    private final int CHANGE_LEADER_CONTINUE = 0;
    private final int CHANGE_LEADER_STOP = 1;// 取消保存

    private FPApp app;// 应用程序
    private NavigationViewCommon navView;
    private RelativeLayout submitLay;// 底部布局
    private TextView finishTv;// 完成
    private TextView delTv;// 删除
    private DrawUtil drawUtil;
    private RelativeLayout waitLay;// 等待布局

    private LinearLayout itemsLay;
    /**
     * Member as received; its id names the member in every broadcast.
     */
    private FamilyMember member;// 已有成员
    /**
     * Refreshed from drawUtil just before each use, so it reflects the edits at that moment.
     */
    private FamilyMember changedMember;// 修改后的成员
    /**
     * Both Intents are built once in setView and reused; each send overwrites their extras.
     */
    private Intent familyMemberIntent;
    private Intent familyLeaderIntent;
    private CornerDialog delConfirmDialog;// 删除确认提示
    /**
     * Starts false, but initData replaces it with the extra, which defaults to true when absent.
     */
    private boolean editable = false;// 是否可编辑，默认false
    private boolean isAdd = false;// 是否是添加成员，默认false
    /**
     * Name of the current household head, used only in the confirmation text; empty means there is
     * no head yet.
     */
    private String oldFamilyLeader;// 家庭成员中旧的户主姓名

    /**
     * Passed to the navigation bar; a message with what 1 closes the screen, and other values are
     * ignored.
     */
    private Handler naviHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {// 返回
                FamilyMemDetailActivity.this.finish();
            }
        }
    };

    /**
     * Taken from the member at start, so comparing it with the edited member shows whether leader
     * status was granted or removed.
     */
    private boolean isLeaderBeforeChanged;// 修改前是不是户主

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family_member);

        initData();
        // initData finishes the screen when there is no member with an id to show.
        if (isFinishing()) {
            // initView and setView are skipped because drawUtil and app are never set on the
            // early-finish path.
            return;
        }
        initView();
        setView();
    }

    private void initData() {
        editable = getIntent().getBooleanExtra(EXTRA_EDITABLE, true);
        isAdd = getIntent().getBooleanExtra(EXTRA_IS_ADD, false);
        member = (FamilyMember) getIntent().getSerializableExtra(EXTRA_MEMBER);
        oldFamilyLeader = getIntent().getStringExtra(EXTRA_OLD_LEADER_NAME);
        // finish() does not stop this method, so the return keeps drawUtil from being built for an
        // invalid member.
        if (member == null || StringUtil.isEmpty(member.getId())) {
            finish();
            return;
        }
        app = FPApp.getInstance();
        // DrawUtil holds the member and the edit flag; it draws the rows and later returns the
        // edited member and the changed items.
        drawUtil = new DrawUtil(this, editable, member);
        isLeaderBeforeChanged = member.isLeader(); // 判断成员现在是不是户主
    }


    private void setView() {
        drawUtil.drawItems(itemsLay, false);
        familyMemberIntent = new Intent(FAMILY_MEMBER_FILTER);
        familyLeaderIntent = new Intent(FAMILY_LEADER_FILTER);
        // 完成，保存修改数据，支持两种情况：修改和新增
        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (drawUtil == null) {
                    return;
                }

                // This local shadows the field; whenChangeLeader reads drawUtil again itself.
                FamilyMember changedMember = drawUtil.getChangedMember();

                // 先判断数据合法性
                if (changedMember != null && changedMember.getItems() != null) {
                    String error = PoorUtil.isValuesLegal(changedMember.getItems());
                    if (!StringUtil.isEmpty(error)) {
                        T.showLong(FamilyMemDetailActivity.this, error);
                        return;
                    }
                }

                // 构建提示内容
                if (!isLeaderBeforeChanged && changedMember.isLeader()) {
                    if (StringUtil.isEmpty(oldFamilyLeader)) { // 家庭成员中不存在户主
                        showChooseLeaderDialog("是否确认将" + changedMember.getName() + "选为户主?");
                    } else {
                        showChooseLeaderDialog("是否确认将户主从" + oldFamilyLeader + "变更为"
                                + changedMember.getName() + "?");
                    }
                } else if (isLeaderBeforeChanged && !changedMember.isLeader()) { // 成员取消户主
                    showChooseLeaderDialog("是否确认" + changedMember.getName() + "不再是户主?");
                } else {
                    whenChangeLeader();
                }
            }
        });

        // 删除
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete needs a member with an id, which initData already ensured.
                if (member != null && !StringUtil.isEmpty(member.getId())) {
                    showDialog("确定删除" + member.getName() + "吗？");
                }
            }
        });
    }

    /**
     * 点击保存后，正式保存成员，若该成员是户主，发出广播，更新基础指标
     */
    private void whenChangeLeader() {
        // 更新界面
        sendFamilyMemberActionBroad(ACTION_MODIFY);

        // Read again here because the dialog may come between the click and the save.
        changedMember = drawUtil.getChangedMember();
        // 更新基础指标中的户主
        if (changedMember != null) {
            // A leader broadcast is sent only when the member was or becomes leader. A current
            // leader sends their possibly edited name and id. A member who lost the role sends
            // empty strings, meaning no head.
            if (isLeaderBeforeChanged || changedMember.isLeader()) {
                if (changedMember.isLeader()) {// 如果是户主
                    sendFamilyLeaderBroad(changedMember.getName(), changedMember.getIdcard());
                } else {// 取消户主
                    sendFamilyLeaderBroad("", "");
                }
            }
        }
        // The screen closes in every case; callers learn the outcome only through the broadcasts.
        finish();
    }

    /**
     * 若更改户主后弹出确认提示
     */
    private void showChooseLeaderDialog(String tip) {
        final CornerDialog dialog = new CornerDialog(this);
        dialog.setTitle("提示");
        // The dialog can be closed only through its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTextContent(tip);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whenChangeLeader();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the screen and its edits so the user can change the leader choice.
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    /**
     * 删除提示对话框
     *
     * @param tipMsg
     */
    private void showDialog(String tipMsg) {
        delConfirmDialog = new CornerDialog(this);
        delConfirmDialog.setTitle("提示");
        delConfirmDialog.setCancelable(false);
        delConfirmDialog.setCanceledOnTouchOutside(false);
        delConfirmDialog.setTextContent(tipMsg);
        delConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changedMember is refreshed so the null check in clearLeaderInBaseIndicator sees
                // the current state.
                changedMember = drawUtil.getChangedMember();// 获取修改后的成员数据
                sendFamilyMemberActionBroad(ACTION_DELETE);
                clearLeaderInBaseIndicator();
                finish();
            }
        });

        delConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delConfirmDialog.dismiss();
            }
        });
        delConfirmDialog.showDialog();
    }

    /**
     * 删除成员时将基础指标的也清空掉
     */
    private void clearLeaderInBaseIndicator() {
        // Depends on leader status when the screen opened, not on edits: a leader who is unticked
        // and then deleted still clears the head.
        if (isLeaderBeforeChanged && changedMember != null) {
            if (isLeaderBeforeChanged) {// 如果是户主
                sendFamilyLeaderBroad("", "");
            }
        }
    }

    /**
     * 发送成员修改或删除广播，通知列表页面更新该成员的数据
     *
     * @param action remove or modify
     */
    private void sendFamilyMemberActionBroad(int action) {
        familyMemberIntent.putExtra(EXTRA_ACTION, action);
        // The id always comes from the original member, which initData guarantees is non-empty, so
        // receivers match by the id they already know.
        familyMemberIntent.putExtra(EXTRA_MEMBER_ID, member.getId());

        if (action == ACTION_MODIFY) {
            // Only a modify carries the changed items; a delete sends just the action and the id.
            familyMemberIntent.putExtra(EXTRA_CHANGED_ITEMS, drawUtil.getChangedItems());
        }
        // setPackage limits delivery to receivers inside this app.
        familyMemberIntent.setPackage(getPackageName());
        sendBroadcast(familyMemberIntent);
    }

    /**
     * 发送修改户主广播
     *
     * @param leaderName
     * @param leaderIdcard
     */
    private void sendFamilyLeaderBroad(String leaderName, String leaderIdcard) {
        familyLeaderIntent.putExtra(EXTRA_LEADER_NAME, leaderName);
        familyLeaderIntent.putExtra(EXTRA_LEADER_IDCARD, leaderIdcard);
        familyLeaderIntent.setPackage(getPackageName());
        sendBroadcast(familyLeaderIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        FPApp.getInstance().getProportion();
        RelativeLayout naviLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
        navView = new NavigationViewCommon(this, naviHandler, null, TITLE_POOR);
        naviLayout.addView(navView);

        itemsLay = (LinearLayout) findViewById(R.id.items_lay);

        finishTv = (TextView) findViewById(R.id.finish);
        delTv = (TextView) findViewById(R.id.delete);
        submitLay = (RelativeLayout) findViewById(R.id.submit_lay);
        // Editable and adding hides only Delete; not editable hides the whole bottom bar, so
        // neither save nor delete is possible.
        if (editable) {
            if (isAdd) {// 添加成员时，隐藏删除按钮
                delTv.setVisibility(View.GONE);
            }
        } else {// 不可编辑，底部按钮都隐藏
            submitLay.setVisibility(View.GONE);
        }

        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
        WaitingForView wfv = new WaitingForView(this, null);
        waitLay.addView(wfv);
    }

}
