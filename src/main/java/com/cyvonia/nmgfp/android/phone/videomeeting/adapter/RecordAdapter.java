/*
 * Binds recorded video meetings to list rows and starts playback on tap. It shares the live
 * adapter's row layout, ViewHolder caching, thumbnail loading and player choice, but shows a view
 * count, hides the meeting-period field and puts the url on the FileBean too. The activity swaps
 * in each new page list through updateList, and getView reads rows from whatever list is current.
 */
package com.cyvonia.nmgfp.android.phone.videomeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.video.player.instance.VideoPlayerActivity;
import com.cyvonia.nmgfp.android.phone.base.video.player.utils.NetworkUtils;
import com.cyvonia.nmgfp.android.phone.videomeeting.activity.X5VideoPlayerActivity;
import com.cyvonia.nmgfp.android.phone.videomeeting.bean.VideoMeetingBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 视频会议录播Adapter
 * 
 */
public class RecordAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's list, so both share one object until updateList
     * swaps it.
     */
    private List<VideoMeetingBean> list = new ArrayList<>();
    private Context context;
    private ImageFetcher imageLoader;

    public RecordAdapter(Context context, List<VideoMeetingBean> list) {
        this.list = list;
        this.context = context;

        // Uses the same app-wide thumbnail fetcher as the live list. restore and the placeholder
        // are applied again each time an adapter is built.
        imageLoader = FPApp.getInstance().getThumbImageFetcher();
        if(imageLoader != null) {
            imageLoader.restore();
            imageLoader.setLoadingImage(R.drawable.bg_f0);
        }
    }

    /**
     * Stores the given list as is and redraws, so the activity and adapter keep sharing one list.
     */
    public void updateList(ArrayList<VideoMeetingBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no context there is nothing to inflate with, so the recycled view, possibly null,
        // is returned unchanged.
        if(context == null) {
            return convertView;
        }

        ViewHolder holder;
        // Inflates the same row layout as the live list and caches its children in the tag for
        // recycled rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_videolive, null);
            holder.img_thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_timeRange = (TextView) convertView.findViewById(R.id.tv_timeRange);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoMeetingBean bean = list.get(position);
        holder.tv_name.setText(bean.name);
        holder.tv_content.setText(bean.content);
        holder.tv_number.setText("观看次数："+ bean.count);
        holder.tv_time.setText(Helper.formatTimeMMdd(bean.time));
        // Recorded meetings show no period, so the time range view is hidden on every bind.
        holder.tv_timeRange.setVisibility(View.GONE);

        FileBean thumbBean = new FileBean();
        thumbBean.setId(bean.picid);
        thumbBean.setType(4);
        // Thumbnails are requested by picture id with type 4. Nothing is loaded when the fetcher
        // is null.
        if(imageLoader != null)
            imageLoader.loadImage(thumbBean, holder.img_thumb, 0);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileBean fileBean=new FileBean();
                fileBean.setId(bean.id);
                fileBean.setThumbId(bean.picid);
                fileBean.setType(4);
                // The url goes on the FileBean as well, so VideoPlayerActivity gets it both there
                // and in the "url" extra.
                fileBean.setUrl(bean.url);

                Intent intent=new Intent();
                String operatorName=NetworkUtils.getNetworkOperatorName(context);
                FPLog.d("MyDebug","移动运营商：" +operatorName);
                // Wi-Fi, an empty operator name, or any other operator goes to
                // VideoPlayerActivity. Mobile data on the operator named in the string goes to
                // X5VideoPlayerActivity, which uses only the "url" extra.
                if(NetworkUtils.isWifiConnected(context)||TextUtils.isEmpty(operatorName)
                        ||!"中国移动".equals(operatorName))
                    intent.setClass(context, VideoPlayerActivity.class);
                else
                    intent.setClass(context, X5VideoPlayerActivity.class);//流量下播放使用X5
                intent.putExtra("url",bean.url);
                intent.putExtra("data",fileBean);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView img_thumb;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_number; // 观看次数
        private TextView tv_time; // 发布时间（上传时间）
        private TextView tv_timeRange; // 会议时间
        private RelativeLayout itemLayout;
    }

}
