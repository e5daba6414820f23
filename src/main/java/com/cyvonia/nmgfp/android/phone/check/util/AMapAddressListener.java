/*
 * Turns AMap location callbacks into results for a RefreshLocationListener, converting good fixes
 * to Baidu coordinates before reporting them. Fixes with invalid coordinates and fixes with low
 * accuracy are each swallowed a few times before anything is reported, and both cases share one
 * counter. Null results and AMap error codes are reported as failures at once and reset the
 * counter.
 */
package com.cyvonia.nmgfp.android.phone.check.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.helplog.util.LocationUtil;

/**
 * 高德定位监听：定位结果转为百度坐标后交给RefreshLocationListener，同helplog.event.AdressListener（腾讯定位）
 */
public class AMapAddressListener implements AMapLocationListener {

	/**
	 * Retry counter shared by the invalid-position branch and the low-accuracy branch. It is reset
	 * after any reported result.
	 */
	private int mapRequestLocation = 0;
	private RefreshLocationListener mRefreshLocationistener = null;

	/**
	 * @param context 上下文
	 * @param client 设置本监听的高德定位客户端
	 */
	public AMapAddressListener(Context context, AMapLocationClient client) {
	}

	/**
	 * Must be set before updates arrive, because every callback path calls the listener directly.
	 */
	public void setRefreshLocationistener(RefreshLocationListener listener) {
		mRefreshLocationistener = listener;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) {
			mapRequestLocation = 0;
			mRefreshLocationistener.onFail("定位失败", 0);
		} else if (location.getErrorCode() == 0) {
			// 定位成功
			// latitude和longitude无效时视为定位失败，重试几次后再回调失败
			if (Helper.isLocFailed(location.getLatitude(), location.getLongitude())) {
				// The post-increment compares the old count, so four invalid fixes in a row
				// (counts 0 to 3) are dropped silently. The fifth is reported as a failure and
				// resets the counter.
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
					// Old counts 0, 1 and 2 return, so three inaccurate fixes are dropped and the
					// fourth is used anyway, with its large accuracy value. Because the counter is
					// shared, earlier invalid fixes also count toward this limit.
					if (mapRequestLocation++ > 2) {
						mapRequestLocation = 0;
					} else {
						return;
					}
				} else {
					mapRequestLocation = 0;
				}
				// 高德坐标转为百度坐标
				LatLng ptCenter = LocationUtil.amapLatLng2BdLatLng(location);
				mRefreshLocationistener.onRefreshMap(ptCenter.latitude,
						ptCenter.longitude, accuracy, location.getAddress());
			}
		} else {
			mapRequestLocation = 0;
			mRefreshLocationistener.onFail("定位失败:" + location.getErrorInfo(), location.getErrorCode());
		}
	}

	public interface RefreshLocationListener {
		void onRefreshMap(double lat, double lng, float accuracy, String address);

		void onFail(String errorMsg, int errorCode);
	}
}
