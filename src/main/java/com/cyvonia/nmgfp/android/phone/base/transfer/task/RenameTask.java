/*
 * Copies each image from an old path to a new path on a background thread and saves a small_
 * thumbnail for each copy that lands. doInBackground collects the new paths that succeeded in
 * newPathList and returns the maps that failed. onPostExecute reports RENAME_SUC with the new
 * paths only when nothing failed; otherwise it reports RENAME_FAIL with the failed maps.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改图片名称
 */
public class RenameTask extends
		AsyncTask<ArrayList<HashMap<String, String>>, Void, ArrayList<HashMap<String, String>>> {
	/** 旧文件路径 hashmap key */
	public static final String OLD_PATH = "oldpath";
	/** 新文件路径 hashmap key */
	public static final String NEW_PATH = "newpath";
	/** 修改成功 */
	public static final int RENAME_SUC = 0;
	/** 修改失败 */
	public static final int RENAME_FAIL = 1;

	private Handler handler;
	private Context context;
	private int type;
	/**
	 * Filled on the worker thread and read in onPostExecute. Since android.os.AsyncTask runs an
	 * instance only once, it holds exactly one batch.
	 */
	private ArrayList<String> newPathList = new ArrayList<String>();

	/**
	 * 
	 * @param context
	 * @param handler
	 * @param type
	 */
	public RenameTask(Context context, Handler handler, int type) {
		this.handler = handler;
		this.context = context;
		this.type = type;
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(
			ArrayList<HashMap<String, String>>... params) {
		ArrayList<HashMap<String, String>> errorList = new ArrayList<HashMap<String, String>>();
		// Only the first argument list is processed. A null list yields an empty error list, which
		// onPostExecute reports as RENAME_SUC with an empty newPathList.
		if (params[0] != null) {
			for (int i = 0; i < params[0].size(); i++) {
				if (!reName(params[0].get(i).get(OLD_PATH), params[0].get(i)
						.get(NEW_PATH))) {
					// The whole map of a failed entry is kept, so the receiver sees both its old
					// and new path.
					errorList.add(params[0].get(i));
				} else {
					newPathList.add(params[0].get(i).get(NEW_PATH));
					saveThumb(params[0].get(i).get(NEW_PATH));
				}
			}
		}
		return errorList;
	}

	/**
	 * 保存文件缩略图到sdcard
	 * 
	 * @param savepath
	 *            文件保存路径
	 */
	private void saveThumb(String savepath) {
		// Skipped when context is null, or when small_ plus the picture name already exists in the
		// download directory. An existing thumbnail of the same name is therefore kept rather than
		// redrawn.
		if (context != null) {
			if (!(new File(FileUtils.getImageDownPathDir() + File.separator
					+ "small_"
					+ FileUtils.getPicName(savepath))).exists()) {
				// The photo item width for 4 columns is used as both sides, so the thumbnail is
				// square. OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full-size bitmap.
				int height = FileUtils.getPhotoItemWitdh(context, 4);// 缩略图大小
				Bitmap bitmap = FileUtils.tryGetBitmap(savepath);
				if (bitmap != null) {
					Bitmap bmp = ThumbnailUtils.extractThumbnail(
							bitmap, height, height,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					ImageFetcher.saveBitmap(context,
							FileUtils.getImageDownPathDir() + File.separator,
							"small_" + FileUtils.getPicName(savepath), bmp);
				}
			}
		}
	}

	/**
	 * 修改图片名字
	 * 
	 * @param oldfilePath
	 *            原文件路径
	 * @param newfilePathNoType
	 *            新文件路径
	 * @return 新文件是否存在
	 */
	private boolean reName(String oldfilePath, String newfilePathNoType) {
		// Success is judged only by whether the new file exists afterwards, so a file already
		// present at the new path counts as renamed.
		FileUtils.copyFile(oldfilePath, newfilePathNoType, true);
		if ((new File(newfilePathNoType)).exists()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		super.onPostExecute(result);
		Message message = new Message();
		// A null result sends no message at all.
		if (result != null) {
			if (result.size() == 0) {
				message.what = RENAME_SUC;
				message.obj = newPathList;
			} else {
				message.what = RENAME_FAIL;
				message.obj = result;
			}
			handler.sendMessage(message);
		}
	}
}
