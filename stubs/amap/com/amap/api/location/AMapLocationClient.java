// Stand-in for the AMap location SDK's AMapLocationClient: reports the host's position in GCJ-02.
package com.amap.api.location;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 高德定位客户端。startLocation后按选项的间隔在主线程回调监听：位置取自本机LocationManager
 * 最新的已知位置（任一定位源），由WGS-84转为GCJ-02；没有位置或没有定位权限时回调错误码。
 * 本机只有已知位置可用，关闭缓存的选项只被记下。
 */
public class AMapLocationClient {

	/** 定位失败：本机没有已知位置 */
	private static final int ERROR_NO_LOCATION = 6;
	/** 定位失败：没有定位权限 */
	private static final int ERROR_NO_PERMISSION = 12;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// 先排下一次（间隔至少1秒），监听里stopLocation时一并取消
			handler.postDelayed(this, Math.max(option.interval, 1000));
			AMapLocationListener l = listener;
			if (l != null) {
				l.onLocationChanged(locate());
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void stopLocation() {
		handler.removeCallbacks(tick);
	}

	/** 停止定位并放开监听，之后的startLocation不再回调 */
	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation locate() {
		Location known;
		try {
			known = lastKnownLocation();
		} catch (SecurityException e) {
			return failure(ERROR_NO_PERMISSION, "缺少定位权限");
		}
		if (known == null) {
			return failure(ERROR_NO_LOCATION, "无可用位置");
		}
		AMapLocation result = new AMapLocation(known.getProvider());
		double[] gcj = wgs84ToGcj02(known.getLatitude(), known.getLongitude());
		result.setLatitude(gcj[0]);
		result.setLongitude(gcj[1]);
		result.setTime(known.getTime());
		if (known.hasAccuracy()) {
			result.setAccuracy(known.getAccuracy());
		}
		result.setAddress(address(known));
		return result;
	}

	private AMapLocation failure(int code, String info) {
		AMapLocation result = new AMapLocation("");
		result.setErrorCode(code);
		result.setErrorInfo(info);
		return result;
	}

	/** 本机各定位源中最新的已知位置 */
	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}

	/** 本机Geocoder反查的地址 */
	private String address(Location l) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			Address a = list.get(0);
			if (a.getMaxAddressLineIndex() >= 0) {
				return a.getAddressLine(0);
			}
			StringBuilder sb = new StringBuilder();
			for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
					a.getThoroughfare(), a.getSubThoroughfare() }) {
				if (part != null) {
					sb.append(part);
				}
			}
			return sb.length() > 0 ? sb.toString() : null;
		} catch (IOException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** WGS-84 → GCJ-02（中国境外不偏移） */
	private static double[] wgs84ToGcj02(double lat, double lng) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lat, lng };
		}
		double x = lng - 105.0;
		double y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}
}
