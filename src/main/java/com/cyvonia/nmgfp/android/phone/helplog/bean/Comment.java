/*
 * Serializable record of one comment on a help log. It is filled either through setters after the
 * empty constructor or all at once through the full one. helpLogId and time have no getters, and
 * time is a boxed Long that may be null.
 */
package com.cyvonia.nmgfp.android.phone.helplog.bean;

import java.io.Serializable;

/**
 * 日志的一条评论：评论id、所属日志id、评论人、回复对象的名字、内容和时间。
 */
public class Comment implements Serializable {
    private String id;
    private String helpLogId;
    private String sender;      // 评论人id
    private String senderName;  // 评论人姓名
    private String content;
    private String to;          // 回复对象的姓名
    private Long time;          // 评论时间

    public Comment() {
    }

    /**
     * Arguments follow the field order: sender is the id and senderName is the display name; all
     * of them are Strings, so swapping two still compiles.
     */
    public Comment(String id, String helpLogId, String sender, String senderName, String content,
                   String to, Long time) {
        this.id = id;
        this.helpLogId = helpLogId;
        this.sender = sender;
        this.senderName = senderName;
        this.content = content;
        this.to = to;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHelpLogId(String helpLogId) {
        this.helpLogId = helpLogId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
