/*
 * Serializable entry under a TenMeasureBean, with public mutable fields. subs holds children of
 * the same type, so entries can nest into a tree; isShowSub starts false and lv_sub starts at 0.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TenMeasureSubBean implements Serializable {

    public String title;
    public double money;
    public int year;
    public String name;
    public String source;
    public String amount;
    public boolean isincome;
    public String relation;
    public String projectname;
    public String money_prefix;// 标识符 +/-
    public String yearStr;
    public long date;
    public boolean isShowSub = false;
    public int lv_sub = 0;
    public ArrayList<TenMeasureSubBean> subs;
}
