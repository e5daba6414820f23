/*
 * Chooses the camera preview size that best fits a surface.
 */
package com.cyvonia.nmgfp.android.phone.check.util;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机预览尺寸选择
 */
public class CameraUtil {

	/**
	 * 选取与界面宽高比最接近的预览尺寸，有宽高完全相同的则直接用它
	 * @param isPortrait 是否竖屏（竖屏时宽高对调，相机尺寸总是横向的）
	 * @param surfaceWidth 界面宽
	 * @param surfaceHeight 界面高
	 * @param preSizeList 相机支持的预览尺寸
	 */
	public static Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth, int surfaceHeight,
			List<Camera.Size> preSizeList) {
		int reqWidth;
		int reqHeight;
		// Camera sizes are landscape, so in portrait a 1080x1920 surface is matched as 1920x1080.
		if (isPortrait) {
			reqWidth = surfaceHeight;
			reqHeight = surfaceWidth;
		} else {
			reqWidth = surfaceWidth;
			reqHeight = surfaceHeight;
		}
		for (Camera.Size size : preSizeList) {
			if (size.width == reqWidth && size.height == reqHeight) {
				return size;
			}
		}
		// Without an exact match, the size with the nearest width/height ratio wins, and on a tie
		// the first such size is kept. For 1920/1080 ≈ 1.78, 1280x720 beats 640x480 (1.33). An
		// empty list yields null.
		float reqRatio = ((float) reqWidth) / reqHeight;
		float deltaRatioMin = Float.MAX_VALUE;
		Camera.Size retSize = null;
		for (Camera.Size size : preSizeList) {
			float deltaRatio = Math.abs(reqRatio - ((float) size.width) / size.height);
			if (deltaRatio < deltaRatioMin) {
				deltaRatioMin = deltaRatio;
				retSize = size;
			}
		}
		return retSize;
	}
}
