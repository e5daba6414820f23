/*
 * Answers connectivity questions from the system's active network, holding only the context it
 * needs to reach the ConnectivityManager.
 */
package com.cyvonia.nmgfp.android.phone.base.util.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络连接
 */
public class ConnectionDetector {
	private Context mContext;

	public ConnectionDetector(Context context) {
		this.mContext = context;
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		// This is null when there is no active network, and both checks treat that as not
		// connected.
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 网络是否可用
	 */
	public boolean isConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 是否连接的是WiFi
	 */
	public boolean isWifiAndConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
