/*
 * Lets the user take one photo with the camera or pick one from the gallery (chosen by the
 * launching intent's action), shows it rotated by its EXIF orientation in a zoomable view, and on
 * upload saves the view's bitmap into the image download directory under the name passed in
 * PIC_NAME. onCreate resolves the directory and launches the camera or picker. onActivityResult
 * builds the layout through initNaviBar and then decodes and shows the image. The upload listener
 * saves the bitmap, returns the file name and finishes. mCurrentPhotoFile links doTakePhoto to the
 * camera result and is kept across recreation through onSaveInstanceState.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.CropFileUtils;
import com.cyvonia.nmgfp.android.phone.base.photoview.TouchImageView;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 拍照或从相册获取照片
 */

public class ImageProcessingActivity extends Activity {
	/**
	 * Request codes that onActivityResult switches on to tell a camera result from a gallery
	 * result.
	 */
	public static final int CAMERA_WITH_DATA = 2014;// 照相
	public static final int PHOTO_PICKED_WITH_DATA = 2015;// 相册
	/**
	 * Intent extra holding the file name used both for the camera output file and for the saved
	 * result file.
	 */
	public static final String PIC_NAME = "picname";

	/**
	 * Intent actions read in onCreate to choose gallery or camera; any other non-null action
	 * launches nothing.
	 */
	public static final String ACTION_CHOOSE_ALBUM = "CHOOSE_ALBUM";
	public static final String ACTION_CHOOSE_CAMERA = "CHOOSE_CAMERA";

	private String mFileName;// 拍摄的照片生成的文件名

	private RelativeLayout title;
	private TextView btn_upload;// 上传按钮
	private ImageView btn_goback = null;
	private RelativeLayout btn_goback_layout = null;

	private LayoutProportion proportion = null;
	private TouchImageView touchImgView = null;

	private File PHOTO_DIR = null;
	private String PHOTO_PATH = null;
	/**
	 * Result extra key whose value is mFileName after a successful save.
	 */
	public static final String INTENT_FILENAME = "intent_";
	public static final String INTENT_CHOOSEPICTYPE = "intent_choosepic";
	/**
	 * Camera output file, set in doTakePhoto or restored from saved state; read for decoding and
	 * for its EXIF orientation.
	 */
	private File mCurrentPhotoFile;
    private FPApp app;
	/**
	 * Bundle keys: whether a camera/gallery result is still pending, and the path of the pending
	 * camera file.
	 */
	private static final String STATE_AWAITING_RESULT = "state_awaiting_result";
	private static final String STATE_PHOTO_PATH = "state_photo_path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String imgdir = FileUtils.getImageDownPathDir();
		// An empty directory means no usable storage, so the activity ends before any camera or
		// picker is launched.
		if(TextUtils.isEmpty(imgdir)){
			T.showShort(ImageProcessingActivity.this, "存储卡不存在");
			finish();
			return;
		}else{
			PHOTO_DIR= new File(imgdir);
			PHOTO_PATH =  PHOTO_DIR.getPath() + "/";
		}
		mFileName = getIntent().getStringExtra(PIC_NAME);
		// After recreation while the camera or picker is still open, only the photo path is
		// restored and nothing is relaunched; the layout is built later when onActivityResult
		// calls initNaviBar.
		if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_AWAITING_RESULT)) {
			String photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
			if (photoPath != null) {
				mCurrentPhotoFile = new File(photoPath);
			}
			return;
		}
		// 从相机或相册获取照片后保存的文件名
		String action = getIntent().getAction();
		if(action != null) {
			if(action.equals(ACTION_CHOOSE_ALBUM)) {// 去相册选择
				doPickPhoto();
			} else if (action.equals(ACTION_CHOOSE_CAMERA)){// 照相
                doPickPhotoAction();
            } 
		}else {
	        T.showShort(ImageProcessingActivity.this, "未选择获取图片方式");
	        finish();
		}
	}

	/**
	 * Sets the content view and sizes the title bar from the app's layout proportions; it must run
	 * before initView or initViewAlbum, which use btn_upload and touchImgView. Upload stays hidden
	 * until an image is shown.
	 */
	private void initNaviBar() {
		setContentView(R.layout.activity_image_processing);
        app = (FPApp) getApplication();
        proportion = app.getProportion();
		title = (RelativeLayout) findViewById(R.id.title);
        title.getLayoutParams().height = proportion.titleH;
		btn_goback = (ImageView) findViewById(R.id.img_titleback);
		btn_goback_layout = (RelativeLayout) findViewById(R.id.title_goback_layout);
        btn_goback.getLayoutParams().height = proportion.title_backH;
        btn_goback.getLayoutParams().width = proportion.title_backW;
        btn_goback_layout.setOnClickListener(new BtnGobackClickListener());

		btn_upload = (TextView) findViewById(R.id.tv_submit);
		btn_upload.setOnClickListener(new BtnSaveClickListener());
		btn_upload.setVisibility(View.GONE);
		touchImgView = (TouchImageView) findViewById(R.id.touchImageView);
	}

	/**
	 * Rotates the camera bitmap by the EXIF orientation of mCurrentPhotoFile, for example
	 * ORIENTATION_ROTATE_90 gives a 90 degree postRotate. Any other orientation value leaves the
	 * identity matrix, so the bitmap is copied unrotated. On IOException or OutOfMemoryError the
	 * original bitmap is shown instead.
	 */
	private void initView(Bitmap bitmap) {
		// 根据照片的EXIF方向信息旋转图片
		try {
			ExifInterface exif = new ExifInterface(mCurrentPhotoFile.getPath());

			int rotation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			Matrix matrix = new Matrix();

			if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
			Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating
																			// bitmap
			bitmap = newbitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (java.lang.OutOfMemoryError e) {

		}
		btn_upload.setVisibility(View.VISIBLE);
		touchImgView.initTouchImageView(ImageProcessingActivity.this, bitmap);// 初始化图片
	}

	/**
	 * Same rotation as initView, but the EXIF data is read from the gallery file path passed in,
	 * because mCurrentPhotoFile is not set for gallery picks.
	 */
	private void initViewAlbum(Bitmap bitmap, String filepath) {
		// 根据照片的EXIF方向信息旋转图片
		try {
			ExifInterface exif = new ExifInterface(filepath);

			int rotation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			Matrix matrix = new Matrix();

			if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
			Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating
																			// bitmap
			bitmap = newbitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (java.lang.OutOfMemoryError e) {

		}
		btn_upload.setVisibility(View.VISIBLE);
		touchImgView.initTouchImageView(ImageProcessingActivity.this, bitmap);// 初始化图片
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// touchImgView stays null until initNaviBar runs, so null here means a result is still
		// awaited and onCreate must not relaunch on restore.
		outState.putBoolean(STATE_AWAITING_RESULT, touchImgView == null);
		if (mCurrentPhotoFile != null) {
			outState.putString(STATE_PHOTO_PATH, mCurrentPhotoFile.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as the user cancelling the camera or picker, closes this
		// activity without setting a result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA: // 照相获取照片
				initNaviBar();
				if (mCurrentPhotoFile != null) {
					// tryGetBitmap returns null when the file cannot be decoded, which is reported
					// as a missing file.
					Bitmap bitmap = CropFileUtils.tryGetBitmap(
							mCurrentPhotoFile.getPath(), -1,1000000);
					if (bitmap != null) {
						initView(bitmap);
					} else {
						T.showShort(ImageProcessingActivity.this, "未在存储卡中找到这个文件");
					}

				} else {
                    T.showShort(ImageProcessingActivity.this, "未在存储卡中找到这个文件");
				}
				break;
			case PHOTO_PICKED_WITH_DATA: // 相册获取照片
				initNaviBar();
				if (data != null) {
					Uri uri = data.getData();
					if(uri==null) {
						T.showLong(ImageProcessingActivity.this, "未获取到图片");
					} else {
						// The gallery Uri is turned into a file path so it can be decoded and its
						// EXIF data read; null or empty means no path was found.
						String maxsidesString = getPath(uri);
						if (TextUtils.isEmpty(maxsidesString)) {
							T.showShort(ImageProcessingActivity.this,"未在存储卡中找到这个文件");
						} else {
                            Bitmap bitmap = CropFileUtils.tryGetBitmap(maxsidesString, -1, 1000000);
                            if (bitmap != null) {
                                initViewAlbum(bitmap, maxsidesString);
                            } else {
                                T.showShort(ImageProcessingActivity.this, "未在存储卡中找到这个文件");
                            }
						}
					}
				} else {
					T.showShort(ImageProcessingActivity.this,"未在存储卡中找到这个文件");
				}
				break;
			default:
                T.showLong(ImageProcessingActivity.this, "未获取到图片");
                break;
			}
		} else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 通过内容提供者查询Uri对应的文件路径
	 * 
	 * @param uri
	 *            The Uri to query.
	 */
	public String getPath(Uri uri) {
		// Returns null when the Uri has no authority; otherwise it queries the MediaStore DATA
		// column and returns the first row's value. The cursor is closed before returning.
		String selectedImagePath="";
		if(TextUtils.isEmpty(uri.getAuthority())){
			return null;
		}
	    String [] filePathColumn = {MediaStore.Images.Media.DATA}; 
	    Cursor cursor =  getContentResolver().query(uri, filePathColumn, null, null, null); 
	    int column_index = cursor.getColumnIndexOrThrow(filePathColumn[0]); 
	    cursor.moveToFirst(); 
	    selectedImagePath = cursor.getString(column_index);
		if (cursor != null) {
			cursor.close();
		}
	    return selectedImagePath;
	}

	/**
	 * Saves the view's current bitmap as PHOTO_PATH plus mFileName. RESULT_OK with the name is set
	 * only when the save succeeds, but the finally block always finishes. After a failed save the
	 * caller gets the default cancelled result.
	 */
	private class BtnSaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bitmap bitmap = touchImgView.getAvatarBitmap();
			if (bitmap != null) {
				try {
					CropFileUtils.saveBitmap(PHOTO_PATH, mFileName, bitmap);
				    Intent intent = new Intent();
				    intent.putExtra(INTENT_FILENAME, mFileName);
				    setResult(RESULT_OK,
									intent);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
                    T.showShort(ImageProcessingActivity.this, "找不到文件");
				} catch (IOException e) {
					e.printStackTrace();
                    T.showShort(ImageProcessingActivity.this, "图片保存出错");
				}finally{
					finish();	
				}
			} else {
                T.showShort(ImageProcessingActivity.this, "找不到图片");
                finish();
			}
		}

	}

	/**
	 * Closes the screen without setting a result.
	 */
	private class BtnGobackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of Back is handled; it finishes with a slide-out animation
		// and consumes the event, so later repeats and the key-up are not acted on here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// 图片
	protected void doTakePhoto() {// 调用相机拍照
		try {
			// The camera writes the full-size image to PHOTO_DIR/mFileName through a FileProvider
			// Uri whose authority is the package name plus ".fileprovider". Any exception during
			// setup is reported as a missing camera app.
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
            T.showShort(ImageProcessingActivity.this, "未找到系统相机程序");
		}
	}

	// 跳转 执行操作
	private void doPickPhotoAction() {
		// Launches the camera only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			doTakePhoto(); // 用户点击了从照相获取
		} else {
			T.showShort(this, "没有可用的存储卡");
		}
	}

	// 相册
	private void doPickPhoto() {
		Intent intent = null;
		try {
			// The picked item's Uri is resolved to a file path in onActivityResult through
			// getPath(Uri).
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
            T.showShort(ImageProcessingActivity.this, "没有找到相册程序");
		}
	}

}
