package com.cyvonia.nmgfp.android.phone.office.bean;

import java.io.Serializable;

/**
 * 选择部门 、人员的实体
 */

public class ChooseUBean implements Serializable {
	public static final int TYPE_DEPT = 0; // 是部门
	public static final int TYPE_USER = 1; // 是人员
	public String id;
	public String name;
	/**
	 * Holds TYPE_DEPT (0) or TYPE_USER (1); left unset, it reads as a department.
	 */
	public int type;// 0:部门 1:人员
	public int num = 0;// 总人数
	public boolean isSelected = false;// 是否被选中

}
