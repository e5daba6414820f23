/*
 * Serializable holder for one area's loan summary. The amount and count are kept as strings,
 * exactly as received, and are never parsed here.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.bean;

import java.io.Serializable;

/**
 * 一个地区的贷款汇总：地区名称、地区编码、金额和笔数
 */
public class AreainfoBean implements Serializable {
	private String name;
	private String areacode;
	private String amount;
	private String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
