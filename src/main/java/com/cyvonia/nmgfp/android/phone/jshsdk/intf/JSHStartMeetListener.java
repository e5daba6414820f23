/*
 * Callback that receives an integer result code once an attempt to start a meeting completes.
 */
package com.cyvonia.nmgfp.android.phone.jshsdk.intf;

/**
 * 开始会议的结果回调，result为结果码
 */
public interface JSHStartMeetListener {
	void onStartMeetRespone(int result);
}
