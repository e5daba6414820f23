/*
 * Holds the string keys shared by request bodies, response parsing and Bundles, along with the
 * integer codes for list filters, list functions and audit actions and the state label texts. The
 * leave tasks read and write JSON only through these keys, so changing a value changes what is
 * sent and what is parsed.
 */
package com.cyvonia.nmgfp.android.phone.leave.util;

public class LeaveConsts {
	// ///////////////////////////////////////////////////功能定制
	// Key//////////////////////////////////////////////////

	public static final String UPLOAD_REDDOT = "upload_reddot";// 上传角标key

	public static final String UPLOAD_TODO_LIST_FILTER = "upload_todo_list_filter";// 待办列表

	// /////////////////////////////////////////////////////////////////////////////////////////

	public static final String LEAVE_USERID = "userid";// 用户ID
	public static final String LEAVE_LIST = "list";// 列表
	public static final String LEAVE_ACTION = "action";// 审核操作
	/**
	 * "id" names the leave record in audit requests and list entries, and also the type ID in the
	 * leave-type response.
	 */
	public static final String LEAVE_ID = "id";// ID
	public static final String LEAVE_CODE = "code";// 统计code
	public static final String LEAVE_NAME = "name";// 名字
	/**
	 * "type" is used three ways: the leave type string in the commit body, the int query mode in
	 * the list request, and the array key of the leave-type response.
	 */
	public static final String LEAVE_TYPE = "type";// 请假类型
	public static final String LEAVE_STATE = "state";// 审核状态
	public static final String LEAVE_STARTTIME = "starttime";// 开始时间
	public static final String LEAVE_ENDTIME = "endtime";// 结束时间
	public static final String LEAVE_LEAVEDAYS = "leavedays";// 请假天数
	public static final String LEAVE_REASON = "reason";// 请假原因
	public static final String LEAVE_REJECTREASON="rejectreason";//拒绝原因
	public static final String LEAVE_HASMORE = "hasmore";// 是否加载更多
	public static final String LEAVE_FILEIDS = "fileids";// 文件ID
	public static final String LEAVE_FILTER = "filter";// 筛选字段
	public static final String LEAVE_FILES = "files";// 文件ID列表（数组）
	public static final String LEAVE_OFFSET="offset";//请求条数偏移量
	public static final String LEAVE_LIMIT="limit";//每次加载更多条数
	public static final String IS_REQUEST_BADGE="is_request_badge";//清除角标
	public static final String FUNCTION="function";//功能

	public static final String LEAVESTATE_REJECT = "已驳回";// 已驳回
	public static final String LEAVESTATE_PASS = "已通过";// 已通过
	public static final String LEAVESTATE_WAITNEXTAUDIT = "等待下一步审批";// 等待下一步审批
	public static final String LEAVESTATE_WATIAUDIT = "待审批";// 待审批

	/**
	 * These are the filter values getLeaveList accepts; -1 there means the filter is left out, so
	 * -1 is never sent as a filter.
	 */
	public static final int LEAVEFILTER_WAITAUDTI = 0;// 待审批的请假记录
	public static final int LEAVEFILTER_PASS = 1;// 审核通过的请假记录
	public static final int LEAVEFILTER_REJECT = 2;// 审核未通过的请假记录
	public static final int LEAVEFILTER_ALL = 3;// 全部

	/**
	 * These codes match the documented int "type" modes of getLeaveList: own records (0), records
	 * under the approver (1) and statistics (2).
	 */
	public static final int LEAVEFUNCTION_LEAVELIST = 0;// 请假记录
	public static final int LEAVEFUNCTION_LEAVEAUDITLIST = 1;// 请假审核
	public static final int LEAVEFUNCTION_LEAVESTATLIST = 2;// 请假统计
	/**
	 * These are the action values LeaveAuditTask.LeaveAudit sends as "action".
	 */
	public static final int LEAVEAUDIT_AGREE=0;//审核通过
	public static final int LEAVEAUDIT_REJECT=1;//驳回

}
