/*
 * Forwards every non-null Baidu location fix, together with its address string, to a
 * RefreshLocationListener. Fixes with invalid coordinates are logged with their error code but
 * still forwarded, so the receiver has to check validity itself.
 */
package com.cyvonia.nmgfp.android.phone.check.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;

/**
 * 百度定位监听：把每次定位结果连同地址交给RefreshLocationListener（与helplog.event.AdressListener的腾讯定位同名）
 */
public class AdressListener implements BDLocationListener {

	private RefreshLocationListener mRefreshLocationistener = null;

	/**
	 * @param context 上下文
	 * @param client 注册本监听的百度定位客户端
	 */
	public AdressListener(Context context, LocationClient client) {
	}

	/**
	 * Must be set before the client starts, because every fix is handed to it.
	 */
	public void setRefreshLocationistener(RefreshLocationListener listener) {
		mRefreshLocationistener = listener;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null callback reports nothing, not even a failure.
		if (location == null) {
			return;
		}
		// 经纬度无效时记下错误码，结果照样交给调用方，由其判断是否可用
		if (Helper.isLocFailed(location.getLatitude(), location.getLongitude())) {
			FPLog.e("AdressListener", "百度定位失败" + Helper.getErrCode(location));
		}
		// Fixes that arrive before a listener is set are dropped.
		if (mRefreshLocationistener != null) {
			mRefreshLocationistener.onRefreshMap(location, location.getAddrStr());
		}
	}

	public interface RefreshLocationListener {
		void onRefreshMap(BDLocation bdLocation, String addr);
	}
}
