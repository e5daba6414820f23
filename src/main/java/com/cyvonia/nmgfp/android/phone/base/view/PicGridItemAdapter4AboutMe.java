/*
 * Fills grid cells from the gridview_item_4_about_me layout with a list of FileBean items. Each
 * item is shown either as a file thumbnail with an upload overlay or as a drawable named by a
 * numeric resource id. Cells keep the size the layout gives them, since nothing here sets their
 * layout params. updateStatus, addItem and removeItem change the list or its beans and call
 * notifyDataSetChanged to redraw. getPicInfoListRemoveAdd drops resource placeholders, and
 * isAllSuccess checks the rest for finished uploads.
 */
package com.cyvonia.nmgfp.android.phone.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

import java.util.ArrayList;

public class PicGridItemAdapter4AboutMe extends BaseAdapter {
	/**
	 * Holds the constructor's list itself, not a copy, so addItem and removeItem also change the
	 * caller's list.
	 */
	private ArrayList<FileBean> picInfoList = new ArrayList<FileBean>();
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ImageFetcher imageFetcher;
	/**
	 * Passed as the third argument of every ImageFetcher.loadImage call; getView's position
	 * parameter hides it there.
	 */
	private int position;
	/**
	 * Width in pixels; -1 or 0 makes getColumnWidth compute a width from FileUtils and store it.
	 */
	private int listItemWidth = -1;
	public PicGridItemAdapter4AboutMe(int position,ArrayList<FileBean> picInfoList, Context context, ImageFetcher imageFetcher,int gridItemWidth) {
		this.picInfoList = picInfoList;
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.imageFetcher = imageFetcher;
		this.position = position;
		listItemWidth = gridItemWidth;
	}
	@Override
	public int getCount() {
		return picInfoList == null ? 0 : picInfoList.size();
	}

	@Override
	public FileBean getItem(int position) {
		return picInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view gets its children cached in a MyGridViewHolder tag, which recycled views
		// reuse. Each branch below resets the overlay, the text and the play icon so that no old
		// item's state shows through.
		MyGridViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.gridview_item_4_about_me, null);
			holder = new MyGridViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
			holder.baffleView = (ImageView) convertView.findViewById(R.id.wait_upload_image);
			holder.progressView = (TextView) convertView.findViewById(R.id.progress_text);
			//区分视频和图片显示
			holder.playIv = convertView.findViewById(R.id.img_play);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}
		FileBean fileBean = picInfoList.get(position);
		String path = fileBean.getPath();
		// An empty path, or one with a slash, is treated as a file item; any other path is parsed
		// as a drawable resource id.
		if(StringUtil.isEmpty(path) || path.indexOf("/") != -1){
			holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.empty_photo));
			//区分视频和图片显示
			if(fileBean.isVideo){
				holder.playIv.setVisibility(View.VISIBLE);
			}else{
				holder.playIv.setVisibility(View.GONE);
			}
			// Status 1 shows 待上传 at progress 0 and otherwise the percentage, so 70 shows "70%".
			// Statuses 3 and 7 show 上传失败, while 0, 2 and unlisted values hide the overlay.
			if(!StringUtil.isEmpty(fileBean.getPath())){
				holder.baffleView.setVisibility(View.VISIBLE);
				holder.progressView.setVisibility(View.VISIBLE);
				switch (fileBean.getStatus()) {
				case 0:
					holder.progressView.setVisibility(View.GONE);
					holder.baffleView.setVisibility(View.GONE);
					break;
				case 1:
					if(fileBean.getProgress() == 0){
						holder.progressView.setText("待上传");
					}else{
						holder.progressView.setText(fileBean.getProgress()+"%");
					}
					break;
				case 2:
					holder.progressView.setVisibility(View.GONE);
					holder.baffleView.setVisibility(View.GONE);
					break;
				case 3:
					holder.progressView.setText("上传失败");
					break;
				case 7:
					holder.progressView.setText("上传失败");
					break;
				default:
					holder.progressView.setVisibility(View.GONE);
					holder.baffleView.setVisibility(View.GONE);
					break;
				}
			}else{
				holder.baffleView.setVisibility(View.GONE);
				holder.progressView.setVisibility(View.GONE);
			}
			//区分视频和图片显示
			if(fileBean.isVideo){
				imageFetcher.loadImage(fileBean.getVideoThumbFile(), holder.imageView, this.position);
			}else{
				imageFetcher.loadImage(fileBean, holder.imageView, this.position);
			}
		}else{
			try {
				// A non-numeric path or an unknown id throws, and the catch shows choose_photo
				// instead.
				int resId = Integer.parseInt(path);
				holder.imageView.setImageDrawable(mContext.getResources().getDrawable(resId));
			}catch (Exception e){
				holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.choose_photo));
			}
			holder.progressView.setVisibility(View.GONE);
			holder.baffleView.setVisibility(View.GONE);
			holder.playIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class MyGridViewHolder{
		ImageView imageView;
		ImageView baffleView;
		TextView progressView;
		//区分视频和图片显示
		ImageView playIv;
	}

	/**
	 * 计算每个Item的宽度
	 */
	private int getColumnWidth() {
		// The width is computed once and cached in listItemWidth for later calls.
		if (listItemWidth == -1||listItemWidth == 0) {
			listItemWidth = FileUtils.getPhotoItemWitdh(mContext,4);
		}
		return listItemWidth;
	}


	/**
	 * 获取去除资源占位项后的图片集合
	 */
	public ArrayList<FileBean> getPicInfoListRemoveAdd(){
		// Builds a new list with no null items. It keeps items whose path has a slash, and keeps
		// other items only if their id is non-empty.
		ArrayList<FileBean> temp = new ArrayList<FileBean>();
		for(int i=0;i<picInfoList.size();i++){
			FileBean fileBean = picInfoList.get(i);
			if(fileBean != null) {
				String path = fileBean.getPath();
				if(!StringUtil.isEmpty(path) && path.indexOf("/") != -1){
					temp.add(fileBean);
				}else{
					if(!StringUtil.isEmpty(fileBean.getId())){
						temp.add(fileBean);
					}
				}
			}
		}
		return temp;
	}
	
	/**
	 * 增加一个Item
	 * 
	 * @param picinfo
	 */
	public void addItem(int position,FileBean picinfo) {
		// position must be from 0 to the list size, or ArrayList throws IndexOutOfBoundsException.
		picInfoList.add(position,picinfo);
		notifyDataSetChanged();
	}

	/**
	 * 删除一个Item
	 * 
	 * @param position
	 */
	public void removeItem(int position) {
		picInfoList.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * 根据id更改status状态
	 * @param status 1：等待发送；2：发送成功；3：发送失败；7：上传失败
	 */
	public void updateStatus(boolean videoThumb,String id,int status,int progress ,String repid){
		if(StringUtil.isEmpty(id)||picInfoList == null) {
			return;
		}
		for (int i = 0; i < picInfoList.size(); i++) {
			FileBean temp = picInfoList.get(i);

			//区分视频缩略图
			if(videoThumb){
				// Acts only for status 2 with a non-empty repid. It marks the thumbnail done,
				// replaces its id and stops; otherwise the item still reaches the id check.
				if(temp!=null && id.equals(temp.getThumbId())){
					if(status == 2 && !StringUtil.isEmpty(repid)){						
						temp.videoThumbStatus = status;
						temp.setThumbId(repid);
						notifyDataSetChanged();
						break;
					}
				}
			}
			// Only the first item with a matching id is updated. On status 2 with a repid its id
			// becomes repid, so later calls must use the new id.
			if(temp != null && id.equals(temp.getId())){
				temp.setStatus(status);
				temp.setProgress(progress);
				if(status == 2 && !StringUtil.isEmpty(repid)){
					temp.setId(repid);
				}
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 判断所有图片是否全部上传完毕
	 * @return 全部上传完毕返回true,否则返回false
	 */
	public boolean isAllSuccess(){
		// Checks only the filtered items; an empty result yields true.
		ArrayList<FileBean> picInfoList = getPicInfoListRemoveAdd();
		if(picInfoList != null){
			for(int i = 0; i < picInfoList.size(); i++){
				FileBean temp = picInfoList.get(i);
				// Items with an empty path are skipped. A video needs both getStatus() and
				// videoThumbStatus at 2, while a picture needs only getStatus() at 2.
				if(!StringUtil.isEmpty(temp.getPath())){
					//区分图片和视频
					if((temp.isVideo && (temp.getStatus() != 2 || temp.videoThumbStatus != 2)) || (!temp.isVideo && temp.getStatus() != 2)){
						return false;
					}
				}
			}
		}
		return true;
	}
}
