/*
 * Holds process-wide video settings in static fields shared by every caller. initialize only picks
 * the app cache directory when no path was set, so setVideoCachePath must run before initialize
 * for a custom path to be used.
 */
package com.cyvonia.nmgfp.android.phone.base.video.maker;

import android.content.Context;

import java.io.File;

/**
 * 视频拍摄、压缩的公共设置：视频缓存目录
 */
public class VCamera {
	private static String sVideoCachePath;
	private static boolean sDebugMode;

	/**
	 * 设置视频缓存目录（以"/"结尾）
	 */
	public static void setVideoCachePath(String path) {
		sVideoCachePath = path;
	}

	public static String getVideoCachePath() {
		return sVideoCachePath;
	}

	/**
	 * 是否输出调试日志
	 */
	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	/**
	 * 初始化：创建视频缓存目录
	 */
	public static void initialize(Context context) {
		if (sVideoCachePath == null) {
			// The default ends with a separator, matching the trailing-slash form the setter
			// expects.
			sVideoCachePath = context.getCacheDir().getPath() + File.separator;
		}
		File dir = new File(sVideoCachePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
