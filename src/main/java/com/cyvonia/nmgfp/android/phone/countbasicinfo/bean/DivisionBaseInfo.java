/*
 * Summary figures for one division: poverty-exit counts and a take-off year, an attached
 * LeavePlan, a public list of HelpBean entries, and totals for households, population, income and
 * poverty ratio. Every value is a stored field set through a setter or directly, and nothing here
 * computes one value from another. Totals such as the poverty ratio or the not-exited counts
 * therefore stay whatever the caller sets, even if they disagree with the counts. Reference fields
 * start null and numbers start at 0.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DivisionBaseInfo implements Serializable{
    /**
     * The int exit counts here are separate from the long stLeavePovertyFamily and
     * stLeavePovertyPeople below, and no code keeps the two pairs in step.
     */
    private int povertyCountry;
    private int takeoffYear;
    private int leavePovertyPeople;
    private int leavePovertyFamily;
    /**
     * Null until setLeavePlan is called, so readers of getLeavePlan must handle null.
     */
    private LeavePlan leavePlan;
    /**
     * Public and null by default, so it is filled by direct assignment rather than a setter.
     */
    public ArrayList<HelpBean> baseInfos;
    public int getTakeoffYear() {
        return takeoffYear;
    }

    public void setTakeoffYear(int takeoffYear) {
        this.takeoffYear = takeoffYear;
    }

    public int getPovertyCountry() {
        return povertyCountry;
    }

    public void setPovertyCountry(int povertyCountry) {
        this.povertyCountry = povertyCountry;
    }

    public int getLeavePovertyPeople() {
        return leavePovertyPeople;
    }

    public void setLeavePovertyPeople(int leavePovertyPeople) {
        this.leavePovertyPeople = leavePovertyPeople;
    }

    public int getLeavePovertyFamily() {
        return leavePovertyFamily;
    }

    public void setLeavePovertyFamily(int leavePovertyFamily) {
        this.leavePovertyFamily = leavePovertyFamily;
    }

    public LeavePlan getLeavePlan() {
        return leavePlan;
    }

    public void setLeavePlan(LeavePlan leavePlan) {
        this.leavePlan = leavePlan;
    }

    /**
     * 户数
     */
    private long familyCount;

    /**
     * 常住人数
     */
    private long residents;
    /**
     * 总人数
     */
    private long peopleCount;
    /**
     * 贫困户数
     */
    private long povertyFamily;
    /**
     * 贫困人数
     */
    private long povertyPeople;
    /**
     * 已脱贫户数
     */
    private long stLeavePovertyFamily;
    /**
     * 已脱贫人数
     */
    private long stLeavePovertyPeople;
    /**
     * 返贫户数
     */
    private long retPovertyFamily;
    /**
     * 返贫人数
     */
    private long retPovertyPeople;
    /**
     * 未脱贫户数
     */
    private long noLeavePovertyFamily;
    /**
     * 未脱贫人数
     */
    private long noLeavePovertyPeople;
    /**
     * 工作队数
     */
    private long workCount;
    /**
     * 人均收入
     */
    private double averIncome;
    /**
     * 总收入
     */
    private double totalIncome;
    /**
     * 贫困发生率
     */
    private double povertyRatio;

    public long getFamilyCount() {
        return familyCount;
    }

    public void setFamilyCount(long familyCount) {
        this.familyCount = familyCount;
    }

    public long getResidents() {
        return residents;
    }

    public void setResidents(long residents) {
        this.residents = residents;
    }

    public long getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(long peopleCount) {
        this.peopleCount = peopleCount;
    }

    public long getPovertyFamily() {
        return povertyFamily;
    }

    public void setPovertyFamily(long povertyFamily) {
        this.povertyFamily = povertyFamily;
    }

    public long getPovertyPeople() {
        return povertyPeople;
    }

    public void setPovertyPeople(long povertyPeople) {
        this.povertyPeople = povertyPeople;
    }

    /**
     * Stored as given rather than computed as povertyFamily minus stLeavePovertyFamily, so the two
     * can drift apart if only one is updated.
     */
    public long getNoLeavePovertyFamily() {
        return noLeavePovertyFamily;
    }

    public void setNoLeavePovertyFamily(long noLeavePovertyFamily) {
        this.noLeavePovertyFamily = noLeavePovertyFamily;
    }

    public long getNoLeavePovertyPeople() {
        return noLeavePovertyPeople;
    }

    public void setNoLeavePovertyPeople(long noLeavePovertyPeople) {
        this.noLeavePovertyPeople = noLeavePovertyPeople;
    }

    public long getStLeavePovertyFamily() {
        return stLeavePovertyFamily;
    }

    public void setStLeavePovertyFamily(long stLeavePovertyFamily) {
        this.stLeavePovertyFamily = stLeavePovertyFamily;
    }

    public long getStLeavePovertyPeople() {
        return stLeavePovertyPeople;
    }

    public void setStLeavePovertyPeople(long stLeavePovertyPeople) {
        this.stLeavePovertyPeople = stLeavePovertyPeople;
    }

    public long getRetPovertyFamily() {
        return retPovertyFamily;
    }

    public void setRetPovertyFamily(long retPovertyFamily) {
        this.retPovertyFamily = retPovertyFamily;
    }

    public long getRetPovertyPeople() {
        return retPovertyPeople;
    }

    public void setRetPovertyPeople(long retPovertyPeople) {
        this.retPovertyPeople = retPovertyPeople;
    }

    public long getWorkCount() {
        return workCount;
    }

    public void setWorkCount(long workCount) {
        this.workCount = workCount;
    }

    /**
     * The average is not derived from totalIncome and peopleCount here, so both must be set by the
     * caller.
     */
    public double getAverIncome() {
        return averIncome;
    }

    public void setAverIncome(double averIncome) {
        this.averIncome = averIncome;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    /**
     * Stored unchanged with no scaling, so it holds a fraction or a percentage exactly as the
     * writer supplied it.
     */
    public double getPovertyRatio() {
        return povertyRatio;
    }

    public void setPovertyRatio(double povertyRatio) {
        this.povertyRatio = povertyRatio;
    }
}
