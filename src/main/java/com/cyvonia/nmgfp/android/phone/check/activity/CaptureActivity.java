/*
 * Runs a full-screen photo capture screen on the old Camera API: it opens a front or back camera
 * when the preview surface is created, sizes the preview and picture when the surface changes, and
 * releases the camera when the surface is destroyed or the activity pauses. The shutter button
 * runs autofocus, whose callback takes a JPEG that saveToSDCard writes to picPath/picName with an
 * EXIF orientation tag and then sets isFinish. The confirm button returns RESULT_OK with the
 * picture name only once isFinish is true. Cancel restores the shooting controls and restarts the
 * preview. Touching the preview sets a focus area and animates a focus marker.
 */
package com.cyvonia.nmgfp.android.phone.check.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.util.ViewPara;
import com.cyvonia.nmgfp.android.phone.base.video.maker2.CameraPreview;
import com.cyvonia.nmgfp.android.phone.check.util.CameraUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity {
    /**
     * Intent extra choosing the lens: 0 opens the front camera; any other value, and the default
     * 1, opens the back one.
     */
    public static final String CAMERA_POSITION = "camera_position";
    public static final String PIC_PATH = "picpath"; //照片路径
    public static final String PIC_NAME = "picname";//照片名称
    /**
     * Opened in surfaceCreated or alterCameraPosition and nulled on release; every handler checks
     * it for null before use.
     */
    private  Camera camera;
    private FrameLayout camera_preview;//拍照预览
    private SurfaceHolder holder;
    /**
     * Reused only by the flash toggle; the other methods read fresh parameters into locals.
     */
    private Camera.Parameters parameters = null;

    private ImageView img_camera = null; //拍照
    private ImageView img_return = null;//返回
    private ImageView img_flashlight = null; //闪光灯
    private ImageView img_camera_alter = null;//前后切换
    private ImageView img_repleal = null; //取消
    private ImageView img_selected = null;//确认

    private TextView tv_explant = null;//说明
    private LayoutProportion proportion = null;
    private FPApp app = null;
    private RelativeLayout re_video_control_panel, re_video_record_panel;//布局控制

    //闪光灯打开标志
    private boolean isFlashLightOpen = false;
    /**
     * Set true in surfaceDestroyed and false in surfaceCreated; the delayed cancel task reads it
     * so it does not refresh a released camera.
     */
    private boolean hasCameraReleased = false;
    //是否存储完毕
    private boolean isFinish = false;
    /**
     * Declared but given no value in this class.
     */
    private Animation animation_up_exit, animation_down_exit;
    //镜头位置,后置
    private int cameraPosition = 1;
    //私有属性
    private double nLenStart = 0;
    int progress = 0;

    /**
     * One fifth of maxzoom, computed in surfaceChanged.
     */
    private int meanValue;
    /**
     * Camera's maximum zoom step, or 20 when the driver reports zero or less.
     */
    private int maxzoom;
    /**
     * Last surface width and height passed to surfaceChanged.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Picks the argument order for getCloselyPreSize in surfaceChanged; portrait passes screen
     * width first.
     */
    private boolean isPortrait = true;
    private String picName;
    private String picPath;

    /**
     * Preview view placed in camera_preview; refreshCamera hands it each newly opened camera.
     */
    private CameraPreview mPreview;
    /**
     * Focus marker laid over the preview, hidden until a touch and hidden again when its animation
     * ends.
     */
    private ImageView mFocusAnimationView;
    private Animation mFocusAnimation;
    /**
     * Side of the focus square in the Camera.Area coordinate space, which runs from -1000 to 1000
     * on each axis.
     */
    private static final int FOCUS_AREA_SIZE = 500;
    /**
     * Used for tap-to-focus; it only logs whether focus succeeded and never takes a picture.
     */
    private AutoFocusCallback mAutoFocusTakePictureCallback = new AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                Log.i("tap_to_focus", "success!");
            } else {
                Log.i("tap_to_focus", "fail!");
            }
        }
    };

    /**
     * Reads the lens choice and target path and name from the intent, then either builds the
     * camera UI or, when the permission check fails, shows a dialog whose two buttons both finish
     * with RESULT_CANCELED.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_capture_camera);
        app = (FPApp) getApplication();
        proportion = app.getProportion();
        Intent intent = getIntent();
        if (intent != null) {
            cameraPosition = intent.getIntExtra(CAMERA_POSITION, 1);
            picName = intent.getStringExtra(PIC_NAME);
            picPath = intent.getStringExtra(PIC_PATH);
        }
        // 26: 相机权限的操作码
        if (PermissionUtil.checkOp(this, 26)) {
            // 正常操作
            initViews();
            // Must follow initViews, because it adds the marker to camera_preview, which initViews
            // looks up.
            initFocusView();
            //判断是否支持闪光灯
            boolean hasFlash = false;
            // Scans every feature the system reports; the flash button stays visible only if the
            // flash feature is among them.
            FeatureInfo[] infos = getPackageManager().getSystemAvailableFeatures();
            for (FeatureInfo info : infos) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)) {
                    hasFlash = true;
                    break;
                }
            }
            if (!hasFlash) {
                img_flashlight.setVisibility(View.GONE);
            }
            //判断是否有2个摄像头
            if (getCameraCount() <= 1) {
                img_camera_alter.setVisibility(View.GONE);
                cameraPosition = 1;
            }
            // The surface callback is registered only in this branch, so the camera is opened only
            // once permission has been granted.
            holder = mPreview.getHolder();
            // Push-buffer type is the setting the old Camera API expects for preview surfaces on
            // early Android versions.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.setKeepScreenOn(true);
            holder.addCallback(new SurfaceCallback());
        } else {
            CornerDialog dialog = new CornerDialog(this);
            dialog.setTextContent("请开启相机权限。");
            dialog.setTitle("相机启动失败");
            dialog.setPositiveButton("去开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user to the system permission screen, then closes this activity so
                    // the caller gets a cancelled result.
                    PermissionUtil.gotoMiuiPermission(CaptureActivity.this);
                    dialog.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * Looks up the controls, attaches their click handlers and installs the touch-to-focus
     * listener on the preview frame.
     */
    private void initViews() {
        camera_preview = (FrameLayout) findViewById(R.id.camera_preview);
        // camera is still null here; the preview receives a real camera later through
        // refreshCamera.
        mPreview = new CameraPreview(this, camera);
        camera_preview.addView(mPreview);

        img_camera = (ImageView) findViewById(R.id.img_camera);
        img_flashlight = (ImageView) findViewById(R.id.img_flashlight);
        img_camera_alter = (ImageView) findViewById(R.id.img_befor_after_alter);
        img_return = (ImageView) findViewById(R.id.img_return);

        re_video_control_panel = (RelativeLayout) findViewById(R.id.re_video_control_panel);
        re_video_record_panel = (RelativeLayout) findViewById(R.id.re_video_record_panel);
        img_repleal = (ImageView) findViewById(R.id.img_repleal);
        img_selected = (ImageView) findViewById(R.id.img_selected);
        tv_explant = (TextView) findViewById(R.id.tv_explant);
        img_return.setOnClickListener(new btnReturnClickListener());
        img_camera.setOnClickListener(new BtnCameraClickListener());
        img_flashlight.setOnClickListener(new BtnFlashLightClickListener());
        img_camera_alter.setOnClickListener(new btnAlterClickListener());
        img_repleal.setOnClickListener(new cancelOnclick());
        img_selected.setOnClickListener(new submitOnclick());


        // Acts only on ACTION_DOWN; focus errors are logged rather than thrown, and returning true
        // consumes the whole gesture.
        camera_preview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        focusOnTouch(event);
                    } catch (Exception e) {
                        FPLog.i("Camera", getString(R.string.fail_when_camera_try_autofocus, e.toString()));
                    }
                }
                return true;
            }
        });
    }

    /**
     * Creates a 75 dp focus marker hidden above the preview and loads the animation that shows it
     * after a touch.
     */
    private void initFocusView() {
        mFocusAnimationView = new ImageView(this);
        mFocusAnimationView.setVisibility(View.INVISIBLE);
        mFocusAnimationView.setImageResource(R.drawable.videomaker2_icon_camera_focus);
        int focusViewSize = DensityUtil.dip2px(this, 75.0F);
        ViewGroup.LayoutParams focusViewParam = new ViewGroup.LayoutParams(focusViewSize, focusViewSize);

        // Added after mPreview, so it draws over the preview; FrameLayout turns the plain params
        // into margin params, which focusOnTouch relies on.
        camera_preview.addView(mFocusAnimationView, focusViewParam);
        mFocusAnimation = AnimationUtils.loadAnimation(this, R.anim.focus_animation);

        mFocusAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the marker when the animation finishes, so it shows only while animating.
                mFocusAnimationView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 点击返回
     */
    private void returnForwardActivity() {
        // No result is set here, so the caller receives the activity's default RESULT_CANCELED.
        finish();
    }
    /* 相关业务 */

    private final class SurfaceCallback implements Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (camera != null) {
                mWidth = width;
                mHeight = height;
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = ViewPara.getInstance().getPreviewSize(parameters.getSupportedPreviewSizes(), width);
                maxzoom = parameters.getMaxZoom();
                FPLog.v("respon", "maxzoom=" + maxzoom);
                // Drivers without zoom report 0, so 20 is used instead; with 20 meanValue becomes
                // 4, and with a reported 30 it becomes 6.
                if (maxzoom <= 0) {
                    maxzoom = 20;
                }
                meanValue = maxzoom / 5;
                FPLog.v("respon", "maxzoom=" + maxzoom + " meanValue=" + meanValue);
                // Preview and picture sizes are chosen from the surface width by ViewPara; if the
                // camera rejects them, only a preview size from getBestPreviewSize is applied to
                // freshly read parameters.
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    Camera.Size picSize = ViewPara.getInstance().getPictureSize(parameters.getSupportedPictureSizes(), width);
                    parameters.setPictureSize(picSize.width, picSize.height);
                    try {
                        camera.setParameters(parameters);
                    } catch (Throwable throwable) {
                        Camera.Parameters oldParams = camera.getParameters();
                        Camera.Size fitPreviewSize = getBestPreviewSize(parameters, width, height);
                        if (fitPreviewSize != null) {
                            oldParams.setPreviewSize(fitPreviewSize.width, fitPreviewSize.height);
                            camera.setParameters(oldParams);
                        }
                    }
                }
                // Reads parameters again and replaces the preview size with the one closest to the
                // screen, so this second choice is the one finally used.
                Camera.Parameters params2 = camera.getParameters();
                Size previewSize;
                if (isPortrait) {
                    // In portrait the screen width and height go in that order; in landscape they
                    // are swapped before being matched against the supported sizes.
                    previewSize = CameraUtil.getCloselyPreSize(true, getScreenWH().getWidth(),
                            getScreenWH().getHeight(), params2.getSupportedPreviewSizes());
                } else {
                    previewSize = CameraUtil.getCloselyPreSize(false, getScreenWH().getHeight(),
                            getScreenWH().getWidth(), params2.getSupportedPreviewSizes());
                }
                params2.setPreviewSize(previewSize.width, previewSize.height);
                camera.setParameters(params2);
                // Rotates the preview to match the display, using the table in getPreviewDegree.
                camera.setDisplayOrientation(getPreviewDegree(CaptureActivity.this));
                mPreview.refreshCamera(camera);
            }
        }

        private Display getScreenWH() {
            return ((WindowManager) CaptureActivity.this.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                int cameraId = FindFrontCamera();
                if (cameraPosition == 0) {
                    try {
                        // When no front camera exists FindFrontCamera gives -1, opening fails, and
                        // the back camera is opened instead.
                        camera = Camera.open(cameraId);
                    } catch (Throwable th) {
                        camera = Camera.open(FindBackCamera());
                    }
                } else {
                    cameraId = FindBackCamera();
                    camera = Camera.open(cameraId);
                }
                camera.setPreviewDisplay(holder);
                hasCameraReleased = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops and releases the camera before the surface goes away, and drops the preview
            // reference.
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                hasCameraReleased = true;
                camera = null;
                mPreview = null;
            }

        }

    }


    /**
     * 切换前后摄像头
     */
    private void alterCameraPosition() {
        if (getCameraCount() <= 1) {
            return;
        }
        if (camera != null) {

            if (cameraPosition == 1) {

                // The front camera is treated as having no flash, so the torch state is cleared
                // and the button hidden.
                isFlashLightOpen = false;
                img_flashlight.setBackgroundResource(R.color.sc_transparent_background);
                img_flashlight.setVisibility(View.GONE);
                // The current camera must be released before another can be opened.
                releaseCamera();
                int cameraId = FindFrontCamera();
                try {
                    camera = Camera.open(cameraId);
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.setDisplayOrientation(getPreviewDegree(CaptureActivity.this));
                mPreview.refreshCamera(camera);
                cameraPosition = 0;
            } else {
                isFlashLightOpen = false;
                img_flashlight.setBackgroundResource(R.color.sc_transparent_background);
                // Returning to the back camera shows the flash button again only if the device
                // reports a flash.
                img_flashlight.setVisibility(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                        ? View.VISIBLE : View.GONE);
                releaseCamera();
                int cameraId = FindBackCamera();
                try {
                    camera = Camera.open(cameraId);
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.setDisplayOrientation(getPreviewDegree(CaptureActivity.this));
                mPreview.refreshCamera(camera);
                cameraPosition = 1;
            }
        }
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when none exists or the platform
     * is older than SDK 9.
     */
    private int FindFrontCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = null;
        if (Build.VERSION.SDK_INT >= 9) {
            cameraInfo = new Camera.CameraInfo();
            cameraCount = Camera.getNumberOfCameras(); // get cameras number
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return camIdx;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when none exists or the platform is
     * older than SDK 9.
     */
    private int FindBackCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = null;
        if (Build.VERSION.SDK_INT >= 9) {
            cameraInfo = new Camera.CameraInfo();
            cameraCount = Camera.getNumberOfCameras(); // get cameras number
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return camIdx;
                }
            }
        }
        return -1;
    }

    /**
     * 获取摄像头个数
     *
     * @return count
     */
    private int getCameraCount() {
        // Below SDK 9 this reports 0, which hides the switch button in onCreate.
        if (Build.VERSION.SDK_INT >= 9) {
            return Camera.getNumberOfCameras();
        }
        return 0;
    }

    /**
     * 将拍下来的照片存放在SD卡中
     *
     * @param data
     * @throws IOException
     */
    public void saveToSDCard(byte[] data) throws IOException {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String tempFile = picPath;
        // With no target folder nothing is written but the capture still counts as finished, so
        // confirm still returns picName.
        if (tempFile == null || "".equals(tempFile)) {
            isFinish = true;
            return;
        }
        // Strips one trailing separator so the folder and file path join with exactly one
        // separator, e.g. "/a/b/" plus "x.jpg" gives "/a/b/x.jpg".
        if (tempFile.length() > 0 && tempFile.endsWith(File.separator)) {
            tempFile = tempFile.substring(0, tempFile.length() - 1);
        }
        File fileFolder = new File(tempFile);
        if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
            // mkdir creates only the last folder level, so the parent folders must already exist.
            fileFolder.mkdir();
        }
        File jpgFile = new File(tempFile + File.separator + picName);
        try {
            // Failure to create the file is ignored; the stream open below reports a missing
            // folder as FileNotFoundException.
            jpgFile.createNewFile();
        } catch (IOException localIOException) {
        }
        try {
            FileOutputStream fOut = new FileOutputStream(jpgFile);
            BufferedOutputStream outBuff = new BufferedOutputStream(fOut);
            outBuff.write(data);
            outBuff.close();
            fOut.close();
        } catch (FileNotFoundException e) {

        }
        // Reopens the written file to set its orientation tag; the back camera uses getRealDegree
        // and the front camera getFrontRealDegree.
        ExifInterface exifInterface = new ExifInterface(tempFile + File.separator + picName);
        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, cameraPosition == 1 ? String.valueOf(getRealDegree()) : String.valueOf(getFrontRealDegree()));
        try {
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        isFinish = true;

    }

    /**
     * Fires after the shutter's autofocus, whatever the focus result, and takes a JPEG through the
     * outer camera field rather than the callback argument.
     */
    private final class autoFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera1) {
            // Null shutter and raw callbacks mean only the JPEG callback, MyPictureCallback,
            // receives data.
            camera.takePicture(null, null, new MyPictureCallback());
        }
    }

    /**
     * 从支持的预览尺寸中选取宽高差值之和最小的一个
     */
    private Size getBestPreviewSize(Camera.Parameters polpara, int widthlimit, int heightlimit) {
        List<Size> psize = polpara.getSupportedPreviewSizes();
        Size prSize = null;
        int buf = 0;
        for (Size s : polpara.getSupportedPreviewSizes()) {
            if (prSize == null) {
                prSize = s;
                buf = (heightlimit - prSize.width) + (widthlimit - prSize.height);
                continue;
            }
            int new_buf = (heightlimit - s.width) + (widthlimit - s.height);
            if (new_buf < buf) {
                prSize = s;
                buf = new_buf;
            }
        }
        return prSize;
    }

    /**
     * @see Camera#setDisplayOrientation(int)
     */
    public static int getPreviewDegree(Activity activity) {
        // Maps display rotation to preview rotation: ROTATION_0 gives 90, 90 gives 0, 180 gives
        // 270 and 270 gives 180; any other value leaves 0.
        int degree = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }

    /**
     * 获取后置摄像头真实角度
     *
     * @return
     */
    public int getRealDegree() {
        // Maps display rotation to the value written as EXIF orientation for the back camera:
        // ROTATION_0 gives 6, 90 gives 0, 180 gives 8 and 270 gives 3.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degree = 6;
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 6;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 8;
                break;
            case Surface.ROTATION_270:
                degree = 3;
                break;
        }
        return degree;
    }

    /**
     * 获取前置摄像头真实角度
     *
     * @return
     */
    public int getFrontRealDegree() {
        // Same mapping for the front camera, with ROTATION_0 and ROTATION_180 swapped relative to
        // the back camera: 0 gives 8 and 180 gives 6.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degree = 8;
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 8;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 6;
                break;
            case Surface.ROTATION_270:
                degree = 3;
                break;
        }
        return degree;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing beyond the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Toggles between flash off and torch mode, updating the button background and
     * isFlashLightOpen to match.
     */
    private class BtnFlashLightClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (camera != null) {
                parameters = camera.getParameters();
                if (isFlashLightOpen) {
                    img_flashlight.setBackgroundResource(R.color.sc_transparent_background);
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    isFlashLightOpen = false;
                } else {
                    img_flashlight.setBackgroundResource(R.drawable.photo_flash_c);
                    // Torch mode keeps the light on continuously, not just during capture.
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                    camera.setParameters(parameters);
                    isFlashLightOpen = true;
                }
            }
        }

    }

    /**
     * 取消
     */
    public class cancelOnclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            switchRecordView(true);
            // Waits 200 ms before refreshing, and skips it if the camera was released meanwhile;
            // only then is the shutter made clickable again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (camera != null && !hasCameraReleased) {
                        mPreview.refreshCamera(camera);
                        img_camera.setClickable(true);
                    }
                }
            }, 200);
        }

    }

    /**
     * 提交
     */
    private class submitOnclick implements OnClickListener {

        @Override
        public void onClick(View paramView) {
            // Until the save finishes this shows a toast and stays open; afterwards it returns
            // RESULT_OK with only the picture name, since the caller supplied the path.
            if (isFinish) {
                Intent data = new Intent();
                data.putExtra(PIC_NAME, picName);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                T.showShort(CaptureActivity.this, "正在保存···");
            }
        }

    }


    /**
     * true shows the shooting controls and pulls the cancel and confirm buttons back to centre;
     * false hides them and slides cancel left and confirm right.
     */
    private void switchRecordView(boolean mark) {
        if (mark) {
            ObjectAnimator.ofFloat(img_repleal, "translationX", 0F).start();
            ObjectAnimator.ofFloat(img_selected, "translationX", 0F).start();
            img_camera_alter.setVisibility(View.VISIBLE);
            // Flash stays visible only on the back camera of a device reporting a flash.
            img_flashlight.setVisibility(cameraPosition == 1
                    && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                    ? View.VISIBLE : View.GONE);
            re_video_record_panel.setVisibility(View.VISIBLE);
            re_video_control_panel.setVisibility(View.GONE);

        } else {
            img_camera_alter.setVisibility(View.GONE);
            img_flashlight.setVisibility(View.GONE);
            re_video_record_panel.setVisibility(View.GONE);
            re_video_control_panel.setVisibility(View.VISIBLE);
            // Offset is a third and a half of the screen width: on a 1080 px screen each button
            // moves about 308.6 px.
            ObjectAnimator.ofFloat(img_repleal, "translationX", -(float) (proportion.screenW / 3.5)).start();
            ObjectAnimator.ofFloat(img_selected, "translationX", (float) (proportion.screenW / 3.5)).start();
        }
    }

    /**
     * 按键按下
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 处理按键后退事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            returnForwardActivity();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 返回
     */
    private class btnReturnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            returnForwardActivity();
        }

    }

    /**
     * Receives the JPEG after capture and saves it; on any failure the shutter is re-enabled so
     * the user can retry.
     */
    private final class MyPictureCallback implements PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, final Camera camera) {
            try {
                // Relocks the camera before the file work begins.
                camera.lock();
                saveToSDCard(data);
            } catch (Exception ex) {
                ex.printStackTrace();
                img_camera.setClickable(true);
            }
        }

    }

    private class btnAlterClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            alterCameraPosition();
        }

    }

    private class BtnCameraClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (camera != null) {
                // Disabled first so repeated taps do not start a second autofocus and capture.
                img_camera.setClickable(false);
                // autoFocusCallback takes the picture when focusing ends, so capture happens only
                // after this returns asynchronously.
                camera.autoFocus(new autoFocusCallback());
                tv_explant.setVisibility(View.GONE);
                // Switches to the confirm panel straight away, before the picture is saved.
                switchRecordView(false);
            }
        }

    }

    /**
     * 点击来聚焦 并在点击的位置显示一个Image
     *
     * @param event
     */
    private void focusOnTouch(MotionEvent event) {
        // Ignored when no camera is open; focus errors thrown here are caught by the touch
        // listener.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Focus areas are set only if the camera reports metering-area support; otherwise it
            // just autofocuses on its default area.
            if (parameters.getMaxNumMeteringAreas() > 0) {
                Rect rect = calculateFocusArea(event.getX(), event.getY());
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                // Weight 800 lies in the 1-1000 range Camera.Area accepts; with a single area the
                // weight does not compete with any other.
                meteringAreas.add(new Camera.Area(rect, 800));
                parameters.setFocusAreas(meteringAreas);
                camera.setParameters(parameters);
                camera.autoFocus(mAutoFocusTakePictureCallback);
            } else {
                camera.autoFocus(mAutoFocusTakePictureCallback);
            }
            // Stops the previous marker animation so a fresh touch restarts it at the new point.
            mFocusAnimation.cancel();
            mFocusAnimationView.clearAnimation();
            // Centres the marker on the touch: for a 150 px marker touched at (400, 600) the
            // margins become (325, 525).
            int centerX = (int) (event.getX() - mFocusAnimationView.getWidth() / 2.0f);
            int centerY = (int) (event.getY() - mFocusAnimationView.getHeight() / 2.0f);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFocusAnimationView.getLayoutParams();
            layoutParams.setMargins(centerX, centerY, 0, 0);
            mFocusAnimationView.setLayoutParams(layoutParams);
            mFocusAnimationView.setVisibility(View.VISIBLE);
            mFocusAnimationView.startAnimation(mFocusAnimation);
        }
    }

    /**
     * Maps a touch point on mPreview to the camera's -1000..1000 space and builds a
     * FOCUS_AREA_SIZE square starting there; at x=750 on a 1000 px wide preview, 0.75*2000-1000 is
     * 500, which clamp turns into a left edge of 250.
     */
    private Rect calculateFocusArea(float x, float y) {
        int left = clamp(Float.valueOf((x / mPreview.getWidth()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        int top = clamp(Float.valueOf((y / mPreview.getHeight()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
    }

    /**
     * Turns a coordinate into the square's starting edge, a half size below it; near the edges it
     * pins that start, e.g. -1000 becomes -750 and 900 becomes 750.
     */
    private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
        int result;
        if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize / 2 > 1000) {
            if (touchCoordinateInCameraReper > 0) {
                result = 1000 - focusAreaSize / 2;
            } else {
                result = -1000 + focusAreaSize / 2;
            }
        } else {
            result = touchCoordinateInCameraReper - focusAreaSize / 2;
        }
        return result;
    }

    /**
     * Releases and nulls the camera without stopping the preview first; callers must reopen before
     * using camera again.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
        finish();
    }
}
