/*
 * Carries an area list reply whose three lists hold either area rows or power-station rows, with a
 * count string for each list. A reader uses datatype to decide which element type the lists
 * contain.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.bean;

import com.cyvonia.nmgfp.android.phone.base.util.T;

import java.io.Serializable;
import java.util.List;

public class GffpAreaListBean implements Serializable{

	//datatype=0:area; otherwise:powerstation
	private  int datatype;
	/**
	 * GffpAreaListTask fills these with ShowAreaInfo objects when datatype is 0 and with
	 * ShowPowerStationInfo objects otherwise, so check datatype before casting.
	 */
	private List<T> oneinfo;
	private List<T> focusinfo;
	private List<T> twoinfo;
	/**
	 * Counts are stored as the strings received; a missing key becomes an empty string.
	 */
	private String focusnum;
	private String onenum;
	private String twonum;

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public List<T> getOneinfo() {
		return oneinfo;
	}

	public void setOneinfo(List<T> oneinfo) {
		this.oneinfo = oneinfo;
	}

	public List<T> getFocusinfo() {
		return focusinfo;
	}

	public void setFocusinfo(List<T> focusinfo) {
		this.focusinfo = focusinfo;
	}

	public List<T> getTwoinfo() {
		return twoinfo;
	}

	public void setTwoinfo(List<T> twoinfo) {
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
