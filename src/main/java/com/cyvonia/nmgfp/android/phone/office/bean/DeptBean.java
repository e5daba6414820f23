/*
 * Serializable department record with parent id, name, head count and member users.
 */
package com.cyvonia.nmgfp.android.phone.office.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 部门的实体
 */

public class DeptBean implements Serializable {

	public String id;
	public String parentid;
	public String name;
	public int num = 0;// 部门下总人数
	public ArrayList<UserBean> users;// 部门下人集合
}
