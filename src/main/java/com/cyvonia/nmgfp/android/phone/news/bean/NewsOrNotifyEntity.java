/*
 * Serializable holder for one news or notice list item. Fields are private with getters and
 * setters, except publishTimeStr, a public field that callers read and write directly.
 */
package com.cyvonia.nmgfp.android.phone.news.bean;

import java.io.Serializable;

/**
 * 新闻或通知公告列表的一条。publishTime为毫秒时间；PDF新闻只带字符串形式的发布时间publishTimeStr。
 */
public class NewsOrNotifyEntity implements Serializable {
	private String id;
	// 标题
	private String title;
	// 来源
	private String from;
	// 链接地址
	private String link;
	// 图片地址
	private String picUrl;
	// 阅读量
	private int readCount;
	// 发布时间
	private long publishTime;
	// 是否已读
	private boolean readed;
	// 发布时间（PDF新闻）
	public String publishTimeStr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		// A plain count, 0 until set.
		this.readCount = readCount;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		// Milliseconds. It stays 0 for items that only carry publishTimeStr.
		this.publishTime = publishTime;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		// false until set, so new items count as unread.
		this.readed = readed;
	}
}
