/*
 * Serializable title-value pair, shown by FlowFragment as one "title：value" line.
 */
package com.cyvonia.nmgfp.android.phone.office.bean;

import java.io.Serializable;

/**
 * 基础数据 流程概要的实体
 */

public class ItemBean implements Serializable {

	public String title;
	public String value;

}
