/*
 * Shows one indicator row of a group, drawing the item list passed in the launching intent, and
 * reports the user's choice back through a broadcast that only reaches this app's package.
 * onCreate reads the extras, builds the views, then wires the buttons. Finish checks the drawn
 * values and requires a family member selection. It also rejects a member already used in another
 * row of the group, then broadcasts ACTION_MODIFY with the items. Delete asks for confirmation,
 * then broadcasts ACTION_DELETE.
 */
package com.cyvonia.nmgfp.android.phone.poor.activity;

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
import com.cyvonia.nmgfp.android.phone.poor.model.Item;
import com.cyvonia.nmgfp.android.phone.poor.model.ItemValue;
import com.cyvonia.nmgfp.android.phone.poor.util.DrawUtil;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * 指标详情
 */

public class ItemDetailActivity extends Activity {

    /**
     * ACTION_MODIFY and ACTION_DELETE are the values written under EXTRA_ACTION in the broadcast
     * sent with the ITEM_DETAIL_FILTER action.
     */
    public final static int ACTION_MODIFY = 0;
    public final static int ACTION_DELETE = 1;
    public final static String ITEM_DETAIL_FILTER = "item_detail_modify_filter";

    /**
     * These keys are shared by the launching intent, read in initData, and the outgoing broadcast;
     * EXTRA_POOR_ID, EXTRA_PAGE_TITLE and EXTRA_EDITABLE are only read, never sent.
     */
    public final static String EXTRA_ACTION = "action";
    public final static String EXTRA_ITEMS = "extra_items";
    public final static String EXTRA_ITEM = "extra_item";
    public final static String EXTRA_IS_ADD = "extra_is_add";
    public final static String EXTRA_GROUP_INDEX = "extra_group_index";
    public final static String EXTRA_POOR_ID = "extra_poor_id";
    public final static String EXTRA_PAGE_TITLE = "extra_page_title";
    public final static String EXTRA_EDITABLE = "extra_is_editable";

    private NavigationViewCommon navView;
    private final String TITLE_POOR = "详情";
    private LinearLayout itemsLay;
    private FPApp app;
    private DrawUtil drawUtil;
    private RelativeLayout submitLay;
    private RelativeLayout waitLay;
    private ArrayList<Item> detailItems;
    private boolean isAdd;
    private int groupIndex;
    private Item item;
    private TextView finishTv;
    private TextView delTv;
    private String pageTitle;
    private String poorId;
    /**
     * The initial false is always overwritten in initData, where the extra defaults to true.
     */
    private boolean editable = false;

    /**
     * Created once in setView and reused; extras are filled in only when a broadcast is sent.
     */
    private Intent familyMemberIntent;

    private CornerDialog delConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        // Order matters: initView reads editable, isAdd and pageTitle set by initData, and setView
        // attaches listeners to views found in initView.
        initData();
        initView();
        setView();
    }

    private void initData() {
        editable = getIntent().getBooleanExtra(EXTRA_EDITABLE, true);
        item = (Item) getIntent().getSerializableExtra(EXTRA_ITEM);
        detailItems = (ArrayList<Item>) getIntent().getSerializableExtra(EXTRA_ITEMS);
        groupIndex = getIntent().getIntExtra(EXTRA_GROUP_INDEX, -1);
        isAdd = getIntent().getBooleanExtra(EXTRA_IS_ADD, false);
        poorId = getIntent().getStringExtra(EXTRA_POOR_ID);
        if (item == null || groupIndex < 0) {
            // finish() only requests closing; the rest of initData, initView and setView still run
            // with item null or groupIndex negative.
            finish();
        }
        pageTitle = getIntent().getStringExtra(EXTRA_PAGE_TITLE);
        // Without a non-empty detail list no DrawUtil is created, so nothing is drawn and the
        // finish button does nothing.
        if (detailItems != null && detailItems.size() != 0) {
            app = FPApp.getInstance();
            drawUtil = new DrawUtil(this, editable, detailItems, poorId);
        }

    }

    private void setView() {
        if (drawUtil != null) {
            drawUtil.drawItems(itemsLay, false);
        }
        familyMemberIntent = new Intent(ITEM_DETAIL_FILTER);
        finishTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (drawUtil == null) return;
                ArrayList<Item> items = drawUtil.getItems();
                if (items != null) {
                    // isValuesLegal returns an error message; any non-empty text is shown and
                    // stops the save before any broadcast.
                    String msg = PoorUtil.isValuesLegal(items);
                    if (!StringUtil.isEmpty(msg)) {
                        T.showLong(ItemDetailActivity.this, msg);
                        return;
                    }
                }
                // every family member selector must have a selection
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getInputType() == 0) {
                        if (items.get(i).getValue() == null || items.get(i).getValue().getOptionCodes() == null || items.get(i).getValue().getOptionCodes().size() == 0) {
                            T.showLong(ItemDetailActivity.this, "请选择家庭成员");
                            return;
                        }
                    }
                }
                if (item != null) {
                    if (item.getValue() != null && item.getValue().getGroupValue() != null && item.getValue().getGroupValue().size() > 0) {
                        // After the check above every selector has a code, so personId ends up as
                        // the first code of the first selector.
                        String personId = null;
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getInputType() == 0) {
                                if (items.get(i).getValue() != null && items.get(i).getValue().getOptionCodes() != null && items.get(i).getValue().getOptionCodes().size() > 0) {
                                    personId = items.get(i).getValue().getOptionCodes().get(0);
                                    break;
                                }
                            }
                        }
                        // reject a family member that is already in another row of the group
                        if (!StringUtil.isEmpty(personId)) {
                            // Example: groupIndex 2, not adding, rows with first codes A, B, C:
                            // choosing C passes because row 2 is skipped, choosing A stops at row
                            // 0; when adding, all three rows are compared.
                            for (int i = 0; i < item.getValue().getGroupValue().size(); i++) {
                                // Each existing group entry must have at least one option code,
                                // because its first code is read unchecked. The row being edited
                                // is not compared with itself.
                                if ((isAdd || i != groupIndex) && item.getValue().getGroupValue().get(i).getOptionCodes().get(0).equals(personId)) {
                                    T.showLong(ItemDetailActivity.this, "该家庭成员已添加,请重新选择");
                                    return;
                                }
                            }

                        }
                    }
                    // Reached only with a non-null item; when item is null the screen closes
                    // without any broadcast.
                    sendItemDetailActionBroad(ACTION_MODIFY);
                }
                finish();
            }
        });

        delTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete does nothing at all when no item was passed.
                if (item == null) return;
                if (!StringUtil.isEmpty(pageTitle)) {
                    showDialog("确定删除" + pageTitle + "吗？");
                } else {
                    showDialog("确定删除吗？");
                }

            }
        });

    }

    private void showDialog(String content) {
        // This local dialog shadows the delConfirmDialog field, which stays unassigned; the cancel
        // listener dismisses this local instance.
        CornerDialog delConfirmDialog = new CornerDialog(ItemDetailActivity.this);
        delConfirmDialog.setTitle("提示");
        // The back key and outside touches cannot close it, so only the two buttons end the
        // dialog.
        delConfirmDialog.setCancelable(false);
        delConfirmDialog.setCanceledOnTouchOutside(false);
        delConfirmDialog.setTextContent(content);
        delConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming broadcasts the deletion and closes the activity without dismissing
                // the dialog first.
                sendItemDetailActionBroad(ACTION_DELETE);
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
     * 发送指标详情修改或删除的广播
     */
    private void sendItemDetailActionBroad(int action) {
        familyMemberIntent.putExtra(EXTRA_ACTION, action);
        // Only a modify carries the detail list and the add flag; both actions carry the item and
        // group index so the receiver can locate the row.
        if (action == ACTION_MODIFY) {
            familyMemberIntent.putExtra(EXTRA_ITEMS, detailItems);
            familyMemberIntent.putExtra(EXTRA_IS_ADD, isAdd);
        }
        familyMemberIntent.putExtra(EXTRA_ITEM, item);
        familyMemberIntent.putExtra(EXTRA_GROUP_INDEX, groupIndex);
        // setPackage limits delivery to receivers inside this application's package.
        familyMemberIntent.setPackage(getPackageName());
        sendBroadcast(familyMemberIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        FPApp.getInstance().getProportion();
        RelativeLayout navigation_layout = (RelativeLayout) findViewById(R.id.navigation_layout);
        // The title falls back to TITLE_POOR when no page title was passed; navUeHander is handed
        // to the navigation view.
        navView = new NavigationViewCommon(this, navUeHander, null, StringUtil.isEmpty(pageTitle) ? TITLE_POOR : pageTitle);
        navigation_layout.addView(navView);

        itemsLay = (LinearLayout) findViewById(R.id.items_lay);

        finishTv = (TextView) findViewById(R.id.finish);
        delTv = (TextView) findViewById(R.id.delete);
        submitLay = (RelativeLayout) findViewById(R.id.submit_lay);
        // Editable and adding hides only delete, since a new row has nothing to remove; read-only
        // hides the whole submit bar.
        if (editable) {
            if (isAdd) {
                delTv.setVisibility(View.GONE);
            }
        } else {
            submitLay.setVisibility(View.GONE);
        }
        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
        WaitingForView wait = new WaitingForView(this, null);
        waitLay.addView(wait);

    }

    private Handler navUeHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 are handled, closing the screen; all others are
            // ignored.
            if (msg.what == 1) {
                finish();
            }
        }
    };

}
