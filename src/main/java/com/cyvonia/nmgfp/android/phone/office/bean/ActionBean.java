package com.cyvonia.nmgfp.android.phone.office.bean;

import java.io.Serializable;

/**
 * 流转情况 流转随附功能按钮实体
 */

public class ActionBean implements Serializable {

	public String title;// 按钮的名称
	public String id;// id
	/**
	 * Whether this action asks the user to choose people before it runs.
	 */
	public boolean needUser;// 是否需要选择人员
}
