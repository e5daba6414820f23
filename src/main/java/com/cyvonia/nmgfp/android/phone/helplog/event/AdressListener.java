/*
 * Turns Tencent location callbacks into calls on a single RefreshLocationListener. A fix is passed
 * on as Baidu coordinates with an address. A fix with invalid coordinates, or with accuracy of 999
 * or more, is held back for a few retries first. One retry counter is shared by both cases and is
 * reset whenever a result or failure is delivered. The listener has to be set before callbacks
 * arrive, because the callbacks call it without a null check.
 */
package com.cyvonia.nmgfp.android.phone.helplog.event;

import com.baidu.mapapi.model.LatLng;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.helplog.util.LocationUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

public class AdressListener implements TencentLocationListener {
	/** 定位失败但原因为权限被拒绝 */
	public static final int LOC_DENIED = 1001;
	/**
	 * Counts consecutive rejected fixes. Both the invalid-coordinate branch and the low-accuracy
	 * branch increment it, so a mix of the two adds up.
	 */
	private int mapRequestLocation = 0;
	private RefreshLocationListener mRefreshLocationistener = null;

	public void setRefreshLocationistener(RefreshLocationListener listener) {
		mRefreshLocationistener = listener;
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		if (error == 0) {
			// 定位成功
			if (location != null) {
				// latitude和longitude无效时视为定位失败，重试几次后再回调失败
				if (Helper.isLocFailed(location.getLatitude(),
						location.getLongitude())) {
					// Post-increment compares the old value. Counts 0 to 3 return silently, and at
					// 4 the test 4>3 passes. So onFail fires on the fifth consecutive invalid fix.
					if (mapRequestLocation++ > 3) {
						mapRequestLocation = 0;
					} else {
						return;
					}
					mRefreshLocationistener.onFail("定位失败", 0);
				} else {
					float accuracy = location.getAccuracy();
					// 精度不小于999时视为不可靠，重试几次后再使用
					if (accuracy >= 999) {
						// Counts 0, 1 and 2 return, and at 3 the test 3>2 passes. So the fourth
						// inaccurate fix in a row is delivered anyway, with its poor accuracy
						// value.
						if (mapRequestLocation++ > 2) {
							mapRequestLocation = 0;
						} else {
							return;
						}
					} else {
						mapRequestLocation = 0;
					}
					// The coordinates are converted to Baidu's system before reaching the
					// listener. The raw Tencent accuracy is passed through unchanged.
					LatLng ptCenter = LocationUtil
							.tencentLatLng2BdLatLng(location);
					String address = LocationUtil.buildTencentAddress(location);
					mRefreshLocationistener.onRefreshMap(ptCenter.latitude,
							ptCenter.longitude, accuracy, address);
				}
			} else {
				mapRequestLocation = 0;
				mRefreshLocationistener.onFail("定位失败", 0);
			}
		} else {
			mapRequestLocation = 0;
			mRefreshLocationistener.onFail("定位失败:" + reason, 0);
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		// Only statuses 2 and 5 are reported, as LOC_DENIED. Other status updates are ignored.
		if (status == 2 || status == 5) {
			mRefreshLocationistener.onFail("定位权限被禁用", LOC_DENIED);
		}
	}

	public interface RefreshLocationListener {
		void onRefreshMap(double lat, double lng, float accuracy, String address);

		void onFail(String errorMsg, int errorCode);
	}

}
