// Stand-in for the AMap location SDK's AMapLocationClientOption: how an AMapLocationClient locates.
package com.amap.api.location;

public class AMapLocationClientOption {

	/**
	 * This stub has only Hight_Accuracy; the AMap enum also offers Battery_Saving and
	 * Device_Sensors.
	 */
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	/** 连续定位的间隔（毫秒） */
	long interval = 2000;
	boolean locationCacheEnable = true;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
		this.locationCacheEnable = enable;
		return this;
	}
}
