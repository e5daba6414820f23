/*
 * Flat record of one money entry with its id, code, money type, year, owner, amount and an
 * editable flag.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;

import java.io.Serializable;

public class GroupDetail implements Serializable {
    public String id;
    public String inandexCode;
    public int moneyType;
    public int year;
    public SimplePoorBean poor;
    public boolean editable;
    public double amount;
}
