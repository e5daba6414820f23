/*
 * Holds one area row parsed from an area list reply, with its counts and scale kept as strings.
 * Because it extends T, GffpAreaListTask can add it to a List<T>.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.bean;

import com.cyvonia.nmgfp.android.phone.base.util.T;

import java.io.Serializable;

public class ShowAreaInfo extends T implements Serializable{
	private String areaname;
	private String areacode;
	/**
	 * Set from the reply's "jumpchildarea"; a missing key reads as false through optBoolean.
	 */
	private boolean jumpchildarea;
	private boolean lookdetail;
	/**
	 * Stored exactly as received rather than as a number; a missing key gives an empty string.
	 */
	private String powerstationnum;
	private String scale;
	private String poornum;

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public boolean isJumpchildarea() {
		return jumpchildarea;
	}

	public void setJumpchildarea(boolean jumpchildarea) {
		this.jumpchildarea = jumpchildarea;
	}

	public boolean isLookdetail() {
		return lookdetail;
	}

	public void setLookdetail(boolean lookdetail) {
		this.lookdetail = lookdetail;
	}

	public String getPowerstationnum() {
		return powerstationnum;
	}

	public void setPowerstationnum(String powerstationnum) {
		this.powerstationnum = powerstationnum;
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

	/**
	 * Prints every field, with strings in single quotes and booleans bare, e.g. areaname='X',
	 * lookdetail=true; a null string prints as 'null'.
	 */
	@Override
	public String toString() {
		return "ShowAreaInfo{" +
				"areaname='" + areaname + '\'' +
				", areacode='" + areacode + '\'' +
				", jumpchildarea=" + jumpchildarea +
				", lookdetail=" + lookdetail +
				", powerstationnum='" + powerstationnum + '\'' +
				", scale='" + scale + '\'' +
				", poornum='" + poornum + '\'' +
				'}';
	}
}
