/*
 * Builds paths under an app folder on external storage, names, copies, deletes and inspects local
 * files, and loads photos at a bounded size. The directory getters all go through getDir, which
 * creates the folder on demand, and the path builders join a file name onto those folders. Photo
 * loading takes two passes: tryGetBitmap reads only the bounds, picks a power-of-two sample size
 * with calculateInSampleSize, then decodes. getBitmapDegree yields the angle that
 * rotateBitmapByDegree takes to turn a photo upright.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类：本地目录、文件命名、图片读取
 */
public class FileUtils {

	/** 存储卡上的应用根目录 */
	private static final String ROOT_DIR = "/cyvonia";
	/** 图片目录（也是图片缓存名） */
	public static String imageDir = "/image";
	/** 视频目录 */
	private static final String VIDEO_DIR = "/video";
	/** PDF目录 */
	private static final String PDF_DIR = "/pdf";

	/** 读取图片时的最大边长 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 存储卡是否可用
	 */
	public static boolean isCanUseSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 取存储卡上的目录，不存在则创建；存储卡不可用时返回""
	 */
	private static String getDir(String dirName) {
		// When storage is not mounted every directory getter returns an empty string, so
		// getPicPath then yields just the separator and the name, e.g. "/a.jpg".
		if (!isCanUseSD()) {
			return "";
		}
		File dir = new File(Environment.getExternalStorageDirectory()
				.getPath() + ROOT_DIR + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * 图片下载目录
	 */
	public static String getImageDownPathDir() {
		return getDir(imageDir);
	}

	/**
	 * 视频目录
	 */
	public static String getVideoPathDir() {
		return getDir(VIDEO_DIR);
	}

	/**
	 * PDF文件目录
	 */
	public static String getPDFFilePathDir() {
		return getDir(PDF_DIR);
	}

	/**
	 * 图片本地路径
	 */
	public static String getPicPath(String name) {
		return getImageDownPathDir() + File.separator + name;
	}

	/**
	 * 视频本地路径
	 */
	public static String getVideoPath(String name) {
		return getVideoPathDir() + File.separator + name;
	}

	/**
	 * 从路径中取文件名
	 */
	public static String getPicName(String path) {
		if (path == null) {
			return null;
		}
		// With no separator, lastIndexOf gives -1 and the whole string is returned; a trailing
		// separator gives an empty name.
		return path.substring(path.lastIndexOf(File.separator) + 1);
	}

	/**
	 * 按文件类型和文件id生成本地文件名
	 */
	public static String createFidFileName(int type, String fileId) {
		return type + "_" + fileId;
	}

	/**
	 * 生成拍照用的临时文件名
	 */
	public static String createTempFileName(int function) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.CHINA);
		// The name carries the time to the millisecond, so for the same function only calls made
		// in the same millisecond share a name.
		return "temp_" + function + "_" + format.format(new Date()) + ".jpg";
	}

	/**
	 * 照片格子宽度（每行columns个）
	 */
	public static int getPhotoItemWitdh(Context context, int columns) {
		int space = DensityUtil.dip2px(context, 10);
		// A 10dp gap sits before, between and after the columns: on a 1080px screen at density 3
		// with 3 columns each gap is 30px and each cell (1080 - 4*30) / 3 = 320px.
		return (DensityUtil.getScreenWidth(context) - space * (columns + 1))
				/ columns;
	}

	/**
	 * 读取图片，过大时按比例缩小；失败返回null
	 */
	public static Bitmap tryGetBitmap(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode fills only outWidth and outHeight and allocates no pixels, so the
			// sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = calculateInSampleSize(options, MAX_SIDE,
					MAX_SIDE);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 计算采样率，使图片宽高不小于要求的宽高
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0
				&& (height > reqHeight || width > reqWidth)) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// The factor doubles while one more halving still leaves both sides at least the
			// requested size: a 4000x3000 image with 1280x1280 gives 2 and decodes to 2000x1500,
			// because 1500 halved again would drop below 1280.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 复制文件
	 * 
	 * @param rewrite
	 *            目标文件存在时是否覆盖
	 */
	public static void copyFile(String fromPath, String toPath, boolean rewrite) {
		if (fromPath == null || toPath == null) {
			return;
		}
		File fromFile = new File(fromPath);
		File toFile = new File(toPath);
		if (!fromFile.exists() || !fromFile.isFile()) {
			return;
		}
		if (toFile.exists()) {
			if (!rewrite) {
				return;
			}
			// An existing target is deleted only when rewrite is true; otherwise the copy is
			// skipped without notice.
			toFile.delete();
		}
		if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
			toFile.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(fromFile);
			out = new FileOutputStream(toFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// Errors are only printed, so callers learn of a failed copy by checking the target,
			// which may hold a partial file.
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除文件
	 */
	public static boolean removeFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 文件大小（字节）
	 */
	public static long getFileSizes(String path) {
		if (path == null) {
			return 0;
		}
		// File.length gives 0 for a missing file, so a missing path and an empty file look alike.
		return new File(path).length();
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are recognised; mirrored orientations, normal and
			// read errors all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按角度旋转
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		if (bm == null || degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return bm;
		}
	}
}
