/*
 * Mutable result record filled through setters: a success flag plus the output video and thumbnail
 * paths; paths stay null and succeed stays false until set.
 */
package com.cyvonia.nmgfp.android.phone.base.video.maker.model;

/**
 * 视频压缩结果：是否成功、视频路径、缩略图路径
 */
public class OnlyCompressOverBean {
	private boolean succeed;
	private String videoPath;
	private String picPath;

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
