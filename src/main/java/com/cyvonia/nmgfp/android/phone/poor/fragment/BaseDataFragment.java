/*
 * Fills the household basic-info page: leader name, ID card, state, face photo, family and help
 * counts, expected exit year and a delete button. It reads the inherited indicator, poor and
 * drawUtil, and switches between edit and view mode through editable. refreshData drives the page
 * through setFamilyLeaderLay and drawItems. Name and ID card edits flow through a TextWatcher into
 * drawUtil and out as an app broadcast, while FamilyLeaderReceiver takes leader values sent on
 * family_leader_filter. Deleting goes from the button through a confirmation dialog to
 * DelPoorTask, whose result in delMemberHandler finishes the activity; onDestroy unregisters the
 * leader receiver and the current headUtil2 file receiver.
 */
package com.cyvonia.nmgfp.android.phone.poor.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.home.task.GetApplyRedCountTask;
import com.cyvonia.nmgfp.android.phone.home.util.HeadUtils;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePoorDetailFragment;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.Item;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.task.DelPoorTask;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorInfoTask;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * 贫困户基础信息页面
 */
public class BaseDataFragment extends BasePoorDetailFragment<Item> {
    /**
     * Action and extras of the broadcast sent by sendLeaderBroad after each change to the leader
     * name or ID card text; EXTRA_IS_NAME tells a receiver which of the two extras holds the value
     * just changed.
     */
    public static final String LEADER_FILTER = "basedata_family_leader_filter";
    public static final String EXTRA_NAME = "extra_name_basedata";
    public static final String EXTRA_IDCARD = "extra_idcard_basedata";
    public static final String EXTRA_IS_NAME = "extra_isname";
    private FamilyLeaderReceiver familyLeaderReceiver;
    private View mView;
    /**
     * One Intent reused for every leader broadcast, so once both fields have been edited it
     * carries both EXTRA_NAME and EXTRA_IDCARD, and only the one flagged by EXTRA_IS_NAME is the
     * new value.
     */
    private Intent leaderIntent;
    private CornerDialog dialog;
    public HeadUtils headUtil2;
    private ArrayList<FileBean> headFiles = null;
    /**
     * Turned false after the first face image load in setFaceEdit, so later calls do not load the
     * stored face again.
     */
    boolean isFirst = true;
    /**
     * Read from the arguments in onCreateView; refreshData only draws the delete button when it is
     * non-empty.
     */
    private String poorid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The leader receiver is registered once per instance and stays registered until
        // onDestroy.
        if (familyLeaderReceiver == null) {
            registerFamilyLeaderReceiver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must be set before the view is created, otherwise getArguments() returns null
        // and this line throws.
        poorid = getArguments().getString("extra_poor_id");
        // The inflated view is kept across view recreation; it is detached from its old parent
        // first because a View that already has a parent cannot be added to another.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = initUI(inflater, container);
        }

        return mView;
    }

    /**
     * Receives the DelPoorTask result. The baffle shown in delFamilyMember is hidden for every
     * outcome; what 0 returns RESULT_OK with set_result_poor_deleted and finishes the activity,
     * what 2 shows the server message only when it is non-empty.
     */
    private Handler delMemberHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            showHideBaffle(false);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("set_result_poor_deleted", true);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    break;
                case 2:
                    String msgStr = (String) msg.obj;
                    if (!StringUtil.isEmpty(msgStr)) {
                        T.showLong(getActivity(), msgStr);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * what 0 shows the loading baffle, what 1 hides it; any other value is ignored.
     */
    private Handler baffleHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showHideBaffle(true);
            } else if (msg.what == 1) {
                showHideBaffle(false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles PoorInfoTask results from requestReachStandard. The condition holds only when the
     * fetched and current reach-standard flags differ, e.g. fetched true and current false; then
     * the current Poor takes the fetched value and the row is refreshed. Equal flags or a null
     * Poor change nothing.
     */
    private Handler poorInfoHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                final Poor poor = (Poor) msg.obj;
                if (poor != null) {
                    if ((poor.isReachStandard() && !BaseDataFragment.this.poor.isReachStandard()) || (!poor.isReachStandard() && BaseDataFragment.this.poor.isReachStandard())) {
                        BaseDataFragment.this.poor.setReachStandard(poor.isReachStandard());
                        setReachStandradView();
                    }
                }
            }
        }
    };
    /**
     * Result of GetApplyRedCountTask from requestBadge: on what 0 the agree and reject counts are
     * stored on the app instance, 0 for a missing key, before setTabBadge is called.
     */
    private Handler showbadgeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                Bundle data = msg.getData();
                if (data != null) {
                    FPApp.getInstance().setLeaveAffirmApproval(data.getInt("agree"));
                    FPApp.getInstance().setLeaveRejectApproval(data.getInt("reject"));
                }
                BaseDataFragment.this.setTabBadge();
            }

        }

        ;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without an activity nothing is unregistered; any throwable, such as the one raised for a
        // receiver that is not registered, is printed and ignored so destruction carries on.
        if (getActivity() != null) {
            try {
                if (familyLeaderReceiver != null) {
                    getActivity().unregisterReceiver(familyLeaderReceiver);
                }
                if (headUtil2 != null && headUtil2.getFileReceiver() != null) {
                    getActivity().unregisterReceiver(headUtil2.getFileReceiver());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab stops being visible, the soft keyboard opened for the leader fields is
        // closed using the decor view's window token.
        if (!isVisibleToUser && getActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void requestData() {

    }

    public class OnEmptyListListener implements BasePoorDetailFragment.OnEmptyList {

        @Override
        public void onEmptyList() {
            showErrorPage();
        }

    }

    /**
     * 更新界面数据
     *
     * @param list    数据集合
     * @param hasmore 是否还有更多数据
     */

    private void updataView(ArrayList<CheckList> list, boolean hasmore) {
    }

    @Override
    protected void refreshData() {
        // Both are needed by setFamilyLeaderLay and drawItems, so the page stays unchanged until
        // they are set.
        if (drawUtil == null || indicator == null) {
            return;
        }
        setFamilyLeaderLay();

        drawUtil.drawItems(itemsLay, true);

        // The delete button appears only for a loaded household with a poor id from the arguments
        // whose isDelEnable is true; the bottom blank is added only together with it.
        if (poor != null && !StringUtil.isEmpty(poorid) && poor.isDelEnable()) {
            drawUtil.drawBtn(itemsLay, "删除", new DelPoorOnClickListener(), true, false, false);
            //添加底部补充
            drawUtil.drawBottomBlank(itemsLay);
        }
    }


    public void refresh() {
        requestData();
    }

    public void refreshAcceptance() {
        requestReachStandard();
    }

    /**
     * Skipped when the household or its id is missing; the answer arrives in poorInfoHandler.
     */
    private void requestReachStandard() {
        if (poor != null && !StringUtil.isEmpty(poor.getPoorId())) {
            new PoorInfoTask(getActivity(), poorInfoHandler, null).exe(poor.getPoorId());
        }
    }


    private void setFamilyLeaderLay() {
        // Without an indicator or host activity the leader section is left untouched.
        if (indicator == null || getActivity() == null) {
            return;
        }
        if (editable) {
            photoPoorFaceEditOuterLay.setVisibility(View.VISIBLE);
        }
        // setFace runs first because it creates headUtil2, which setFaceEdit and the avatar click
        // listener use.
        setFace();
        leaderNameTv.setEnabled(editable);
        leaderIdcardTv.setEnabled(editable);
        // The state field is display-only in both modes; its text is only replaced when PoorUtil
        // gives a non-empty string for the indicator's state.
        stateTv.setEnabled(false);
        // The text is set before the watcher below is added, so this setText does not fire that
        // new watcher.
        setFamilyLeaderName();
        leaderNameTv.addTextChangedListener(new FamilyLeaderNameAndIdcardTextWatcher(true));

        if (!StringUtil.isEmpty(PoorUtil.getStateStr(indicator.getPoorState()))) {
            stateTv.setText(PoorUtil.getStateStr(indicator.getPoorState()));
        }

        setFamilyLeaderIdcard();
        leaderIdcardTv.addTextChangedListener(new FamilyLeaderNameAndIdcardTextWatcher(false));

        // Edit mode hides the family and help counts; view mode shows them, e.g. a family number
        // of 4 gives 家庭人口：4人.
        if (editable) {
            helpCntLay.setVisibility(View.GONE);
        } else {
            helpCntLay.setVisibility(View.VISIBLE);
            family.setText("家庭人口：" + indicator.getFamilyNumber() + "人");
            helpCount.setText(String.valueOf(indicator.getHelpCount()));
        }

        setReachStandradView();

        // The expected year row shows only for a positive removepooryear; 0 or a missing household
        // hides it.
        if (poor != null && poor.removepooryear > 0) {
            expectTimeTv.setText(String.valueOf(poor.removepooryear));
            expectTimeLay.setVisibility(View.VISIBLE);
        } else {
            expectTimeLay.setVisibility(View.GONE);
        }

        // The delete marker is never shown while editing; in view mode it follows
        // poor.isNeedDel().
        if (editable) {
            delPoorImg.setVisibility(View.GONE);
        } else {
            if (poor != null && poor.isNeedDel()) {
                delPoorImg.setVisibility(View.VISIBLE);
            } else {
                delPoorImg.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Hides the reach-standard row whatever the flag is, including when poorInfoHandler calls it
     * after a change.
     */
    private void setReachStandradView() {
        reachStandradLay.setVisibility(View.GONE);

    }

    /**
     * The text shown, and drawUtil.phoneName, is taken from indicator's leader name, or from
     * poor's name when that is empty.
     */
    private void setFamilyLeaderName() {
        if (!StringUtil.isEmpty(indicator.getLeaderName())) {
            leaderNameTv.setText(indicator.getLeaderName());
            drawUtil.phoneName = indicator.getLeaderName();
        } else if (poor != null && !StringUtil.isEmpty(poor.getName())) {
            leaderNameTv.setText(poor.getName());
            drawUtil.phoneName = poor.getName();
        }
    }

    public void hideAddTv() {
        photoPoorFaceEditLay.setBackgroundResource(R.drawable.item_bg_white_n);
        photoPoorFaceAddTv.setVisibility(View.GONE);
    }

    private void setFaceEdit() {
        faceShowOuterLay.setVisibility(View.GONE);
        // With no pending files the add prompt stays visible; initHeadUtil2 seeds waitUploadFiles
        // with the stored face, so a household with a face id takes the image branch.
        if (headUtil2 == null || headUtil2.waitUploadFiles == null || headUtil2.waitUploadFiles.size() == 0) {
            photoPoorFaceAddTv.setVisibility(View.VISIBLE);
        } else {
            photoPoorFaceEditLay.setBackgroundResource(R.drawable.item_bg_white_n);
            photoPoorFaceAddTv.setVisibility(View.GONE);

            ImageFetcher imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
            if (imageFetcher != null) {
                imageFetcher.restore();

                // If there is no face id yet, isFirst stays true and a later call tries the load
                // again.
                if (isFirst == true) {
                    if (indicator != null && !StringUtil.isEmpty(indicator.getFaceId())) {
                        FileBean poorFileBean = PoorUtil.getPoorFileBean(indicator.getFaceId());
                        imageFetcher.loadImage(poorFileBean, phtotPoorFaceImg, 0);

                        isFirst = false;
                    }
                }
            }
        }

        // A tap creates headUtil2 when it is missing and opens its avatar dialog.
        phtotPoorFaceImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Poor p = new Poor();
                p.setPoorId(poorid);
                if (!StringUtil.isEmpty(indicator.getFaceId())) {
                    p.setFaceId(indicator.getFaceId());
                }
                if (headUtil2 == null) {
                    initHeadUtil2();
                }
                headUtil2.showAvatarDialog();
            }
        });
    }

    /**
     * Each call builds a new HeadUtils and hands its file receiver to Helper.registerAppReceiver
     * for fileupload_update_filter; the host must be a PoorDetailFragmentActivity or the cast
     * throws.
     */
    private void initHeadUtil2() {
        headUtil2 = new HeadUtils(getActivity(), phtotPoorFaceImg, poor);
        headUtil2.poorDetailAct = (PoorDetailFragmentActivity) getActivity();
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter(
                    "fileupload_update_filter");
            Helper.registerAppReceiver(getActivity(), headUtil2.getFileReceiver(), intentFilter);
        }
        // Putting the current face in as the only pending file makes setFaceEdit show the image
        // instead of the add prompt.
        if (indicator != null && !StringUtil.isEmpty(indicator.getFaceId())) {
            FileBean poorFileBean = PoorUtil.getPoorFileBean(indicator.getFaceId());
            ArrayList<FileBean> poorfiles = new ArrayList<FileBean>();
            poorfiles.add(poorFileBean);
            headUtil2.waitUploadFiles = poorfiles;
        }
        headUtil2.setIndicator(indicator);
        headUtil2.setPoor(poor);

    }

    /**
     * Editable pages go through setFaceEdit; read-only pages load the stored face as a circular
     * image straight into faceImg.
     */
    private void setFace() {
        faceLay.setVisibility(View.VISIBLE);
        // 如果编辑，显示编辑界面
        initHeadUtil2();
        if (editable) {
            setFaceEdit();
        } else {
            ImageFetcher imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
            if (imageFetcher != null) {
                imageFetcher.restore();
                imageFetcher.loadCircleImage(PoorUtil.getPoorFileBean(indicator.getFaceId()), faceImg, 0);
            }
        }
    }

    /**
     * Listens on family_leader_filter, a different action from LEADER_FILTER, so this fragment's
     * own broadcasts do not come back to it. Values are applied only when the indicator id is
     * exactly "0"; setting the text views then fires the text watchers, which pass the values to
     * drawUtil and broadcast them again.
     */
    private class FamilyLeaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String leaderName = intent.getStringExtra("extra_leader_name");
            String leaderIdcard = intent.getStringExtra("extra_leader_idcard");
            if (indicator != null && !StringUtil.isEmpty(indicator.getId()) && indicator.getId().equals("0")) {
                indicator.setLeaderName(leaderName);
                indicator.setLeaderIdcard(leaderIdcard);
                leaderNameTv.setText(leaderName);
                leaderIdcardTv.setText(leaderIdcard);
                drawUtil.phoneName = leaderName;
            }
        }

    }

    /**
     * Only afterTextChanged acts: each edit updates drawUtil and sends the new text, with
     * isLeaderName telling name from ID card.
     */
    class FamilyLeaderNameAndIdcardTextWatcher implements TextWatcher {
        private boolean isLeaderName;//是否是户主名字

        public FamilyLeaderNameAndIdcardTextWatcher(boolean isLeaderName) {
            this.isLeaderName = isLeaderName;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String leaderNameOrIcard = s.toString();
            if (drawUtil != null) {
                drawUtil.setLeaderName(leaderNameOrIcard, isLeaderName);
            }
            sendLeaderBroad(leaderNameOrIcard, isLeaderName);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    /**
     * 发送广播
     *
     * @param leaderNameOrIcard 户主名字或者身份证号码
     * @param isLeaderName      是否是户主名字
     */
    private void sendLeaderBroad(String leaderNameOrIcard, boolean isLeaderName) {
        if (leaderIntent == null) {
            leaderIntent = new Intent(LEADER_FILTER);
        }
        // setPackage limits delivery to receivers in this app's package; getActivity() must be
        // non-null when a watcher fires.
        leaderIntent.setPackage(getActivity().getPackageName());
        leaderIntent.putExtra(EXTRA_IS_NAME, isLeaderName);
        if (isLeaderName) {
            leaderIntent.putExtra(EXTRA_NAME, leaderNameOrIcard);
        } else {
            leaderIntent.putExtra(EXTRA_IDCARD, leaderNameOrIcard);
        }
        getActivity().sendBroadcast(leaderIntent);
    }

    private void setFamilyLeaderIdcard() {
        // An empty ID card leaves whatever text the field already holds.
        if (!StringUtil.isEmpty(indicator.getLeaderIdcard())) {
            leaderIdcardTv.setText(indicator.getLeaderIdcard());
        }
    }

    private class DelPoorOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Without an indicator the click is ignored and no dialog opens.
            if (indicator != null) {
                showDialog();
            }
        }

    }


    /**
     * The dialog cannot be closed by back or an outside touch; 取消 dismisses it and 确定 starts the
     * deletion.
     */
    private void showDialog() {
        dialog = new CornerDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTextContent("确定删除该帮扶对象吗？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delFamilyMember(poorId);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }


    /**
     * The task is started before the baffle is shown; delMemberHandler hides it again for every
     * result.
     */
    private void delFamilyMember(String poorid) {
        DelPoorTask task = new DelPoorTask(getActivity(), delMemberHandler, null);
        task.exe(poorid);
        showHideBaffle(true);
    }


    private void registerFamilyLeaderReceiver() {
        if (familyLeaderReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("family_leader_filter");
            familyLeaderReceiver = new FamilyLeaderReceiver();
            Helper.registerAppReceiver(getActivity(), familyLeaderReceiver, intentFilter);
        }
    }

    /**
     * Asks for the apply counts with argument 10 only while attached; the result goes to
     * showbadgeHandler.
     */
    private void requestBadge() {
        if (getActivity() != null) {
            new GetApplyRedCountTask(getActivity(), showbadgeHandler, null).exe(10);
        }
    }


    public void setTabBadge() {
        // Badges are set only when the host is a LeaveListFragmentActivity; under any other host
        // nothing happens.
        if (getActivity() != null && getActivity() instanceof LeaveListFragmentActivity) {
            ((LeaveListFragmentActivity) getActivity()).setBadge();
        }
    }

}
