// Stand-in for the Tencent location SDK's TencentLocationManager: reports the host's position in GCJ-02.
package com.tencent.map.geolocation;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.cyvonia.stub.location.HostPosition;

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
			known = HostPosition.lastKnown(context, true);
		} catch (SecurityException e) {
			listener.onStatusUpdate("gps", STATUS_DENIED, "定位权限被拒绝");
			return;
		}
		if (known == null) {
			listener.onLocationChanged(null, ERROR_NO_LOCATION, "无可用位置");
			return;
		}
		TencentLocation location = new TencentLocation();
		double[] gcj = HostPosition.wgs84ToGcj02(known.getLatitude(), known.getLongitude());
		location.latitude = gcj[0];
		location.longitude = gcj[1];
		location.accuracy = known.hasAccuracy() ? known.getAccuracy() : 0;
		if (request.requestLevel > 0) {
			fillAddress(location, known, request.requestLevel >= REQUEST_LEVEL_POI);
		}
		listener.onLocationChanged(location, ERROR_OK, "OK");
	}

	/** 由本机Geocoder反查行政区、街道、门牌，withPoi时把地点名作为附近地点；乡镇、村本机不知，保持未知 */
	private void fillAddress(TencentLocation location, Location known, boolean withPoi) {
		Address a = HostPosition.address(context, known);
		if (a == null) {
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
}
