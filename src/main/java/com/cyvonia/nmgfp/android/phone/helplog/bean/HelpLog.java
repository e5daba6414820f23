/*
 * Plain serializable record for one help log: text, author, acceptance flag, address and
 * coordinates, timestamp, the linked SimplePoorBean, help types, a log type, pictures, likes and
 * comments. It has no logic; its lists stay null until assigned.
 */
package com.cyvonia.nmgfp.android.phone.helplog.bean;

import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpLog implements Serializable {
    public String id;
    public String content;
    public String userid;
    public String username;
    public boolean acceptance = false;//是否验收
    public String fileid;
    public String address;
    public double lng, lat;
    public long date;
    public String poorid;
    public SimplePoorBean poor;
    public ArrayList<HelpTypeBean> type;//帮扶类型
    public HelpLogTypeBean logType;//日志类型
    public boolean isPublic;
    public ArrayList<FileBean> pics;
    public ArrayList<Like> likes;
    public ArrayList<Comment> comts;
    public String assistType;//帮扶人类别
    public String assistName;//帮扶人

}
