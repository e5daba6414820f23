/*
 * Shared names and codes for file transfer: string keys for Intent extras and file record fields,
 * Chinese texts for upload outcomes, and integer codes for photo limits, media types and picture
 * request sources. In the download service, LIST names the extra holding the incoming FileBean
 * list, and FILEBEAN names the extra carrying each updated bean on the broadcast.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.common;

public class FileTransferConsts {

	/**
	 * FILE_STATUS maps to the plain key status, not to file_status.
	 */
	public static final String APPLY_TYPE = "applytype";
	public static final String FILEBEAN = "filebean";
	public static final String FILE_PROGRESS = "file_progress";
	public static final String FILE_STATUS = "status";

	/**
	 * Each value is the lowercase key string itself, so renaming a value changes what every reader
	 * of that key looks up.
	 */
	public static final String APPLY_ID = "applyid";
	public static final String FILE_ID = "fileid";
	public static final String PATH = "path";
	public static final String NAME = "name";
	public static final String QUALITY = "quality";
	public static final String CREATE_TIME = "createtime";
	public static final String LENGTH = "length";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String TYPE = "type";
	public static final String SPELL = "spell";
	public static final String ORI_NAME = "oriname";
	public static final String OSSID = "ossid";
	public static final String THREADID = "threadid";
	public static final String MD5 = "md5";
	public static final String SIZE = "size";

	/**
	 * Chinese texts shown to the user for a cancelled, successful or failed upload.
	 */
	public static final String UPLOAD_CANCEL_STR = "取消上传";
	public static final String UPLOAD_SUCCESS_STR = "上传成功";
	public static final String UPLOAD_FAIL_STR = "上传失败";
	public static final String CUT = "cut";
	public static final String EDGE = "edge";

	/**
	 * 上传通用
	 */
	public static final String PERSONID = "personid";
	public static final String URL = "url";
	public static final String HEADS = "heads";
	public static final String STATE = "state";
	public static final String LIST = "list";
	public static final String FUNCTION = "function";

	public static final String EXTEND = "extend";

	/**
	 * 拼接名字.
	 */
	public static final String QUOTATION_MARKS_LEFT = "“";
	public static final String QUOTATION_MARKS_RIGHT = "”";

	/**
	 * dialog的提示前缀
	 */
	public static final String PREFIX_TOAST_MESSAGE = "文件";

	public static final int MAX_PHOTO_NUM = 9;// 定义可以选择的最大照片张数
	/**
	 * TYPE_PIC and TYPE_VIDEO number media as 0 and 1, while FILETYPE_VIDEO and FILETYPE_PIC below
	 * use 1 and 2, so a value must be read against the pair it came from.
	 */
	public static final int TYPE_PIC = 0;
	public static final int TYPE_VIDEO = 1;

	public static final int INTERVAL = 1000;

	public static final int PIC_HELPLOG = 1;// 修改日志图片

	public static final int PIC_USERAVATAR = 2;// 用户拍照图片，
	public static final int PIC_POORAVATAR = 3;// 贫困户业务 拍照图片，修改头像请求码按用户图片走，
	public static final int PIC_VIDEO = 4;// 视屏
	public static final int PIC_POOR_COLLECT_POOR = 5;
	public static final int PIC_POOR_COLLECT_HOUSE = 6;

	/**
	 * PIC_LEAVE and PIC_HOME sit outside the 1 to 8 run of picture codes, and PIC_LEAVE shares 0
	 * with TYPE_PIC, so these codes are distinct only among themselves.
	 */
	public static final int PIC_LEAVE = 0;// 贫困户添加请假单 拍照图片
	public static final int PIC_HOME = 999;// 贫困户查看已签字请假单 拍照图片
	public static final int PIC_TODO_SIGNATURE = 7;// 签字写真签
	public static final int PIC_CHECK = 8;// 签到签到图片上传
	public static final int REQUEST_ERROR = 101;
	
	public static final int FILETYPE_VIDEO  = 1; 
	public static final int FILETYPE_PIC  = 2; 
}
