/*
 * Holds a code and a name set once in the constructor, with getters only. It is Serializable so it
 * can be put into an Intent or a Bundle.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.io.Serializable;

/**
 * 选中的基础数据值：编码及名称
 */
public class BaseDataValue implements Serializable{
	private String code;
	private String name;

	public BaseDataValue(String code, String name) {
		super();
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
