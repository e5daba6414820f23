// Shared by the location SDK stand-ins (stubs/amap, stubs/baidu, stubs/tencent-location): the host's own position,
// its address from the host's Geocoder, and the WGS-84 -> GCJ-02 shift the Chinese SDKs report in.
package com.cyvonia.stub.location;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

/** 本机的已知位置、地址与坐标转换，供各定位SDK的替身共用 */
public final class HostPosition {

	private HostPosition() {
	}

	/**
	 * 本机各定位源中最新的已知位置；withGps为false时不用GPS
	 *
	 * @throws SecurityException 没有定位权限
	 */
	public static Location lastKnown(Context context, boolean withGps) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			if (!withGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}

	/** 本机Geocoder反查的地址；反查不到时为null */
	public static Address address(Context context, Location l) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			return list == null || list.isEmpty() ? null : list.get(0);
		} catch (IOException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** 反查地址的一行文字：有地址行时取第一行，否则把行政区到门牌连起来；都没有时为null */
	public static String addressLine(Context context, Location l) {
		Address a = address(context, l);
		if (a == null) {
			return null;
		}
		if (a.getMaxAddressLineIndex() >= 0) {
			return a.getAddressLine(0);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(),
				a.getSubThoroughfare() }) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** WGS-84 → GCJ-02（中国境外不偏移） */
	public static double[] wgs84ToGcj02(double lat, double lng) {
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
