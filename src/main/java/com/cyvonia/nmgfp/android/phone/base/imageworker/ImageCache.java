/*
 * Caches decoded bitmaps per name: findOrCreateCache returns the one instance for a name,
 * addBitmapToCache and getBitmapFromMemCache work on an in-memory LRU map, and
 * getBitmapFromDiskCache decodes the file with the same key from the cache directory. Files reach
 * that directory through downloads, not through this class, and a disk hit is not copied into
 * memory here.
 */
package com.cyvonia.nmgfp.android.phone.base.imageworker;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 图片缓存：内存缓存（LruCache）加磁盘缓存（DiskLruCache目录中的文件）。同名的缓存只有一个实例。
 */
public class ImageCache {
	private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10MB

	/**
	 * Registry of instances by unique name, touched only inside the synchronized
	 * findOrCreateCache.
	 */
	private static final HashMap<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

	private final Context mContext;
	private final String mUniqueName;
	private final LruCache<String, Bitmap> mMemoryCache;

	/**
	 * 缓存参数
	 */
	public static class ImageCacheParams {
		public String uniqueName;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	private ImageCache(Context context, String uniqueName) {
		// Keeps the application context when there is one, because the instance sits in a static
		// map and outlives any single screen.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mUniqueName = uniqueName;
		// 内存缓存取可用内存的1/8
		int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		// Capacity is counted in bytes through sizeOf, so with a 64 MB heap limit about 8 MB of
		// pixel data is held before the least recently used entries are evicted.
		mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes per row times rows: a 100x100 ARGB_8888 bitmap counts as 400 * 100 =
				// 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * 取得名为uniqueName的缓存，没有则创建
	 */
	public static synchronized ImageCache findOrCreateCache(Context context, String uniqueName) {
		ImageCache cache = sCaches.get(uniqueName);
		if (cache == null) {
			cache = new ImageCache(context, uniqueName);
			sCaches.put(uniqueName, cache);
		}
		return cache;
	}

	private DiskLruCache openDiskCache() {
		return DiskLruCache.openCache(mContext,
				DiskLruCache.getDiskCacheDir(mContext, mUniqueName + File.separator), DISK_CACHE_SIZE);
	}

	/**
	 * 加入内存缓存。磁盘缓存就是ImageFetcher下载到缓存目录的文件，不另外写。
	 */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		// An existing entry for the key is kept, so a second bitmap with the same key is ignored
		// rather than replacing it.
		if (mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	/**
	 * 从磁盘缓存读取，没有时返回null
	 */
	public Bitmap getBitmapFromDiskCache(String key) {
		if (key == null) {
			return null;
		}
		// The directory is opened again on each call, so a storage card mounted or removed since
		// the last call is taken into account; null means no usable directory and gives a null
		// result.
		DiskLruCache diskCache = openDiskCache();
		if (diskCache != null && diskCache.containsKey(key)) {
			return FileUtils.tryGetBitmap(diskCache.createFilePath(key));
		}
		return null;
	}
}
