/*
 * Holds one power-station row, which the area list and area detail tasks fill from reply keys of
 * the same names. Because it extends T, it can share a List<T> with ShowAreaInfo.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.bean;

import com.cyvonia.nmgfp.android.phone.base.util.T;

import java.io.Serializable;

public class ShowPowerStationInfo extends T implements Serializable{

	private String powerstationname;
	private String powerstationcode;
	/**
	 * False when the reply omits "lookdetail", since both tasks read it with optBoolean.
	 */
	private boolean lookdetail;
	private String poornum;
	private String scale;

	public String getPowerstationname() {
		return powerstationname;
	}

	public void setPowerstationname(String powerstationname) {
		this.powerstationname = powerstationname;
	}

	public String getPowerstationcode() {
		return powerstationcode;
	}

	public void setPowerstationcode(String powerstationcode) {
		this.powerstationcode = powerstationcode;
	}

	public boolean isLookdetail() {
		return lookdetail;
	}

	public void setLookdetail(boolean lookdetail) {
		this.lookdetail = lookdetail;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getPoornum() {
		return poornum;
	}

	public void setPoornum(String poornum) {
		this.poornum = poornum;
	}
}
