/*
 * Formats an HTTP byte range; Range(0, 1023) gives "bytes=0-1023", with both ends inclusive.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.bean;

/**
 * 断点续传的下载范围，toString()为HTTP Range请求头的值
 */
public class Range {
	private int start;
	private int end;

	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public String toString() {
		return "bytes=" + start + "-" + end;
	}
}
