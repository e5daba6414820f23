/*
 * String key names for JSON fields used in app updates, app package info, feedback records and
 * activation-code device info.
 */
package com.cyvonia.nmgfp.android.phone.home.common;

public class HomeJSONCon {

	/**
	 * VERSON_CODE and VERSION_CODE both hold "versioncode", so either name reads or writes the
	 * same JSON field.
	 */
	public static final String VERSON_CODE = "versioncode";//旧版本key名
	public static final String EXPLANATION = "explanation";//更新内容字段名
	
	public static final String APP_INFOS = "appinfos";//App包显示信息字段名
	public static final String NAME = "name";//App包显示名字段名
	public static final String PACKAGE = "package";//App包包名字段名
	public static final String VERSION_CODE = "versioncode";//App包版本码字段名
	public static final String VALID_DAYS = "validdays";//App包有效期字段名
	
	public static final String FEEDBACK_ID = "feedbackid";//反馈记录id字段名
	public static final String USER_APP = "userapp";//反馈记录应用名字段名
	public static final String MODEL = "model";//反馈记录手机型号字段名
	public static final String CONTENT = "content";//反馈记录反馈内容字段名

	/**
	 * VERSION is a separate "version" key and is not the same field as the two versioncode
	 * constants.
	 */
	public static final String VERSION = "version";//更新版本信息字段名
	
	/**
	 * DEVICE_INFO names the enclosing object, and the five keys below it are its fields.
	 */
	public static final String DEVICE_INFO = "deviceinfo";//申请激活码设备信息字段名
	public static final String IMEI = "imei";//申请激活码设备IMEI字段名
	public static final String MANUFACTURE = "manufacture";//申请激活码设备生产商字段名
	public static final String BRAND = "brand";//申请激活码设备品牌字段名
	public static final String HARDWARE = "hardware";//申请激活码设备硬件字段名
	public static final String SYS_VERSION = "sysversion";//申请激活码设备系统版本字段名
	
}
