/*
 * Named entry with a year string, flags for editing, expansion and year presence, and a HelpBean
 * sub-list that starts null.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DBaseInfo implements Serializable {
    public String name;
    public String removepooryear;
    public boolean isModifypower;
    public boolean isShowSub=false;
    public boolean hasRemovepooryear=false;
    public ArrayList<HelpBean> subs;
}
