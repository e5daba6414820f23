/*
 * Downloads an image and shows it in an ImageView in two steps. First a DoGetDownloadUrlTask asks
 * for a download URL and headers. Then a DownFile runnable is handed to the app's download
 * controller. The app's async task map, keyed by the local file name (prefixed "small_" for
 * thumbnails), marks a picture as in progress so repeated requests return early; the success and
 * failure paths remove that key. GetUrlHandler receives the URL reply on the main looper, starts
 * the download, and after the file is saved decodes a downscaled bitmap and posts it to the view.
 * DownloadPicCallBack, if set, gets onPreExecute before the request and onPostExecute with
 * DOWNLOAD_SUCCESS or DOWNLOAD_FAILED at the end.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.nmgfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.nmgfp.android.phone.base.transfer.task.DoGetDownloadUrlTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片下载管理类，目前只用于图片下载
 * */
public class PhotoTransfer {
	private static final String TAG = "respone phototransfer";
	private Context mContext = null;
	private FPApp app = null;
	/**
	 * Optional callback; every call site checks it for null first.
	 */
	private DownloadPicCallBack mBack = null;
	/**
	 * Result codes passed to DownloadPicCallBack.onPostExecute.
	 */
	public static final int DOWNLOAD_SUCCESS = 0;// 表明下载成功
	public static final int DOWNLOAD_FAILED = 1;// 表明下载失败

	public PhotoTransfer(Context context, FPApp app) {
		mContext = context;
		this.app = app;
	}

	/**
	 * 联网下载图片
	 * 
	 * @param imageView
	 *            设置图片控件
	 * @param fileBean
	 *            图片文件信息
	 * @param isThumb
	 *            是否下载缩略图
	 * */
	public void downloadPhoto(ImageView imageView, FileBean fileBean,
			boolean isThumb) {
		// A null fileBean only shows a toast; no callback is made.
		if(fileBean!=null){
			String picname = FileUtils.createFidFileName(fileBean.getType(),
					fileBean.getId());
			if(isThumb){
				picname = "small_" + picname;
			}
			// A picture already in progress is skipped without any callback.
			if (app.getAsyncTaskMap().containsKey(picname)) {
				return;
			}else{
				downloadPic(imageView, fileBean, isThumb);				
			}
		}else{
			T.showShort(FPApp.getInstance(), "图片文件信息为空");
		}
	}

	public void setDownloadPicCallBack(DownloadPicCallBack back) {
		this.mBack = back;
	}

	/**
	 * One handler is created per request and bound to the context's main looper, so handleMessage
	 * runs there. picname is built exactly as in downloadPic, so every removal hits the same map
	 * key.
	 */
	private class GetUrlHandler extends Handler {
		private FileBean fileBean;
		private ImageView imageView;
		private boolean isThumb;
		private Bitmap bitmap;
		private String picname;

		public GetUrlHandler(FileBean fileBean, ImageView imageView,
				boolean isThumb) {
			super(mContext.getMainLooper());
			this.fileBean = fileBean;
			this.imageView = imageView;
			this.isThumb = isThumb;
			// This local variable shadows the field; the field is assigned in both branches below.
			String picname = FileUtils.createFidFileName(fileBean.getType(),
					fileBean.getId());
			if(isThumb){
				this.picname = "small_" + picname;
			}else{
				this.picname = picname;
			}
		}

		// 文件下载成功的handler
		private Handler downFinishHandler = new Handler(mContext
				.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (imageView != null) {
						bitmap = (Bitmap) msg.obj;
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * 文件下载开始
		 * 
		 * @param downloadFile
		 *            下载的文件信息
		 * @param downloadUrl
		 *            下载链接
		 * @param heads
		 *            下载请求附带头
		 * @param picname
		 *            本地图片文件名
		 * */
		private void fileDownloadStart(final FileBean downloadFile,
				String downloadUrl, ArrayList<Heads> heads,
				final String picname) {
			
			Toolkit.createDownRecorderFile(mContext);
			
			// The file id doubles as the controller key used for addTask, start and removeTask.
			downloadFile.setRunnableId(downloadFile.getId());
			DownFile df = new DownFile(downloadUrl, picname, heads,
					new FileListener() {
						int progress = 0;
						long startSec = System.currentTimeMillis();
						@Override
						public void onSuccess(String objectKey, byte[] result) {
							// The in-progress key is cleared before decoding, so a later request
							// can retry even if decoding then fails.
							app.getDownFileRunnableControlInst().removeTask(
									downloadFile.getRunnableId());
							downloadFile.setStatus(4);
							downloadFile.setProgress(100);
							app.getAsyncTaskMap().remove(picname);
							FileInputStream iStream = null;
							try {
								String dirStr = FileUtils.getImageDownPathDir();
								iStream = new FileInputStream(dirStr
										+ File.separator + picname);
								BitmapFactory.Options options = new BitmapFactory.Options();
								// First pass: reads only the image size from the saved file; the
								// pixels are decoded later from iStream.
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(dirStr
										+ File.separator + picname, options);
								int Height = options.outHeight;// 目标图片高度
								int Width = options.outWidth;// 目标图片的宽度
								float srcWidth = options.outWidth;
								float srcHeight = options.outHeight;
								float ratio = srcWidth / srcHeight;
								// Tall images are fitted inside 640x960, and wide or square ones
								// inside 960x640, but only when they exceed that box. Example:
								// 1000x3000 has ratio 0.33, so Height becomes 960 and Width
								// becomes 960 / 3000 * 1000 = 320. A 4000x1000 image has ratio 4,
								// so Width becomes 960 and Height becomes 240.
								if (options.outHeight > options.outWidth) {// 长图
									// 超出640x960时才缩放
									if (srcHeight > 960.0F || srcWidth > 640.0F) {
										if (ratio < 0.6666667F) {// 图片较窄，高度拉长至960，宽度等比放缩
											Height = 960;
											Width = (int) (960.0F / srcHeight * srcWidth);
										} else if (ratio > 0.6666667F) {// 图片较宽高度为640，宽度等比放缩
											Height = (int) (640.0F / srcWidth * srcHeight);
											Width = 640;
										} else {
											Height = 960;
											Width = 640;
										}
									}
								} else {// 宽图
									// 超出960x640时才缩放
									if (srcHeight > 640.0F || srcWidth > 960.0F) {
										if (ratio < 1.5F) {// 图片较窄高度为640，宽度等比放缩
											Height = 640;
											Width = (int) (640.0F / srcHeight * srcWidth);
										} else if (ratio > 1.5F) {// 宽度较宽，宽度拉长到960，等比放缩
											Height = (int) (960.0F / srcWidth * srcHeight);
											Width = 960;
										} else {
											Height = 640;
											Width = 960;
										}
									}
								}
								// The target size only feeds calculateInSampleSize; the decoded
								// bitmap is not resized exactly to Width by Height.
								options.inSampleSize = FileUtils
										.calculateInSampleSize(options, Width,
												Height);

								options.inJustDecodeBounds = false;// 解码过后要重新设置为false哦
								options.inDither = false;
								// RGB_565 uses 2 bytes per pixel and has no alpha channel.
								options.inPreferredConfig = Bitmap.Config.RGB_565;
								options.inPurgeable = true;
								options.inInputShareable = true;
								options.inTempStorage = new byte[16 * 1024];
								try {
									bitmap = BitmapFactory.decodeStream(
											iStream, null, options);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
									FPLog.e(TAG, "phototransfer out of memory0");
									if (mBack != null) {
										mBack.onPostExecute(DOWNLOAD_FAILED);
									}
									app.getAsyncTaskMap().remove(picname);
									return;
								}
								// The bitmap is stored in the handler's field and also sent as the
								// message object.
								Message msg = new Message();
								msg.what = 0;
								msg.obj = bitmap;
								downFinishHandler.sendMessage(msg);

								if (mBack != null) {
									mBack.onPostExecute(DOWNLOAD_SUCCESS);
								}
								FPLog.v(TAG, "download success" + picname);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								if (mBack != null) {
									mBack.onPostExecute(DOWNLOAD_FAILED);
								}
								app.getAsyncTaskMap().remove(picname);
								FPLog.e(TAG, "download fail" + e.toString());
							} finally {
								if (iStream != null) {
									try {
										iStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void onProgress(int byteCount, int totalSize) {
							// Progress is recorded at most about once a second. The long multiply
							// keeps large sizes from overflowing: 3,000,000 of 12,000,000 bytes
							// gives 25.
							long time = System.currentTimeMillis() - startSec;
							if(time > 1000){
								FPLog.v("respone", "byteCount" + byteCount + " totalSize="
										+ totalSize);
								progress = (int) (byteCount * 100L / totalSize);
								downloadFile.setStatus(12);
								downloadFile.setProgress(progress);
								startSec  = System.currentTimeMillis();
							}
						}

						@Override
						public void onFailure(Exception ossException,String fail) {
							// Failure sets status 9, and an InterruptedIOException overrides it
							// with 8. In both cases the key and the controller task are removed.
							downloadFile.setStatus(9);
							if (ossException != null && ossException instanceof InterruptedIOException) {
			                    FPLog.v("respone", "主动取消");
			                    downloadFile.setStatus(8);
							} 
							
							if (mBack != null) {
								mBack.onPostExecute(DOWNLOAD_FAILED);
							}
							app.getAsyncTaskMap().remove(picname);
							app.getDownFileRunnableControlInst().removeTask(downloadFile.getRunnableId());
						}
					});
			// The runnable must be registered under its id before start can find it.
			df.setThreadID(downloadFile.getRunnableId());
			app.getDownFileRunnableControlInst().addTask(df);
			app.getDownFileRunnableControlInst().start(downloadFile.getRunnableId());
		}

		@Override
		public void handleMessage(Message msg) {
			// A missing or non-JSON reply counts as a failure and frees the key so the picture can
			// be requested again.
			if (msg == null || msg.obj == null
					|| !(msg.obj instanceof JSONObject)) {
				if (mBack != null) {
					mBack.onPostExecute(DOWNLOAD_FAILED);
				}
				if (app != null) {
					app.getAsyncTaskMap().remove(picname);
				}
				super.handleMessage(msg);
				return;
			}
			JSONObject result = (JSONObject) msg.obj;
			if (result != null) {
				// Helper.check decides whether the reply is usable. A usable reply still needs a
				// non-empty "url"; "heads" is optional and stays null when absent.
				if (Helper.check(result)) {
					String downurl = result.optString("url");
					JSONArray headsJSONArray = result.optJSONArray("heads");
					if(!StringUtil.isEmpty(downurl)){
						ArrayList<Heads> headsList = null;
						if (headsJSONArray != null) {
							headsList = JSONParseHelper.getHeads(headsJSONArray);
						}
						if(fileBean!=null){
							fileDownloadStart(fileBean, downurl, headsList, picname);
						}
					}else{
						T.showShort(FPApp.getInstance(), "下载链接为空");
						if (mBack != null) {
							mBack.onPostExecute(DOWNLOAD_FAILED);
						}
						if (app != null) {
							app.getAsyncTaskMap().remove(picname);
						}						
					}
				} else {
					// A rejected reply shows its "explanation" text, if there is one, before
					// reporting failure.
					String info = result.optString("explanation");
					if (!StringUtil.isEmpty(info)) {
						T.showShort(FPApp.getInstance(), info);
					}
					if (mBack != null) {
						mBack.onPostExecute(DOWNLOAD_FAILED);
					}
					if (app != null) {
						app.getAsyncTaskMap().remove(picname);
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	private void downloadPic(ImageView imageView, FileBean fileBean,
			boolean isThumb) {
		try {
			// onPreExecute runs before the duplicate check below.
			if (mBack != null) {
				mBack.onPreExecute();
			}
			String picname = FileUtils.createFidFileName(fileBean.getType(),
					fileBean.getId());
			if (isThumb) {
				picname = "small_" + picname;
			}
			if (app.getAsyncTaskMap().containsKey(picname)) {
				return;
			}
			GetUrlHandler handler = new GetUrlHandler(fileBean, imageView,
					isThumb);
			DoGetDownloadUrlTask task = new DoGetDownloadUrlTask(
					FPApp.getInstance(), handler, null);
			// The same item width, computed for 4 columns, is passed as both the width and the
			// height of the requested picture.
			task.getPicDownloadUrl(isThumb, fileBean.getId(),
					FileUtils.getPhotoItemWitdh(mContext, 4),
					FileUtils.getPhotoItemWitdh(mContext, 4));
			// The key is stored only after the URL request has been issued. Exceptions before this
			// line are logged, leave no key and make no onPostExecute call.
			app.getAsyncTaskMap().put(picname, task);
		} catch (Exception e) {
			FPLog.e(TAG, "获取图片下载url" + e.toString());
		}
	}

	/**
	 * Callback pair around one download: onPreExecute first, then onPostExecute with a DOWNLOAD_
	 * code.
	 */
	public interface DownloadPicCallBack {
		/**
		 * 开始下载前做的事情
		 * */
		public void onPreExecute();

		/**
		 * 下载结束做的事情
		 * */
		public void onPostExecute(int result);
	}
}
