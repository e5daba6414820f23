/*
 * Holds a user's id, name, phone, division codes and role flags as plain fields with accessors;
 * being Serializable lets it be stored or passed between components as a whole.
 */
package com.cyvonia.nmgfp.android.phone.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBean implements Serializable {
    private String id;
    private String name;
    private String phone;
    /**
     * The getter and setter hand over the same list reference, so changes a caller makes through
     * either one show up in this bean.
     */
    private ArrayList<String> divisionCode;
    /**
     * Unlike the other fields, fileid and unitname are public and have no accessors, so they are
     * read and written directly.
     */
    public String fileid;
    private boolean isCountyRank;//是否有县级权限
    private boolean isTownRank;//是否有镇级权限
    private boolean isSecretary;//是否是第一书记
    private boolean isTeamLeader;//是否是驻村工作队队长
    private boolean isTeamMember;//是否是驻村工作队成员
    private boolean isHelper;//是否是帮扶人
    public String unitname;

    /**
     * Each role flag stays false until its setter is called, so a freshly built bean has no roles.
     */
    public boolean isHelper() {
        return isHelper;
    }

    public void setHelper(boolean helper) {
        isHelper = helper;
    }

    public boolean isTeamMember() {
        return isTeamMember;
    }

    public void setTeamMember(boolean teamMember) {
        isTeamMember = teamMember;
    }

    public boolean isTeamLeader() {
        return isTeamLeader;
    }

    public void setTeamLeader(boolean teamLeader) {
        isTeamLeader = teamLeader;
    }

    public boolean isSecretary() {
        return isSecretary;
    }

    public void setSecretary(boolean secretary) {
        isSecretary = secretary;
    }

    public boolean isTownRank() {
        return isTownRank;
    }

    public void setTownRank(boolean townRank) {
        isTownRank = townRank;
    }

    public boolean isCountyRank() {
        return isCountyRank;
    }

    public void setCountyRank(boolean countyRank) {
        isCountyRank = countyRank;
    }

    public ArrayList<String> getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(ArrayList<String> divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
