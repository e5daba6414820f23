/*
 * startCompress copies the configured recording into the video cache under a new name, then tries
 * to grab one frame into a JPEG beside it. Both paths and the outcome are reported in an
 * OnlyCompressOverBean.
 */
package com.cyvonia.nmgfp.android.phone.base.video.maker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.video.maker.model.LocalMediaConfig;
import com.cyvonia.nmgfp.android.phone.base.video.maker.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地视频处理：录制的视频已是压缩格式（MediaRecorder输出的H264），原样复制到视频缓存目录，
 * 并按配置的时间截取一张缩略图。
 */
public class LocalMediaCompress {
	private final LocalMediaConfig config;

	public LocalMediaCompress(LocalMediaConfig config) {
		this.config = config;
	}

	/**
	 * 处理视频，结果文件名为name.mp4，缩略图为name.jpg（都在视频缓存目录）
	 */
	public OnlyCompressOverBean startCompress(String name) {
		OnlyCompressOverBean bean = new OnlyCompressOverBean();
		String srcPath = config.getVideoPath();
		String dir = VCamera.getVideoCachePath();
		// A missing source or cache folder ends early with succeed false and no paths set.
		if (srcPath == null || dir == null || !new File(srcPath).exists()) {
			bean.setSucceed(false);
			return bean;
		}
		// No separator is added, so the cache path must end in one for the files to land inside
		// it.
		String videoPath = dir + name + ".mp4";
		String picPath = dir + name + ".jpg";
		FileUtils.copyFile(srcPath, videoPath, true);
		bean.setVideoPath(videoPath);
		if (captureThumbnail(videoPath, picPath)) {
			bean.setPicPath(picPath);
		}
		// copyFile reports nothing, so success is judged by the copied file existing; a failed
		// thumbnail leaves picPath unset without failing the result.
		bean.setSucceed(new File(videoPath).exists());
		return bean;
	}

	private boolean captureThumbnail(String videoPath, String picPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		FileOutputStream out = null;
		try {
			retriever.setDataSource(videoPath);
			// The configured time is multiplied into microseconds, so 2 becomes 2,000,000;
			// CLOSEST_SYNC takes the nearest key frame rather than the exact time.
			Bitmap bitmap = retriever.getFrameAtTime(config.getCaptureThumbnailsTime() * 1000000L,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			if (bitmap == null) {
				return false;
			}
			out = new FileOutputStream(picPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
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
	}
}
