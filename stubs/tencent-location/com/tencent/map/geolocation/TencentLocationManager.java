// Stand-in for the Tencent location SDK's TencentLocationManager: reports the host's position in GCJ-02.
package com.tencent.map.geolocation;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 腾讯定位管理。requestLocationUpdates后按请求的间隔在主线程回调监听：位置取自本机LocationManager
 * 最新的已知位置（任一定位源），由WGS-84转为GCJ-02，地址由本机Geocoder反查；没有位置时回调错误码，
 * 没有定位权限时以onStatusUpdate报告GPS被拒绝。本机只有已知位置可用，关闭缓存的请求只被记下。
 */
public class TencentLocationManager {

	/** 定位成功 */
	private static final int ERROR_OK = 0;
	/** 定位失败：本机没有已知位置 */
	private static final int ERROR_NO_LOCATION = 404;
	/** onStatusUpdate的状态：定位权限被拒绝 */
	private static final int STATUS_DENIED = 2;
	private static final int REQUEST_LEVEL_POI = 4;

	private static TencentLocationManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();

	private TencentLocationManager(Context context) {
		this.context = context;
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// 每个应用（进程）一个实例
		if (instance == null || instance.context != app) {
			instance = new TencentLocationManager(app);
		}
		return instance;
	}

	/**
	 * @return 0表示请求已受理
	 */
	public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		Runnable tick = new Runnable() {
			@Override
			public void run() {
				// 先排下一次，监听里removeUpdates时一并取消
				if (request.interval > 0) {
					handler.postDelayed(this, request.interval);
				}
				deliver(request, listener);
			}
		};
		updates.put(listener, tick);
		handler.post(tick);
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		Runnable tick = updates.remove(listener);
		if (tick != null) {
			handler.removeCallbacks(tick);
		}
	}

	private void deliver(TencentLocationRequest request, TencentLocationListener listener) {
		Location known;
		try {
			known = lastKnownLocation();
		} catch (SecurityException e) {
			listener.onStatusUpdate("gps", STATUS_DENIED, "定位权限被拒绝");
			return;
		}
		if (known == null) {
			listener.onLocationChanged(null, ERROR_NO_LOCATION, "无可用位置");
			return;
		}
		TencentLocation location = new TencentLocation();
		double[] gcj = wgs84ToGcj02(known.getLatitude(), known.getLongitude());
		location.latitude = gcj[0];
		location.longitude = gcj[1];
		location.accuracy = known.hasAccuracy() ? known.getAccuracy() : 0;
		if (request.requestLevel > 0) {
			fillAddress(location, known, request.requestLevel >= REQUEST_LEVEL_POI);
		}
		listener.onLocationChanged(location, ERROR_OK, "OK");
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

	/** 由本机Geocoder反查行政区、街道、门牌，withPoi时把地点名作为附近地点；乡镇、村本机不知，保持未知 */
	private void fillAddress(TencentLocation location, Location known, boolean withPoi) {
		if (!Geocoder.isPresent()) {
			return;
		}
		Address a;
		try {
			List<Address> list = new Geocoder(context).getFromLocation(known.getLatitude(), known.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return;
			}
			a = list.get(0);
		} catch (IOException e) {
			return;
		} catch (IllegalArgumentException e) {
			return;
		}
		location.district = known(a.getSubLocality() != null ? a.getSubLocality() : a.getSubAdminArea());
		location.street = known(a.getThoroughfare());
		location.streetNo = known(a.getSubThoroughfare());
		String feature = a.getFeatureName();
		if (withPoi && feature != null && !feature.equals(a.getSubThoroughfare()) && !feature.equals(a.getThoroughfare())) {
			location.poiList.add(new TencentPoi(feature));
		}
	}

	private static String known(String value) {
		return value == null || value.length() == 0 ? TencentLocation.UNKNOWN : value;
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
