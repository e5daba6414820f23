package com.cyvonia.nmgfp.android.phone.base.imageworker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.MyInputStream;
import com.cyvonia.nmgfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.JSONParseHelper;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.Toolkit;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.ConnectionDetector;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载图片，将图片存到本地缓存目录中
 */
public class ImageFetcher extends ImageResizer {
	private static final String TAG = "ImageFetcher";
	// 下载图片的缓存空间大小
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
	// 下载图片缓存存放路径
	public static final String HTTP_CACHE_DIR = "http";

	private SharedPreferences pref;
	private FPApp fpApp = null;

	/**
	 * Initialize providing a single target image size (used for both width and
	 * height);
	 *
	 * @param context
	 * @param imageSize
	 */
	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
		init(context);
	}

	/**
	 * Initialize providing a target image width and height.
	 *
	 * @param context
	 * @param imageWidth
	 * @param imageHeight
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		init(context);
	}

	private void init(Context context) {
		fpApp = FPApp.getInstance();
		checkConnection(context);
	}

	/**
	 * Simple network connection check.
	 *
	 * @param context
	 */
	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Only logs; construction goes on without a connection, and later downloads fail on their
		// own.
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			Log.e(TAG, "checkConnection - no connection found");
		}
	}

	/**
	 * The main process method, which will be called by the ImageWorker in the
	 * AsyncTask background thread.
	 *
	 * @param data
	 *            The file info used to request the image download URL
	 * @return The downloaded and resized bitmap
	 */
	@Override
	public Bitmap processBitmap(FileBean data) {
		// 从网络上获取图片
		final File f = downloadBitmap(mContext, data);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth, mImageHeight);
		}

		return null;
	}

	/**
	 * Loads a bitmap from a local file path.
	 *
	 * @param path
	 *            The local path of the image
	 * @return The resized bitmap
	 */
	@Override
	protected Bitmap processBitmapByPath(String path) {
		// 从本地获取到图片
		final File f = findLocalBitmap(mContext, path);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth, mImageHeight);
		}

		return null;
	}

	/**
	 * The main process method, which will be called by the ImageWorker in the
	 * AsyncTask background thread.
	 *
	 * @param url
	 *            The URL to the image to download
	 * @return The downloaded and resized bitmap
	 */
	@Override
	protected Bitmap processBitmapByUrl(String url) {
		// 从网络上获取图片
		final File f = downloadBitmapByUrl(mContext, url);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth, mImageHeight);
		}

		return null;
	}

	/**
	 * Processes the data by its string value.
	 *
	 * @param data
	 *            The data to load the bitmap
	 * @return The bitmap
	 */
	protected Bitmap processBitmap(Object data) {
		// Falls back to the String overload, using the object's string form as the key.
		return processBitmap(String.valueOf(data));
	}

	/**
	 * Finds a picture at the given local path.
	 *
	 * @param picPath
	 * @return The file if it exists, otherwise null
	 */
	private File findLocalBitmap(Context context, String picPath) {
		// Every exit clears this path's entry from the app's async task map, keyed by the picture
		// name, whether or not the file exists.
		if (StringUtil.isEmpty(picPath)) {
			fpApp.getAsyncTaskMap().remove(FileUtils.getPicName(picPath));
			return null;
		}

		final File pictureFile = new File(picPath);
		if (pictureFile.exists()) {
			fpApp.getAsyncTaskMap().remove(FileUtils.getPicName(picPath));
			return pictureFile;
		} else {
			fpApp.getAsyncTaskMap().remove(FileUtils.getPicName(picPath));
			return null;
		}

	}

	/**
	 * A blocking method to find a picture from the local cache folder and download
	 * into the file system if necessary.
	 *
	 * @param url
	 * @return The downloaded file, or null on failure
	 */
	private File downloadBitmapByUrl(Context context, String url) {
		// The cache is keyed by the MD5 of the URL, but the async task map is keyed by the URL
		// itself, so both keys must stay in step with the caller.
		DiskLruCache imageCache = DiskLruCache.openCache(context, DiskLruCache.getDiskCacheDir(
				context, FileUtils.imageDir + File.separator), HTTP_CACHE_SIZE);
		String mPath = MD5.encode(url); // 用URL的MD5作为文件名

		if (imageCache != null) {
			final File f = new File(imageCache.createFilePath(mPath));
			// A cache hit returns at once without touching the network.
			if (imageCache.containsKey(mPath)) {
				fpApp.getAsyncTaskMap().remove(url);
				return f;
			}
		}

		Utils.disableConnectionReuseIfNecessary();
		// 从网络上获取文件
		HttpURLConnection urlConnection = null;
		MyInputStream bis = null;
		InputStream in = null;

		if (!StringUtil.isEmpty(url)) {
			try {
				final URL imageUrl = new URL(url);
				urlConnection = (HttpURLConnection) imageUrl.openConnection();
				urlConnection.setRequestMethod("GET");
				// 10 * 60 * 1000 ms is a 600,000 ms (ten minute) connect timeout.
				urlConnection.setConnectTimeout(10 * 60 * 1000);
				urlConnection.setRequestProperty("Accept-Language", "zh-CN");
				urlConnection.setRequestProperty("Referer", imageUrl.toString());
				urlConnection.setRequestProperty("Charset", "UTF-8");
				String userAgent = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)";
				String imagePathDir = null;
				// Internal cache storage is used only when the SD card cannot be used and external
				// storage is removable; otherwise files go to the shared download directory.
				if (!FileUtils.isCanUseSD() && Utils.isExternalStorageRemovable()) {
					imagePathDir = context.getCacheDir().getPath() + FileUtils.imageDir;
				} else {
					imagePathDir = FileUtils.getImageDownPathDir();
				}
				File file = new File(imagePathDir, mPath);
				urlConnection.setRequestProperty("User-Agent", userAgent);
				urlConnection.setRequestProperty("Connection", "Keep-Alive");
				urlConnection.connect();
				in = urlConnection.getInputStream();

				int totallength = urlConnection.getContentLength();
				Toolkit toolkit = new Toolkit();
				// The listener callbacks are empty, so success is judged only by the byte count
				// that getBytesFromIS returns.
				bis = new MyInputStream(in, new FileListener() {

					@Override
					public void onSuccess(String ossPath, byte[] result) {

					}

					@Override
					public void onProgress(int progress, int count) {

					}

					@Override
					public void onFailure(Exception ossException, String msg) {

					}
				}, 0, totallength, file);
				int gets = toolkit.getBytesFromIS(bis);
				// getContentLength returns -1 when the server sends no length, and then any byte
				// count passes this check.
				if (gets >= totallength) {
					fpApp.getAsyncTaskMap().remove(url);
				} else {
					// 下载不完整
					fpApp.getAsyncTaskMap().remove(url);
					return null;
				}

				return file;
			} catch (InterruptedIOException e) {
				fpApp.getAsyncTaskMap().remove(url);
				return null;
			} catch (final Exception e) {
				fpApp.getAsyncTaskMap().remove(url);
				return null;
			} finally {
				try {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					if (in != null) {
						in.close();
					}
					if (bis != null) {
						bis.close();
					}
				} catch (final IOException e) {
					e.printStackTrace();
					fpApp.getAsyncTaskMap().remove(url);
					return null;
				}
			}
		} else {
			fpApp.getAsyncTaskMap().remove(url);
			return null;
		}
	}

	/**
	 * A blocking method to find a picture from the local cache folder and download
	 * into the file system if necessary.
	 *
	 * @param fileinfo
	 * @return The downloaded file, or null on failure
	 */
	public File downloadBitmap(Context context, FileBean fileinfo) {
		String id = null;

		DiskLruCache imageCache = DiskLruCache.openCache(context, DiskLruCache.getDiskCacheDir(
				context, FileUtils.imageDir + File.separator), HTTP_CACHE_SIZE);
		// The "small_" prefix keeps a thumbnail and its full image under separate cache keys and
		// file names.
		if (fileinfo.isThumb) {
			id = new StringBuilder("small_").append(FileUtils.createFidFileName(fileinfo.getType(), fileinfo.getId())).toString();
		} else {
			id = FileUtils.createFidFileName(fileinfo.getType(), fileinfo.getId());
		}
		String havePureId = id;
		if (imageCache != null) {
			final File f = new File(imageCache.createFilePath(havePureId));
			if (imageCache.containsKey(havePureId)) {
				fpApp.getAsyncTaskMap().remove(havePureId);
				return f;
			}
		}

		Utils.disableConnectionReuseIfNecessary();

		// Two requests are needed: this POST asks the server for a download URL and extra headers,
		// and the GET below fetches the bytes.
		HttpPost httpPost = new HttpPost(
				FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetUrl));
		JSONObject result = null;
		try {
			StringEntity sEntity = getJsonEntity(fileinfo);
			httpPost.setEntity(sEntity);

			ConnectionDetector connectionDetector = new ConnectionDetector(mContext);
			// Network availability is checked before the POST, so an offline device gives up
			// without waiting on a timeout.
			if (!connectionDetector.isConnected()) {
				fpApp.getAsyncTaskMap().remove(havePureId);
				return null;
			}
			result = new HttpJson(httpPost).con(60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			fpApp.getAsyncTaskMap().remove(havePureId);
			return null;
		}

		// A null result or a failed Helper.check both end the download with null.
		if (result == null || !Helper.check(result)) {
			fpApp.getAsyncTaskMap().remove(havePureId);
			return null;
		}

		String url = result.optString("url");
		JSONArray heads = result.optJSONArray("heads");

		if (StringUtil.isEmpty(url)) {
			fpApp.getAsyncTaskMap().remove(havePureId);
			return null;
		}
		if (heads != null) {
			JSONParseHelper.getHeads(heads);
		}

		/** 从网络上获取文件 */
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		MyInputStream bis = null;
		try {
			final URL u = new URL(url);
			urlConnection = (HttpURLConnection) u.openConnection();
			urlConnection.setConnectTimeout(10 * 60 * 1000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Accept-Language", "zh-CN");
			urlConnection.setRequestProperty("Referer", u.toString());
			urlConnection.setRequestProperty("Charset", "UTF-8");
			String imagePathDir = null;
			if (!FileUtils.isCanUseSD() && Utils.isExternalStorageRemovable()) {
				imagePathDir = context.getCacheDir().getPath() + FileUtils.imageDir;
			} else {
				imagePathDir = FileUtils.getImageDownPathDir();
			}
			File file = new File(imagePathDir, havePureId);
			urlConnection.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			// 自定义添加头文件
			ArrayList<Heads> headers = JSONParseHelper.getHeads(heads);
			// These go in after the fixed headers, and setRequestProperty overwrites, so a
			// server-sent header with the same name replaces the default.
			setHeads(urlConnection, headers);

			urlConnection.connect();
			// Only 200 and 206 are accepted; any other status returns null without reading the
			// body.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK
					|| urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				inputStream = urlConnection.getInputStream();
			} else {
				fpApp.getAsyncTaskMap().remove(havePureId);
				return null;
			}

			int totallength = urlConnection.getContentLength();
			Toolkit toolkit = new Toolkit();
			bis = new MyInputStream(inputStream, new FileListener() {

				@Override
				public void onSuccess(String ossPath, byte[] result) {

				}

				@Override
				public void onProgress(int progress, int count) {

				}

				@Override
				public void onFailure(Exception ossException, String msg) {

				}
			}, 0, totallength, file);
			int result2 = toolkit.getBytesFromIS(bis);
			if (result2 >= totallength) {
				fpApp.getAsyncTaskMap().remove(havePureId);
			} else {
				// 下载不完整
				fpApp.getAsyncTaskMap().remove(havePureId);
				return null;
			}

			return file;
		} catch (InterruptedIOException e) {
			fpApp.getAsyncTaskMap().remove(havePureId);
			return null;
		} catch (final Exception e) {
			fpApp.getAsyncTaskMap().remove(havePureId);
			return null;
		} finally {
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
				fpApp.getAsyncTaskMap().remove(havePureId);
				return null;
			}
		}
	}

	/**
	 * Save a bitmap to the specified file
	 *
	 * @param context
	 *            Not used
	 * @param savePath
	 *            The directory to save the image to
	 * @param bitName
	 *            The file name of the bitmap to save to file on disc
	 * @param mBitmap
	 *            The bitmap to save to disc
	 * @return The saved file, or null when the file cannot be opened
	 */
	public static File saveBitmap(Context context, String savePath, String bitName,
			Bitmap mBitmap) {
		FileOutputStream fOut = null;
		File path = new File(savePath);
		File f = null;
		if (!path.exists()) {
			// mkdir creates only the last directory level, so the parent of savePath must already
			// exist.
			path.mkdir();
		}
		f = new File(savePath + File.separator + bitName);
		try {
			// FileOutputStream creates or truncates the file itself, so a failed createNewFile is
			// ignored.
			f.createNewFile();
		} catch (IOException e1) {

		}
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// Saved as JPEG at quality 50 whatever the source format.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return f;
	}

	/**
	 * Builds the body for the download-URL request; only thumbnails send a size and quality.
	 * Returns null if the JSON or encoding step fails.
	 */
	private StringEntity getJsonEntity(FileBean fileinfo) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("fileid", fileinfo.getId());
			if (fileinfo.isThumb) {
				// Default 200 x 200. When the bean has no positive thumbnail size and the context
				// is an Activity, a square of the width for four items per row is used instead.
				int width = 200;
				int height = width;
				if (fileinfo == null || fileinfo.thumbHeight <= 0 || fileinfo.thumbWidth <= 0) {
					if (mContext instanceof Activity) {
						height = width = FileUtils.getPhotoItemWitdh(mContext, 4);
					}

				} else {
					width = fileinfo.thumbWidth;
					height = fileinfo.thumbHeight;
					FPLog.e("result", "获取下载图片url json请求串 (width,height)" + fileinfo.thumbWidth + ","
							+ fileinfo.thumbHeight);
				}
				obj.put("width", width);
				obj.put("height", height);
				// Thumbnails are requested at quality 50, the same value saveBitmap uses.
				obj.put("quality", 50);
			}
			return new StringEntity(obj.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void setHeads(HttpURLConnection urlConnection, ArrayList<Heads> headers) {
		// A null or empty list leaves the connection's headers unchanged.
		if (headers != null && headers.size() > 0) {
			for (int i = 0; i < headers.size(); i++) {
				urlConnection.setRequestProperty(headers.get(i).k, headers.get(i).v);
			}
		}
	}

}
