/*
 * Holds map and location settings as constants: a key string, two coordinate-system names, and int
 * values for a span and two location types.
 */
package com.cyvonia.nmgfp.android.phone.base.common;

public class MapConsts {
	// 百度地图申请的键
	public static final String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";

	// 坐标系
	public static final String COOR_TYPE = "bd09ll";
	public static final String GCJ_COOR_TYPE = "gcj02";
	public static final int SCAN_SPAN = 5000;
	public static final int BDLOCATION_GPS = 61;
	public static final int BDLOCATION_NETWORK = 161;
}
