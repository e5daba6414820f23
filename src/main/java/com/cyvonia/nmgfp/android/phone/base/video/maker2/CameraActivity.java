/*
 * Records an .mp4 with camera 0 and returns its path and a thumbnail JPEG path to the caller.
 * onResume opens the camera and hands it to the CameraPreview surface. The capture button toggles
 * between prepareMediaRecorder plus start, and stopRecord plus finishWithResult. The camera is
 * shared: it is unlocked while the MediaRecorder owns it and locked again when the recorder is
 * released. onPause discards an unfinished recording and releases the camera, and the next
 * onResume reopens it.
 */
package com.cyvonia.nmgfp.android.phone.base.video.maker2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.util.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制视频：用后置摄像头录制，结束后返回视频路径（videopath）和缩略图路径（thumbpath）
 */
public class CameraActivity extends Activity {
    private Camera mCamera;
    /**
     * Index passed to Camera.open, CamcorderProfile and getCameraInfo alike, so all three describe
     * the same camera.
     */
    private int cameraId = 0;
    private CameraPreview mPreview;
    private MediaRecorder mediaRecorder;
    private Button btnCapture;
    /**
     * True only between a successful mediaRecorder.start and the next stopRecord; both onPause and
     * the capture button branch on it.
     */
    private boolean recording = false;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_record);
        FrameLayout cameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
        // The preview starts without a camera; onResume supplies one through refreshCamera after
        // opening it.
        mPreview = new CameraPreview(this, null);
        cameraPreview.addView(mPreview);
        btnCapture = (Button) findViewById(R.id.button_capture);
        btnCapture.setText("录制");
        btnCapture.setOnClickListener(new CaptureListener());
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened only when none is held, which is the case after onPause nulls the
        // field. A failed open ends the activity with RESULT_CANCELED.
        if (mCamera == null) {
            try {
                mCamera = Camera.open(cameraId);
                mCamera.setDisplayOrientation(getDisplayOrientation());
            } catch (Exception e) {
                e.printStackTrace();
                mCamera = null;
            }
            if (mCamera == null) {
                T.showShort(this, "相机启动失败，请开启相机权限");
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            mPreview.refreshCamera(mCamera);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 录制中离开则放弃本次录制
        if (recording) {
            // Stopping first releases the recorder and relocks the camera, so releaseCamera below
            // can stop the preview and release it.
            stopRecord();
            FileUtils.removeFile(videoPath);
            btnCapture.setText("录制");
        }
        releaseCamera();
    }

    private class CaptureListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (recording) {
                stopRecord();
                finishWithResult();
            } else if (prepareMediaRecorder()) {
                try {
                    mediaRecorder.start();
                    recording = true;
                    btnCapture.setText("停止");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    releaseMediaRecorder();
                    T.showShort(CameraActivity.this, "录制失败，请开启录音权限");
                }
            } else {
                T.showShort(CameraActivity.this, "录制失败");
            }
        }
    }

    private boolean prepareMediaRecorder() {
        String dir = FileUtils.getVideoPathDir();
        if (TextUtils.isEmpty(dir) || mCamera == null) {
            return false;
        }
        // The name carries the current millisecond time, giving video_<millis>.mp4 inside the
        // directory from FileUtils.getVideoPathDir.
        videoPath = dir + File.separator + "video_" + System.currentTimeMillis() + ".mp4";
        mediaRecorder = new MediaRecorder();
        // The camera must be unlocked before setCamera so MediaRecorder can drive it;
        // releaseMediaRecorder locks it again.
        mCamera.unlock();
        mediaRecorder.setCamera(mCamera);
        // MediaRecorder needs its sources set before setProfile, and setProfile before
        // setOutputFile and prepare; other orders throw IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
        } else {
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW));
        }
        mediaRecorder.setOutputFile(videoPath);
        // Uses the same angle as the preview so the saved video plays in the orientation the user
        // saw.
        mediaRecorder.setOrientationHint(getDisplayOrientation());
        mediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    private void stopRecord() {
        try {
            // Whether or not stop throws, the recorder is released and recording is cleared, so
            // the next press starts a fresh recording.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录制时间太短时没有数据
            e.printStackTrace();
        }
        releaseMediaRecorder();
        recording = false;
    }

    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            // Reset comes before release, then the camera that prepareMediaRecorder unlocked is
            // relocked. A second call finds the field null and does nothing.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 截取视频第一帧作为缩略图，返回录制结果
     */
    private void finishWithResult() {
        // A missing or empty file means the stop produced no data. The user stays on this screen
        // to record again instead of getting a result.
        if (videoPath == null || !new File(videoPath).exists() || new File(videoPath).length() == 0) {
            T.showShort(this, "录制时间太短，请重新录制");
            FileUtils.removeFile(videoPath);
            btnCapture.setText("录制");
            return;
        }
        String thumbPath = FileUtils.getPicPath("video_" + System.currentTimeMillis() + ".jpg");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileOutputStream out = null;
        try {
            retriever.setDataSource(videoPath);
            // Called without a time, getFrameAtTime returns a frame of the retriever's choice. A
            // null frame or any exception sets thumbPath to null, but the video result is still
            // returned.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap != null) {
                out = new FileOutputStream(thumbPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } else {
                thumbPath = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            thumbPath = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("videopath", videoPath);
        intent.putExtra("thumbpath", thumbPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 预览和视频的旋转角度（随屏幕方向）
     */
    private int getDisplayOrientation() {
        // Combines the camera's sensor angle with the screen rotation. For a back camera with
        // orientation 90 and rotation 0: (90 - 0 + 360) % 360 = 90. For a front camera with
        // orientation 270 and rotation 90: (360 - (270 + 90) % 360) % 360 = 0; the front branch
        // subtracts from 360 to make up for the mirrored preview.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
