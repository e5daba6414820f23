/*
 * Serializable data holder for overdue-loan summary figures: an appRovalDate, three counts kept as
 * strings, and three AreainfoBean lists. It only stores and returns what callers set. No method
 * parses, validates or copies anything, and toString prints the counts and lists for logging.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized earlier will no longer deserialize.
 * Serializing the bean also writes the three lists, so their elements must be Serializable for
 * writeObject to succeed.
 */
public class MicrofinanceBean implements Serializable {

    private String appRovalDate;
    /**
     * Kept as a String exactly as set; a caller needing arithmetic must parse it and handle null
     * or non-numeric text itself.
     */
    private String overdueLoans;
    private String thirtyDays;
    private String sixtyDays;

    private List<AreainfoBean> overdueList; //逾期小额贷款
    private List<AreainfoBean> thirtyDaysList; //逾期贷款
    private List<AreainfoBean> sixtyDaysList;  //逾期贷款

    /**
     * getter and setter
     */

    public String getAppRovalDate() {
        return appRovalDate;
    }

    public void setAppRovalDate(String appRovalDate) {
        this.appRovalDate = appRovalDate;
    }

    public String getOverdueLoans() {
        return overdueLoans;
    }

    public void setOverdueLoans(String overdueLoans) {
        this.overdueLoans = overdueLoans;
    }

    public String getThirtyDays() {
        return thirtyDays;
    }

    public void setThirtyDays(String thirtyDays) {
        this.thirtyDays = thirtyDays;
    }

    public String getSixtyDays() {
        return sixtyDays;
    }

    public void setSixtyDays(String sixtyDays) {
        this.sixtyDays = sixtyDays;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this bean; it is null
     * until setOverdueList is called.
     */
    public List<AreainfoBean> getOverdueList() {
        return overdueList;
    }

    public void setOverdueList(List<AreainfoBean> overdueList) {
        this.overdueList = overdueList;
    }

    public List<AreainfoBean> getThirtyDaysList() {
        return thirtyDaysList;
    }

    public void setThirtyDaysList(List<AreainfoBean> thirtyDaysList) {
        this.thirtyDaysList = thirtyDaysList;
    }

    public List<AreainfoBean> getSixtyDaysList() {
        return sixtyDaysList;
    }

    public void setSixtyDaysList(List<AreainfoBean> sixtyDaysList) {
        this.sixtyDaysList = sixtyDaysList;
    }

    @Override
    public String toString() {
        return "MicrofinanceBean{" +
                "overdueLoans='" + overdueLoans + '\'' +
                ", thirtyDays='" + thirtyDays + '\'' +
                ", sixtyDays='" + sixtyDays + '\'' +
                ", overdueList=" + overdueList +
                ", thirtyDaysList=" + thirtyDaysList +
                ", sixtyDaysList=" + sixtyDaysList +
                '}';
    }
}
