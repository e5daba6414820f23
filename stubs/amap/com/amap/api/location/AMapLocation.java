// Stand-in for the AMap location SDK's AMapLocation: one result, a position in GCJ-02 (or an error code).
package com.amap.api.location;

import android.location.Location;

/**
 * 高德定位结果：经纬度为GCJ-02坐标；errorCode为0时定位成功，否则errorInfo说明原因
 */
public class AMapLocation extends Location {

	private int errorCode;
	private String errorInfo;
	private String address;

	AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() {
		return errorCode;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	/** 地址，主机无法反查时为null */
	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}
}
