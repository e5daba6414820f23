/*
 * Holds a unit's name and nature as plain string fields with accessors and no logic.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;

/**
 * 帮扶单位：单位名称和单位性质
 */
public class HelpUnit implements Serializable {
	private String unitname;
	private String unitnature;

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public String getUnitnature() {
		return unitnature;
	}

	public void setUnitnature(String unitnature) {
		this.unitnature = unitnature;
	}
}
