/*
 * Serializable attachment record holding a URL, display name and type code.
 */
package com.cyvonia.nmgfp.android.phone.office.bean;

import java.io.Serializable;

/**
 * 附件的实体
 */

public class FileBean implements Serializable {

	public String url;
	public String name;
	public int type;// 附件类型
}
