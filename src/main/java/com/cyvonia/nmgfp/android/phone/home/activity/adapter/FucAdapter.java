/*
 * Backs a grid of entry tiles built from a list of FucBean items. getView inflates or reuses an
 * item view, Holder sizes its parts from the app-wide LayoutProportion, and setView fills in the
 * name, icon, red-dot badge and click listener. The badge reads flags from FPApp.getShowFunction()
 * through an index from RedDotUtil, and a tag-26 tile also shows a dot when any entry from
 * FucUtil.getInformationFucs() is flagged. Clicks go through ItemOnclick, which turns the bean's
 * tag into an Intent and starts it. Placeholder tags only show a short message, and tag 9797 sends
 * a login message to FucActivity's handler instead of starting anything.
 */
package com.cyvonia.nmgfp.android.phone.home.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PhotovoltaicHelpPoorActivity;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.allsurvey.activity.AllSurveyActivity;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.FucBean;
import com.cyvonia.nmgfp.android.phone.base.util.FucUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.check.activity.CheckActivity;
import com.cyvonia.nmgfp.android.phone.check.activity.CheckRecordListActivity;
import com.cyvonia.nmgfp.android.phone.check.activity.CheckRecordTabActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.activity.DivisionInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.dataquality.activity.DataQualityRankActivity;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.GuaranteeListActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.FucActivity;
import com.cyvonia.nmgfp.android.phone.home.util.RedDotUtil;
import com.cyvonia.nmgfp.android.phone.jshsdk.bean.JSHMeeting;
import com.cyvonia.nmgfp.android.phone.jshsdk.util.Constants;
import com.cyvonia.nmgfp.android.phone.microfinance.activity.MicrofinanceActivity;
import com.cyvonia.nmgfp.android.phone.news.activity.InformationActivity;
import com.cyvonia.nmgfp.android.phone.news.activity.InformationDetailActivity;
import com.cyvonia.nmgfp.android.phone.news.activity.ThreeFulFillActivity;
import com.cyvonia.nmgfp.android.phone.onecard.activity.OneCardActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.DataRevisalListActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.nmgfp.android.phone.videomeeting.activity.VideoMeetingListActivity;

import java.util.ArrayList;

public class FucAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Never null after construction, so getCount and setView can use it directly; the list passed
     * in is kept by reference rather than copied.
     */
    private ArrayList<FucBean> fucList;
    /**
     * App-wide sizing values read once in the constructor; itemH, layoutW and layoutH drive every
     * size set in Holder and setView.
     */
    private LayoutProportion proportion;

    public FucAdapter(Context context,
            ArrayList<FucBean> functionList) {
        mContext = context;
        fucList = functionList;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (functionList == null) {
            fucList = new ArrayList<FucBean>();
        }
        proportion = FPApp.getInstance().getProportion();
    }

    @Override
    public int getCount() {
        return fucList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null: tiles are read from fucList by position inside this adapter, so callers
        // cannot get a bean through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_fuc, null);
            // The Holder fixes sizes from proportion alone, so a view inflated for one position
            // can be reused for any other; setView rebinds the content on every call.
            holder = new Holder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setView(holder, position);
        return convertView;
    }

    private void setView(Holder holder, int position) {
        FucBean fuc = fucList.get(position);

        // With a null name, or an icon id of 0 or below, the existing text or image is left
        // unchanged, so a reused view keeps what it showed before.
        if (fuc.getName() != null) {
            holder.fucNameTv.setText(fuc.getName());
        }

        if (fuc.getIconID() > 0) {
            // decodeResource builds a new Bitmap each time the tile is bound.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext
                    .getResources(), fuc.getIconID());
            holder.fucIcon.setImageBitmap(bitmap);
        }

        // Only tiles with a positive tag get a listener, because ItemOnclick dispatches by tag;
        // for other tags the view keeps whatever listener it already had.
        if (fuc.getTag() > 0) {
            holder.fucLay.setOnClickListener(new ItemOnclick(fuc));
        }
        //函数红点
        holder.badgeView.getLayoutParams().height = (int) (proportion.itemH * 0.3);
        holder.badgeView.getLayoutParams().width = (int) (proportion.itemH * 0.3);
        int index = RedDotUtil.convertFuction2RedIndex(fuc.getTag());
        // The null check comes first because the stored value is a Boolean, and unboxing a missing
        // entry would throw a NullPointerException.
        if (FPApp.getInstance().getShowFunction().get(index) != null &&
                FPApp.getInstance().getShowFunction().get(index)) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.getLayoutParams().height = (int) (proportion.itemH * 0.15);
            holder.badgeView.getLayoutParams().width = (int) (proportion.itemH * 0.15);
            holder.badgeView.setText("");
            holder.badgeView.setBackgroundResource(R.drawable.tab_dot);
        } else {
            RedDotUtil.setBadgeParam(holder.badgeView,fuc.getTag());
        }

        // 资讯入口：任一子栏目有红点时显示红点
        if (fuc.getTag() == 26){
            // One flagged child entry is enough: the dot is applied and the method returns,
            // skipping the rest of the loop.
            ArrayList<FucBean> list = FucUtil.getInformationFucs();
            for (int i = 0;i < list.size();i++){
                int index2 = RedDotUtil.convertFuction2RedIndex(list.get(i).getTag());
                if (FPApp.getInstance().getShowFunction().get(index2) != null &&
                        FPApp.getInstance().getShowFunction().get(index2)) {
                    holder.badgeView.setVisibility(View.VISIBLE);
                    holder.badgeView.getLayoutParams().height = (int) (proportion.itemH * 0.15);
                    holder.badgeView.getLayoutParams().width = (int) (proportion.itemH * 0.15);
                    holder.badgeView.setText("");
                    holder.badgeView.setBackgroundResource(R.drawable.tab_dot);
                    return;
                }
            }
        }

    }

    /**
     * Holds the bean that was bound in setView, so a click acts on the bean the listener was
     * created with even if fucList changes later.
     */
    class ItemOnclick implements View.OnClickListener {

        FucBean fuc;

        public ItemOnclick(FucBean fuc) {
            super();
            this.fuc = fuc;
        }

        @Override
        public void onClick(View v) {
            gotoActivity(fuc);
        }

        /**
         * Builds one Intent per click. Most cases only set the target class and extras, and the
         * shared startActivity call at the end launches it; cases that return early never reach
         * that call, and tag 9797 is excluded from it.
         */
        private void gotoActivity(FucBean fuc) {
            Intent intent = new Intent();
            int tag = fuc.getTag();

            switch (tag) {
                /*********************************** 采集 ***************************************/
                // 贫困人口动态管理
                case 1:
                    intent.setClass(mContext, PoorActivity.class);
                    break;
                // 帮扶工作开展
                case 6:
                    intent.setClass(mContext, HelpLogActivity.class);
                    break;
                //帮扶措施管理
                case 15:
                    intent.setClass(mContext, HelpMeasureListActivity.class);
                    break;
                //问卷调查
                case 40:
                    intent.setClass(mContext, AllSurveyActivity.class);
                    // Tags 40 and 41 open the same screen with the same title extra.
                    intent.putExtra("extra_title","问卷调查");
                    break;
                //问卷调查
                case 41:
                    intent.setClass(mContext, AllSurveyActivity.class);
                    intent.putExtra("extra_title","问卷调查");
                    break;
                //光伏扶贫
                case 38:
                    intent.setClass(mContext, PhotovoltaicHelpPoorActivity.class);
                    break;
                //微金融
                case 37:
                    // Before the microfinance screen opens, the layout field on FucActivity is
                    // hidden; in any other Context this step is skipped.
                    if(mContext instanceof FucActivity){
                        ((FucActivity)mContext).microfinanceLay.setVisibility(View.GONE);
                    }
                    intent.setClass(mContext, MicrofinanceActivity.class);
                    break;
                //三保障
                case 23:
                    intent.setClass(mContext, GuaranteeListActivity.class);
                    break;
                //数据修正
                case 24:
                    intent.setClass(mContext, DataRevisalListActivity.class);
                    break;
                //数据质量评估
                case 20:
                    intent.setClass(mContext, DataQualityRankActivity.class);
                    break;
                //一卡通
                case 39:
                    intent.setClass(mContext, OneCardActivity.class);
                    break;
                /*********************************** 资讯 ***************************************/
                case 26:
                    intent.setClass(mContext, InformationActivity.class);
                    break;
                // 政策法规
                case 27:
                    // Tags 27 to 33 all open InformationDetailActivity and differ only in title
                    // and in extra_type 0 to 6. Tags 34 to 36 continue the series with 7 to 9 but
                    // open ThreeFulFillActivity.
                    intent.putExtra("extra_title", "政策法规");
                    intent.putExtra("extra_type", 0);
                    intent.setClass(mContext, InformationDetailActivity.class);
                    break;
                // 扶贫要闻
                case 28:
                    intent.putExtra("extra_title", "扶贫要闻");
                    intent.putExtra("extra_type", 1);
                    intent.setClass(mContext, InformationDetailActivity.class);
                    break;
                // 工作动态
                case 29:
                    intent.putExtra("extra_title", "工作动态");
                    intent.putExtra("extra_type", 2);
                    intent.setClass(mContext, InformationDetailActivity.class);
                    break;
                // 通知公告
                case 30:
                    intent.putExtra("extra_title", "通知公告");
                    intent.putExtra("extra_type", 3);
                    intent.setClass(mContext, InformationDetailActivity.class);
                    break;
                // 京蒙扶贫协作工作动态
                case 31:
                    intent.putExtra("extra_title", "京蒙扶贫协作工作动态");
                    intent.putExtra("extra_type", 4);
                    intent.setClass(mContext, InformationDetailActivity.class);
                    break;
                // 典型经验事迹
                case 32:
                    intent.putExtra("extra_title", "典型经验事迹");
                    intent.putExtra("extra_type", 5);
                    intent.setClass(mContext, InformationDetailActivity.class);
                    break;
                case 33:
                    intent.putExtra("extra_title", "通知公告");
                    intent.putExtra("extra_type", 6);
                    intent.setClass(mContext, InformationDetailActivity.class);
                    break;
                // 地方党委政府责任落实
                case 34:
                    intent.putExtra("extra_title", "地方党委政府责任落实");
                    intent.putExtra("extra_type", 7);
                    intent.setClass(mContext, ThreeFulFillActivity.class);
                    break;
                // 行业部门责任落实
                case 35:
                    intent.putExtra("extra_title", "行业部门责任落实");
                    intent.putExtra("extra_type", 8);
                    intent.setClass(mContext, ThreeFulFillActivity.class);
                    break;
                // 精准施策政策落实
                case 36:
                    intent.putExtra("extra_title", "精准施策政策落实");
                    intent.putExtra("extra_type", 9);
                    intent.setClass(mContext, ThreeFulFillActivity.class);
                    break;
                case 17:
                    // Tags 17 and 18 share VideoMeetingListActivity and differ only in extra_type,
                    // 1 and 0.
                    intent.setClass(mContext, VideoMeetingListActivity.class);
                    intent.putExtra("extra_type", 1);
                    break;
                case 18:
                    intent.setClass(mContext, VideoMeetingListActivity.class);
                    intent.putExtra("extra_type", 0);
                    break;

                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 16:
                    // Placeholder tags show a short message and return, so no Intent is started.
                    T.showShort(mContext, "敬请期待");
                    return;

                case 3:
                case 4:
                case 7:
                    intent.setClass(mContext, CheckActivity.class);
                    break;
                case 25:
                    // Tag 25 opens the same screen as tags 3, 4 and 7 but adds extra_is_check_out
                    // set to true.
                    intent.putExtra("extra_is_check_out", true);
                    intent.setClass(mContext, CheckActivity.class);
                    break;
                case 2:
                    // There are three outcomes. When checked in and not looking up records, the
                    // list opens with ismine. Otherwise county or town data permission opens the
                    // tabbed record screen, and any other case opens the plain list without
                    // ismine.
                    if (FPApp.getInstance().isCheckIn && !FPApp.getInstance().isLookupCheckRecord) {
                        intent.putExtra("ismine", true);
                        intent.setClass(mContext, CheckRecordListActivity.class);
                    } else {
                        if (FucUtil.isCountyDataPermission() || FucUtil.isTownDataPermission()) {
                            intent.setClass(mContext, CheckRecordTabActivity.class);
                        } else {
                            intent.setClass(mContext, CheckRecordListActivity.class);
                        }

                    }
                    break;
                case 19:
                    // Reads the first root division code, so this tag needs
                    // getRootAdmDivisionCode() to hold at least one entry.
                    intent.putExtra("code", FPApp.getInstance().getRootAdmDivisionCode().get(0));
                    intent.setClass(mContext, DivisionInfoActivity.class);
                    break;
                case 5:
                    // Opens village detail with isDivisionEntry false and the code from
                    // FucUtil.getCunDataPermission().
                    intent.putExtra("isDivisionEntry", false);
                    intent.putExtra("code",
                            FucUtil.getCunDataPermission());
                    intent.setClass(mContext, VillageDetailInfoActivity.class);
                    break;
                case 9797:
                    // Tag 9797 starts no Intent. When the context is a FucActivity, it shows the
                    // wait indicator and sends jshloginHandler one message: 0 with a JSHMeeting
                    // carrying user id and token, 1 with a text when VIDEOID is empty, or 2 when
                    // the user id or token is empty.
                    if (mContext instanceof FucActivity) {
                        ((FucActivity) mContext).showOrHideWait(true);
                        if (!StringUtil.isEmpty(Constants.USERID) && !StringUtil.isEmpty(Constants.USERTOKEN)) {
                            if (!StringUtil.isEmpty(Constants.VIDEOID)) {//判断id 是否为空
                                JSHMeeting jshMeeting = new JSHMeeting();
                                jshMeeting.userid = Constants.USERID;
                                jshMeeting.token = Constants.USERTOKEN;
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = jshMeeting;
                                ((FucActivity) mContext).jshloginHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "直播会议号为空";
                                ((FucActivity) mContext).jshloginHandler.sendMessage(msg);
                            }
                        } else {
                            ((FucActivity) mContext).jshloginHandler.sendEmptyMessage(2);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Skipped for 9797 because that tag sets no target class and is handled through the
            // handler instead.
            if (fuc.getTag() != 9797)
                mContext.startActivity(intent);
        }
    }

    /**
     * Caches the child views of one inflated item and sizes them once, when the item is inflated.
     */
    class Holder {
        View itemLayout;
        RelativeLayout body;
        RelativeLayout fucLay;
        ImageView fucIcon;
        TextView fucNameTv;
        TextView badgeView;
        ImageView dotImg;

        Holder(View view, int position) {
            body = (RelativeLayout) view.findViewById(R.id.item_fuc);
            // This lookup throws if position lies outside fucList.
            FucBean fuc = fucList.get(position);

            fucLay = (RelativeLayout) view.findViewById(R.id.fuc_lay);
            fucIcon = (ImageView) view.findViewById(R.id.fuc_icon);
            fucNameTv = (TextView) view.findViewById(R.id.fuc_name);
            badgeView = (TextView) view.findViewById(R.id.red_dot_host);
            dotImg = (ImageView) view.findViewById(R.id.img_red_dot);
            itemLayout = view;

            // Icon sides are 70% of itemH: itemH 200 gives 140 px.
            fucIcon.getLayoutParams().height = (int) (proportion.itemH * 0.7);
            fucIcon.getLayoutParams().width = (int) (proportion.itemH * 0.7);

            // The tile takes a third of layoutW and 18.82% of layoutH. With layoutW 1080 and
            // layoutH 1920 that is 360 by 361 px after int truncation.
            fucLay.getLayoutParams().width = proportion.layoutW / 3;
            fucLay.getLayoutParams().height = (int) (proportion.layoutH * 0.1882);

        }

    }

}
