// Stand-in for the AMap location SDK's AMapLocationClient: reports the host's position in GCJ-02.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.cyvonia.stub.location.HostPosition;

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
			// AMap's real client takes a fresh fix from its own positioning service. This stub
			// only reuses the newest cached fix from any platform provider, and it copies that
			// fix's time, so each tick can repeat an old position.
			known = HostPosition.lastKnown(context, true);
		} catch (SecurityException e) {
			return failure(ERROR_NO_PERMISSION, "缺少定位权限");
		}
		if (known == null) {
			return failure(ERROR_NO_LOCATION, "无可用位置");
		}
		AMapLocation result = new AMapLocation(known.getProvider());
		double[] gcj = HostPosition.wgs84ToGcj02(known.getLatitude(), known.getLongitude());
		result.setLatitude(gcj[0]);
		result.setLongitude(gcj[1]);
		result.setTime(known.getTime());
		if (known.hasAccuracy()) {
			result.setAccuracy(known.getAccuracy());
		}
		result.setAddress(HostPosition.addressLine(context, known));
		return result;
	}

	private AMapLocation failure(int code, String info) {
		AMapLocation result = new AMapLocation("");
		result.setErrorCode(code);
		result.setErrorInfo(info);
		return result;
	}
}
