/*
 * Plain holder that pairs a list of Parts sections with one FamilyPart; both stay null until their
 * setters run, and the getters return the held references.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.util.ArrayList;

/**
 * 贫困户详情：基本信息各部分及家庭成员部分
 */
public class PoorDetail {
	private ArrayList<Parts> parts;
	private FamilyPart family;

	public ArrayList<Parts> getParts() {
		return parts;
	}

	public void setParts(ArrayList<Parts> parts) {
		this.parts = parts;
	}

	public FamilyPart getFamily() {
		return family;
	}

	public void setFamily(FamilyPart family) {
		this.family = family;
	}
}
