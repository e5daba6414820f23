/*
 * Serializable holder for the version update information returned by login verification.
 */
package com.cyvonia.nmgfp.android.phone.login.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录验证返回的版本更新信息
 */
public class Frontward implements Serializable {
	/**
	 * Defaults to 0 until set, which by the meaning in the comment reads as a forced update.
	 */
	private int immediate;// 0：强制更新 1：稍后更新 2：不更新
	private int versionNo;// 版本号
	private String versionName;// 版本名称
	private String updateUrl;// 下载地址
	/**
	 * Null until set, because unlike other list fields it has no default.
	 */
	private ArrayList<String> des;// 更新说明

	public int getImmediate() {
		return immediate;
	}

	public void setImmediate(int immediate) {
		this.immediate = immediate;
	}

	public int getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(int versionNo) {
		this.versionNo = versionNo;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public ArrayList<String> getDes() {
		return des;
	}

	public void setDes(ArrayList<String> des) {
		this.des = des;
	}
}
