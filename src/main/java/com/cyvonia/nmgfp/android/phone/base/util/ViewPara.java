/*
 * A lazily created single instance that picks camera sizes; preview and picture sizes follow the
 * same rule.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机预览、拍照尺寸的选择
 */
public class ViewPara {
	private static ViewPara instance;

	private ViewPara() {
	}

	public static ViewPara getInstance() {
		if (instance == null) {
			instance = new ViewPara();
		}
		return instance;
	}

	/**
	 * 预览尺寸：宽（长边）不小于minWidth的最小尺寸，没有时取最大的
	 */
	public Camera.Size getPreviewSize(List<Camera.Size> sizes, int minWidth) {
		return getSize(sizes, minWidth);
	}

	/**
	 * 拍照尺寸：宽（长边）不小于minWidth的最小尺寸，没有时取最大的
	 */
	public Camera.Size getPictureSize(List<Camera.Size> sizes, int minWidth) {
		return getSize(sizes, minWidth);
	}

	private Camera.Size getSize(List<Camera.Size> sizes, int minWidth) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		// Sorting a copy leaves the caller's list order untouched.
		List<Camera.Size> sorted = new ArrayList<Camera.Size>(sizes);
		Collections.sort(sorted, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size lhs, Camera.Size rhs) {
				return Integer.compare(lhs.width * lhs.height, rhs.width * rhs.height);
			}
		});
		// Sizes are scanned by ascending area but tested on width: for 640x480, 1280x720 and
		// 1920x1080, a minWidth of 1000 gives 1280x720 and a minWidth of 4000 gives 1920x1080.
		for (Camera.Size size : sorted) {
			if (size.width >= minWidth) {
				return size;
			}
		}
		return sorted.get(sorted.size() - 1);
	}
}
