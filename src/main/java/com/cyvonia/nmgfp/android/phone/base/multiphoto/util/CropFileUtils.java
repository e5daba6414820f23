/*
 * Image helpers for avatar cropping: tryGetBitmap decodes a file scaled down by a sample size
 * chosen from a minimum side length and a pixel budget, and saveBitmap writes a bitmap to a file
 * as a full-quality JPEG.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像用的图片读写
 */
public class CropFileUtils {

	/**
	 * 读取图片并按最小边长、最大像素数缩小
	 * 
	 * @param minSideLength
	 *            最小边长，-1表示不限
	 * @param maxNumOfPixels
	 *            最大像素数，-1表示不限
	 */
	public static Bitmap tryGetBitmap(String imgFile, int minSideLength, int maxNumOfPixels) {
		// A null, empty or missing path gives null before any decode is tried.
		if (imgFile == null || imgFile.length() == 0 || !new File(imgFile).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgFile, options);
			options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(imgFile, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// Small sizes round up to a power of two, e.g. 3 becomes 4; larger ones round up to a
		// multiple of 8, e.g. 9 becomes 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Smallest factor that keeps the pixel count within budget: a 4000x3000 image with a
		// 1,000,000 budget gives ceil(sqrt(12)) = 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// Largest factor that keeps both sides at least minSideLength, e.g. 3000 / 720 floors to
		// 4; with no minimum it is 128.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			// When the two limits conflict, the pixel budget wins.
			return lowerBound;
		}
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			// With a minimum side given, the larger factor it allows is used.
			return upperBound;
		}
	}

	/**
	 * 保存为JPEG文件
	 */
	public static void saveBitmap(String dir, String name, Bitmap bitmap)
			throws FileNotFoundException, IOException {
		File path = new File(dir);
		if (!path.exists()) {
			path.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(path, name));
		try {
			// Quality 100 is the highest JPEG quality, and an existing file at dir/name is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			// Closed in finally so a failed write still releases the file.
			out.close();
		}
	}
}
