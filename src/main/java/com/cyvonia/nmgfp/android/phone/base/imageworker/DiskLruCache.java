/*
 * Maps image keys to file names inside one directory; ImageCache opens one per lookup to test
 * whether a key's file exists and to build its path. getDiskCacheDir picks the directory, and
 * openCache makes sure it exists and is writable.
 */
package com.cyvonia.nmgfp.android.phone.base.imageworker;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;

import java.io.File;

/**
 * 图片磁盘缓存：缓存目录下以key为文件名的文件。目录与ImageFetcher下载图片的目录相同，
 * 所以下载得到的文件就是缓存。
 */
public class DiskLruCache {
	private final File mCacheDir;

	private DiskLruCache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	/**
	 * 打开缓存目录，目录不可用时返回null。目录里也有用户自己拍的照片和数据库文件，
	 * 所以不按maxByteSize删除文件。
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (cacheDir == null) {
			return null;
		}
		if (!cacheDir.exists()) {
			// mkdirs may fail quietly; the isDirectory and canWrite check below decides the
			// result, giving null for an unusable directory.
			cacheDir.mkdirs();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskLruCache(cacheDir);
		}
		return null;
	}

	/**
	 * 缓存目录：存储卡可用时为存储卡上应用目录下的uniqueName，否则为应用缓存目录下的uniqueName
	 * （与ImageFetcher保存下载文件的目录一致）
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		String sdImageDir = FileUtils.getImageDownPathDir();
		// Falls back to the app cache directory when the storage card can't be used and storage is
		// removable, or when no download directory is known; otherwise the parent of the download
		// directory is the base.
		if ((!FileUtils.isCanUseSD() && Utils.isExternalStorageRemovable())
				|| TextUtils.isEmpty(sdImageDir)) {
			return new File(context.getCacheDir().getPath() + uniqueName);
		}
		return new File(new File(sdImageDir).getParent() + uniqueName);
	}

	/**
	 * 缓存中是否有该文件
	 */
	public boolean containsKey(String key) {
		return new File(mCacheDir, key).exists();
	}

	/**
	 * key对应的缓存文件路径
	 */
	public String createFilePath(String key) {
		// Only joins the path and does not check that the file exists, so callers test containsKey
		// first.
		return mCacheDir.getAbsolutePath() + File.separator + key;
	}
}
