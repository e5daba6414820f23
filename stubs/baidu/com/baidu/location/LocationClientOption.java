// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient locates.
package com.baidu.location;

public class LocationClientOption {

	/**
	 * This stub has only Hight_Accuracy; the Baidu enum also offers Battery_Saving and
	 * Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	/** "bd09ll"为百度经纬度，其余按"gcj02"国测局经纬度 */
	String coorType = "gcj02";
	/** 连续定位的间隔（毫秒），小于1000时只定位一次 */
	int scanSpan;
	int timeOut;
	boolean disableCache;
	boolean openGps;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
