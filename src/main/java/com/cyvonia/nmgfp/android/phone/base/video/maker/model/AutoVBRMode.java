/*
 * Fluent holder for one compression speed value; the setter returns this so calls can be chained.
 */
package com.cyvonia.nmgfp.android.phone.base.video.maker.model;

/**
 * H264压缩模式（码率自动）
 */
public class AutoVBRMode {
	/** 压缩速度，如"ultrafast" */
	private String velocity;

	public AutoVBRMode setVelocity(String velocity) {
		this.velocity = velocity;
		return this;
	}
}
