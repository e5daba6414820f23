// Stand-in for the Baidu Map SDK's BaiduMapOptions: which controls and gestures a new MapView has.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	boolean compassEnabled = true;
	boolean overlookingGesturesEnabled = true;
	boolean rotateGesturesEnabled = true;
	boolean scaleControlEnabled = true;
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions compassEnabled(boolean enabled) {
		compassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
		return this;
	}

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		scaleControlEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}
