/*
 * Abstract ImageWorker that turns a local file path into a bitmap scaled down toward a width and
 * height fixed in the constructor. decodeSampledBitmapFromFile reads the image size first, lets
 * FileUtils pick a sample size from it, then decodes at that reduced size; the album thumbnails
 * also call it on its own.
 */
package com.cyvonia.nmgfp.android.phone.base.imageworker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;

/**
 * 按指定宽高缩小图片的ImageWorker
 */
public abstract class ImageResizer extends ImageWorker {
	protected int mImageWidth;
	protected int mImageHeight;

	/**
	 * 宽高相同的图片大小
	 */
	public ImageResizer(Context context, int imageSize) {
		super(context);
		setImageSize(imageSize, imageSize);
	}

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);
		setImageSize(imageWidth, imageHeight);
	}

	private void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	/**
	 * 按本地路径读取并缩小图片
	 */
	protected Bitmap processBitmap(String path) {
		return decodeSampledBitmapFromFile(path, mImageWidth, mImageHeight);
	}

	/**
	 * 读取图片文件，按宽高采样缩小
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
		// sample size is chosen before any memory is spent.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = FileUtils.calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be reset, or the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(filename, options);
		} catch (OutOfMemoryError e) {
			// Running out of memory gives null instead of crashing, the same result as an
			// unreadable file.
			e.printStackTrace();
			return null;
		}
	}
}
