package com.cyvonia.nmgfp.android.phone.home.common;

/**
 * 常量表
 * 
 */
public class PrefConst {

	// 版本号
	public static final String VERSION = "version";
	// 滚动加载区域信息
	public static final String DIVISION_PREF = "division_version";
	// 滚动加载通讯录信息
	public static final String CONTACT_PREF = "contact_version";
	// 滚动加载作战单元信息
	public static final String UNIT_PREF = "unit_version";
	// 帮扶日志类型
	public static final String HELP_LOG_TYPE_PREF = "help_log_type_pref";
	// 帮扶类型
	public static final String HELP_TYPE_PREF = "help_type_pref";
	// 是否实时定位
	public static final String LOC_METHOD_PREF = "loc_method_pref";
	// 服务器路径
	public final static String URL_PREF = "url_pref";
	// 用户角色
	public static final String ROLE_PREF = "role_pref";
}
