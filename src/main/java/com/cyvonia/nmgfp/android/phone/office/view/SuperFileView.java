/*
 * Previews a local PDF in a FrameLayout that stacks a ListView of pages under a tip TextView.
 * show() only asks the registered listener for a file. The listener answers by calling
 * displayFile, which closes any previous file, opens the new one read-only with PdfRenderer and
 * attaches a fresh PageAdapter. Each page is rendered into a new bitmap, scaled to the list width,
 * whenever its row is bound. The renderer and descriptor are shared by displayFile, the adapter
 * and onStopDisplay, and only onStopDisplay closes them.
 */
package com.cyvonia.nmgfp.android.phone.office.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.base.util.FPLog;

import java.io.File;

/**
 * 文件预览控件：把本地PDF文件按页竖向排列显示（页宽等于控件宽度，滑动时逐页渲染）。
 * show()通过OnGetFilePathListener向调用者要文件，调用者再调displayFile(File)；打不开的文件显示提示文字。
 * 页面关闭时调onStopDisplay()释放文件。
 */
public class SuperFileView extends FrameLayout {
	private static final String TAG = "SuperFileView";

	private OnGetFilePathListener mOnGetFilePathListener;
	private ListView pageList;
	private TextView tipTv;
	/**
	 * Open only between a successful displayFile and the next onStopDisplay; the renderer reads
	 * the file through it.
	 */
	private ParcelFileDescriptor fileDescriptor;
	private PdfRenderer renderer;

	public interface OnGetFilePathListener {
		void onGetFilePath(SuperFileView mSuperFileView);
	}

	public SuperFileView(Context context) {
		this(context, null);
	}

	public SuperFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageList = new ListView(context);
		// An 8dp gap between pages converted to pixels with the screen density, e.g. 8 * 2.0 = 16
		// px.
		pageList.setDividerHeight((int) (8 * context.getResources().getDisplayMetrics().density));
		pageList.setBackgroundColor(Color.LTGRAY);
		addView(pageList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tipTv = new TextView(context);
		tipTv.setTextColor(Color.DKGRAY);
		tipTv.setGravity(Gravity.CENTER);
		tipTv.setVisibility(View.GONE);
		// Added after the list, so it is drawn on top; showTip and displayFile switch which of the
		// two is visible.
		addView(tipTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnGetFilePathListener(OnGetFilePathListener listener) {
		this.mOnGetFilePathListener = listener;
	}

	/**
	 * 向调用者要文件并显示
	 */
	public void show() {
		if (mOnGetFilePathListener != null) {
			mOnGetFilePathListener.onGetFilePath(this);
		}
	}

	public void displayFile(File file) {
		// Closing first means a second call never leaves the earlier renderer open. It also
		// detaches the old adapter before its renderer goes away.
		onStopDisplay();
		if (file == null || !file.exists()) {
			showTip("文件不存在");
			return;
		}
		try {
			fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(fileDescriptor);
		} catch (Exception | LinkageError e) {
			// 非PDF或已损坏的文件，或系统没有PDF渲染库
			FPLog.e(TAG, "open " + file + ": " + e);
			// The descriptor may have opened before PdfRenderer rejected the content, so
			// everything opened so far is closed again.
			onStopDisplay();
			showTip("无法预览该文件：" + file.getName());
			return;
		}
		tipTv.setVisibility(View.GONE);
		pageList.setVisibility(View.VISIBLE);
		// A new adapter makes the ListView query getCount again for the new page count.
		pageList.setAdapter(new PageAdapter());
	}

	/**
	 * 停止显示，关闭文件
	 */
	public void onStopDisplay() {
		// Detached before closing, so getView cannot render from a closed renderer.
		pageList.setAdapter(null);
		try {
			if (renderer != null) {
				renderer.close();
			}
			if (fileDescriptor != null) {
				fileDescriptor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nulled so getCount and renderPage see no document, and a later call does not close the
		// same objects twice.
		renderer = null;
		fileDescriptor = null;
	}

	private void showTip(String tip) {
		pageList.setVisibility(View.GONE);
		tipTv.setText(tip);
		tipTv.setVisibility(View.VISIBLE);
	}

	private class PageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return renderer == null ? 0 : renderer.getPageCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain ImageViews, so a recycled view is cast directly; it only ever comes
			// from this adapter.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getContext());
				imageView.setBackgroundColor(Color.WHITE);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setAdjustViewBounds(true);
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
			}
			// parent.getWidth() is 0 before the first layout pass, and renderPage then falls back
			// to the screen width.
			imageView.setImageBitmap(renderPage(position, parent.getWidth()));
			return imageView;
		}
	}

	/**
	 * 按宽度width渲染第index页，宽度未知时用屏幕宽度
	 */
	private Bitmap renderPage(int index, int width) {
		if (renderer == null) {
			return null;
		}
		if (width <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		// PdfRenderer allows one open page at a time, so the finally block closes it even if
		// creating the bitmap throws.
		PdfRenderer.Page page = renderer.openPage(index);
		try {
			// Keeps the page's aspect ratio with integer division, e.g. width 1080 on a 595x842
			// page gives 1080*842/595 = 1528. Both Math.max calls guard against a zero page width
			// and a zero height.
			int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// render draws only the page content onto the bitmap, so it is filled white first to
			// keep empty areas from staying transparent.
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			return bitmap;
		} finally {
			page.close();
		}
	}
}
