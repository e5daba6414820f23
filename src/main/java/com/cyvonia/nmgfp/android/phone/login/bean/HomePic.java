/*
 * Holds one home-screen carousel picture (display mode, background address, file id and click
 * link). MobileFwdTask builds one from each homepiclist entry and stores the list on FPApp.
 */
package com.cyvonia.nmgfp.android.phone.login.bean;

import java.io.Serializable;

/**
 * 主页顶部轮播背景图片
 */
public class HomePic implements Serializable{
	/**
	 * MobileFwdTask reads this with optInt, so a missing displaymodel gives 0, which is
	 * BindJSONCon.DISPLAY_MODEL_STRETCH.
	 */
	private int displayModel;// 显示模式 0：拉伸填充 1：缩放填充
	private String backgroud;// 背景地址
	private String fileId;// 该背景对应的fileid
	private String linkAddr;// 点击轮播图片链接地址

	public int getDisplayModel() {
		return displayModel;
	}

	public void setDisplayModel(int displayModel) {
		this.displayModel = displayModel;
	}

	public String getBackgroud() {
		return backgroud;
	}

	public void setBackgroud(String backgroud) {
		this.backgroud = backgroud;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getLinkAddr() {
		return linkAddr;
	}

	public void setLinkAddr(String linkAddr) {
		this.linkAddr = linkAddr;
	}

}
