/*
 * Holds a section title and the Family entries under it; both stay null until their setters run.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.util.ArrayList;

/**
 * 详情中的家庭成员部分：标题及成员列表
 */
public class FamilyPart {
	private String title;
	private ArrayList<Family> families;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Family> getFamilies() {
		return families;
	}

	public void setFamilies(ArrayList<Family> families) {
		this.families = families;
	}
}
