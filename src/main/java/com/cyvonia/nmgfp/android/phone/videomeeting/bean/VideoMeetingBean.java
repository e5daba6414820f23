/*
 * Holds one video meeting record as public fields, filled from an entry of a server JSON list by
 * the task classes and passed to the handler inside a Message's list.
 */
package com.cyvonia.nmgfp.android.phone.videomeeting.bean;

import java.io.Serializable;

public class VideoMeetingBean implements Serializable{

    public String     id;            // 会议ID
    public String     url;           // 回看链接
    public String     name;          // 会议名称
    public String     content;       // 会议主题内容
    public int        count;         // 参会人数
    public String     picid;         // 会议截屏缩略图ID
    public long       time;          // 回看时长
    public long       starttime;     // 会议开始时间
    public long       finishtime;    // 会议结束时间
    
}
