/*
 * Loads bitmaps into ImageViews, or hands them to a Handler, without blocking the UI thread. Each
 * load checks the memory cache first; on a miss, a background task tries the disk cache and then a
 * subclass hook that produces the bitmap. The view gets an AsyncDrawable that shows the loading
 * bitmap and points back to its task, so a finished task only sets its result if the view still
 * points to it. Running tasks are kept in the application's task map under their cache key and
 * removed when they finish or are cancelled. lock, unlock, setLoadLimit and restore set flags that
 * the background tasks read, pausing loads or limiting them to a window of list positions.
 */
package com.cyvonia.nmgfp.android.phone.base.imageworker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;

import java.lang.ref.WeakReference;

public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";
	private static final int FADE_IN_TIME = 200;

	/**
	 * Checked for null before every use; without it, every load skips both caches and goes
	 * straight to the subclass hook.
	 */
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private boolean mFadeInBitmap = true;
	/**
	 * When true, running tasks skip the disk cache and the subclass hook, and onPostExecute throws
	 * away any result.
	 */
	private boolean mExitTasksEarly = false;
	protected Context mContext;

	private FPApp fpApp = null;

	/**
	 * Monitor that paused background tasks wait on in doInBackground; unlock wakes them with
	 * notifyAll.
	 */
	private Object lock = new Object();
	/**
	 * Read by background tasks both before waiting and after waking, so a task woken while loading
	 * is still off returns null.
	 */
	private boolean mAllowLoad = true;
	/**
	 * While true, tasks load whatever position they hold; once lock clears it, only positions near
	 * the load limits are loaded.
	 */
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;

	protected ImageWorker(Context context) {
		mContext = context;
		fpApp = FPApp.getInstance();
	}

	/**
	 * Supplies list size and items to subclasses through get/setAdapter; nothing in this class
	 * calls its methods.
	 */
	public abstract static class ImageWorkerAdapter {
		public abstract int getSize();

		public abstract Object getItem(int position);

	}

	protected ImageWorkerAdapter mImageWorkerAdapter;

	/**
	 * Sets the range of visible positions; a task loads positions from start minus 2 to stop plus
	 * 2. For example, limits 10 and 20 allow positions 8 through 22, and a task at position 23
	 * returns null. A range with start greater than stop is ignored and the old limits stay.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {

		if (startLoadLimit > stopLoadLimit)
			return;

		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	/**
	 * Returns to the first-load state: loading allowed, no position filter, limits cleared.
	 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
		mStartLoadLimit = 0;
		mStopLoadLimit = 0;
	}

	/**
	 * Pauses tasks that have not yet started background work and switches on the position filter.
	 * It does not wake anyone, so a later unlock is needed or waiting tasks never continue.
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	/**
	 * Allows loading again and wakes every task blocked in doInBackground; each then rechecks the
	 * flag and its position against the current limits.
	 */
	public void unlock() {
		mAllowLoad = true;
		// start workers
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param data
	 *            对应文件ID
	 * @param imageView
	 *            相应的视图
	 * @param position
	 */
	public void loadImage(FileBean data, ImageView imageView, int position) {
		// With no id there is nothing to load, so the loading bitmap is shown, which also replaces
		// any AsyncDrawable left from a previous load.
		if (data == null || StringUtil.isEmpty(data.getId())) {
			imageView.setImageBitmap(mLoadingBitmap);
			return;
		}
		Bitmap value = null;
		String fileName = "";
		FPLog.v("imageWorker", "imageView id is " + imageView.toString());
		if (mImageCache != null) {
			FPLog.v("imageWorker", "getbitmap from memCache");
			// Thumbnails get a "small_" prefix so they are cached and tracked apart from the full
			// image of the same file; the same key is built again in the task and in
			// cancelPotentialWork.
			if (data.isThumb) {
				fileName = "small_"
						+ FileUtils.createFidFileName(data.getType(),
								data.getId());
			} else {
				fileName = FileUtils.createFidFileName(data.getType(),
						data.getId());
			}
			value = mImageCache.getBitmapFromMemCache(fileName);
		}

		if (value != null) {
			FPLog.v("imageWorker", "setBitmap" + data.getId());
			imageView.setImageBitmap(value);
		} else if (cancelPotentialWork(data, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView,
					position);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext
					.getResources(), mLoadingBitmap, task);

			// The drawable must be set before the task runs, because getAttachedImageView and
			// cancelPotentialWork find the task through the view's drawable.
			imageView.setImageDrawable(asyncDrawable);

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
			Log.v("imageWorker", task.toString());
			// Recorded under the memory-cache key so onPostExecute and cancelPotentialWork can
			// remove the same entry later.
			fpApp.getAsyncTaskMap().put(fileName, task);
		}
	}

	/**
	 * 加载图片,有返回值
	 * 
	 * @param data
	 *            对应文件Id
	 * @param bitMapHandler
	 *            用于回调处理加载到的图片
	 */
	public void loadImage(FileBean data, Handler bitMapHandler) {
		// Null data or an empty id returns without sending any message, so the handler is never
		// called.
		if (data != null && !StringUtil.isEmpty(data.getId())) {
			Bitmap value = null;
			String fileName = "";
			if (mImageCache != null) {
				FPLog.v("imageWorker", "getbitmap from memCache");
				if (data.isThumb) {
					fileName = "small_"
							+ FileUtils.createFidFileName(data.getType(),
									data.getId());
				} else {
					fileName = FileUtils.createFidFileName(data.getType(),
							data.getId());
				}
				value = mImageCache.getBitmapFromMemCache(fileName);
			}
			if (value != null) {
				// A memory-cache hit is delivered right away on the calling thread, before this
				// method returns.
				Message msg = new Message();
				msg.obj = value;
				bitMapHandler.sendMessage(msg);
			} else {
				// This view never gets an AsyncDrawable, so getAttachedImageView returns null for
				// it. The bitmap reaches the caller only through the handler, which only this task
				// sends its result (even null) to.
				ImageView imageView = new ImageView(mContext);
				final BitmapWorkerTask task = new BitmapWorkerTask(imageView, 0);
				task.bitMapHandler = bitMapHandler;
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
				fpApp.getAsyncTaskMap().put(fileName, task);
			}
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param relativePath
	 *            图片路径
	 * @param imageView
	 *            需要加载图片的视图
	 * @param position
	 *            位置
	 */
	public void loadImage(String relativePath, ImageView imageView, int position) {
		// An empty path returns at once and leaves the view as it was.
		if (StringUtil.isEmpty(relativePath))
			return;
		// The picture name is the key for the memory cache, the disk cache and the task map, and
		// it is also what the task receives. The task turns it back into a path with
		// FileUtils.getPicPath.
		String fileName = FileUtils.getPicName(relativePath);
		Bitmap bitmap = null;
		FPLog.v("imageWorker", "imageView id is " + imageView.toString());
		if (mImageCache != null) {
			FPLog.v("imageWorker", "getbitmap from memCache");
			bitmap = mImageCache.getBitmapFromMemCache(fileName);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(fileName, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView,
					position);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext
					.getResources(), mLoadingBitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileName);
			FPLog.v("imageWorker", task.toString());
			fpApp.getAsyncTaskMap().put(fileName, task);
		}
	}

	public void loadImageByUrl(String urlPath, ImageView imageView, int position) {

		if (StringUtil.isEmpty(urlPath))
			return;

		Bitmap bitmap = null;
		FPLog.v("imageWorker", "imageView id is " + imageView.toString());
		if (mImageCache != null) {
			FPLog.v("imageWorker", "getbitmap from memCache");
			// URL images are keyed by the MD5 of the URL, while the task map and the task itself
			// use the raw URL.
			bitmap = mImageCache.getBitmapFromMemCache(MD5.encode(urlPath));
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(urlPath, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView,
					position);
			// Tells the task to use the MD5 disk-cache key and processBitmapByUrl instead of the
			// path hook.
			task.setUrlPic(true);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext
					.getResources(), mLoadingBitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlPath);
			FPLog.v("imageWorker", task.toString());
			fpApp.getAsyncTaskMap().put(urlPath, task);
		}
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				resId);
	}

	public void setImageCache(ImageCache cacheCallback) {
		mImageCache = cacheCallback;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	/**
	 * Called on a background thread only after the disk cache misses; a returned bitmap is added
	 * to both caches under the thumbnail-aware key.
	 */
	protected abstract Bitmap processBitmap(FileBean data);

	protected abstract Bitmap processBitmapByPath(String path);

	protected abstract Bitmap processBitmapByUrl(String url);

	/**
	 * Cancels whatever task the view's AsyncDrawable points to. The application's task map is not
	 * touched here.
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
		}
	}

	/**
	 * Returns false when the view's task is already loading data equal to the new request, so the
	 * caller keeps that task. Otherwise it cancels the old task and drops it from the task map,
	 * then returns true. A task's data is only set once doInBackground starts, so a queued task
	 * whose data is still null is always cancelled. Its map entry is then found by value, because
	 * its key cannot be rebuilt.
	 */
	public boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;
			if (bitmapData == null || !bitmapData.equals(data)) {// 当前任务所需数据与即将执行的任务相同
																	// 不取消任务继续执行，则返回false，否则取消任务，返回true;
				bitmapWorkerTask.cancel(true);
				if (bitmapData != null) {
					if (bitmapData instanceof FileBean) {
						FileBean fileData = (FileBean) bitmapData;
						if (fileData.isThumb) {
							fpApp.getAsyncTaskMap().remove(
									"small_"
											+ FileUtils.createFidFileName(
													fileData.getType(),
													fileData.getId()));
						} else {
							fpApp.getAsyncTaskMap().remove(
									FileUtils.createFidFileName(
											fileData.getType(),
											fileData.getId()));
						}
					} else if (bitmapData instanceof String) {
						String path = (String) bitmapData;
						fpApp.getAsyncTaskMap().remove(path);
					}

				} else {
					// Removes the first map value equal to this task; no key is needed.
					fpApp.getAsyncTaskMap().values().remove(bitmapWorkerTask);
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 从展示图片的视图中获取相应的异步task
	 * 
	 * @param imageView
	 *            展示图片的视图
	 * @return 返回相应的异步任务
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		// A view whose drawable is not an AsyncDrawable, such as a finished load or a circle
		// drawable, has no task here. The weak reference can also have been cleared, so the result
		// may be null.
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}

		return null;
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			imageView.setImageBitmap(bitmap);
			Log.v(TAG, "set td imageBitmap");
		} else {

			imageView.setImageBitmap(bitmap);
			Log.v(TAG, "set imageBitmap");
		}
	}

	public void setAdapter(ImageWorkerAdapter adapter) {
		mImageWorkerAdapter = adapter;
	}

	public ImageWorkerAdapter getAdapter() {
		return mImageWorkerAdapter;
	}

	/**
	 * 异步drawable
	 * 
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Weak, so the drawable held by a view does not keep a finished or dropped task in memory.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);

		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * The actual AsyncTask that will asynchronously process the image.
	 */
	private class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * Set from the first execute parameter when doInBackground starts; until then it stays
		 * null, which cancelPotentialWork checks for.
		 */
		private Object data;
		private final WeakReference<ImageView> imageViewReference;
		private boolean isUrlPic;
		private ImageView taskImageView;
		private int position;
		/**
		 * Only set by the handler form of loadImage; when set, onPostExecute sends the result
		 * there even if it is null.
		 */
		private Handler bitMapHandler;

		public BitmapWorkerTask(ImageView imageView, int position) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			taskImageView = imageView;
			this.position = position;
		}

		public void setUrlPic(boolean isUrlPic) {
			this.isUrlPic = isUrlPic;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			// A task waits only if loading was off when it reached this point; it rechecks
			// mAllowLoad after waking.
			if (!mAllowLoad) {
				synchronized (lock) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			data = params[0];

			Bitmap bitmap = null;
			// Example: after lock with limits 0 and 5, a task for position 9 skips all loading and
			// returns null. Its view keeps the loading bitmap until it is asked for again.
			if (mAllowLoad
					&& (firstLoad || (position <= mStopLoadLimit + 2 && position >= mStartLoadLimit - 2))) {
				String fileName = "";
				if (data instanceof FileBean) {
					FileBean fileData = (FileBean) data;
					fileName = FileUtils.createFidFileName(fileData.getType(),
							fileData.getId());
				} else if (data instanceof String) {
					fileName = (String) data;
				}

				// Cancellation and early exit are checked before each costly step, so a stopped
				// task does no more work.
				if (mImageCache != null && !isCancelled() && !mExitTasksEarly) {
					if (data instanceof FileBean) {
						if (((FileBean) data).isThumb) {
							bitmap = mImageCache
									.getBitmapFromDiskCache("small_"
											+ fileName);
						} else
							bitmap = mImageCache
									.getBitmapFromDiskCache(fileName);
					} else if (data instanceof String) {
						if (isUrlPic) {
							bitmap = mImageCache.getBitmapFromDiskCache(MD5
									.encode(fileName));
						} else
							bitmap = mImageCache
									.getBitmapFromDiskCache(fileName);
					}
				}

				// 如果磁盘缓存中没有，就重新加载图片
				if (bitmap == null && !isCancelled() && !mExitTasksEarly) {
					if (data instanceof FileBean) {
						bitmap = processBitmap((FileBean) params[0]);
					} else if (data instanceof String) {
						if (isUrlPic) {
							bitmap = processBitmapByUrl(fileName);
						} else
							bitmap = processBitmapByPath(FileUtils
									.getPicPath(fileName));
					}
				}

				// The bitmap is written to the cache under the same key the entry points read from
				// memory, so the next load of that data is a memory hit.
				if (bitmap != null && mImageCache != null) {
					if (data instanceof FileBean) {
						if (((FileBean) data).isThumb) {
							mImageCache.addBitmapToCache("small_" + fileName,
									bitmap);
						} else
							mImageCache.addBitmapToCache(fileName, bitmap);
					} else if (data instanceof String) {
						if (isUrlPic) {
							mImageCache.addBitmapToCache(MD5.encode(fileName),
									bitmap);
						} else
							mImageCache.addBitmapToCache(fileName, bitmap);
					}
					FPLog.v("imageWorker", "send bitmap to memCache success!"
							+ fileName);
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled or early-exit result is dropped, so a handler waiting for it still
			// receives one message, with a null object.
			if (isCancelled() || mExitTasksEarly) {
				bitmap = null;
			}
			if (bitMapHandler != null) {
				Message msg = new Message();
				msg.obj = bitmap;
				bitMapHandler.sendMessage(msg);
			}
			// Null when the view now shows another task's drawable, for example a recycled list
			// row, so a stale image is never set.
			final ImageView imageView = getAttachedImageView();
			if (bitmap != null && imageView != null) {
				imageView.setImageBitmap(bitmap);
				Log.v(TAG, "set imageBitmap in task");
			}
			// Keys are rebuilt the way the entry points built them: "small_" for thumbnails, and
			// for strings the same path or URL the task was started with.
			if (data instanceof FileBean) {
				FileBean fileData = (FileBean) data;
				String fileName = FileUtils.createFidFileName(
						fileData.getType(), fileData.getId());
				if (fileData.isThumb) {
					// 将任务从任务表中删除
					fpApp.getAsyncTaskMap().remove("small_" + fileName);
				} else {
					fpApp.getAsyncTaskMap().remove(fileName);
				}
			} else if (data instanceof String) {
				String fileName = (String) data;
				fpApp.getAsyncTaskMap().remove(fileName);
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the
		 * ImageView's task still points to this task as well. Returns null
		 * otherwise.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			FPLog.v("imageWorker getAttachedImageView imageView",
					imageView.toString());
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			// Identity comparison: only the exact task stored in the view's drawable counts.
			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}

	}

	/**
	 * Same job as AsyncDrawable, for circle views; getBitmapWorkerTask does not recognise it, only
	 * getBitmapCircleWorkerTask does.
	 */
	private static class AsyncCirleDrawable extends BitmapDrawable {
		private final WeakReference<BitmapCircleWorkerTask> bitmapWorkerTaskReference;

		public AsyncCirleDrawable(Resources res, Bitmap bitmap,
				BitmapCircleWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapCircleWorkerTask>(
					bitmapWorkerTask);

		}

		public BitmapCircleWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param data
	 *            对应文件ID
	 * @param imageView
	 *            相应的视图
	 * @param position
	 */
	public void loadCircleImage(FileBean data, CircleTextImageView imageView,
			int position) {
		// Same keying and caching as the FileBean loadImage, but it uses circle tasks and
		// drawables.
		if (data == null || StringUtil.isEmpty(data.getId())) {
			imageView.setImageBitmap(mLoadingBitmap);

			return;
		}
		Bitmap value = null;
		String fileName = "";
		FPLog.v("imageWorker", "imageView id is " + imageView.toString());
		if (mImageCache != null) {
			FPLog.v("imageWorker", "getbitmap from memCache");
			if (data.isThumb) {
				fileName = "small_"
						+ FileUtils.createFidFileName(data.getType(),
								data.getId());
			} else {
				fileName = FileUtils.createFidFileName(data.getType(),
						data.getId());
			}
			value = mImageCache.getBitmapFromMemCache(fileName);
		}

		if (value != null) {
			FPLog.v("imageWorker", "setBitmap" + data.getId());
			imageView.setImageBitmap(value);
		} else if (cancelPotentialWork(data, imageView)) {
			final BitmapCircleWorkerTask task = new BitmapCircleWorkerTask(
					imageView, position);
			final AsyncCirleDrawable asyncDrawable = new AsyncCirleDrawable(
					mContext.getResources(), mLoadingBitmap, task);

			imageView.setImageDrawable(asyncDrawable);

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
			Log.v("imageWorker", task.toString());
			fpApp.getAsyncTaskMap().put(fileName, task);
		}
	}

	/**
	 * The actual AsyncTask that will asynchronously process the image.
	 */
	private class BitmapCircleWorkerTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * Has the same fields and flow as BitmapWorkerTask, except there is no handler and the
		 * result is rounded before it is set.
		 */
		private Object data;
		private final WeakReference<CircleTextImageView> imageViewReference;
		private boolean isUrlPic;
		private CircleTextImageView taskImageView;
		private int position;

		public BitmapCircleWorkerTask(CircleTextImageView imageView, int position) {
			imageViewReference = new WeakReference<CircleTextImageView>(
					imageView);
			taskImageView = imageView;
			this.position = position;
		}

		public void setUrlPic(boolean isUrlPic) {
			this.isUrlPic = isUrlPic;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			if (!mAllowLoad) {
				synchronized (lock) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			data = params[0];

			Bitmap bitmap = null;
			// Same pause and position-window rules as BitmapWorkerTask.
			if (mAllowLoad
					&& (firstLoad || (position <= mStopLoadLimit + 2 && position >= mStartLoadLimit - 2))) {
				String fileName = "";
				if (data instanceof FileBean) {
					FileBean fileData = (FileBean) data;
					fileName = FileUtils.createFidFileName(fileData.getType(),
							fileData.getId());
				} else if (data instanceof String) {
					fileName = (String) data;
				}

				if (mImageCache != null && !isCancelled() && !mExitTasksEarly) {
					if (data instanceof FileBean) {
						if (((FileBean) data).isThumb) {
							bitmap = mImageCache
									.getBitmapFromDiskCache("small_"
											+ fileName);
						} else
							bitmap = mImageCache
									.getBitmapFromDiskCache(fileName);
					} else if (data instanceof String) {
						if (isUrlPic) {
							bitmap = mImageCache.getBitmapFromDiskCache(MD5
									.encode(fileName));
						} else
							bitmap = mImageCache
									.getBitmapFromDiskCache(fileName);
					}
				}

				// 如果磁盘缓存中没有，就重新加载图片
				if (bitmap == null && !isCancelled() && !mExitTasksEarly) {
					if (data instanceof FileBean) {
						bitmap = processBitmap((FileBean) params[0]);
					} else if (data instanceof String) {
						if (isUrlPic) {
							bitmap = processBitmapByUrl(fileName);
						} else
							bitmap = processBitmapByPath(FileUtils
									.getPicPath(fileName));
					}
				}

				// The unrounded bitmap is what goes into the cache; rounding happens only when it
				// is set on the view.
				if (bitmap != null && mImageCache != null) {
					if (data instanceof FileBean) {
						if (((FileBean) data).isThumb) {
							mImageCache.addBitmapToCache("small_" + fileName,
									bitmap);
						} else
							mImageCache.addBitmapToCache(fileName, bitmap);
					} else if (data instanceof String) {
						if (isUrlPic) {
							mImageCache.addBitmapToCache(MD5.encode(fileName),
									bitmap);
						} else
							mImageCache.addBitmapToCache(fileName, bitmap);
					}
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled() || mExitTasksEarly) {
				bitmap = null;
			}

			final CircleTextImageView imageView = getAttachedImageView();
			if (bitmap != null && imageView != null) {
				// Rounding runs here on the UI thread, once for every bitmap delivered to a circle
				// view.
				imageView.setImageBitmap(GetRoundedCornerBitmap(bitmap));
				Log.v(TAG, "set imageBitmap in task");
			}
			if (data instanceof FileBean) {
				FileBean fileData = (FileBean) data;
				String fileName = FileUtils.createFidFileName(
						fileData.getType(), fileData.getId());
				if (fileData.isThumb) {
					// 将任务从任务表中删除
					fpApp.getAsyncTaskMap().remove("small_" + fileName);
				} else {
					fpApp.getAsyncTaskMap().remove(fileName);
				}
			} else if (data instanceof String) {
				String fileName = (String) data;
				fpApp.getAsyncTaskMap().remove(fileName);
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the
		 * ImageView's task still points to this task as well. Returns null
		 * otherwise.
		 */
		private CircleTextImageView getAttachedImageView() {
			final CircleTextImageView imageView = imageViewReference.get();
			FPLog.v("imageWorker getAttachedImageView imageView",
					imageView.toString());
			final BitmapCircleWorkerTask bitmapWorkerTask = getBitmapCircleWorkerTask(imageView);

			// A view whose drawable now belongs to a newer circle task, or is no longer a circle
			// drawable, gets no image.
			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}

	}

	/**
	 * 从展示图片的视图中获取相应的异步task
	 * 
	 * @param imageView
	 *            展示图片的视图
	 * @return 返回相应的异步任务
	 */
	private static BitmapCircleWorkerTask getBitmapCircleWorkerTask(
			CircleTextImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncCirleDrawable) {
				final AsyncCirleDrawable asyncDrawable = (AsyncCirleDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}

		return null;
	}

	/**
	 * Paints an opaque rounded rectangle as a mask with corner radius half the width. It then
	 * draws the bitmap with SRC_IN, so only the pixels inside the mask are kept. For a 100 by 100
	 * bitmap the radius is 50 and the result is a circle on a transparent background.
	 */
	private Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		try {

			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(output);

			final int color = 0xff000000;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight()));

			final float roundPx = bitmap.getWidth() / 2.0F;
			paint.setAntiAlias(true);
			// Clears the new bitmap to fully transparent, so pixels outside the mask stay
			// see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);

			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

			return output;
		} catch (Exception e) {
			// Any exception while building the rounded copy falls back to the original, unrounded
			// bitmap.
			return bitmap;
		}
	}
}
