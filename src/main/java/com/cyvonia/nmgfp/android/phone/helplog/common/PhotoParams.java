/*
 * Holds six distinct int codes, 3001 to 3006, one for each photo or video action named in its
 * comment.
 */
package com.cyvonia.nmgfp.android.phone.helplog.common;

public class PhotoParams {
	/** 取图片详情 */
	public static final int SHOW_BIG_PHOTO = 3001;
	/** 拍照取图 */
	public static final int CAMER_PHOTO = 3002;
	/** 批量添加 */
	public static final int CHOOSE_MULTI_PHOTO = 3003;
	/** 单个取图 */
	public static final int CHOOSE_SINGLE_PHOTO = 3004;
	/** 图像裁剪 */
	public static final int CROP_PHOTO = 3005;
	/** 选取视频 */
	public static final int PICK_VIDEO = 3006;
}
