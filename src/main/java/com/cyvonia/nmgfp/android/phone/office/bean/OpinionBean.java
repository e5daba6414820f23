package com.cyvonia.nmgfp.android.phone.office.bean;

import java.io.Serializable;

/**
 * 办理意见的实体
 */

public class OpinionBean implements Serializable {

	public String name;// 审阅人的姓名
	public String date;
	public String content;// 办理意见的具体内容 例如：同意/不同意/已阅 等意见
	public String state;// 节点的状态
	/**
	 * OpinionFragment fills this in once the signature image loads, finding the row by content.
	 */
	public String base64Img; // 如果带签章那么签章的内容
	public String avatarFid;// 用户头像fid
	public boolean hasimg;// 是否带签章图片
}
