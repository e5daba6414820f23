package com.cyvonia.nmgfp.android.phone.office.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 流转情况的具体信息实体
 */

public class CirculationBean implements Serializable {

	public String name;
	public String time;
	public String content;// 操作动作
	/**
	 * Entries of a countersign node; null when never assigned, as for ordinary nodes.
	 */
	public ArrayList<CirculationBean> hqList;// 会签节点流转集合
	public boolean isShowHQ = false;// 如果是会签节点 是否显示 ”会签“ 的字样
}
