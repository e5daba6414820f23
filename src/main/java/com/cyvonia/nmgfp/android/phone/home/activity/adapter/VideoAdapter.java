/*
 * Shows a grid of video meeting entries, where each cell displays a bean's name and a thumbnail
 * from an ImageFetcher, and tapping a cell starts a player activity. getView inflates a cell or
 * reuses one, along with its Holder, and then setView binds the bean at that position. setView
 * builds one FileBean to request the thumbnail and installs a click listener that builds a second
 * FileBean for the player. The player class is chosen at click time from the current network
 * state, so the same cell can open different players on Wi-Fi and on mobile data.
 */
package com.cyvonia.nmgfp.android.phone.home.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.video.player.instance.VideoPlayerActivity;
import com.cyvonia.nmgfp.android.phone.base.video.player.utils.NetworkUtils;
import com.cyvonia.nmgfp.android.phone.videomeeting.activity.X5VideoPlayerActivity;
import com.cyvonia.nmgfp.android.phone.videomeeting.bean.VideoMeetingBean;

import java.util.ArrayList;

//视频列表gridview数据适配器
public class VideoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the list object the caller passed in, not a copy, so the caller's later changes show
	 * once notifyDataSetChanged is called; after the constructor it is never null.
	 */
	private ArrayList<VideoMeetingBean> list;
	private ImageFetcher imageLoader;

	public VideoAdapter(Context context, ArrayList<VideoMeetingBean> list) {
		this.mContext = context;
		this.list = list;
		//如果传入的list为null，则自动初始化为空列表
		if (list == null) {
			this.list = new ArrayList<VideoMeetingBean>();
		}
		//设置imageLoader加载网上的图片
		imageLoader = FPApp.getInstance().getThumbImageFetcher();
		// The loading placeholder and restore are applied only when FPApp returns a fetcher.
		if (imageLoader != null) {
			imageLoader.restore();
			imageLoader.setLoadingImage(R.drawable.bg_f0);
		}
	}

	/*
	 * 获得列表项数量
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * 始终返回null
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/*
	 * 以列表项索引作为id
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Because ids follow position, an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	/*
	 * 获得列表项显示样式
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled cell already carries its Holder as its tag, so child views are looked up only
		// when a cell is first inflated.
		if (null == convertView) {
			convertView = View.inflate(mContext,
					R.layout.item_video_grid, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Binding runs on every call, so a reused cell always gets the name, thumbnail and click
		// target of the new position.
		setView(holder, position);
		return convertView;
	}
	/*
	 * 设置视频单个列表项样式和跳转
	 * position 对应列表项索引
	 */
	private void setView(Holder holder, int position) {
		// bean is final so the listener below captures this binding's item, and a new listener is
		// set on each bind, so a reused cell never opens the item it showed before.
		final VideoMeetingBean bean = list.get(position);
		holder.tv_name.setText(bean.name);
		//使用imageLoader加载图片
		FileBean fileBean = new FileBean();
		fileBean.setId(bean.picid);
		fileBean.setType(4);
		// Height and width come from the same call with the same arguments, so the thumbnail
		// request has equal sides.
		fileBean.setThumbHeight(FileUtils
				.getPhotoItemWitdh(mContext, 3));
		fileBean.setThumbWidth(FileUtils
				.getPhotoItemWitdh(mContext, 3));
		imageLoader.loadImage(fileBean, holder.img_thumb,
				0);
		//点击跳转到视频详情页，传递视频相关数据
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoMeetingBean videoMeetingBean = bean;
				// This second FileBean describes the video itself: the id comes from the bean's id
				// and the thumbnail id from picid, and the url also goes out as a separate "url"
				// extra.
				FileBean fileBean = new FileBean();
				fileBean.setId(videoMeetingBean.id);//视频id
				fileBean.setThumbId(bean.picid);//视频缩略图id
				fileBean.setType(4);//文件类型
				fileBean.setUrl(videoMeetingBean.url);//视频路径
				Intent intent = new Intent();
				String networkOperatorName = NetworkUtils
						.getNetworkOperatorName(mContext);
				/*非WiFi且运营商为中国移动时，使用x5内核视频播放*/
				if (NetworkUtils.isWifiConnected(mContext)
						|| TextUtils.isEmpty(networkOperatorName)) {
					// An empty operator name also lands here even without Wi-Fi, so
					// X5VideoPlayerActivity starts only when Wi-Fi is off and the name equals the
					// literal below.
					intent.setClass(mContext, VideoPlayerActivity.class);
				} else {
					if ("中国移动".equals(networkOperatorName)) {
						intent.setClass(mContext,
								X5VideoPlayerActivity.class);
					} else {
						intent.setClass(mContext, VideoPlayerActivity.class);
					}
				}
				intent.putExtra("url", bean.url);
				intent.putExtra("data", fileBean);
				mContext.startActivity(intent);
			}
		});
	}
	/**
	 * Caches the two child views per inflated cell, and itemLayout is the whole cell, so a tap
	 * anywhere on the grid item triggers the click.
	 */
	class Holder {
		TextView tv_name;//视频名称
		ImageView img_thumb;//视频缩略图
		View itemLayout;//列表项视图

		Holder(View view) {
			this.tv_name = (TextView) view.findViewById(R.id.tv_name);
			this.img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
			this.itemLayout = view;
		}
	}
}
