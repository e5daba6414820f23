// Stand-in for the Baidu Map search SDK's DistrictResult: a district's name, code, centre and outlines.
package com.baidu.mapapi.search.district;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class DistrictResult extends SearchResult {

	private String cityName;
	private int cityCode;
	private LatLng centerPt;
	/** 行政区轮廓；替身检索没有轮廓数据，始终为null */
	private List<List<LatLng>> polylines;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public LatLng getCenterPt() {
		return centerPt;
	}

	public void setCenterPt(LatLng centerPt) {
		this.centerPt = centerPt;
	}

	public List<List<LatLng>> getPolylines() {
		return polylines;
	}
}
