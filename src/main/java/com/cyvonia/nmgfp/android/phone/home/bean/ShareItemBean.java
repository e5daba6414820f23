/*
 * Pairs a share entry's name with an icon id, and the fixed serialVersionUID pins the serialized
 * form.
 */
package com.cyvonia.nmgfp.android.phone.home.bean;

import java.io.Serializable;

/**
 * 分享列表项目实体
 */
public class ShareItemBean implements Serializable {

	private static final long serialVersionUID = 650397688424450303L;
	public String name;
	public int iconid;

	public ShareItemBean(String name, int iconid) {
		this.name = name;
		this.iconid = iconid;
	}
}
