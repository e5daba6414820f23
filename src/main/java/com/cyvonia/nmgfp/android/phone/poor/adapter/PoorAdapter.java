/*
 * Binds a list of Poor records to list rows built from item_poor, and reacts to row taps and
 * upload broadcasts. getView reuses each row's cached child views through the view tag and fills
 * them from the record at that position. It also sets two click handlers: one opens the detail
 * screen and one starts map navigation. addList and refreshList change the backing list in place
 * and then notify the view. The nested receiver swaps a record's face id after a finished upload
 * and notifies the same way.
 */
package com.cyvonia.nmgfp.android.phone.poor.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PowerStationDetailPoorActivity;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.contact.activity.ContactDetailActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.dialog.ChooseMapDialog;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

public class PoorAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Poor> poorList = null;
    private ImageFetcher imageFetcher;
    private FileUploadReceiver fileReceiver;
    /**
     * Sent to the detail screen as "extra_is_mine" when a row is tapped, so callers must set it
     * before the user taps any row.
     */
    public boolean isMine = false; // 是否是我负责的

    /**
     * Holds one row's child views. It is built once per inflated row and stored as the row's tag,
     * so recycled rows skip the findViewById lookups.
     */
    static class ItemViewCache {
        CircleTextImageView faceImg;
        TextView name;
        TextView state;
        TextView family;
        TextView cause;
        TextView expectTime;
        TextView helpCount;
        TextView address;
        ImageView detailEenter;
        RelativeLayout navLay;
        TextView distance;
    }

    public PoorAdapter(Context context, ArrayList<Poor> poorList) {
        super();
        this.context = context;
        this.poorList = poorList;
        // A null list becomes an empty one, so getCount, addList and refreshList need no null
        // checks. A non-null list is kept by reference, so addList and refreshList also change the
        // caller's list.
        if (poorList == null) {
            this.poorList = new ArrayList<Poor>();
        }
        // One receiver per adapter; getFileReceiver hands out this same instance.
        fileReceiver = new FileUploadReceiver();
        imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
        // Called once here, before any row loads an avatar through this fetcher.
        imageFetcher.restore();
    }

    /**
     * Placeholder shown when a name, cause or address is empty.
     */
    public static final String EMPTY_CONTENT = "无";

    @Override
    public int getCount() {
        // Row data comes only from poorList here and in getView, because getItem and getItemId
        // return fixed values.
        return poorList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewCache viewCache = null;
        // Inflate and look up children only when there is no recycled row; otherwise the cached
        // holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_poor, null);
            viewCache = new ItemViewCache();
            viewCache.faceImg = (CircleTextImageView) convertView
                    .findViewById(R.id.poor_face);
            viewCache.name = (TextView) convertView
                    .findViewById(R.id.poor_name);
            viewCache.state = (TextView) convertView
                    .findViewById(R.id.poor_state);
            viewCache.family = (TextView) convertView
                    .findViewById(R.id.poor_family);
            viewCache.cause = (TextView) convertView
                    .findViewById(R.id.poor_cause);
            viewCache.expectTime = (TextView) convertView
                    .findViewById(R.id.poor_expecttime);
            viewCache.address = (TextView) convertView
                    .findViewById(R.id.poor_address);
            viewCache.helpCount = (TextView) convertView
                    .findViewById(R.id.poor_help_count);
            viewCache.detailEenter = (ImageView) convertView
                    .findViewById(R.id.poor_detail_enter);
            viewCache.navLay = (RelativeLayout) convertView
                    .findViewById(R.id.navLay);
            viewCache.distance = (TextView) convertView.findViewById(R.id.poor_distance);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ItemViewCache) convertView.getTag();
        }
        // The record is read on every call because a recycled row may have shown a different
        // record before.
        final Poor poor = poorList.get(position);

        // 头像准备
        if (imageFetcher != null) {
            FileBean fileBean = PoorUtil.getPoorFileBean(poor.getFaceId());
            imageFetcher.loadCircleImage(fileBean, viewCache.faceImg, 0);
        }
        // 姓名
        String userName = poor.getName();
        if (StringUtil.isEmpty(poor.getName()))
            userName = EMPTY_CONTENT;
        viewCache.name.setText(userName);

        // 提交状态
        if (!StringUtil.isEmpty(PoorUtil.getStateStr(poor.getState()))) {
            viewCache.state.setText(PoorUtil.getStateStr(poor.getState()));
        }

        // 家庭人口数
        viewCache.family.setText("家庭人口：" + poor.getFamilyNumber() + "人");

        // 致贫原因
        String cause = poor.getCause();
        if (StringUtil.isEmpty(cause))
            cause = EMPTY_CONTENT;
        viewCache.cause.setText("致贫原因：" + cause);
        // 预计脱贫时间
        long expectTime = poor.getExpecttime();
        // The expected-time row is hidden on every bind, whatever value the record holds.
        viewCache.expectTime.setVisibility(View.GONE);

        // 帮扶详细地址
        String address = poor.getAddress();
        if (StringUtil.isEmpty(address))
            address = EMPTY_CONTENT;
        viewCache.address.setText("住址：" + address);

        //距离
        String distance = poor.getDistance();
        // Both branches set visibility because a recycled row may still carry the previous
        // record's setting.
        if (StringUtil.isNotEmpty(distance)) {
            viewCache.distance.setVisibility(View.VISIBLE);
            viewCache.distance.setText(distance);
        } else {
            viewCache.distance.setVisibility(View.GONE);
        }

        // 进入箭头
        LayoutParams detailEnterParams = viewCache.detailEenter
                .getLayoutParams();
        // Resizes the arrow to 10 by 15 dp, converted to pixels for the screen density, on every
        // bind.
        detailEnterParams.width = DensityUtil.dip2px(context, 10);
        detailEnterParams.height = DensityUtil.dip2px(context, 15);

        // 进入贫困户详情
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        PoorDetailFragmentActivity.class);
                intent.putExtra("extra_poor", poor);
                intent.putExtra("extra_is_mine", isMine);
                if (context instanceof PoorActivity) {
                    ((PoorActivity) context).startActivityForResult(intent, 102);
                } else if (context instanceof VillageDetailInfoActivity) {
                    ((VillageDetailInfoActivity) context).startActivityForResult(intent, 102);
                } else if (context instanceof ContactDetailActivity) {
                    context.startActivity(intent);
                }else  if(context instanceof PowerStationDetailPoorActivity){
                    context.startActivity(intent);
                }
            }
        });

        // 导航
        if (Helper.isZero(poor.lat) && Helper.isZero(poor.lng)) {
            viewCache.navLay.setVisibility(View.GONE);
        } else {
            viewCache.navLay.setVisibility(View.VISIBLE);
            viewCache.navLay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation starts only if the map application is installed; otherwise a
                    // short toast asks the user to install it.
                    if (ChooseMapDialog.isApplicationInstall("com.baidu.BaiduMap")) {
                        ChooseMapDialog.goNav(context, 0, poor.lat, poor.lng, "位置");
                    }else{
                        T.showShort(context , "请安装百度地图进行导航");
                    }
                }
            });
        }


        return convertView;
    }

    public void addList(ArrayList<Poor> loadMoreList) {
        // A null batch is ignored. Otherwise it is appended, so 20 rows plus a batch of 10 gives
        // 30.
        if (loadMoreList == null) {
            return;
        }
        poorList.addAll(loadMoreList);
        this.notifyDataSetChanged();
    }

    public void refreshList(ArrayList<Poor> refershList) {
        // A null list leaves the current rows untouched. A non-null list replaces them entirely,
        // and an empty one clears the view.
        if (refershList == null)
            return;
        poorList.clear();
        poorList.addAll(refershList);
        this.notifyDataSetChanged();
    }

    /**
     * Reacts to upload broadcasts that carry a FileBean under the "filebean" extra.
     */
    public class FileUploadReceiver extends BroadcastReceiver {

        private FileUploadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            FileBean fileBean = (FileBean) intent
                    .getSerializableExtra("filebean");
            int status = fileBean.getStatus();
            String taskId = fileBean.getId();
            String poorid = fileBean.poorid;
            int progress = fileBean.getProgress();
            String newfileid = fileBean.newfileid;

            // 上传成功，更新头像
            if (StringUtil.isEmpty(poorid) || progress != 100)
                return;
            // Linear search that stops at the first record with a matching id. Removing the record
            // and inserting it again at the same index keeps its position in the list.
            for (int i = 0; i < poorList.size(); i++)
                if (poorid.equals(poorList.get(i).getPoorId())) {
                    Poor poor = poorList.get(i);
                    poorList.remove(i);
                    poor.setFaceId(newfileid);
                    poorList.add(i, poor);
                    PoorAdapter.this.notifyDataSetChanged();
                    break;
                }


        }
    }

    /**
     * Returns the receiver created in the constructor; onReceive runs only after a caller
     * registers it.
     */
    public FileUploadReceiver getFileReceiver() {
        return fileReceiver;
    }
}
