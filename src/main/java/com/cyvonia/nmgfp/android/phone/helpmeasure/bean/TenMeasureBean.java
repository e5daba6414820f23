/*
 * Serializable record for one household's ten-help summary, with public mutable fields; subs holds
 * its TenMeasureSubBean entries and isShowSub starts false.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TenMeasureBean implements Serializable {
    public int familynumber;
    public String poorCode;
    public double income;
    public String poorName;
    public boolean isShowSub = false;
    public String cycle;
    public ArrayList<TenMeasureSubBean> subs;
    public String moneySum;

}
