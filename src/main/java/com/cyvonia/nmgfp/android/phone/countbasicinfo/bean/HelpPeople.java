/*
 * Holds a person's name and unit as plain fields with accessors and no logic.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;

/**
 * 帮扶责任人：姓名和所在单位
 */
public class HelpPeople implements Serializable {
	private String name;
	private String unit;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
