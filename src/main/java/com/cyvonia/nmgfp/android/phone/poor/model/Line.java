/*
 * One text line of a detail section plus a br flag, which is false until set.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

/**
 * 详情中的一行文字（“键：值”），br表示是否换行显示
 */
public class Line {
	private String line;
	private boolean br;

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public boolean isBr() {
		return br;
	}

	public void setBr(boolean br) {
		this.br = br;
	}
}
