/*
 * Compresses a batch of photo FileBeans off the main thread and reports the outcome through a
 * Handler. doInBackground runs compressImage on each non-null bean: it decodes the image
 * downsampled toward 720x1280 (portrait) or 1280x720 (landscape), rotates it by its EXIF
 * orientation, writes a quality-80 JPEG into the image download directory, saves a "small_"
 * thumbnail beside it, and deletes the source of camera shots. onPostExecute then sends
 * COMPRESS_SUC with the beans that compressed, or COMPRESS_FAIL for a null or empty input.
 * Arguments passed to execute are ignored; all input comes from the constructor.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NewCompressTask extends AsyncTask<Object, Void, ArrayList<FileBean>> {

	public static final String TAG = "respone CompressTask";
	public static final int COMPRESS_SUC = 10;
	public static final int COMPRESS_FAIL = 1;
	/**
	 * Becomes the type of each compressed bean and is used in its output file name.
	 */
	private int function;
	private Handler handler;
	private ArrayList<FileBean> fileBeens;
	private Context context;

	public NewCompressTask(Context context, Handler handler, int type, ArrayList<FileBean> fileBeens) {
		this.context = context;
		this.handler = handler;
		this.function = type;
		this.fileBeens = fileBeens;
	}

	@Override
	protected ArrayList<FileBean> doInBackground(Object... params) {
		ArrayList<FileBean> tempList = new ArrayList<>();
		// Only a null or empty input yields null and so COMPRESS_FAIL; beans that fail to compress
		// are just left out, so a success list can be shorter than the input or empty.
		if (fileBeens != null && fileBeens.size() > 0) {
			for (int i = 0; i < fileBeens.size(); i++) {
				if (fileBeens.get(i) != null) {
					// 对拍摄的图片进行缩放压缩 保存为JPEG 改格式
					FileBean fileBean = compressImage(fileBeens.get(i));
					if (fileBean != null) {
						tempList.add(fileBean);
					}
				}
			}
		} else {
			return null;
		}

		return tempList;
	}

	@Override
	protected void onPostExecute(ArrayList<FileBean> result) {
		super.onPostExecute(result);
		Message message = new Message();
		if (result != null) {
			message.what = COMPRESS_SUC;
			message.obj = result;
			handler.sendMessage(message);
		} else {
			handler.sendEmptyMessage(COMPRESS_FAIL);
		}

	}

	/**
	 * Returns the same bean, with path and type changed to the new JPEG, or null if decoding,
	 * rotating or opening the output file fails.
	 */
	public FileBean compressImage(FileBean fileBean) {
		long starttime = System.currentTimeMillis();
		String srcPath = fileBean.getPath();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// Bounds-only decode: fills outWidth and outHeight without allocating pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float newW;
		float newH;
		// Worked example: a 3000x4000 photo has ratio 0.75, above 720/1280 = 0.5625, so width caps
		// at 720 and height becomes 720/3000*4000 = 960; a 1000x3000 photo instead caps height at
		// 1280 and width at about 427.
		if (h > w) {// 图片高度大于宽度时，宽最大为720，高最大为1280
			float ww = (float) w;
			float hh = (float) h;
			float ww_hh_ratio = ww / hh;
			if (hh > 1280.0F || ww > 720.0F) {
				if (ww_hh_ratio < 0.5625F) {
					newH = 1280.0F;
					newW = (newH / hh) * ww;
				} else if (ww_hh_ratio > 0.5625F) {
					newW = 720.0F;
					newH = (newW / ww) * hh;
				} else {
					// 构造固定大小的图片
					newW = 720.0F;
					newH = 1280.0F;
				}
			} else {
				newW = ww;
				newH = hh;
			}
		} else {
			// Square and landscape images land here; a 4000x3000 photo has ratio 1.33, under
			// 1280/720, so height caps at 720 and width becomes 960.
			float ww = (float) w;
			float hh = (float) h;
			// 图片宽度不小于高度时，宽最大为1280，高最大为720
			float ww_hh_ratio = ww / hh;

			if (hh > 720.0F || ww > 1280.0F) {
				if (ww_hh_ratio < 1.7777778F) {
					newH = 720.0F;
					newW = (newH / hh) * ww;
				} else if (ww_hh_ratio > 1.7777778F) {
					newW = 1280.0F;
					newH = (newW / ww) * hh;
				} else {
					// 构造固定大小的图片
					newW = 1280.0F;
					newH = 720.0F;
				}
			} else {
				newW = ww;
				newH = hh;
			}

		}

		int be = 1;
		// The targets are truncated to int and only steer an integer sample factor, so the decoded
		// size need not match them exactly.
		be = FileUtils.calculateInSampleSize(newOpts, (int) newW, (int) newH);
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inJustDecodeBounds = false;
		newOpts.inDither = false;
		// RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		newOpts.inTempStorage = new byte[16 * 1024];

		FileOutputStream fos = null;
		Bitmap bitmap = null;
		Bitmap bitmap2 = null;
		// An OutOfMemoryError while decoding drops only this image from the result.
		try {
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			FPLog.v(TAG, "out of memory0");
			return null;
		}

		try {
			// 按照Exif方向信息把图片旋转过来
			ExifInterface exif = new ExifInterface(srcPath);
			// A missing tag reads as 0 and leaves the matrix as identity; only orientations 6, 3
			// and 8 rotate, by 90, 180 and 270 degrees.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

			FPLog.d("EXIF", "Exif: " + orientation);
			Matrix matrix = new Matrix();
			if (orientation == 6) {
				matrix.postRotate(90);
				FPLog.d("EXIF", "Exif: " + orientation);
			} else if (orientation == 3) {
				matrix.postRotate(180);
				FPLog.d("EXIF", "Exif: " + orientation);
			} else if (orientation == 8) {
				matrix.postRotate(270);
				FPLog.d("EXIF", "Exif: " + orientation);
			}
			bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // 旋转图片
		} catch (IOException e) {
			e.printStackTrace();
			FPLog.v(TAG, "IO exception");
			return null;
		} catch (OutOfMemoryError e) {
			FPLog.v(TAG, "out of memory2");
			return null;
		} catch (Exception e) {
			FPLog.e(TAG, e.toString());
			return null;
		}

		FPLog.v("respone compresstime", "质量压缩存储前" + (System.currentTimeMillis() - starttime));
		// 将拍摄的图片输出到压缩后的路径
		String outFilePath = FileUtils.getImageDownPathDir() + File.separator + FileUtils.createFidFileName(function, fileBean.getId());
		try {
			fos = new FileOutputStream(outFilePath);
			bitmap2.compress(Bitmap.CompressFormat.JPEG, 80, fos);

			saveThumb(outFilePath);

			fileBean.setPath(outFilePath);
			fileBean.setType(function);
			// The camera original is removed only after the compressed copy and its thumbnail have
			// been written.
			if (fileBean.isCamera) {
				deleteCamera(srcPath);
			}
		} catch (FileNotFoundException e) {
			FPLog.v(TAG, "FileNotFoundException");
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e2) {
				FPLog.v(TAG, "IO exception2");
				e2.printStackTrace();
			}
		}

		FPLog.v("respone compresstime", "finish" + (System.currentTimeMillis() - starttime));

		// Calling this for both is harmless even if they are the same object, since recycleBitmap
		// skips already recycled bitmaps.
		recycleBitmap(bitmap);
		recycleBitmap(bitmap2);
		return fileBean;
	}

	/**
	 * Recycles a bitmap not yet recycled, and requests a garbage collection on every call,
	 * including for null.
	 */
	private void recycleBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		System.gc();
	}

	private void deleteCamera(String originPath) {

		boolean delresult = FileUtils.removeFile(originPath);
		FPLog.v(TAG, delresult ? "删除原始图片成功" : "删除原始图片失败");
	}

	private void saveThumb(String imagePath) {
		// Without a context no thumbnail is made, but the compressed file is still kept.
		if (context == null)
			return;
		// 保存缩略图片
		File file = new File(FileUtils.getImageDownPathDir() + File.separator + "small_" + FileUtils.getPicName(imagePath));
		if (!file.exists()) {
			int smallMemoryWidth = FileUtils.getPhotoItemWitdh(context, 4);
			// Crops the reloaded JPEG to a square whose side comes from getPhotoItemWitdh with 4;
			// OPTIONS_RECYCLE_INPUT frees the full-size bitmap after cropping.
			Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(FileUtils.tryGetBitmap(imagePath), smallMemoryWidth, smallMemoryWidth, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			ImageFetcher.saveBitmap(context, FileUtils.getImageDownPathDir() + File.separator, "small_" + FileUtils.getPicName(imagePath), thumbBitmap);
		}
	}

}
