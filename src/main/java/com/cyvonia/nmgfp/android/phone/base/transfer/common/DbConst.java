package com.cyvonia.nmgfp.android.phone.base.transfer.common;

/**
 * 
 * 类说明:上传文件数据库常量类
 * 
 */
public class DbConst {

	/**
	 * 文件上传任务默认状态
	 */
	public static final int FILE_UPLOAD_DEFAULT = 0;
	/**
	 * 文件上传任务进行中
	 */
	public static final int FILE_UPLOAD_INPROGRESS = 1;
	/**
	 * 文件上传任务成功
	 */
	public static final int FILE_UPLOAD_SUCCESS = 2;
	/**
	 * 文件上传任务失败
	 */
	public static final int FILE_UPLOAD_FAIL = 3;

	/**
	 * 下载成功
	 */
	public static final int FILE_DOWNLOAD_SUCCESS = 4;
	/**
	 * 未下载
	 */
	public static final int FILE_NOT_DOWNLOAD = 5;
	/**
	 * 取消上传
	 */
	public static final int FILE_UPLOAD_CANCEL = 7;
	/**
	 * 文件上传任务等待 6
	 */
	public static final int FILE_UPLOAD_WAITING = 6;
	/**
	 * 取消下载
	 */
	public static final int FILE_DOWNLOAD_CANCEL = 8;
	/**
	 * 下载失败
	 */
	public static final int FILE_DOWNLOAD_FAIL = 9;
	/**
	 * md5比较下载下来的文件
	 */
	public static final int FILE_MD5_FAIL = 10;

	/**
	 * 下载任务进行中
	 */
	public static final int FILE_DOWNLOAD_INPROGRESS = 12;

	/**
	 * 下载任务等待
	 */
	public static final int FILE_DOWNLOAD_WAITING = 13;
}
