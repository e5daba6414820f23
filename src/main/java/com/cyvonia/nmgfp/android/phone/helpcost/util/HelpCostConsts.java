/*
 * Holds the string keys that the help-cost screens use for data fields, intent extras and bundle
 * entries. FamilyPersonView, for one, passes querytohouse, id, helpid and year under these keys,
 * so the sender and the receiver must use the same constant.
 */
package com.cyvonia.nmgfp.android.phone.helpcost.util;

public class HelpCostConsts {
	public final static String HELPCOST_FAMILYCOST="familycost";//家庭帮扶费用
	public final static String HELPCOST_HELPCOSTFAMILYS="helpcostfamilys";//帮扶家庭数组
	public final static String HELPCOST_PERSONLIST="personlist";//帮扶家庭人数组
	public final static String HELPCOST_HELPCOSTLIST="helpcostlist";//帮扶家庭人帮扶费用明细数组
	public final static String HELPCOST_HELPID="helpid";//帮扶ID
	public final static String HELPCOST_COST="cost";//帮扶家庭人帮扶费用明细费用
	public final static String HELPCOST_LINK="link";//帮扶家庭人教育/健康
	public final static String HELPCOST_TAG="tag";//帮扶家庭人帮扶费用明细唯一标识
	public final static String HELPCOST_CODE="code";//帮扶家庭人帮扶费用明细唯一标识编号
	public final static String HELPCOST_NAME="name";//帮扶家庭人帮扶费用明细名称
	public final static String HELPCOST_ISHOUSEHOLDER="ishouseholder";//帮扶家庭人帮扶费用明细是否为户主
	public final static String HELPCOST_ID="id";//帮扶家庭人ID
	public final static String HELPCOST_HASCHILD="haschild";//帮扶家庭人成员明细是否有子集
	/**
	 * Unlike the other keys this one is in mixed case, and key lookups are case-sensitive, so
	 * "isEdit" and "isedit" would be different keys.
	 */
	public final static String HELPCOST_ISEDIT="isEdit";//是否可编辑
	public final static String HELPCOST_ISMANY="ismany";//是否有多条记录
	public final static String HELPCOST_YEAR="year";//年
	public final static String HELPCOST_QUERYTOHOUSE="querytohouse";//是否按户查询
	public final static String HELPCOST_YEARS="years";//年份

	public final static String HELPCOST_TYPE="type";//帮扶家庭人存储类型
	public final static String HELPCOST_HASMORE="hasmore";//帮扶家庭人是否有更多数据
	public final static String HELPCOST_OFFSET="offset";//偏移量
	public final static String HELPCOST_LIMIT="limit";//页大小
}
