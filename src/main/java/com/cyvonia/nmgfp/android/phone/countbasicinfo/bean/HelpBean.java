/*
 * Holds one label/value pair shown as a row, with plain accessors and no logic.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;

/**
 * 一项信息：名称(key)和值(value)
 */
public class HelpBean implements Serializable {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
