/*
 * Tree node for grouped money records: subGroup holds child groups, isOpen tracks whether the node
 * is expanded, and detail points to a GroupDetail.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupBean implements Serializable {
  public int year;
  public long date;
  public String title;
  public String source;
  public SimplePoorBean poor;//拥有者对象
  public double money;
  public String moneyPre;
  public int moneyType;
  public ArrayList<GroupBean> subGroup;
  public boolean isOpen;
  public GroupDetail detail;
}
