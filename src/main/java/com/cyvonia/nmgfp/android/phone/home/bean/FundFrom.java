/*
 * Serializable code/name pair for a funding source; HelpType embeds it and FundFromAdapter shows
 * its name.
 */
package com.cyvonia.nmgfp.android.phone.home.bean;

import java.io.Serializable;

/**
 * 资金来源（编码、名称）
 */
public class FundFrom implements Serializable {
	private String id;// 编码
	private String name;// 名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
