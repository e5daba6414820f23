/*
 * Plan for one exit year with target household and person counts and a list of HelpBean actions
 * that stays null until setActionBeans is called. The counts are independent ints and are not
 * checked against each other or against the year.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LeavePlan implements Serializable{
    private int leaveYear;

    /**
     * 计划脱贫户数
     */
    private int reduceFamily;
    /**
     * 计划脱贫人数
     */
    private int reducePeople;
    private ArrayList<HelpBean> actionBeans;

    public int getLeaveYear() {
        return leaveYear;
    }

    public void setLeaveYear(int leaveYear) {
        this.leaveYear = leaveYear;
    }

    public int getReduceFamily() {
        return reduceFamily;
    }

    public void setReduceFamily(int reduceFamily) {
        this.reduceFamily = reduceFamily;
    }

    public int getReducePeople() {
        return reducePeople;
    }

    public void setReducePeople(int reducePeople) {
        this.reducePeople = reducePeople;
    }

    public ArrayList<HelpBean> getActionBeans() {
        return actionBeans;
    }

    public void setActionBeans(ArrayList<HelpBean> actionBeans) {
        this.actionBeans = actionBeans;
    }
}
