// Stand-in for the Tencent location SDK's TencentLocationListener: receives results and status changes.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
	/** error为0时定位成功，否则reason说明原因 */
	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
