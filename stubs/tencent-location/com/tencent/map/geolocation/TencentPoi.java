// Stand-in for the Tencent location SDK's TencentPoi: a place near a TencentLocation.
package com.tencent.map.geolocation;

public class TencentPoi {

	private final String name;

	TencentPoi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
