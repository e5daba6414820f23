/*
 * Read-only holder for one region's planned and actual counts of households leaving poverty. Only
 * getters are declared, so the counts read 0 and the strings null unless the fields are filled by
 * something other than these accessors.
 */
package com.cyvonia.nmgfp.android.phone.home.bean;

/**
 * 一个区划的减贫户数（计划、实际）；人数见PovertyReducePeople
 */
public class PovertyReduce {
	// 区划编码
	private String code;
	// 区划名称
	private String povertyTitle;
	// 计划脱贫户数
	private int planCountFamily;
	// 实际脱贫户数
	private int actualCountFamily;

	public String getCode() {
		return code;
	}

	public String getPovertyTitle() {
		return povertyTitle;
	}

	public int getPlanCountFamily() {
		return planCountFamily;
	}

	public int getActualCountFamily() {
		return actualCountFamily;
	}
}
