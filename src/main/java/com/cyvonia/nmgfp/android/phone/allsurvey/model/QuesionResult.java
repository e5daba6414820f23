/*
 * Serializable page of household rows: retcode and explanation describe the outcome, hasmore tells
 * whether another page follows, and list holds this page's QuesionNaire entries.
 */
package com.cyvonia.nmgfp.android.phone.allsurvey.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 摸底排查列表一页的结果：retcode、explanation、是否还有更多和本页列表
 */
public class QuesionResult implements Serializable {
  private int retcode;
  private String explanation;
  private boolean hasmore;
  /**
   * Stays null until setList is called, and getList hands back this same list object.
   */
  private ArrayList<QuesionNaire> list;

  public int getRetcode() {
    return retcode;
  }

  public void setRetcode(int retcode) {
    this.retcode = retcode;
  }

  public String getExplanation() {
    return explanation;
  }

  public void setExplanation(String explanation) {
    this.explanation = explanation;
  }

  public boolean isHasmore() {
    return hasmore;
  }

  public void setHasmore(boolean hasmore) {
    this.hasmore = hasmore;
  }

  public ArrayList<QuesionNaire> getList() {
    return list;
  }

  public void setList(ArrayList<QuesionNaire> list) {
    this.list = list;
  }
}
