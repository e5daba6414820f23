/*
 * Holds one transferable file, a photo or a video, as it moves through upload, download and
 * display, and is Serializable so it can be stored or passed whole. Most fields are private with
 * accessors, while the flags, thumbnail sizes and server ids are public fields set directly. A
 * video's thumbnail is not kept as a separate bean; getVideoThumbFile builds one on demand from
 * the thumb fields.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.bean;

import java.io.Serializable;

/**
 * 上传、下载、显示的文件信息（图片或视频）
 */
public class FileBean implements Serializable {

	/**
	 * Kept fixed so instances written earlier still deserialize; changing it makes those stored
	 * objects unreadable.
	 */
	private static final long serialVersionUID = 4319068474217418352L;

	/** 文件id */
	private String id;
	/** 本地路径 */
	private String path;
	/** 文件类型（功能） */
	private int type;
	/** 视频缩略图id */
	private String thumbId;
	/** 视频缩略图本地路径 */
	private String thumbPath;
	/**
	 * 状态 0：未开始；1：正在上传；2：上传成功；3：上传失败；4：下载成功；7：取消上传；8：取消下载；9：下载失败；12：正在下载
	 */
	private int status;
	/** 进度 */
	private int progress;
	/** 下载线程id */
	private String runnableId;
	/** 最后修改时间 */
	private long lastModified;
	/** 所属记录id */
	private String recordId;
	/** 视频地址 */
	private String url;

	/** 是否视频 */
	public boolean isVideo;
	/** 是否缩略图 */
	public boolean isThumb;
	/** 是否拍照所得 */
	public boolean isCamera;
	/** 是否视频缩略图 */
	public boolean isVideoThumb;
	/** 缩略图宽高 */
	public int thumbWidth;
	public int thumbHeight;
	/** 视频缩略图上传状态 */
	public int videoThumbStatus;
	/** 贫困户id */
	public String poorid;
	/** 上传成功后服务器返回的文件id */
	public String newfileid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getThumbId() {
		return thumbId;
	}

	public void setThumbId(String thumbId) {
		this.thumbId = thumbId;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getRunnableId() {
		return runnableId;
	}

	public void setRunnableId(String runnableId) {
		this.runnableId = runnableId;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setThumb(boolean isThumb) {
		this.isThumb = isThumb;
	}

	public void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public void setThumbHeight(int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 视频的缩略图文件（缩略图id、路径，与视频同类型）
	 */
	public FileBean getVideoThumbFile() {
		// The result is a new bean: its id and path are the video's thumbId and thumbPath, its
		// status comes from videoThumbStatus, and url, progress, runnableId, recordId and
		// newfileid stay at their defaults.
		FileBean thumb = new FileBean();
		thumb.setId(thumbId);
		thumb.setPath(thumbPath);
		thumb.setType(type);
		thumb.setStatus(videoThumbStatus);
		thumb.isVideoThumb = true;
		thumb.isThumb = true;
		thumb.thumbWidth = thumbWidth;
		thumb.thumbHeight = thumbHeight;
		thumb.poorid = poorid;
		return thumb;
	}
}
