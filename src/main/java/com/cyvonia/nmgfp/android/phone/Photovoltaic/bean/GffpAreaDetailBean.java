/*
 * Carries an area detail reply as three lists of power-station rows, each paired with a count
 * string. GffpAreaDetailTask builds it and passes it to the handler in a Bundle.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.bean;

import java.io.Serializable;
import java.util.List;

public class GffpAreaDetailBean implements Serializable{

	/**
	 * Once GffpAreaDetailTask fills these lists they are not null, because it substitutes an empty
	 * list for a missing array.
	 */
	private List<ShowPowerStationInfo> focusinfo;
	private List<ShowPowerStationInfo> oneinfo;
	private List<ShowPowerStationInfo> twoinfo;
	/**
	 * Counts are kept as the raw strings from the reply, so a missing key gives an empty string,
	 * not zero.
	 */
	private String focusnum;
	private String onenum;
	private String twonum;

	public List<ShowPowerStationInfo> getFocusinfo() {
		return focusinfo;
	}

	public void setFocusinfo(List<ShowPowerStationInfo> focusinfo) {
		this.focusinfo = focusinfo;
	}

	public List<ShowPowerStationInfo> getOneinfo() {
		return oneinfo;
	}

	public void setOneinfo(List<ShowPowerStationInfo> oneinfo) {
		this.oneinfo = oneinfo;
	}

	public List<ShowPowerStationInfo> getTwoinfo() {
		return twoinfo;
	}

	public void setTwoinfo(List<ShowPowerStationInfo> twoinfo) {
		this.twoinfo = twoinfo;
	}

	public String getFocusnum() {
		return focusnum;
	}

	public void setFocusnum(String focusnum) {
		this.focusnum = focusnum;
	}

	public String getOnenum() {
		return onenum;
	}

	public void setOnenum(String onenum) {
		this.onenum = onenum;
	}

	public String getTwonum() {
		return twonum;
	}

	public void setTwonum(String twonum) {
		this.twonum = twonum;
	}
}
