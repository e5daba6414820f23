// Stand-in for the Tencent location SDK's TencentLocationRequest: interval and detail level of the updates.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	/** 连续定位的间隔（毫秒） */
	long interval = 10000;
	boolean allowCache = true;
	/** 0只要经纬度；大于0时带行政区与街道；4（POI级别）时再带附近地点 */
	int requestLevel;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public TencentLocationRequest setAllowCache(boolean allowCache) {
		this.allowCache = allowCache;
		return this;
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}
}
