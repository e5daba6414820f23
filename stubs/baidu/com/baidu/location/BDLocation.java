// Stand-in for the Baidu location SDK's BDLocation: one result in the coordinate type the option asked for.
package com.baidu.location;

/**
 * 百度定位结果。定位失败时经纬度为Double.MIN_VALUE，locType说明结果类型
 */
public class BDLocation {

	/** 结果类型：GPS定位 */
	static final int TYPE_GPS = 61;
	/** 结果类型：定位失败，本机没有已知位置 */
	static final int TYPE_NONE = 62;
	/** 结果类型：网络等其他定位源 */
	static final int TYPE_NETWORK = 161;

	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	float radius;
	int locType = TYPE_NONE;
	String addrStr;

	BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径（米） */
	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}

	/** 地址，未要求地址或主机无法反查时为null */
	public String getAddrStr() {
		return addrStr;
	}
}
