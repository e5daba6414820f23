/*
 * Serializable node in a tree of card entries. The subs field holds children of the same type,
 * while isShowSub and lv_sub hold view state that the adapters read and write.
 */
package com.cyvonia.nmgfp.android.phone.onecard.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OneCardSub  implements Serializable{
    public String title;
    public boolean isincome;
    public double money;
    public String money_prefix;
    public long date;
    public String source;
    public String relation;
    public int year;
    public String yearStr;
    public String amount;
    public ArrayList<OneCardSub> subs;
    public boolean isShowSub = false;
    public int lv_sub = 0;
    public String projectname;
    public String name;
}
