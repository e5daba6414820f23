/*
 * SurfaceView that shows a Camera preview and accepts a camera before or after its surface exists.
 * When refreshCamera runs before the surface is ready it only stores the camera, and
 * surfaceCreated starts the preview later. Otherwise it stops the old preview and starts one with
 * the new camera.
 */
package com.cyvonia.nmgfp.android.phone.base.video.maker2;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	private Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Older Android versions need the push-buffer type for a camera preview; newer ones set it
		// automatically.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	/**
	 * 换成新的相机并重新开始预览
	 */
	public void refreshCamera(Camera camera) {
		if (mHolder.getSurface() == null) {
			mCamera = camera;
			return;
		}
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (Exception e) {
				// 预览没有开始
			}
		}
		mCamera = camera;
		startPreview();
	}

	private void startPreview() {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		refreshCamera(mCamera);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
