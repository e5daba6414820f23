/*
 * Serializable person record with an id, a name and a fid.
 */
package com.cyvonia.nmgfp.android.phone.office.bean;

import java.io.Serializable;

/**
 * 人员的实体
 */

public class UserBean implements Serializable {

	public String id;
	public String name;
	public String fid;
}
