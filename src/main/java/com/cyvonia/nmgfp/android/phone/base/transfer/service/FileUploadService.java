/*
 * Uploads every file in the list carried by the start intent, plus the thumbnail of each video,
 * and broadcasts each file's state as it changes. Each upload runs as a chain of handlers:
 * FileMD5Handler asks the server for an upload url, UrlHandler runs the upload, finiHandler either
 * notifies the server through NotifyHandler or renames directly, and RenameFinishHandler marks the
 * file done. The count field tracks how many chains are running. The chains that call
 * isCanStopService when they end lower it, and the service stops itself when it reaches zero.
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
import com.cyvonia.nmgfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.nmgfp.android.phone.base.transfer.task.CreateFileMD5AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.task.DoGetUpLoadUrlTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.task.FileUpNotifyServerTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.task.RenameTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.FileUpload;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.JSONParseHelper;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件上传service
 */
public class FileUploadService extends Service {

	/**
	 * Action of every progress broadcast, so receivers register a filter on this string.
	 */
	public static final String FILETUPLOAD_UPDATE_FILTER = "fileupload_update_filter";

	/**
	 * Number of upload chains started but not yet ended. It is raised once for each MD5 task
	 * launched and lowered only through isCanStopService.
	 */
	private int count = 0;
	/**
	 * One intent is reused for every broadcast, and its "filebean" extra is overwritten on each
	 * send.
	 */
	private Intent uploadProgressIntent;// 上传进度广播intent

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; clients cannot bind.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The "list" extra holds the FileBeans to upload. Beans with status 2 (uploaded) are
		// skipped but still broadcast.
		ArrayList<FileBean> files = (ArrayList<FileBean>) intent
				.getSerializableExtra("list");
		this.uploadProgressIntent = new Intent(FILETUPLOAD_UPDATE_FILTER);
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				FileBean uploadFile = files.get(i);
				// Already uploaded files keep status 2; every other file is marked 1 (uploading).
				if (uploadFile.getStatus() != 2) {
					uploadFile.setStatus(1);// 正在上传
				}
				if (uploadFile.isVideo) {
					FileBean videoThumbFile = uploadFile.getVideoThumbFile();
					if (videoThumbFile != null
							&& !StringUtil.isEmpty(videoThumbFile.getPath())
							&& videoThumbFile.getStatus() != 2) {
						// Count is raised before the task starts, so the later call to
						// isCanStopService has a matching increment.
						count++;
						new CreateFileMD5AsyncTask(new FileMD5Handler(
								videoThumbFile), videoThumbFile.getPath())
								.execute(0);
					}
					// The thumbnail is broadcast whether or not an upload was started for it.
					sendFileUploadProgressBroad(videoThumbFile);
				}
				sendFileUploadProgressBroad(uploadFile);
				// Same rule as for the thumbnail: a file is uploaded only when it has a non-empty
				// path and is not already uploaded.
				if (uploadFile != null
						&& !StringUtil.isEmpty(uploadFile.getPath())
						&& uploadFile.getStatus() != 2) {
					count++;
					new CreateFileMD5AsyncTask(new FileMD5Handler(uploadFile),
							uploadFile.getPath()).execute(0);
				}
			}
		}

		// If the process is killed, the system restarts the service and redelivers this intent, so
		// the whole list is processed again.
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * 是否可以停掉service
	 */
	private void isCanStopService() {
		// The guard keeps count from going below zero. For example, with two chains started, count
		// goes 2 to 1 to 0, and the second ending calls stopSelf.
		if (count > 0) {
			count--;
		}
		if (count == 0) {
			stopSelf();
		}
	}

	/**
	 * 发送文件上传进度广播
	 */
	private void sendFileUploadProgressBroad(FileBean uploadFile) {
		uploadProgressIntent.putExtra("filebean", uploadFile);
		sendBroadcast(uploadProgressIntent);
	}

	/**
	 * 更新上传失败
	 */
	private void updateFailAndBroadcast(FileBean waitUploadFile) {
		// A null bean still counts as one ended chain, so count is lowered either way.
		if (waitUploadFile != null) {
			waitUploadFile.setStatus(3);
			T.showLong(FPApp.getInstance(), "文件上传失败");
			sendFileUploadProgressBroad(waitUploadFile);
		}
		isCanStopService();
	}

	// ===================================================
	// ============重命名为服务器id，并发送广播给界面更新==============
	// ===================================================
	/**
	 * 重命名图片名称
	 */
	private void renamePic(FileBean file, String fileid) {
		if (file != null) {
			// The target name is built from the file type and the id the server assigned.
			String newname = FileUtils.createFidFileName(file.getType(), fileid);
			new RenameTask(FPApp.getInstance(), new RenameFinishHandler(file,
					fileid), file.getType()).execute(getNameMapList(file.isVideo,
							file.getType(), FileUtils.getPicName(file.getPath()),
							newname));
		}
	}

	/**
	 * 通过命名获取要命名的list
	 */
	private ArrayList<HashMap<String, String>> getNameMapList(boolean isVideo,
			int type, String oldname, String newname) {
		// Each map pairs an "oldpath" with a "newpath". The main file is placed in the video or
		// picture folder, and an existing "small_" copy is always looked up in the picture folder.
		// If either name is empty, an empty list is returned.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (!StringUtil.isEmpty(oldname) && !StringUtil.isEmpty(newname)) {
			HashMap<String, String> map1 = new HashMap<String, String>();
			if (isVideo) {
				map1.put("oldpath", FileUtils.getVideoPath(oldname));
				map1.put("newpath", FileUtils.getVideoPath(newname));
			} else {
				map1.put("oldpath", FileUtils.getPicPath(oldname));
				map1.put("newpath", FileUtils.getPicPath(newname));
			}
			list.add(map1);
			try {
				File file = new File(FileUtils.getPicPath("small_"
						+ oldname));
				if (file.exists()) {
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put("oldpath", FileUtils.getPicPath("small_"
							+ oldname));
					map2.put("newpath", FileUtils.getPicPath("small_"
							+ newname));
					list.add(map2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 重命名完成处理handler
	 */
	private class RenameFinishHandler extends Handler {
		/**
		 * The bean to update and the server id its file was renamed to.
		 */
		private FileBean filebean;
		private String newfileid;

		public RenameFinishHandler(FileBean filebean, String newfileid) {
			this.filebean = filebean;
			this.newfileid = newfileid;
		}

		@Override
		public void handleMessage(Message msg) {
			int ret = msg.what;
			// 设置path 为新的
			// 如果是视频
			if (this.filebean.isVideo) {
				// The new path is rebuilt from the same name renamePic used. It is set, and the
				// bean marked status 2 with progress 100, whatever value msg.what carries.
				this.filebean.setPath(FileUtils.getVideoPath(FileUtils
						.createFidFileName(filebean.getType(), newfileid)));
			} else {
				this.filebean.setPath(FileUtils.getPicPath(FileUtils
						.createFidFileName(filebean.getType(), newfileid)));
			}
			this.filebean.setStatus(2);// 上传成功
			this.filebean.setProgress(100);// 上传成功
			this.filebean.newfileid = newfileid;
			sendFileUploadProgressBroad(this.filebean);
			isCanStopService();
			super.handleMessage(msg);
		}
	}

	// =================================================
	// ============客户通知成功，跟新并发送广播==================
	// =================================================

	/**
	 * 客户通知完成处理handler
	 */
	private class NotifyHandler extends Handler {

		private FileBean fileBean;
		private String newfileid;

		public NotifyHandler(FileBean fileBean, String newfileid) {

			this.fileBean = fileBean;
			this.newfileid = newfileid;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 0 means the server accepted the notification, so the rename step runs
			// next; any other value ends the chain as a failure.
			if (msg.what == 0) {
				// 图片重命名
				renamePic(fileBean, this.newfileid);
			} else {
				updateFailAndBroadcast(fileBean);
			}
		}
	}
	
	// 在主线程显示提示
	private class ToastHandler extends Handler {
		public ToastHandler(){
			// The handler is bound to the main looper, so toasts sent from upload callback threads
			// still show on the UI thread.
			super(getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				String errorMsg = (String) msg.obj;
				
				if(!StringUtil.isEmpty(errorMsg)){
					T.showLong(FPApp.getInstance(), errorMsg);
				}
			}
			
		}
		
		
	}

	// ====================================================
	// ============获取url成功，开始进行oss上传==================
	// ===================================================
	/**
	 * 获取服务器URL的返回结果处理
	 */
	private class UrlHandler extends Handler {

		private FileBean waitUploadFile = null;
		
		/**
		 * Built with the default constructor, so this handler uses the looper of the thread that
		 * created the UrlHandler. Results from the upload thread are therefore handled there.
		 */
		Handler finiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				FPLog.v("respone", "文件上传成功后给服务器发送结束处理");
				// Types 2 and 3 must notify the server before the rename. Other types rename only
				// when an id came back, and are otherwise marked done at once.
				if (waitUploadFile.getType() == 2 || waitUploadFile.getType() == 3) {// 需要通知服务器
					if (msg.obj != null && msg.obj instanceof String) {
						String fileid = (String) msg.obj;
						// 通知服务器文件上传成功
						new FileUpNotifyServerTask(FPApp.getInstance(),
								new NotifyHandler(waitUploadFile, fileid), null)
						.doNotify(waitUploadFile, fileid);
					} else {
						Message mmm = new Message();
						ToastHandler tHandler = new ToastHandler();
						mmm.obj = "fileid为空";
						tHandler.sendMessage(mmm);
					}
				} else {
					// 有newfileid则重命名，否则直接置为上传成功
					if (msg.obj != null && msg.obj instanceof String) {
						// 图片重命名
						renamePic(waitUploadFile, (String) msg.obj);
					} else {
						// 不需要重命名操作,直接设置上传完成
						waitUploadFile.setStatus(2);
						waitUploadFile.setProgress(100);
						sendFileUploadProgressBroad(waitUploadFile);
						isCanStopService();
					}
				}
			}
		};

		public UrlHandler(FileBean file) {
			waitUploadFile = file;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply from DoGetUpLoadUrlTask is a JSONObject. Helper.check decides whether the
			// server accepted the request.
			if (msg != null && msg.obj != null) {
				JSONObject datas = (JSONObject) msg.obj;
				if (datas != null) {
					if (Helper.check(datas)) {
						String fileid = datas.optString("fileid");
						String url = datas.optString("url");
						JSONArray heads = datas.optJSONArray("heads");
						// Both fileid and url are required; if either is missing, the file is
						// marked failed.
						if (!StringUtil.isEmpty(fileid)) {
							ArrayList<Heads> heads_list = null;
							if (heads != null) {
								heads_list = JSONParseHelper.getHeads(heads);
							}
							if (!StringUtil.isEmpty(url)) {
								String path = waitUploadFile.getPath();
								if (!StringUtil.isEmpty(path)) {
									File file = new File(path);
									// 开始上传
									fileUploadStart(waitUploadFile, url, file,
											heads_list, fileid);
								}
							} else {
								updateFailAndBroadcast(waitUploadFile);
							}
						} else {
							updateFailAndBroadcast(waitUploadFile);
						}
					} else {
						// The server rejected the request: the file is marked 3 and the server's
						// explanation, if any, is shown as a toast.
						if (waitUploadFile != null) {
							waitUploadFile.setStatus(3);
							sendFileUploadProgressBroad(waitUploadFile);
						}
						String explanation = datas.optString("explanation");
						if (!StringUtil.isEmpty(explanation)) {
							T.showShort(FPApp.getInstance(),
									explanation);
						}
						isCanStopService();
					}
				} else {
					updateFailAndBroadcast(waitUploadFile);

				}
			} else {
				updateFailAndBroadcast(waitUploadFile);

			}
		}

		/**
		 * 文件oss上传 做线程管理
		 */
		private void fileUploadStart(final FileBean uploadFile, String url,
				File file, ArrayList<Heads> heads_list,
				final String newfileid) {
			// The bean id doubles as the task key in the app's runnable controller. If it is
			// empty, the upload is never queued (see below).
			uploadFile.setRunnableId(uploadFile.getId());
			FileUpload fileThread = new FileUpload(url, file, heads_list,
					new FileListener() {
						// Progress and startSec throttle progress broadcasts to at most one per
						// second. The first update is sent only after one second has passed since
						// the listener was created.
						int progress = 0;
						long startSec = System.currentTimeMillis();

						@Override
						public void onSuccess(String objectKey, byte[] result) {
							// The task is removed from the controller before the result is handed
							// to finiHandler, and the new file id travels in msg.obj.
							FPApp.getInstance()
							.getSimpleFileRunnableControlInst()
							.removeTask(uploadFile.getRunnableId());

							Message msg = new Message();
							msg.what = 0;
							msg.obj = newfileid;
							finiHandler.sendMessage(msg);
						}

						@Override
						public void onProgress(int currentSize, int totalSize) {
							if (System.currentTimeMillis() - startSec > 1000) {
								// The multiplication is done in long to avoid int overflow. For
								// example, 3,000,000 of 6,000,000 bytes gives 300,000,000 /
								// 6,000,000 = 50.
								progress = (int) (currentSize * 100L / totalSize);
								uploadFile.setStatus(1);
								uploadFile.setProgress(progress);
								startSec = System.currentTimeMillis();
								sendFileUploadProgressBroad(uploadFile);
							}
						}

						@Override
						public void onFailure(Exception clientException,
								String error) {
							FPApp.getInstance()
							.getSimpleFileRunnableControlInst()
							.removeTask(uploadFile.getRunnableId());

							uploadFile.setStatus(3);// 上传失败
							// An InterruptedIOException is treated as a cancel (status 7) and gets
							// its own toast text instead of the failure text.
							if (clientException != null
									&& clientException instanceof InterruptedIOException) {
								uploadFile.setStatus(7);// 取消上传
								
								
							}
							sendFileUploadProgressBroad(uploadFile);
							String toastmsg = "文件上传失败";
							if (uploadFile.getStatus() == 7) {
								toastmsg = "文件取消上传";
							}
							
							Message mmm = new Message();
							ToastHandler tHandler = new ToastHandler();
							mmm.obj = toastmsg ;
							tHandler.sendMessage(mmm);
							
							isCanStopService();

						}

					});
			// The upload is registered under its id and then started through the controller, which
			// runs the FileUpload.
			if (!StringUtil.isEmpty(uploadFile.getRunnableId())) {
				fileThread.setThreadId(uploadFile.getRunnableId());
				FPApp.getInstance().getSimpleFileRunnableControlInst()
				.addTask(fileThread);
				FPApp.getInstance().getSimpleFileRunnableControlInst()
				.start(uploadFile.getRunnableId());
			}
		}

		

	}

	// ===============================================
	// ================获取文件MD5===================
	// ==============================================
	/**
	 * 文件MD5返回处理handler
	 */
	private class FileMD5Handler extends Handler {

		private FileBean waitUploadFile;

		public FileMD5Handler(FileBean uploadFile) {
			this.waitUploadFile = uploadFile;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				// msg.obj carries the MD5 string produced by CreateFileMD5AsyncTask; if it is
				// empty, the file is marked failed.
				String filemd5 = (String) msg.obj;
				if (!StringUtil.isEmpty(filemd5)) {
					// The file size is sent with the MD5 and the type when asking the server for
					// an upload url.
					long fileSize = FileUtils.getFileSizes(waitUploadFile.getPath());
					//开始调用getUrl上传
					new DoGetUpLoadUrlTask(FileUploadService.this, new UrlHandler(
							waitUploadFile), null).getUpLoadUrl(filemd5,
									fileSize, waitUploadFile.getType());
				} else {
					updateFailAndBroadcast(waitUploadFile);
				}
			} else {
				updateFailAndBroadcast(waitUploadFile);
			}
		}
	}
}
