/*
 * Serializable data holder for one leave request, with plain getters and setters. No setter checks
 * its value; each stores exactly what it is given.
 */
package com.cyvonia.nmgfp.android.phone.leave.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请假单。state：0待审批，1已通过，2已驳回，3下一步审批；开始、结束时间未选时为-1；
 * rejectReason为null时不显示驳回原因；附件id列表默认为空列表。
 */
public class Leave implements Serializable {
	// 请假单ID
	private String id;
	// 申请人ID
	private String userId;
	// 请假类型（新建时为类型ID，列表中为类型名称）
	private String type;
	// 事由
	private String reason;
	// 驳回原因
	private String rejectReason;
	// 状态
	private int state;
	// 开始时间
	private long startTime = -1;
	// 结束时间
	private long endTime = -1;
	// 天数
	private int leaveDays;
	// 附件ID
	private ArrayList<String> fildids = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public int getState() {
		return state;
	}

	/**
	 * No range check is made; the caller must pass one of the state codes 0 to 3.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * -1 is the "not chosen" marker, so callers test for it before treating the value as a time.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Same -1 marker as the start time.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getLeaveDays() {
		return leaveDays;
	}

	/**
	 * Stored as given; nothing here computes it from the start and end times.
	 */
	public void setLeaveDays(int leaveDays) {
		this.leaveDays = leaveDays;
	}

	public ArrayList<String> getFildids() {
		return fildids;
	}

	/**
	 * Replaces the list reference itself. Passing null makes getFildids return null instead of the
	 * default empty list.
	 */
	public void setFildids(ArrayList<String> fildids) {
		this.fildids = fildids;
	}
}
