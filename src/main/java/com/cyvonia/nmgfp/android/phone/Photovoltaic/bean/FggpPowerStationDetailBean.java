/*
 * Holds the parsed reply of a power-station detail request: a list of village entries and two
 * lists of ShowInfo rows. All of them are filled through setters and carried to the handler as one
 * Serializable object in a Bundle.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.bean;

import java.io.Serializable;
import java.util.List;

public class FggpPowerStationDetailBean implements Serializable {

	/**
	 * Filled by GffpPowerStationDetailTask from the reply's "villagelist" array and null until
	 * that setter runs.
	 */
	private List<AreaInfo> villagelist;
	/**
	 * Set from the "profitinfo" array; the task passes an empty list when that array is empty.
	 */
	private List<ShowInfo> profitinfo;
	private List<ShowInfo> basicinfo;

	public List<AreaInfo> getVillagelist() {
		return villagelist;
	}

	public void setVillagelist(List<AreaInfo> villagelist) {
		this.villagelist = villagelist;
	}

	public List<ShowInfo> getProfitinfo() {
		return profitinfo;
	}

	public void setProfitinfo(List<ShowInfo> profitinfo) {
		this.profitinfo = profitinfo;
	}


	public List<ShowInfo> getBasicinfo() {
		return basicinfo;
	}

	public void setBasicinfo(List<ShowInfo> basicinfo) {
		this.basicinfo = basicinfo;
	}

	/**
	 * One entry per element of "villagelist". It must itself be Serializable, because serializing
	 * the enclosing bean also serializes these list elements.
	 */
	public static class AreaInfo implements Serializable {
		private String areaname;
		private String areacode;
		private boolean lookdetail;
		private String poornum;

		public AreaInfo() {
		}

		public String getAreacode() {
			return areacode;
		}

		public void setAreacode(String areacode) {
			this.areacode = areacode;
		}

		public String getAreaname() {
			return areaname;
		}

		public void setAreaname(String areaname) {
			this.areaname = areaname;
		}

		public boolean isLookdetail() {
			return lookdetail;
		}

		public void setLookdetail(boolean lookdetail) {
			this.lookdetail = lookdetail;
		}

		public String getPoornum() {
			return poornum;
		}

		public void setPoornum(String poornum) {
			this.poornum = poornum;
		}
	}
}
