/*
 * Holds the user id and token of a video account used to hold a meeting.
 */
package com.cyvonia.nmgfp.android.phone.jshsdk.bean;

/**
 * 开会议用的视频账号（用户ID、令牌）
 */
public class JSHMeeting {
	public String userid;
	public String token;
}
