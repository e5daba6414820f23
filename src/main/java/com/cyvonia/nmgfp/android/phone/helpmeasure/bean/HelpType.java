/*
 * Serializable record of one assistance measure. It holds who received it (person and household),
 * what it was, when, how much, where the money came from and who carried it out, plus display
 * flags. All state is plain fields with accessors. The embedded FundFrom is itself Serializable,
 * so a whole HelpType can go into a Bundle or Intent extra.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.bean;

import com.cyvonia.nmgfp.android.phone.home.bean.FundFrom;

import java.io.Serializable;

/**
 * 一条帮扶措施：帮扶对象、所属户、措施类型、时间、数量、金额、资金来源、执行单位和备注
 */
public class HelpType implements Serializable {
    /**
     * The id of the measure; like the other String fields, it stays null until set.
     */
    private String id;
    /**
     * poorId, poorName, familyId, householder and roleName line up by name with PoorBean's id,
     * name, familyId, houseHolder and role.
     */
    private String poorId;
    private String poorName;
    private String familyId;
    private String householder;
    private String roleName;
    private String type;
    /**
     * An amount held as a double, 0.0 when never set.
     */
    private double cost;
    /**
     * The three times are longs and default to 0 when unset.
     */
    private long startTime;
    private long endTime;
    private long createTime;
    private String unit;
    /**
     * Quantity, 0 by default.
     */
    private int count;
    private String exeunit;
    /**
     * Holds a whole FundFrom rather than an id, so the source's name travels with the measure.
     */
    private FundFrom fundfrom;
    private String remark;
    /**
     * All three booleans default to false, so a measure is neither editable nor visible until they
     * are set.
     */
    private boolean editable;
    private boolean visible;
    /**
     * multiple and parentString can be set, but this class has no getter for them.
     */
    private boolean multiple;
    private String parentString;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoorId() {
        return poorId;
    }

    public void setPoorId(String poorId) {
        this.poorId = poorId;
    }

    public String getPoorName() {
        return poorName;
    }

    public void setPoorName(String poorName) {
        this.poorName = poorName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getHouseholder() {
        return householder;
    }

    public void setHouseholder(String householder) {
        this.householder = householder;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExeunit() {
        return exeunit;
    }

    public void setExeunit(String exeunit) {
        this.exeunit = exeunit;
    }

    public FundFrom getFundfrom() {
        return fundfrom;
    }

    public void setFundfrom(FundFrom fundfrom) {
        this.fundfrom = fundfrom;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setParentString(String parentString) {
        this.parentString = parentString;
    }
}
