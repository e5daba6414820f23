/*
 * Static, mutable holders for the video conference SDK's account fields; each stays null until
 * some code assigns it, and any reader sees the last value written.
 */
package com.cyvonia.nmgfp.android.phone.jshsdk.util;

/**
 * 视频会议SDK的账号信息，登录时由服务器下发（MobileFwdTask）
 */
public class Constants {
	public static String APP_KEY;
	public static String APP_SECRET;
	public static String USERNAME;
	public static String PWD;
	public static String USERID;
	public static String USERTOKEN;
	public static String VIDEOID;
}
