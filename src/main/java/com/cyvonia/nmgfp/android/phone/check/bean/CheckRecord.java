/*
 * Serializable record of one check as shown on the map: checker id and name, household, day count,
 * time, address, coordinates and a status value. The checker name can be converted to pinyin
 * spellings through PinYin and SearchUtil for search. getSimpleSpell and getWholeSpell redo that
 * conversion from checkPeople on every call. Two records count as equal when they share a
 * non-empty checker id.
 */
package com.cyvonia.nmgfp.android.phone.check.bean;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.PinYin;
import com.cyvonia.nmgfp.android.phone.contact.utils.SearchUtil;

import java.io.Serializable;

public class CheckRecord implements Serializable {

    private int checkType;//该核查是否已经核对了
    private String checkPeoPleId;//核查人ID
    private String checkPeople;//核查人名称
    private String poor;
    private int checkDay;//核查天数
    private long time;//核查时间
    private String checkAddr;//核查地址
    private double lng;//经度
    private double lat;//纬度
    private String simpleSpell;
    private String wholeSpell;
    private String phonetic;

    /**
     * With generatePronunciation false this stores only the name and keeps the old spellings; with
     * true it rebuilds phonetic, whole spelling and simple spelling from the new name.
     */
    public void setName(String name, boolean generatePronunciation) {
        this.checkPeople = name;
        if (generatePronunciation) {
            this.phonetic = PinYin.transform(name);
            this.wholeSpell = SearchUtil.getWholeSpell(this.phonetic);
            this.simpleSpell = SearchUtil.getSimpleSpell(this.phonetic);
        }
    }

    /**
     * Rebuilt from checkPeople on each call, so the result follows setCheckPeople as well;
     * phonetic is overwritten along the way.
     */
    public String getSimpleSpell() {
        this.phonetic = PinYin.transform(this.checkPeople);
        this.simpleSpell = SearchUtil.getSimpleSpell(this.phonetic);
        return simpleSpell;
    }

    public String getWholeSpell() {
        this.phonetic = PinYin.transform(this.checkPeople);
        this.wholeSpell = SearchUtil.getWholeSpell(this.phonetic);
        return wholeSpell;
    }

    /**
     * Cached value from setName or from the last spelling getter; it is null before either of them
     * has run.
     */
    public String getPhonetic() {
        return phonetic;
    }

    public String iconid;

    /**
     * Starts false and changes only through setJudge.
     */
    private boolean isJudge = false;

    public String getCheckPeoPleId() {
        return checkPeoPleId;
    }

    public void setCheckPeoPleId(String checkPeoPleId) {
        this.checkPeoPleId = checkPeoPleId;
    }

    public boolean isJudge() {
        return isJudge;
    }

    public void setJudge(boolean judge) {
        isJudge = judge;
    }

    /**
     * Compares only the checker ids. For example, ids "A" and "A" are equal whatever the other
     * fields hold, while an argument with an empty or null id is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        CheckRecord checkRecord = (CheckRecord) obj;
        if (StringUtil.isEmpty(checkRecord.getCheckPeoPleId()) == false && checkRecord.getCheckPeoPleId().equals(this.checkPeoPleId))
            return true;

        return false;
    }

    public String getCheckPeople() {
        return checkPeople;
    }

    /**
     * Changes only the name; the cached spellings keep their old values until a spelling getter or
     * setName(name, true) runs.
     */
    public void setCheckPeople(String checkPeople) {
        this.checkPeople = checkPeople;
    }

    public String getPoor() {
        return poor;
    }

    public void setPoor(String poor) {
        this.poor = poor;
    }

    public int getCheckDay() {
        return checkDay;
    }

    public void setCheckDay(int checkDay) {
        this.checkDay = checkDay;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCheckAddr() {
        return checkAddr;
    }

    public void setCheckAddr(String checkAddr) {
        this.checkAddr = checkAddr;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }
}
