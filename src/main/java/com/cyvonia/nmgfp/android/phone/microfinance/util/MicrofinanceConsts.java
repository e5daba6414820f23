/*
 * String constants for the microfinance code, used as type tags, key names and paging parameter
 * names; the class holds no state and has no methods.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.util;

/**
 * 小额贷款常量
 * 
 *
 */
public class MicrofinanceConsts {
	/**
	 * A constant's name does not always match its string value: TITLEKEY is "key", CONTENTVALUE is
	 * "value", AREAAMOUNT is "amount" and AREANAME is "name", so code must use the constant rather
	 * than the name as the string.
	 */
	public static final String TYPE = "type"; // 类型
	public static final String TITLEKEY = "key"; // 标题键值
	public static final String MICROFINANCEDETAIL = "microfinancedetail";// 小额详情页面
	public static final String MICROFINANCE = "microfinance"; // 小额页面
	public static final String OVERDUELIST = "overduelist";
	public static final String THIRTYDAYSLIST = "thirtydayslist"; // 列表List
	public static final String SIXTYDAYSLIST = "sixtydayslist";
	public static final String OVERDUELOANS = "overdueloans"; // 逾期贷款
	public static final String THIRTDAYS = "thirtydays"; // 30天到期
	public static final String SIXTYDAYS = "sixtydays";// 60天到期
	public static final String DETAIL = "detail";// 详情
	public static final String REPAYMENTOFLOANS = "repaymentofloans";// 还畜项贷
	public static final String CONTENTVALUE = "value";// 模块内容值
	public static final String APPROVALDATE = "approvaldate";// 审批时间
	public static final String AREAAMOUNT = "amount";// 总数

	/**
	 * This is the only camel-cased value here, so a lookup by this key must match its case
	 * exactly.
	 */
	public static final String MICROFINANCEDETAILBYPOORCODEBEAN = "microfinanceDetailByPoorCodeBean";
	public static final String AREACODE = "areacode";// 编码
	public static final String AREANAME = "name";// 名称
	public static final String AREACOUNT = "count";// 数量
	public static final String POORCODE = "poorcode";//贫困户编码 
	public static final String SHOWINFO = "showinfo";//显示信息提示语 
	public static final String HASMORE = "hasmore";//是否有更多数据 
	/**
	 * LIMIT and OFFSET name a page size and a start position; AREACOUNT shares the same Chinese
	 * note as LIMIT but is a different key, "count".
	 */
	public static final String LIMIT = "limit";//数量
	public static final String OFFSET = "offset";//偏移
}
