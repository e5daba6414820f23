package com.cyvonia.nmgfp.android.phone.datacollection.util;

/**
 * Keys for data-collection JSON. Each value is the literal key name, so changing a value changes
 * which field is read or written, while renaming a constant does not.
 */
public class DataCollectionConsts {

	/**
	 * 数据采集 json String 数据
	 */
	public final static String DATACOLLECTION_DATACOLLECTION = "datacollection";
	/**
	 * 数据采集 id
	 */
	public final static String DATACOLLECTION_ID = "id";
	/**
	 * 数据采集 名称
	 */
	public final static String DATACOLLECTION_NAME = "name";
	/**
	 * 数据采集 时间
	 */
	public final static String DATACOLLECTION_TIME = "time";
	/**
	 * 数据采集 类型
	 */
	public final static String DATACOLLECTION_TYPE = "type";
	/**
	 * 数据采集 开始时间
	 */
	public final static String DATACOLLECTION_STARTTIME = "starttime";
	/**
	 * 数据采集 结束时间
	 */
	public final static String DATACOLLECTION_ENDTIME = "endtime";
	/**
	 * 数据采集 版本号
	 */
	public final static String DATACOLLECTION_VERSION = "version";
	/**
	 * 数据采集 最新修订的数据id集合
	 */
	public final static String DATACOLLECTION_CHANGELIST = "changelist";
	/**
	 * 数据采集 删除的数据id集合
	 */
	public final static String DATACOLLECTION_DELETELIST = "deletelist";
	/**
	 * 数据采集 访问连接
	 */
	public final static String DATACOLLECTION_URL = "url";
	/**
	 * 数据采集 图标名称
	 */
	public final static String DATACOLLECTION_LOGO = "logo";
	/**
	 * 数据采集 是否已提交
	 */
	public final static String DATACOLLECTION_HASSUBMIT = "hassubmit";

}
