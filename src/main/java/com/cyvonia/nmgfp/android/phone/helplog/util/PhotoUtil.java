/*
 * Drives a photo grid that ends in a "+" tile. It fills a NoScrollGrid through PicGridItemAdapter
 * and opens a bottom chooser dialog when "+" is tapped. From there it launches gallery, camera,
 * video or preview activities for a result. Results are handled on the handler from
 * getNotifyChangePhoto, keyed by a PhotoParams request code. Camera and gallery picks pass through
 * NewCompressTask, whose output lands on compressFinishHandler and is inserted before "+".
 * camIndex, isMax and picList are the state every path updates, and setPics or setPhoto must run
 * first, because the click listener, doPickPhoto and the insert paths all use picAdapter.
 */
package com.cyvonia.nmgfp.android.phone.helplog.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.support.v4.content.FileProvider;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.NewCompressTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.video.maker2.instance.VideoMaker2Activity;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.common.PhotoParams;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class PhotoUtil {

	/**
	 * Set by the caller; when the context is this activity type, showAvatarDialog writes the
	 * current function into its choosePhotoFuc before opening the chooser.
	 */
	public PoorDetailFragmentActivity poorDetailAct;

	private Context mContext;
	private NoScrollGrid photoGridView;
	private NoScrollGrid photoGrid;
	private PicGridItemAdapter picAdapter;
	private ImageFetcher imageFetcher;
	private FPApp app;
	private LayoutProportion proportion;
	private int columnsWidth;// 改变list的布局适应手机屏幕大小
	/**
	 * Index where the next picked item is inserted: while the grid is not full this is the
	 * position of the "+" tile, and once full it is pinned at maxPhotoNum - 1, the last photo.
	 */
	private int camIndex = 0;
	private int function;
	/**
	 * True when the grid holds maxPhotoNum items and so shows no "+" tile.
	 */
	private boolean isMax = false;
	/**
	 * Limit on grid items; the constructor lowers it to 1 for function 5 or 6.
	 */
	private int maxPhotoNum = 9;
	private Handler bafflehandler;// 用于隐藏进度框的handler

	/**
	 * Stays null when FileUtils reports no storage directory; doTakePhoto builds the capture file
	 * under it.
	 */
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;
	private String mFileName;
	private Dialog chooseAvatar = null;

	/**
	 * Values of 0 or less leave the adapter's own item height in place.
	 */
	private int columnsHeight = -1;

	/**
	 * setPhoto and the preview result hand this same list to PicGridItemAdapter, and deleteImg
	 * removes from it.
	 */
	private ArrayList<FileBean> picList = new ArrayList<FileBean>();

	// 是否能删掉图片
	private boolean canDelPhoto = false;

	private ArrayList<HashMap<String, Object>> oldPhotoList = new ArrayList<HashMap<String, Object>>();

	/**
	 * 压缩完成更新视图Handler
	 */
	private Handler compressFinishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 10 carries the beans produced by NewCompressTask and what 1 reports a storage
			// failure; both cases end by sending 0 to bafflehandler.
			switch (msg.what) {
			case 10:// 压缩完成
				try {
					ArrayList<FileBean> patchs = (ArrayList<FileBean>) msg.obj;
					if (patchs != null && patchs.size() > 0) {
						for (int i = 0; i < patchs.size(); i++) {
							FileBean bean = patchs.get(i);
							// 最后加了一个相机的样本
							picAdapter.addItem(camIndex >= 1 ? camIndex : 0, bean);
							camIndex++;
							// 如果到达了上限，移除 "＋"对象...
							if (camIndex > maxPhotoNum - 1) {
								isMax = true;
								camIndex = maxPhotoNum - 1;
								picAdapter.removeItem(maxPhotoNum);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				// Runs even after a caught exception in the insert loop, so the progress view is
				// told to hide in every case.
				if (bafflehandler != null) {
					bafflehandler.sendEmptyMessage(0);
				}
				break;
			case 1:
				T.showShort(mContext, "图片存储失败，请检查存储空间是否正常");
				if (bafflehandler != null) {
					bafflehandler.sendEmptyMessage(0);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 图片更新文件队列Handler
	 */
	private Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This handler is passed only to PhotoDialog; 0 opens the multi-photo picker, 1 the
			// camera and 2 video recording.
			switch (msg.what) {
			case 0:
				// 所选的图片集合
				doPickPhoto();
				break;
			case 1:
				doPickPhotoAction();
				break;
			case 2:// 需要权限
				// Video needs both PermissionUtil.checkOp checks to pass; otherwise a dialog
				// points the user to the app's permission settings.
				if (PermissionUtil.checkOp(mContext, 26)
						&& PermissionUtil.checkOp(mContext, 27)) {
					doPickVideo();
				} else {
					showCameraAudioDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	public PhotoUtil(Context contect, NoScrollGrid photoGridView, int fucntion, int width, Handler bafflehandler) {
		this.mContext = contect;
		this.photoGridView = photoGridView;
		this.app = FPApp.getInstance();
		this.function = fucntion;
		this.columnsWidth = width;
		this.bafflehandler = bafflehandler;
		this.proportion = app.getProportion();
		this.imageFetcher = app.getThumbImageFetcher();
		this.imageFetcher.restore();
		this.imageFetcher.setLoadingImage(R.drawable.h);
		// 图片预览最大数量设为9
		this.maxPhotoNum = 9;
		// Functions 5 and 6 allow a single item; this limit drives isMax and the "+" tile, while
		// preview and picker requests for other functions pass a fixed 9.
		if (fucntion == 5 || fucntion == 6) {
			this.maxPhotoNum = 1;
		}
		// 检查存储卡是否存在 FileUtils
		String dir = FileUtils.getImageDownPathDir();
		// Without a directory only a toast is shown and PHOTO_DIR stays null.
		if (StringUtil.isEmpty(dir)) {
			T.showShort(mContext, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(dir);
		}

	}

	/**
	 * 
	 * 
	 * Title: setCanDelPhoto, Description: 是否可以删除图片
	 * 
	 * @param b
	 */
	public void setCanDelPhoto(boolean b) {
		this.canDelPhoto = b;
	}

	/**
	 * 
	 * 
	 * Title: getOldPhotoList Description: 获取未改动的图片列表
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getOldPhotoList() {
		return oldPhotoList;
	}

	/**
	 * 
	 * 
	 * Title: setOldPhotoList Description: 设置未改动的图片列表
	 * 
	 * @param oldPhotoList
	 */
	public void setOldPhotoList(ArrayList<HashMap<String, Object>> oldPhotoList) {
		this.oldPhotoList = oldPhotoList;
	}

	/**
	 * 
	 * 
	 * Title: setColumnsHeight Description:图片展示高度
	 * 
	 * @param height
	 */
	public void setColumnsHeight(int height) {
		columnsHeight = height;
	}

	/**
	 * 
	 * 
	 * Title: setPics Description:设置已标注图片
	 * 
	 * @param pics
	 */
	public void setPics(ArrayList<FileBean> pics) {
		// The given list is kept, not copied, and setPhoto appends "+" to it when under the limit.
		// Example with limit 9: 4 pics give camIndex 4, the slot "+" will take; 9 or more set
		// isMax and camIndex to size - 1.
		picList = pics;
		int size = picList.size();
		// 如果等于最大值
		if (size >= maxPhotoNum) {
			isMax = true;
			camIndex = size - 1;
		} else {
			camIndex = size;
		}
		setPhoto();
	}

	/**
	 * 
	 * 
	 * Title: setPhoto Description: 设置最终显示图片
	 * 
	 */
	public void setPhoto() {
		if (!this.isMax) {
			this.picList.add(getAddImg());
		}
		// doPickPhoto and the insert paths use this adapter, so setPhoto or setPics must have run
		// before them.
		this.picAdapter = new PicGridItemAdapter(0, picList, mContext, imageFetcher, columnsWidth);
		if (columnsHeight > 0) {
			picAdapter.setHeight(columnsHeight);
		}
		this.photoGridView.setAdapter(picAdapter);
		// A transparent selector removes the default press highlight; tiles get feedback from the
		// alpha animation instead.
		this.photoGridView.setSelector(new ColorDrawable(0));
		// The listener reads picAdapter, camIndex and isMax from the fields at click time, so
		// adapters rebuilt later by the preview result are used without registering it again.
		this.photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 点击的是"＋"时选择图片，否则浏览图片
				if (position == camIndex && camIndex <= maxPhotoNum - 1) {
					// When full, camIndex points at the last photo, so tapping it opens the
					// preview like any other tile.
					if (!isMax) {
						showAvatarDialog();
					} else {
						view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.grid_item_alpha_anim));
						// 图片浏览
						Intent intent = new Intent(mContext, PhotoFilterActivity.class);
						intent.putExtra("image_index", position);
						intent.putExtra("image_max", isMax);
						// 办结和关注这两个功能点里只能查看，不能选择添加照片，所以不让他们删除照片
						if (function == 5 || function == 6) {
							intent.putExtra("is_self_can_del", canDelPhoto);
						} else {
							intent.putExtra("is_self_can_del", true);
						}
						//九宫格中图片最大只能选择9张
						int maxImgNum = 9;
						intent.putExtra("image_max_num",maxImgNum);
						intent.putExtra("function", function);
						intent.putExtra("image_urls", picAdapter.getPicInfoListRemoveAdd());
						//activity必须要实现onActivityResult（）否则不会返回3001，即onActivityResult()无效
						if (mContext instanceof Activity) {
							((Activity) mContext).startActivityForResult(intent, PhotoParams.SHOW_BIG_PHOTO);
						}
					}
				} else {
					// Any tile other than "+" opens the same preview request as a full grid's last
					// tile.
					view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.grid_item_alpha_anim));
					// 图片浏览
					Intent intent = new Intent(mContext, PhotoFilterActivity.class);
					intent.putExtra("image_index", position);
					intent.putExtra("image_max", isMax);
					// 办结和关注这两个功能点里只能查看，不能选择添加照片，所以不让他们删除照片
					if (function == 5 || function == 6) {
						intent.putExtra("is_self_can_del", canDelPhoto);
					} else {
						intent.putExtra("is_self_can_del", true);
					}
					int maxImgNum = 9;
					intent.putExtra("image_max_num", maxImgNum);
					intent.putExtra("function", function);
					intent.putExtra("image_urls", picAdapter.getPicInfoListRemoveAdd());
					// Without an Activity context nothing is launched.
					if (mContext instanceof Activity) {
						((Activity) mContext).startActivityForResult(intent, PhotoParams.SHOW_BIG_PHOTO);
					}
				}
			}
		});
	}

	/**
	 * 
	 * 
	 * Title: getAddImg 
	 * 
	 * Description: 添加图片加号
	 * 
	 * @return FileBean
	 */
	public FileBean getAddImg() {
		FileBean addImg = new FileBean();
		// The placeholder carries the drawable resource id, as a decimal string, in place of a
		// file path.
		addImg.setPath(String.valueOf(R.drawable.choose_photo));
		return addImg;
	}

	private void showAvatarDialog() {
		// 更换头像对話框(相機?相冊,取消)
		if (mContext instanceof PoorDetailFragmentActivity) {
			if (poorDetailAct != null) {
				poorDetailAct.choosePhotoFuc = function;
				FPLog.e("showAvatarDialog", "fuc=" + function);
			}
		}
		// The last argument is true only for function 1.
		chooseAvatar = new PhotoDialog(mContext, R.style.dialog, actionHandler, (function == 1));
		Window window = chooseAvatar.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.selectdatestyle);
		chooseAvatar.show();
		// Width and gravity are applied after show(), stretching the sheet to the full display
		// width at the bottom.
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams wmlp = chooseAvatar.getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM;
		wmlp.width = display.getWidth();

		window.setAttributes(wmlp);
	}

	/**
	 *	 
	 * Title: showAvatarDialog2 
	 * 
	 * Description:功能点调用上传图片 
	 * 
	 */
	public void showAvatarDialog2() {
		showAvatarDialog();
	}

	private void showCameraAudioDialog() {
		CornerDialog locDeniedDialog = new CornerDialog(mContext);
		locDeniedDialog.setTitle("提示");
		locDeniedDialog.setTextContent("获取拍照、录音权限失败，请到\"设置-"
				+ mContext.getResources().getString(R.string.app_name) + "\"开启拍照、录音权限");
		locDeniedDialog.setCancelable(true);
		locDeniedDialog.setCanceledOnTouchOutside(true);
		locDeniedDialog.setPositiveButton("设置", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				locDeniedDialog.dismiss();
				PermissionUtil.gotoMiuiPermission(mContext);
			}
		});
		locDeniedDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				locDeniedDialog.dismiss();
			}
		});
		locDeniedDialog.showDialog();
	}

	private void doPickVideo() {
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, VideoMaker2Activity.class);
			// Intent extra keys match exactly, so this one stays spelled "funtion".
			intent.putExtra("funtion", function);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, PhotoParams.PICK_VIDEO);
			}
		} catch (ActivityNotFoundException e) {
			T.showShort(mContext, "没有找到拍摄视频程序");
		}
	}

	private void doPickPhoto() {
		try {
			Intent intent = new Intent();
			// PIC_NUM is the current count without "+", and MAX_NUM is 1 for functions 5 and 6 and
			// 9 otherwise; only ActivityNotFoundException is caught here.
			intent.setClass(mContext, com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.PhotoActivity.class);
			intent.putExtra(com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.PhotoActivity.PIC_NUM,
					this.picAdapter.getPicInfoListRemoveAdd().size());
			if (this.function == 5 || this.function == 6) {
				intent.putExtra(com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.PhotoActivity.MAX_NUM, 1);
			} else {
				// 九宫格中图片最大值设为9张
				int maxImgNum = 9;
				intent.putExtra(
						com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.PhotoActivity.MAX_NUM,
						maxImgNum);
			}
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, PhotoParams.CHOOSE_MULTI_PHOTO);
			}
		} catch (ActivityNotFoundException e) {
			T.showShort(mContext, "没有找到相册程序");
		}
	}

	private void doPickPhotoAction() {

		// Checks for mounted external storage, then probes the camera, before launching the
		// capture.
		String status = Environment.getExternalStorageState();
		// 判断是否有SD卡
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			if (cameraIsCanUse()) {
				doTakePhoto();
			} else {
				T.showShort(mContext, "没有拍照权限");
			}
		} else {
			T.showShort(mContext, "没有可用的存储卡");
			return;
		}
	}

	/**
	 * 检测Camera是否被占用
	 * 
	 * @return Camera是否可用
	 */
	public boolean cameraIsCanUse() {
		// Probes by opening the default camera and writing its parameters back; any exception
		// yields false. The camera is released again so the capture app can open it.
		boolean isCanUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			isCanUse = false;
		}

		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
				return isCanUse;
			}
		}
		return isCanUse;
	}

	/*
	 * 拍照
	 */
	protected void doTakePhoto() {
		try {
			// 启动系统相机拍照
			mFileName = FileUtils.createTempFileName(function);
			// Stored in a field because the capture result (PhotoParams.CAMER_PHOTO) reads this path after the camera
			// app returns. The camera writes to it through EXTRA_OUTPUT.
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// The URI authority is the package name plus ".fileprovider" and must match a
			// FileProvider declared in the manifest; if none matches, getUriForFile throws and the
			// catch below shows the camera-missing toast.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mCurrentPhotoFile));
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, PhotoParams.CAMER_PHOTO);
			}
		} catch (Exception e) {
			T.showShort(mContext, "未找到系统相机程序");
		}
	}

	/**
	 * 
	 * 
	 * Title: getNotifyChangePhoto Description:图片跟新处理队列Handler
	 * 
	 * @return Handler
	 */
	public Handler getNotifyChangePhoto() {
		// The handler expects what to be a PhotoParams request code and obj the matching payload.
		return notifyChangePhoto;
	}

	/**
	 * 
	 * 
	 * Title: setNotifyChangePhoto 
	 * 
	 * Description:图片跟新处理队列Handler
	 * 
	 * @param notifyChangePhoto
	 */
	public void setNotifyChangePhoto(Handler notifyChangePhoto) {
		// Callers that fetch the handler through the getter afterwards get this one instead of the
		// built-in result handling below.
		this.notifyChangePhoto = notifyChangePhoto;
	}

	private Handler notifyChangePhoto = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PhotoParams.SHOW_BIG_PHOTO:
				// 预览图片时通知
				picList = (ArrayList<FileBean>) msg.obj;
				if (picList != null) {
					camIndex = picList.size();
					// Example with a limit of 9: a full grid reduced to 8 or fewer photos clears
					// isMax, and the check below gives "+" back, once.
					if (camIndex < maxPhotoNum && camIndex >= 0 && isMax) {
						isMax = false;
					} else if (camIndex <= 0) {
						camIndex = 0;
						isMax = false;
					}
					/** 未达到最大数量时添加"＋" **/
					if(picList.size()<maxPhotoNum){
						picList.add(getAddImg());
					}
					
					// A new adapter wraps the new list; the grid's click listener picks it up
					// through the field.
					picAdapter = new PicGridItemAdapter(0, picList, mContext, imageFetcher, columnsWidth);
					if (columnsHeight > 0) {
						picAdapter.setHeight(columnsHeight);
					}
					photoGridView.setAdapter(picAdapter);
					picAdapter.notifyDataSetChanged();
				}
				break;
			case PhotoParams.CAMER_PHOTO:
				// 拍完照压缩图片
				ArrayList<FileBean> patchs1 = new ArrayList<FileBean>();
				// Relies on mCurrentPhotoFile set by doTakePhoto before the camera was launched; a
				// screen recreated while the camera was open has lost it, and the photo with it.
				if (mCurrentPhotoFile == null) {
					break;
				}
				String path = mCurrentPhotoFile.getPath();
				FileBean bean = new FileBean();
				bean.isCamera = true;
				bean.setPath(path);
				bean.setType(function);
				// An MD5 of a random UUID gives the new bean a unique id.
				bean.setId(MD5.encode(UUID.randomUUID().toString()));
				patchs1.add(bean);
				// 压缩图片...
				new NewCompressTask(mContext, compressFinishHandler, function, patchs1).execute();
				break;
			case PhotoParams.CHOOSE_MULTI_PHOTO:
				// 相冊選取压缩图片
				ArrayList<FileBean> patchs = (ArrayList<FileBean>) msg.obj;
				// A null or empty selection starts no task, so neither compressFinishHandler nor
				// bafflehandler gets a message.
				if (patchs != null && patchs.size() > 0) {
					new NewCompressTask(mContext, compressFinishHandler, function, patchs).execute();
				}
				break;
			case PhotoParams.PICK_VIDEO:
				// 视频录制完成
				FileBean fitem = (FileBean) msg.obj;
				// Videos are inserted directly, with the same slot and limit rules as compressed
				// photos, and no message goes to bafflehandler.
				picAdapter.addItem(camIndex >= 1 ? camIndex : 0, fitem);
				camIndex++;
				// 如果到达了上限，移除 "＋"对象...
				if (camIndex > maxPhotoNum - 1) {
					isMax = true;
					camIndex = maxPhotoNum - 1;
					picAdapter.removeItem(maxPhotoNum);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 
	 * Title: deleteImg 
	 * 
	 * Description:删除选中图片
	 * 
	 * @param index
	 */
	public void deleteImg(int index) {
		if (picList != null && picList.size() > 0) {
			// index must be a valid picList position, or ArrayList.remove throws
			// IndexOutOfBoundsException; picList is the list setPhoto handed to the adapter.
			this.isMax = false;
			picList.remove(index);
			picAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 
	 * Title: getPicList 
	 * 
	 * Description:获取图片列表
	 * 
	 * @return
	 */
	public ArrayList<FileBean> getPicList() {
		// Before setPhoto has built an adapter, an empty new list is returned.
		if (picAdapter != null) {
			return picAdapter.getPicInfoListRemoveAdd();
		}
		return new ArrayList<FileBean>();
	}

	public void updatePicState(boolean isVideo, String fid, int fuc, int size, String newFID) {
		// Ignored until setPhoto has built an adapter.
		if (picAdapter != null) {
			picAdapter.updateStatus(isVideo, fid, fuc, size, newFID);
		}
	}

	public boolean isAllSuccess() {
		if (picAdapter != null) {
			return picAdapter.isAllSuccess();
		}
		// With no adapter this reports true.
		return true;
	}

}
