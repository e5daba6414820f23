/*
 * Serializable record of one pending document: header fields plus the lists the detail tabs
 * render, namely summary and base data items, opinions, circulation steps, attachments and
 * actions; those tabs treat a null or empty list as no data.
 */
package com.cyvonia.nmgfp.android.phone.office.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 待办文件的实体
 */

public class TodosBean implements Serializable {

	public int readCount;// 已阅人数
	public String title;// 待办文件的标题
	public String time;
	public String name;
	public String type;// 处理类型
	public String content;// 待办文件的内容
	public String docunid;// OA待办文件的ID
	public String fileid;
	public String attitude;
	public String fromdb;
	public String fromserver;
	public ArrayList<ItemBean> flowTops;// 流程概要
	public ArrayList<ItemBean> basedatas;// 基础数据
	public ArrayList<OpinionBean> opinionList;// 办理意见
	public ArrayList<CirculationBean> circulationList;// 流转情况
	public ArrayList<FileBean> files;// 附件
	public ArrayList<ActionBean> actionList;// 流转随附功能实体
}
