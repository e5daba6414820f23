/*
 * Constants for red-dot badges: int type codes, string keys for each attendance function, and tab
 * indexes telling where a dot shows.
 */
package com.cyvonia.nmgfp.android.phone.home.common;

public class RedDotConst {
	/**
	 * A shared marker that separates red-dot entries from other data stored under similar keys.
	 */
	public static final String TAG = "function_red_dot";// 红点判断区分标记
	/***************************************************************************************/
	public static final int TAB_ATTEND_APPROVAL = 2;// 考勤——审批

	/**
	 * The TYPE_ codes run 1 to 9 here and continue with 10 and 11 for patch cards further down, so
	 * a new code must avoid 1 through 11.
	 */
	public static final int TYPE_ATTEND_AUDIT = 1;// 考勤审批
	public static final int TYPE_LEAVE_APPROVAL = 2;// 请假审批
	public static final int TYPE_OVERTIME_APPROVAL = 3;// 加班审批
	public static final int TYPE_BUSINESS_APPROVAL = 4;// 出差审批
	public static final int TYPE_LEAVE = 5;// 入口-请假
	public static final int TYPE_OVERTIME = 6;// 入口-加班
	public static final int TYPE_BUSINESS = 7;// 入口-出差
	public static final int TYPE_LOC_PICK = 8;// 入口-位置提取
	public static final int TYPE_ALTER_PHONE = 9;// 手机变更
	/**************************************************************************************/
	public static final String TYPE = "type";// 红点标记类型
	public static final String RED_COUNT = "redcount";// 记录红点数量
	public static final int POST_SUCCESS = 1;
	public static final String VIST_VERSION = "visit_version";

	/**
	 * 新的红点key,封装成一组
	 */
	// 封装----考勤-----考勤审批
	public static final String ATTEND_AUDIT = "attendance_audit";// 考勤-----考勤审批
	/**
	 * COUNT, FUNCTION and ISSHOWRED are the field names shared by every grouped key such as
	 * ATTEND_AUDIT and the function keys below.
	 */
	public static final String COUNT = "count";// 红点数量
	public static final String FUNCTION = "function";// 功能模块
	public static final String ISSHOWRED = "isshowred";// 是否显示红点

	public static final String ATTEND_CHECK = "attendancecheck";// 考勤-----打卡
	public static final String LEAVE = "leave";// 考勤-----请假
	public static final String LEAVE_APPROVAL = "leave_approval";// 请假-----审批
	public static final String OVERTIME = "extwork";// 考勤-----加班
	public static final String OVERTIME_APPROVAL = "extwork_approval";// 加班-----审批
	public static final String BUSINESS = "busitravel";// 考勤-----出差
	public static final String BUSINESS_APPROVAL = "busitravel_approval";// 出差-----审批
	public static final String ALTER_PHONE = "hasalterphone";// 考勤-----手机变更
	public static final String LOCATEION_PICK = "location_pick";// 考勤---位置提取

	/**
	 * The patch-card codes take 11 for the entry and 10 for the approval, continuing the TYPE_
	 * numbering after TYPE_ALTER_PHONE's 9.
	 */
	public static final int TYPE_PATCHECK = 11;// 考勤---补卡
	public static final int TYPE_PATCHECK_APPROVAL = 10;// 考勤-----补卡---审批
	public static final String PATCHECK = "patchcheck";// 考勤-----补卡
	public static final String PATCHECK_APPROVAL = "patchcheck_approval";// 考勤-----补卡---审批

	/**
	 * Three middle dots, used as shortened badge text.
	 */
	public static final String DOT_MORE = "···";
	/* 首页红点存储 */
	public static final int TAB_INDEX = 0;// 第1个tab--首页
	/* 走访管理的tab页 */
	public static final int TAB_LEAVEAUDIT = 1;// 走访审核
	/* 行政管理的tab页 */
	public static final int TAB_OFFICE = 1;// 行政管理
	/* 学习中心的tab页 */
	public static final int TAB_POLICY = 2;// 学习中心
	/* 精准扶贫的tab页 */
	public static final int TAB_POORNEWS = 3;// 精准扶贫
	/* 监控中心的tab页 */
	public static final int TAB_WORKNEWS = 4;// 监控中心
	/**
	 * The home tab indexes run from TAB_INDEX's 0 through TAB_IMPLEMENT_FULFILL's 11, with
	 * TAB_LEAVEAUDIT and TAB_OFFICE both at 1.
	 */
	public static final int TAB_JMPOORWORKNEWS = 6;// 监控中心
	public static final int TAB_POORNOTIFY = 5;// 贫困通报
	/* 考勤的tab页 */
	public static final int TAB_LEAVE = 0;// 请假
	/**
	 * These attendance tab indexes match TAB_WORKNEWS (4) and TAB_POORNOTIFY (5), just as
	 * TAB_LEAVE matches TAB_INDEX at 0, so the tab bar must be known from context.
	 */
	public static final int TAB_OVERTIME = 4;// 加班
	public static final int TAB_BUSINESS = 5;// 出差

	public final static int TAB_DATAREVISAL = 7;// 数据校核红点

	public final static int TAB_EXPERIENCE = 8;// 第8个tab--经验交流

	public final static int TAB_LOCALGOV_FULFILL = 9;// 第9个tab--地方落实情况

	public final static int TAB_INDUSTRY_FULFIL = 10;// 第10个tab--行业落实情况

	public final static int TAB_IMPLEMENT_FULFILL = 11;// 第11个tab
}
