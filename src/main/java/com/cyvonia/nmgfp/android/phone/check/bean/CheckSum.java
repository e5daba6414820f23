/*
 * Serializable per-day attendance summary for one administrative division, holding head counts and
 * the division's centre coordinates through plain getters and setters without validation.
 */
package com.cyvonia.nmgfp.android.phone.check.bean;

import java.io.Serializable;

/**
 * 某一行政区划某天的打卡汇总：日期、区划、打卡人数、请假人数及区划中心点
 */
public class CheckSum implements Serializable {

    /**
     * Numbers default to 0 and strings to null until the setters run, so an unfilled summary reads
     * as zero people at coordinates 0, 0.
     */
    private long date;//日期
    private String divisionCode;//区划编码
    private String divisionName;//区划名称
    private int checkPeople;//打卡人数
    private int leavePeople;//请假人数
    private double lat;//纬度
    private double lng;//经度

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public int getCheckPeople() {
        return checkPeople;
    }

    public void setCheckPeople(int checkPeople) {
        this.checkPeople = checkPeople;
    }

    public int getLeavePeople() {
        return leavePeople;
    }

    public void setLeavePeople(int leavePeople) {
        this.leavePeople = leavePeople;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
