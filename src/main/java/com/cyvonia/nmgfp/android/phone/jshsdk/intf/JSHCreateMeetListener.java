/*
 * Callback for the outcome of creating a meeting, delivered as an error text and a meeting number.
 */
package com.cyvonia.nmgfp.android.phone.jshsdk.intf;

/**
 * 创建会议的结果回调：成功时meetnum为会议号，失败时err为原因
 */
public interface JSHCreateMeetListener {
	void onCreateMeetingResponse(String err, String meetnum);
}
