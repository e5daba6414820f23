/*
 * Plain holder for one feature entry: an int tag, a display name and an int icon ID, with setters
 * and getters and no checks.
 */
package com.cyvonia.nmgfp.android.phone.base.bean;

/**
 * 功能入口：标识、名称、图标
 */
public class FucBean {
	private int tag;
	private String name;
	private int iconID;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}
}
