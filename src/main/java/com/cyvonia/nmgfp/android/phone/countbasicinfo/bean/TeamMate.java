/*
 * Holds a team member's name, unit, role and day count as plain fields with accessors.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;

/**
 * 驻村工作队队员：姓名、单位、职务和驻村天数
 */
public class TeamMate implements Serializable {
	private String name;
	private String unit;
	private String role;
	/**
	 * This field is 0 when never set.
	 */
	private int checkDays;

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

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public int getCheckDays() {
		return checkDays;
	}

	public void setCheckDays(int checkDays) {
		this.checkDays = checkDays;
	}
}
