/*
 * Plain serializable record with public fields: a user id and name, content, a related log's id,
 * content and FileBean pictures, a timestamp, a deleted flag and an int type.
 */
package com.cyvonia.nmgfp.android.phone.helplog.bean;

import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AboutMeBean implements Serializable {
    public String id;
    public String userid;
    public String username;
    public String content;
    public String logId;
    public String logContent;
    public String userFileid;
    public long date;
    public boolean isDeleted;
    public int type;
    public ArrayList<FileBean> logPics;
}
