/*
 * Computes the MD5 of the file at the given path on a background thread and hands the hash string
 * to the handler as the obj of a Message whose what stays 0. The Integer params passed to execute
 * are ignored.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.task;

import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;

/***
 * 根据文件路径生成md5值
 */
public class CreateFileMD5AsyncTask extends AsyncTask<Integer, String, String> {

	private Handler mHandler = null;
	private String filePath = null;

	public CreateFileMD5AsyncTask(Handler handler, String path) {
		mHandler = handler;
		filePath = path;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		Message msg = new Message();
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	@Override
	protected String doInBackground(Integer... params) {
		return MD5.fileToMD5(filePath);
	}

}
