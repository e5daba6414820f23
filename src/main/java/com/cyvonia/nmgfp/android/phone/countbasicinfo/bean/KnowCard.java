/*
 * Card of a household's money figures: total and average income, a member count, the householder,
 * three Fund lists for subsidy, income and payout, and a public list of grouped entries. None of
 * the totals is computed from the lists here; each is only stored through its setter, so the
 * totals and lists agree only if the caller fills them consistently.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;

import java.io.Serializable;
import java.util.ArrayList;

public class KnowCard implements Serializable {
    private double totalIncome;
    private SimplePoorBean householder;
    private double averIncome;
    private int totalCount;
    private ArrayList<Fund> subsidy;
    private ArrayList<Fund> income;
    private ArrayList<Fund> payout;

    /**
     * Public and null by default, unlike the three Fund lists, which are reached through getters
     * and setters.
     */
    public ArrayList<GroupBean> groupList;



    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public SimplePoorBean getHouseholder() {
        return householder;
    }

    public void setHouseholder(SimplePoorBean householder) {
        this.householder = householder;
    }

    public double getAverIncome() {
        return averIncome;
    }

    public void setAverIncome(double averIncome) {
        this.averIncome = averIncome;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<Fund> getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(ArrayList<Fund> subsidy) {
        this.subsidy = subsidy;
    }

    public ArrayList<Fund> getIncome() {
        return income;
    }

    public void setIncome(ArrayList<Fund> income) {
        this.income = income;
    }

    public ArrayList<Fund> getPayout() {
        return payout;
    }

    public void setPayout(ArrayList<Fund> payout) {
        this.payout = payout;
    }
}
