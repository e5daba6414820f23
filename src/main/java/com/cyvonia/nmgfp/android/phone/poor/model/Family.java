/*
 * Plain data holder for one member in a detail view. It has no constructor of its own, so every
 * field is null, 0 or false until its setter runs.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.util.ArrayList;

/**
 * 详情中的一个家庭成员：姓名、与户主关系、性别、对齐方式、左列宽度、各行及是否展开
 */
public class Family {
	private String name, relationship, gender;
	private int align;//1:左列对齐
	private int leftWidth;
	/**
	 * Rows shown for this member; null until setLines is called.
	 */
	private ArrayList<Line> lines;
	private boolean spread;//是否展开

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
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
		// Keeps the caller's list itself, so later changes to that list show here.
		this.lines = lines;
	}

	public boolean isSpread() {
		return spread;
	}

	public void setSpread(boolean spread) {
		this.spread = spread;
	}
}
