// Stand-in for the Baidu location SDK's LocationClient: reports the host's position in BD-09 or GCJ-02.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.cyvonia.stub.location.HostPosition;

/**
 * 百度定位客户端。start后按选项的间隔在主线程回调已注册的监听：位置取自本机LocationManager
 * 最新的已知位置（任一定位源，未开GPS时不用GPS），由WGS-84转为选项要的坐标类型；没有位置或
 * 没有定位权限时回调失败的结果。本机只有已知位置可用，关闭缓存与超时的选项只被记下。
 */
public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// 先排下一次，监听里stop时一并取消
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		Location known;
		try {
			known = HostPosition.lastKnown(context, option.openGps);
		} catch (SecurityException e) {
			return result;
		}
		if (known == null) {
			return result;
		}
		double[] ll = HostPosition.wgs84ToGcj02(known.getLatitude(), known.getLongitude());
		LatLng point = new LatLng(ll[0], ll[1]);
		// Any coorType other than "bd09ll" is returned as GCJ-02 here, so "bd09", which the Baidu
		// SDK gives as BD-09 Mercator coordinates, is not honoured.
		if ("bd09ll".equalsIgnoreCase(option.coorType)) {
			point = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(point).convert();
		}
		result.latitude = point.latitude;
		result.longitude = point.longitude;
		result.radius = known.hasAccuracy() ? known.getAccuracy() : 0;
		result.locType = LocationManager.GPS_PROVIDER.equals(known.getProvider()) ? BDLocation.TYPE_GPS
				: BDLocation.TYPE_NETWORK;
		if (option.isNeedAddress) {
			result.addrStr = HostPosition.addressLine(context, known);
		}
		return result;
	}
}
