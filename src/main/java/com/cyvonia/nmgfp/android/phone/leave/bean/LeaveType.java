/*
 * Serializable holder for one leave type, pairing its display name with its ID as plain strings
 * behind setters and getters that do no checks.
 */
package com.cyvonia.nmgfp.android.phone.leave.bean;

import java.io.Serializable;

public class LeaveType implements Serializable {
	// 请假类型名称
	private String LeaveTypeName;
	// 请假类型ID
	private String LeaveTypeId;

	public String getLeaveTypeName() {
		return LeaveTypeName;
	}

	public void setLeaveTypeName(String leaveTypeName) {
		LeaveTypeName = leaveTypeName;
	}

	public String getLeaveTypeId() {
		return LeaveTypeId;
	}

	public void setLeaveTypeId(String leaveTypeId) {
		LeaveTypeId = leaveTypeId;
	}
}
