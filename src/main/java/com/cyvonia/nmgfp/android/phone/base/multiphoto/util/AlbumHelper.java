/*
 * Builds the device's photo folders from the media store: one query for all external images,
 * newest first, grouped by bucket ID into ImageBucket entries. init must run with a context before
 * the first read, since the query uses the stored ContentResolver. The result stays in the single
 * shared instance and is rebuilt only on a refresh request or after clear.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cyvonia.nmgfp.android.phone.base.multiphoto.bean.ImageBucket;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库读取相册（按文件夹分组的图片）
 */
public class AlbumHelper {
	private static AlbumHelper instance;

	private ContentResolver cr;
	/** 文件夹id -> 相册 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	private void buildImagesBucketList() {
		// Cleared first so a refresh does not add to the folders from the last read.
		bucketList.clear();
		String[] columns = new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_MODIFIED };
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur != null) {
				int pathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cur
						.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int modifiedIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
				while (cur.moveToNext()) {
					String path = cur.getString(pathIndex);
					// Media store rows can point to files that no longer exist; those are skipped
					// and not counted.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					String bucketId = cur.getString(bucketIdIndex);
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.imageList = new ArrayList<FileBean>();
						bucket.bucketName = cur.getString(bucketNameIndex);
						// The folder name is taken from the first row seen for that bucket.
						bucketList.put(bucketId, bucket);
					}
					FileBean bean = new FileBean();
					bean.setPath(path);
					// DATE_MODIFIED以秒为单位
					bean.setLastModified(cur.getLong(modifiedIndex) * 1000);
					bucket.imageList.add(bean);
					// count and imageList size change together here, so they stay equal.
					bucket.count++;
				}
			}
		} catch (Exception e) {
			// Any error, such as a missing column or no resolver yet, is only printed; folders
			// read before it are kept and the list is still marked as built.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * 取得相册列表
	 * 
	 * @param refresh
	 *            是否重新读取媒体库
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list on each call, so callers can reorder it, but the ImageBucket objects inside
		// are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	/**
	 * 清除读取的相册，下次重新读取
	 */
	public void clear() {
		bucketList.clear();
		hasBuildImagesBucketList = false;
	}
}
