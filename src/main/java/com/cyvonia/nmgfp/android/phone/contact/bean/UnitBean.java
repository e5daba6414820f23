/*
 * Plain holder of a unit's code, its parent's code and its name, with no logic.
 */
package com.cyvonia.nmgfp.android.phone.contact.bean;

/**
 * A working unit of the address book, in the tree of units.
 */
public class UnitBean {

	private String code;
	/**
	 * This field points to another unit's code. This class never resolves that link itself.
	 */
	private String parentCode;
	private String unitName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}
