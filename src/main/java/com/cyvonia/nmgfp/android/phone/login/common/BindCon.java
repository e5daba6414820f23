/*
 * Names under which BindTask stores the bound device id in private SharedPreferences, plus an SD
 * card file name.
 */
package com.cyvonia.nmgfp.android.phone.login.common;

public class BindCon {
	/* 设备ID */
	public static final String DEVICE_ID = "device_id";
	/* 存放设备ID的sp文件 */
	public static final String SP_IDENTITY= "sp_identity";
	/* 存放在sd卡的文件名 */
	public static final String FILE_NAME = "kyqq.txt";
	
}
