/*
 * One money entry with an id, type and cost names, a cost code, amounts, and flags for income,
 * exclusion from counting, editability and showing its type. It also carries a numeric time and a
 * preformatted time string. The public date field sits beside the private time field as a separate
 * value, and no code here links them or timeStr to either.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;

public class Fund implements Serializable {

    private String id;

    public long date;
    private String typeName;
    private String costName;
    private String costCode;
    /**
     * totalCost and sum are distinct amounts, and neither is derived from the other here.
     */
    private double totalCost;
    private boolean isShowType;
    private boolean canEdit;
    private long time;
    private boolean income;
    /**
     * Every flag starts false, so an entry counts, is not income, cannot be edited and hides its
     * type until a setter changes it.
     */
    private boolean notCount;
    public boolean isNotCount() {
        return notCount;
    }

    public boolean isIncome() {
        return income;
    }

    public void setIncome(boolean income) {
        this.income = income;
    }

    public void setNotCount(boolean notCount) {
        this.notCount = notCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShowType() {
        return isShowType;
    }

    public void setShowType(boolean showType) {
        isShowType = showType;
    }

    public String getCostCode() {
        return costCode;
    }

    public void setCostCode(String costCode) {
        this.costCode = costCode;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCostName() {
        return costName;
    }

    public void setCostName(String costName) {
        this.costName = costName;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private String timeStr;

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    private double sum;




}
