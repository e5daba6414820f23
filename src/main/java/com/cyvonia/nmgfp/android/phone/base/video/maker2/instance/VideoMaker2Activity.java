/*
 * Runs a record, review and submit flow for one video. On create it sets up the recording library,
 * opens the camera screen for a result and registers an upload-status broadcast receiver. A
 * returned capture is shown as a rotated preview and wrapped in the FileBean `videoFile`, which
 * the exit, redo, play and submit handlers all read or replace. The first submit compresses the
 * video on a worker thread, swaps in the compressed file and a smaller thumbnail, then returns the
 * bean to the caller. The receiver separately counts status broadcasts for the video and its
 * thumbnail, and closes the screen with the merged bean once two successes have arrived.
 */
package com.cyvonia.nmgfp.android.phone.base.video.maker2.instance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.video.maker.LocalMediaCompress;
import com.cyvonia.nmgfp.android.phone.base.video.maker.VCamera;
import com.cyvonia.nmgfp.android.phone.base.video.maker.model.AutoVBRMode;
import com.cyvonia.nmgfp.android.phone.base.video.maker.model.LocalMediaConfig;
import com.cyvonia.nmgfp.android.phone.base.video.maker.model.OnlyCompressOverBean;
import com.cyvonia.nmgfp.android.phone.base.video.maker2.CameraActivity;
import com.cyvonia.nmgfp.android.phone.base.video.player.instance.VideoPlayerActivity;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 视频拍摄
 */
public class VideoMaker2Activity extends Activity {
    /**
     * Read from the "funtion" extra with a default of 1. It is passed on to the camera screen and
     * stored as the bean type, which later becomes part of the compressed file's name.
     */
    private int picFunc;
    private RelativeLayout rl_back, rl_title, rl_baffle;
    private Button btn_exit, btn_redo, btn_submit;
    private ImageView img_preview, img_play;
    private LayoutProportion lp;
    /**
     * Counts upload broadcasts, whether they report success or failure. A value of 2 means both
     * the video and the thumbnail have reported. It is never reset.
     */
    private int uploadOffset = 0;
    private ProgressDialog pd;
    private FileBean videoFile;
    private UploadFinish uploadFinish;
    private FPApp app;
    /**
     * Request code passed to startActivityForResult; onActivityResult does not check it.
     */
    private static final int FORRET_TAKE_VIDEO = 666;
    //是否首次开启
    private boolean isFirstInitView = true;
    //是否压缩过
    private boolean hasCompress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = FPApp.getInstance();
        lp = app.getProportion();
        // The "funtion" key is kept as spelled because goCamera sends the same key on to
        // CameraActivity.
        picFunc = getIntent().getIntExtra("funtion", 1);
        // init runs first so the video cache path and the library are ready before the camera is
        // opened.
        init();
        initView();
        //启动相机
        goCamera();
        // The receiver stays registered until onDestroy, so broadcasts can arrive while another
        // screen is in front.
        registerUploadSucReceiver();
    }

    /**
     * 初始化View视图
     */
    private void initView() {
        setContentView(R.layout.activity_video_maker);
        CheckHitUtil.initSystemBar(this);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_baffle = (RelativeLayout) findViewById(R.id.rl_baffle);
        // This overlay covers the screen during compression. compressVideo toggles its visibility
        // through rl_baffle.
        BaffleView baffleView = new BaffleView(this);
        baffleView.setTipText("请稍候");
        baffleView.setTipTextColor(Color.parseColor("#FFFFFF"));
        rl_baffle.addView(baffleView);
        img_preview = (ImageView) findViewById(R.id.img_preview);
        img_play = (ImageView) findViewById(R.id.img_play);

        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_redo = (Button) findViewById(R.id.btn_redo);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        //重新拍摄按钮
        btn_redo.setText("重新拍摄");
        //修改UI适配，title动态设置
        rl_title.getLayoutParams().height = lp.titleH;
        // The back arrow finishes without deleting the recording, unlike the exit button.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_exit.setOnClickListener(new BtnExitOnClick());
        btn_redo.setOnClickListener(new BtnRedoOnClick());
        btn_submit.setOnClickListener(new BtnSubmitOnClick());
        img_play.setOnClickListener(new BtnPlayOnClick());

    }

    /**
     * 判断临时视频文件是否存在，存在则删除
     */
    private void delOriginFiles() {
        // With a null bean nothing is deleted. Failures from the file calls are only printed, so
        // exit and redo still go ahead.
        if (videoFile != null) {
            try {
                if (!StringUtil.isEmpty(videoFile.getPath())) {
                    if (FileUtils.isExists(videoFile.getPath())) {
                        FileUtils.removeFile(videoFile.getPath());
                    }
                }
                if (!StringUtil.isEmpty(videoFile.getThumbPath())) {
                    if (FileUtils.isExists(videoFile.getThumbPath())) {
                        FileUtils.removeFile(videoFile.getThumbPath());
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void goCamera() {
        Intent intent = new Intent();
        intent.setClass(VideoMaker2Activity.this, CameraActivity.class);
        intent.putExtra("funtion", picFunc);
        startActivityForResult(intent, FORRET_TAKE_VIDEO);
    }

    private void goVideoPlayer() {
        // Checks the bean and its path before opening the player; otherwise shows a corrupt-file
        // toast instead.
        if (videoFile != null && !TextUtils.isEmpty(videoFile.getPath())) {
            Intent intent = new Intent();
            intent.setClass(VideoMaker2Activity.this, VideoPlayerActivity.class);
            intent.putExtra("data", videoFile);
            startActivity(intent);
        } else {
            T.showShort(this, "视频文件损坏，请重试拍摄");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, `data` is dereferenced without a null check.
        if (resultCode == RESULT_OK) {
            String videoPath = data.getStringExtra("videopath");
            if (!TextUtils.isEmpty(videoPath)) {
                // A new recording has not been compressed yet, so the next submit compresses it
                // again.
                hasCompress = false;
                String videoThumb = data.getStringExtra("thumbpath");
                // The submit button is revealed on the first successful capture and never hidden
                // again.
                if (isFirstInitView) {
                    isFirstInitView = false;
                    btn_submit.setVisibility(View.VISIBLE);
                }
                if (videoThumb != null) {
                    Bitmap tmpBitmap = BitmapFactory.decodeFile(videoThumb);
                    if (tmpBitmap != null) {//如果图片存在则加载该图片，否则加载默认图
                        // The thumbnail is rotated by the angle FileUtils reads from the file, so
                        // the preview shows it upright.
                        Bitmap b = FileUtils.rotateBitmapByDegree(tmpBitmap, FileUtils.getBitmapDegree(videoThumb));
                        try {
                            img_preview.setImageBitmap(b);
                        } catch (Exception e) {
                            e.printStackTrace();
                            img_preview.setImageResource(R.color.divider);
                        }
                    } else {
                        img_preview.setImageResource(R.color.divider);
                    }
                } else {
                    img_preview.setImageResource(R.color.divider);
                }
                // Each capture gets a fresh bean with new random ids, replacing any earlier one.
                videoFile = makeFileBean(videoPath, videoThumb);
                //显示播放图标
                img_play.setVisibility(View.VISIBLE);
            } else {
                //隐藏播放图标
                img_play.setVisibility(View.GONE);
            }
        } else {//相机返回按钮时
            // Cancelling the camera closes this screen only if there is no video to keep. Redo
            // clears videoFile first, so cancelling a retake also closes the screen.
            if (videoFile == null) {
                finish();
            }
        }
    }

    private class BtnExitOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            delOriginFiles();
            finish();
        }
    }

    private class BtnRedoOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Deletes the old files and clears the bean before reopening the camera, so a
            // cancelled retake ends the activity.
            delOriginFiles();
            videoFile = null;
            goCamera();
        }
    }

    private class BtnSubmitOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Once compression has succeeded, a repeat submit returns the bean without compressing
            // twice.
            if (hasCompress) {
                uploadVideoAndThumb(videoFile);
            } else {
                compressVideo();
            }
        }
    }

    private class BtnPlayOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            goVideoPlayer();
        }
    }

    private void uploadVideoAndThumb(FileBean file) {
        if (file != null && !TextUtils.isEmpty(file.getPath())) {
            Intent intent = new Intent();
            intent.putExtra("data", file);
            // The result bean goes back under the "data" key.
            setResult(RESULT_OK, intent);
            finish();
        } else
            T.showShort(this, "视频文件损坏，请重试拍摄");
    }

    private void registerUploadSucReceiver() {
        // Only broadcasts with this exact action string reach UploadFinish.
        IntentFilter intentFilter = new IntentFilter("fileupload_update_filter");
        uploadFinish = getUploadReceiver();
        Helper.registerAppReceiver(this, uploadFinish, intentFilter);
    }

    private FileBean makeFileBean(String videoPath, String thumbPath) {
        FileBean fb = new FileBean();
        // Both ids are MD5 hashes of random UUIDs. thumbId later names the compressed output
        // through createFidFileName.
        fb.setId(MD5.encode(UUID.randomUUID().toString()));
        fb.setType(picFunc);
        fb.isVideo = true;
        fb.setPath(videoPath);
        fb.setThumbPath(thumbPath);
        fb.setThumbId(MD5.encode(UUID.randomUUID().toString()));
        return fb;
    }

    /**
     * 将视频文件和预览图传输到父Activity
     *
     * @param fileBean
     */
    private void goBackWithPic(FileBean fileBean) {
        // The bean goes back under the "filebean" key, not "data", so the caller has to read the
        // key that matches the path taken.
        Intent intent = new Intent();
        intent.putExtra("filebean", fileBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private UploadFinish getUploadReceiver() {

        // The receiver is created once and reused, so register and unregister act on the same
        // instance.
        if (uploadFinish == null) {
            uploadFinish = new UploadFinish();
        }
        return uploadFinish;
    }


    @Override
    protected void onDestroy() {
        // Unregisters the instance registered in registerUploadSucReceiver before the activity is
        // torn down.
        unregisterUploadReceiver();
        super.onDestroy();
    }

    private class UploadFinish extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileBean result = (FileBean) intent.getSerializableExtra("filebean");
            if (result != null) {
                // Status 2 is handled as success and merged into videoFile: a thumbnail result
                // updates thumbId and thumbPath, a video result updates id, path and status.
                // Example: thumbnail succeeds (count 1), then video succeeds (count 2), so the
                // progress is hidden and the bean is returned if its id is non-empty.
                if (result.getStatus() == 2) {
                    uploadOffset++;
                    if (!result.isVideo) {
                        videoFile.setThumbId(result.getId());
                        videoFile.setThumbPath(result.getPath());
                    } else {
                        videoFile.setId(result.getId());
                        videoFile.setPath(result.getPath());
                        videoFile.setStatus(2);
                    }
                    if (uploadOffset >= 2) {
                        Helper.hideProgress(pd, VideoMaker2Activity.this);
                        if (videoFile != null && !TextUtils.isEmpty(videoFile.getId())) {
                            goBackWithPic(videoFile);
                        }
                    }
                } else if (result.getStatus() == 3) {
                    uploadOffset++;
                    if (uploadOffset >= 2) {
                        Helper.hideProgress(pd, VideoMaker2Activity.this);
                    }
                    if (!result.isVideo) {
                        T.showShort(VideoMaker2Activity.this, "上传预览图失败");
                    } else {
                        T.showShort(VideoMaker2Activity.this, "上传视频失败");
                    }
                }
            } else {
                // A broadcast without a bean is counted as one of the two reports and shown as a
                // failure.
                uploadOffset++;
                if (uploadOffset >= 2) {
                    Helper.hideProgress(pd, VideoMaker2Activity.this);
                }
                T.showShort(VideoMaker2Activity.this, "上传文件失败");
            }
        }
    }

    /**
     * 解绑上传图片广播
     */
    private void unregisterUploadReceiver() {
        unregisterReceiver(uploadFinish);
    }

    /**
     * 初始化视频录制
     */
    private void init() {
        // A trailing separator is added to the video directory so the library can append file
        // names directly.
        VCamera.setVideoCachePath(FileUtils.getVideoPathDir() + File.separator);
        // 开启log输出,ffmpeg输出到logcat
        VCamera.setDebugMode(true);
        // 初始化拍摄SDK，必须
        VCamera.initialize(this);
    }

    private void compressVideo() {
        //拿到录制的视频路径
        final LocalMediaConfig config = new LocalMediaConfig.Buidler()
                .setVideoPath(videoFile.getPath())
                .captureThumbnailsTime(1)
                .doH264Compress(new AutoVBRMode().setVelocity("ultrafast"))
                //设置压缩的帧率
                .setFramerate(10)
                .build();
        // The config takes the thumbnail at time 1, encodes H.264 with the ultrafast VBR preset at
        // 10 fps. startCompress blocks, so it runs on a new thread, and UI changes are posted back
        // with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //显示进度条
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_baffle.setVisibility(View.VISIBLE);
                    }
                });
                // The output name comes from the bean type and thumbId, so it is unique to this
                // capture.
                String fid = FileUtils.createFidFileName(videoFile.getType(), videoFile.getThumbId());
                LocalMediaCompress localMediaCompress = new LocalMediaCompress(config);
                OnlyCompressOverBean onlyCompressOverBean = localMediaCompress.startCompress(fid);

                // If compression fails, nothing is changed and hasCompress stays false. The
                // original, uncompressed bean is still returned below.
                if (onlyCompressOverBean.isSucceed()) {
                    hasCompress = true;
                    //当压缩视频成功时，在这里设置缩略图和视频地址
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(FileUtils.tryGetBitmap(videoFile.getThumbPath()), 300, 300,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    if (bitmap != null) {
                        // Rotates the scaled bitmap and writes it as JPEG at quality 80 over the
                        // same thumbnail path. A write error is only printed.
                        Bitmap b = FileUtils.rotateBitmapByDegree(bitmap, FileUtils.getBitmapDegree(videoFile.getThumbPath()));
                        try {
                            FileOutputStream fos = new FileOutputStream(videoFile.getThumbPath());
                            b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        bitmap.recycle();
                    }
                    // Deletes the raw recording and points the bean at the compressed video.
                    FileUtils.removeFile(videoFile.getPath());
                    videoFile.setPath(onlyCompressOverBean.getVideoPath());
                    // Copies the rewritten thumbnail to "small_" plus fid before deleting the
                    // original. It also removes the fid .jpg and the library's own frame, then
                    // points the bean at the copy.
                    FileUtils.copyFile(videoFile.getThumbPath(), FileUtils.getPicPath("small_" + fid), true);
                    FileUtils.removeFile(FileUtils.getPicPath(fid + ".jpg"));
                    FileUtils.removeFile(onlyCompressOverBean.getPicPath());
                    FileUtils.removeFile(videoFile.getThumbPath());
                    videoFile.setThumbPath(FileUtils.getPicPath("small_" + fid));
                }
                // Back on the UI thread, hides the overlay and returns the bean whether or not
                // compression succeeded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //关闭进度条
                        if (rl_baffle != null) {
                            rl_baffle.setVisibility(View.GONE);
                        }
                        uploadVideoAndThumb(videoFile);
                    }
                });
            }
        }).start();
    }
}
