// Stand-in for the Baidu Map SDK's CoordinateConverter: converts GCJ-02 (COMMON) points to BD-09.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	/**
	 * Only COMMON exists; the SDK's CoordType also has GPS, for WGS-84 input.
	 */
	public enum CoordType {
		/** 国测局坐标GCJ-02（腾讯、高德等所用） */
		COMMON
	}

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private LatLng coord;
	private CoordType from;

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	/** 转为百度坐标BD-09；未设坐标或来源时为null */
	public LatLng convert() {
		if (coord == null || from == null) {
			return null;
		}
		double lat = coord.latitude;
		double lng = coord.longitude;
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
