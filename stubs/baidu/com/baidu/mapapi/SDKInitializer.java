// Stand-in for the Baidu Map SDK's SDKInitializer: the stand-in map needs no engine, key or network to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** 替身地图不需要引擎、密钥或网络，无需准备 */
	public static void initialize(Context context) {
	}
}
