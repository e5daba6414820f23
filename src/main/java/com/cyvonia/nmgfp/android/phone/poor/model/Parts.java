/*
 * One section of a detail view: a title, an align code, a left-column width and its Line list.
 * These are the same layout fields as Family, without the member data. Numeric fields start at 0
 * and the rest at null until set.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.util.ArrayList;

/**
 * 详情的一部分：标题、对齐方式、左列宽度及各行
 */
public class Parts {
	private String title;
	private int align;//1:左列对齐
	private int leftWidth;
	private ArrayList<Line> lines;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public int getLeftWidth() {
		return leftWidth;
	}

	public void setLeftWidth(int leftWidth) {
		this.leftWidth = leftWidth;
	}

	public ArrayList<Line> getLines() {
		return lines;
	}

	public void setLines(ArrayList<Line> lines) {
		this.lines = lines;
	}
}
