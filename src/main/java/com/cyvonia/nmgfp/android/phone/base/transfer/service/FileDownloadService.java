/*
 * Background service that downloads a batch of files passed as a FileBean list in the start
 * intent. For each bean with an id, it asks the server for a URL through DoGetDownloadUrlTask, and
 * the reply arrives on UrlHandler. A usable URL starts a DownFile task on the app-wide download
 * controller. Each outcome is broadcast with the updated bean, and each finished bean calls
 * isCanStopService, which counts down count and stops the service at zero.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.nmgfp.android.phone.base.transfer.common.DbConst;
import com.cyvonia.nmgfp.android.phone.base.transfer.common.FileTransferConsts;
import com.cyvonia.nmgfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.nmgfp.android.phone.base.transfer.task.DoGetDownloadUrlTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.DownFile;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.JSONParseHelper;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.Toolkit;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;

import java.io.InterruptedIOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileDownloadService extends Service {

	public static final String FILETDOWNLOAD_UPDATE_FILTER = "filedownload_update_filter";

	/**
	 * Recreated on each start command and reused for every later broadcast, so each send replaces
	 * the FILEBEAN extra left by the previous one.
	 */
	private Intent downloadProgressIntent;
	/**
	 * Beans still outstanding across all start commands; two commands of 3 and 2 beans give 5, so
	 * the service stops only after five finishing calls.
	 */
	private int count = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		downloadProgressIntent = new Intent(FILETDOWNLOAD_UPDATE_FILTER);
		ArrayList<FileBean> list = (ArrayList<FileBean>) intent
				.getSerializableExtra(FileTransferConsts.LIST);
		if (list != null) {
			// Added before the loop, because a bean with an empty id calls isCanStopService inside
			// the loop and would otherwise drive count to zero early.
			count += list.size();

			for (int i = 0; i < list.size(); i++) {
				FileBean bean = list.get(i);
				// Beans with an empty id get no URL request and are counted off at once.
				if (!StringUtil.isEmpty(bean.getId())) {
					new DoGetDownloadUrlTask(this,

					new UrlHandler(bean), null).getDownloadUrl(bean.getId());

				} else {
					isCanStopService();
				}

			}
		}

		// Asks the system to redeliver the last intent if the process is killed before stopSelf.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Handles the URL reply for one bean on the main looper, so each reply is processed on the
	 * main thread.
	 */
	private class UrlHandler extends Handler {
		private FileBean downloadFile = null;

		public UrlHandler(FileBean downloadFile) {
			super(getMainLooper());
			this.downloadFile = downloadFile;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject dataObj = null;
			if (msg != null && msg.obj != null
					&& msg.obj instanceof JSONObject) {
				dataObj = (JSONObject) msg.obj;

				if (dataObj != null) {
					// A reply that passes Helper.check but has an empty url is still marked as
					// failed.
					if (Helper.check(dataObj)) {
						String url = dataObj.optString("url");
						JSONArray array = dataObj.optJSONArray("heads");
						if (!StringUtil.isEmpty(url)) {
							ArrayList<Heads> heads = null;
							if(null != array){
								heads = JSONParseHelper.getHeads(array);
							}

							if (downloadFile != null) {

								fileDownloadStart(
										downloadFile,
										url,
										heads,
										FileUtils.createFidFileName(downloadFile
												.getType(), downloadFile
												.getId()));
							}
						} else {
							if (downloadFile != null) {

								downloadFile
										.setStatus(DbConst.FILE_DOWNLOAD_FAIL);
								sendFileDownloadProgressBroad(downloadFile);

							}
							isCanStopService();
						}

					} else {
						String explanation = dataObj.optString("explanation");
						if (!StringUtil.isEmpty(explanation)) {
							T.showShort(FPApp.getInstance(),
									explanation);
						}
						if (downloadFile != null) {
							downloadFile
									.setStatus(DbConst.FILE_DOWNLOAD_FAIL);
							sendFileDownloadProgressBroad(downloadFile);
						}
						isCanStopService();
					}
				}
			} else {
				if (downloadFile != null) {

					downloadFile.setStatus(DbConst.FILE_DOWNLOAD_FAIL);
					sendFileDownloadProgressBroad(downloadFile);

				}

				// A missing or non-JSON reply calls stopSelf directly, bypassing isCanStopService,
				// so count is not decremented on this path.
				stopSelf();

			}
		}
	}

	private void fileDownloadStart(final FileBean downloadFile, String url,
			ArrayList<Heads> heads, final String name) {
		Toolkit.createDownRecorderFile(this);
		// The bean's id becomes the runnable id, the key the controller uses to add, start and
		// remove this download.
		downloadFile.setRunnableId(downloadFile.getId());
		DownFile downloadTask = new DownFile(url, name, heads,new FileListener() {
			int progress = 0;
			// Progress is throttled: a broadcast goes out only when more than 1000 ms have passed
			// since the last one or since this listener was created.
			long startSec = System.currentTimeMillis();

			@Override
			public void onSuccess(String objectKey, byte[] bytes) {
				FPApp.getInstance().getDownFileRunnableControlInst()
						.removeTask(downloadFile.getRunnableId());
				downloadFile
						.setStatus(DbConst.FILE_DOWNLOAD_SUCCESS);
				downloadFile.setProgress(100);
				sendFileDownloadProgressBroad(downloadFile);
				isCanStopService();

			}

			/**
			 * byteCount 已经下载多少 totalSize 总共多少
			 */
			@Override
			public void onProgress(int byteCount, int totalSize) { 
				if (System.currentTimeMillis() - startSec > 1000) {
					FPLog.v("respone", "byteCount" + byteCount + " totalSize="
							+ totalSize);
					// The multiply is done in long so large counts cannot overflow; 30,000,000 of
					// 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
					progress = (int) (byteCount * 100L / totalSize);
					downloadFile
							.setStatus(DbConst.FILE_DOWNLOAD_INPROGRESS);
					downloadFile.setProgress(progress);
					sendFileDownloadProgressBroad(downloadFile);
					startSec = System.currentTimeMillis();
				}
			}
 

			@Override
			public void onFailure(Exception error, String detail) {
				downloadFile
						.setStatus(DbConst.FILE_DOWNLOAD_FAIL);

				// An InterruptedIOException turns the failure into FILE_DOWNLOAD_CANCEL; any other
				// error, or a null one, stays FILE_DOWNLOAD_FAIL.
				if (error != null) {
					if (error instanceof InterruptedIOException) {
						FPLog.v("respone", "主动取消");
						downloadFile
								.setStatus(DbConst.FILE_DOWNLOAD_CANCEL);

					}
				}

				sendFileDownloadProgressBroad(downloadFile);
				FPApp.getInstance().getDownFileRunnableControlInst()
						.removeTask(downloadFile.getRunnableId());
				isCanStopService();

			}
		});
		downloadTask.setThreadID(downloadFile.getRunnableId());
		FPApp.getInstance().getDownFileRunnableControlInst()
				.addTask(downloadTask);
		FPApp.getInstance().getDownFileRunnableControlInst()
				.start(downloadFile.getRunnableId());
	}

	/**
	 * Marks one bean finished; count never drops below zero, so further calls after it reaches
	 * zero only call stopSelf again.
	 */
	private void isCanStopService() {
		if (count > 0) {
			count--;
		}
		if (count == 0) {
			stopSelf();
		}

	}

	private void sendFileDownloadProgressBroad(FileBean downloadFile) {

		downloadProgressIntent.putExtra(FileTransferConsts.FILEBEAN,
				downloadFile);
		sendBroadcast(downloadProgressIntent);
	}
}
