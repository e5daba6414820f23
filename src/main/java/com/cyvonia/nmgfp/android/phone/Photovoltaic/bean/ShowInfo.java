/*
 * Serializable pair of a label and its text value, both plain strings with no checks; either stays
 * null until it is set.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.bean;

import java.io.Serializable;

/**
 * 电站信息的一项：名称(key)和值(value)
 */
public class ShowInfo implements Serializable {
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
