/*
 * Immutable compression settings built through the nested Buidler: callers chain its setters, then
 * build copies every builder field into final fields, so later changes to the builder do not reach
 * a built config.
 */
package com.cyvonia.nmgfp.android.phone.base.video.maker.model;

/**
 * 本地视频压缩配置
 */
public class LocalMediaConfig {
	private final String videoPath;
	/** 截取缩略图的时间（秒） */
	private final int captureThumbnailsTime;
	private final AutoVBRMode compressMode;
	private final int frameRate;

	private LocalMediaConfig(Buidler buidler) {
		this.videoPath = buidler.videoPath;
		this.captureThumbnailsTime = buidler.captureThumbnailsTime;
		this.compressMode = buidler.compressMode;
		this.frameRate = buidler.frameRate;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public int getCaptureThumbnailsTime() {
		return captureThumbnailsTime;
	}

	public static class Buidler {
		private String videoPath;
		/**
		 * Thumbnail time defaults to 1 second when captureThumbnailsTime is never called;
		 * videoPath and compressMode stay null and frameRate 0 unless set.
		 */
		private int captureThumbnailsTime = 1;
		private AutoVBRMode compressMode;
		private int frameRate;

		public Buidler setVideoPath(String videoPath) {
			this.videoPath = videoPath;
			return this;
		}

		public Buidler captureThumbnailsTime(int time) {
			this.captureThumbnailsTime = time;
			return this;
		}

		public Buidler doH264Compress(AutoVBRMode mode) {
			this.compressMode = mode;
			return this;
		}

		public Buidler setFramerate(int frameRate) {
			this.frameRate = frameRate;
			return this;
		}

		public LocalMediaConfig build() {
			return new LocalMediaConfig(this);
		}
	}
}
