/*
 * Statistics record for one division: household and population counts, poverty and monitoring
 * figures, a village type and a county poverty type, and an optional list of child records that
 * forms a tree through childInfos. Two static helpers turn the type codes into display labels.
 * Some counts are public fields written directly, while others sit behind getters and setters.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseDivisionInfo implements Serializable {

    private String code;
    private String name;
    private String parentId;
    public int archives;
    public int archivesPopulation;
    public int villagePopulation;
    private long totalFamily;
    private long residentCount;
    public int villagetype;
    public int poortype;
    /**
     * Village type codes; getVillagetypeStr gives a label only for EMPHASIS and DEMONSTRATE.
     */
    public static final int VILLAGETYPE_NOVALUE=-1;
    public static final int VILLAGETYPE_NOTPOOR=0;
    public static final int VILLAGETYPE_EMPHASIS=1;
    public static final int VILLAGETYPE_DEMONSTRATE=2;
    /**
     * County poverty type codes read by getPootTypeStr, where POORTYPE_NO yields an empty label.
     */
    public static final int POORTYPE_NO=0;
    public static final int POORTYPE_GPX=1;
    public static final int POORTYPE_QPX=2;
    private int takeoffYear;
    public int getTakeoffYear() {
        return takeoffYear;
    }

    public void setTakeoffYear(int takeoffYear) {
        this.takeoffYear = takeoffYear;
    }

    public long getResidentCount() {
        return residentCount;
    }

    public void setResidentCount(long residentCount) {
        this.residentCount = residentCount;
    }

    public int getTotalPovertyPeople() {
        return totalPovertyPeople;
    }

    public void setTotalPovertyPeople(int totalPovertyPeople) {
        this.totalPovertyPeople = totalPovertyPeople;
    }

    private int totalPovertyPeople;
    /**
     * Returns the national key-county label for POORTYPE_GPX and the autonomous-region label for
     * POORTYPE_QPX. Any other value, including POORTYPE_NO, returns an empty string rather than
     * null, so callers can display the result directly.
     */
    public static String getPootTypeStr(int poortype) {
        if(poortype==POORTYPE_GPX)return "国家乡村振兴重点县";
        if(poortype==POORTYPE_QPX)return "自治区乡村振兴重点县";
        return "";
    }

    /**
     * Maps VILLAGETYPE_DEMONSTRATE and VILLAGETYPE_EMPHASIS to their labels. VILLAGETYPE_NOVALUE,
     * VILLAGETYPE_NOTPOOR and any unknown code return an empty string.
     */
    public static String getVillagetypeStr(int villagetype) {
        if(villagetype==VILLAGETYPE_DEMONSTRATE)return "乡村振兴示范村";
        if(villagetype==VILLAGETYPE_EMPHASIS)return "乡村振兴重点村";
        return "";
    }





    /**
     * Null until setChildInfos is called, because nothing here creates the list; code walking the
     * tree must expect null at leaves.
     */
    private ArrayList<BaseDivisionInfo> childInfos;
    private long totalPCount;
    private int povertyCountry;
    private int leavePovertyPeople;
    private int leavePovertyFamily;
    private int leaveYear;
    /**
     * Paired family and member counts for several categories, read and written directly as public
     * fields with a default of 0.
     */
    public int tpbwdfamily;
    public int tpbwdmember;
    public int tfyzknfamily;
    public int tfyzknmember;
    public int monitorfamily;
    public int monitormember;
    public int byyzpfamily;
    public int byyzpmember;
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }


    public ArrayList<BaseDivisionInfo> getChildInfos() {
        return childInfos;
    }

    public void setChildInfos(ArrayList<BaseDivisionInfo> childInfos) {
        this.childInfos = childInfos;
    }


    public long getTotalPCount() {
        return totalPCount;
    }

    public void setTotalPCount(long totalPCount) {
        this.totalPCount = totalPCount;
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

    public long getTotalFamily() {
        return totalFamily;
    }

    public void setTotalFamily(long totalFamily) {
        this.totalFamily = totalFamily;
    }

    /**
     * This setter and setLeavePovertyFamlily write the same field, so either spelling has the same
     * effect.
     */
    public void setLeavePovertyFamily(int leavePovertyFamily) {
        this.leavePovertyFamily = leavePovertyFamily;
    }

    public int getLeavePovertyFamily() {
        return leavePovertyFamily;
    }

    public void setLeavePovertyFamlily(int leavePovertyFamily) {
        this.leavePovertyFamily = leavePovertyFamily;
    }

    public int getLeaveYear() {
        return leaveYear;
    }

    public void setLeaveYear(int leaveYear) {
        this.leaveYear = leaveYear;
    }
}
