// Stand-in for the Tencent location SDK's TencentLocation: one position in GCJ-02 with its address parts.
package com.tencent.map.geolocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯定位结果：经纬度为GCJ-02坐标；地址各项未知时为"Unknown"
 */
public class TencentLocation {

	static final String UNKNOWN = "Unknown";

	double latitude;
	double longitude;
	float accuracy;
	String district = UNKNOWN;
	String town = UNKNOWN;
	String village = UNKNOWN;
	String street = UNKNOWN;
	String streetNo = UNKNOWN;
	final List<TencentPoi> poiList = new ArrayList<TencentPoi>();

	TencentLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度（米） */
	public float getAccuracy() {
		return accuracy;
	}

	public String getDistrict() {
		return district;
	}

	public String getTown() {
		return town;
	}

	public String getVillage() {
		return village;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNo() {
		return streetNo;
	}

	/** 附近的地点，只在POI级别的请求中填写 */
	public List<TencentPoi> getPoiList() {
		return poiList;
	}
}
