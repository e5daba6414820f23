/*
 * Serializable record of one check: checker id and name, household, time, address, coordinates,
 * phone, a count, a status value and attached pictures. The checker name is turned into pinyin by
 * PinYin.transform, and SearchUtil derives a whole spelling and a simple spelling from that, for
 * search by spelling. getSimpleSpell and getWholeSpell rebuild their value from the current
 * checkName on every call. They therefore follow setCheckName, even though that setter itself does
 * not refresh the stored spellings.
 */
package com.cyvonia.nmgfp.android.phone.check.bean;

import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.PinYin;
import com.cyvonia.nmgfp.android.phone.contact.utils.SearchUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckList implements Serializable {

    private String checkPeopleId;//核查人ID
    private String checkName;//核查人名称
    private String poor;//贫困户名
    private long checkTime;//核查时间
    private String address;//地址
    private double lng;//经度
    private double lat;//纬度
    private int checkSum;//核查数量
    private String phone;//联系方式
    private int checkType;//该核查是否已经核对了

    /**
     * No constructor fills this list, so it stays null until setCheckpics is called.
     */
    private ArrayList<FileBean> checkpics;

    /**
     * Spelling cache: phonetic holds the PinYin.transform output, and SearchUtil derives the whole
     * and simple spellings from it.
     */
    private String simpleSpell;
    private String wholeSpell;
    private String phonetic;

    /**
     * Leaves every field at its default; the spelling fields stay null until setPhonetic or a
     * spelling getter runs.
     */
    public CheckList() {

    }

    public CheckList(String checkPeopleId, String checkName, String poor, long checkTime, String address, double lng, double lat, String phone) {
        this.checkPeopleId = checkPeopleId;
        this.checkName = checkName;
        this.poor = poor;
        this.checkTime = checkTime;
        this.address = address;
        this.lng = lng;
        this.lat = lat;
        this.phone = phone;
        // Fixed at 6 whatever the arguments are; only setCheckSum changes it afterwards.
        this.checkSum = 6;
        // Runs last so the spellings are built from the name stored just above.
        this.setPhonetic(this.checkName);
    }

    /**
     * Sets the name and all three spelling fields together, which keeps them consistent;
     * setCheckName changes only the name.
     */
    public void setPhonetic(String name) {
        this.checkName = name;
        this.phonetic = PinYin.transform(name);
        this.wholeSpell = SearchUtil.getWholeSpell(this.phonetic);
        this.simpleSpell = SearchUtil.getSimpleSpell(this.phonetic);
    }

    /**
     * Redoes the pinyin conversion on each call and overwrites phonetic as a side effect, so
     * getPhonetic matches the current name after this call.
     */
    public String getSimpleSpell() {
        this.phonetic = PinYin.transform(this.checkName);
        this.simpleSpell = SearchUtil.getSimpleSpell(this.phonetic);
        return simpleSpell;
    }

    public String getWholeSpell() {
        this.phonetic = PinYin.transform(this.checkName);
        this.wholeSpell = SearchUtil.getWholeSpell(this.phonetic);
        return wholeSpell;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Neither constructor sets these; isJudge starts false and tempRecordId starts null.
     */
    private String tempRecordId;
    private boolean isJudge = false;

    public String iconid;

    /**
     * Returns the cached value, which can lag behind setCheckName until setPhonetic or a spelling
     * getter runs.
     */
    public String getPhonetic() {
        return phonetic;
    }

    public String getTempRecordId() {
        return tempRecordId;
    }

    public void setTempRecordId(String tempRecordId) {
        this.tempRecordId = tempRecordId;
    }

    public boolean isJudge() {
        return isJudge;
    }

    public void setJudge(boolean judge) {
        isJudge = judge;
    }

    public String getCheckPeopleId() {
        return checkPeopleId;
    }

    public void setCheckPeopleId(String checkPeopleId) {
        this.checkPeopleId = checkPeopleId;
    }

    public String getCheckName() {
        return checkName;
    }

    /**
     * Leaves phonetic and both spellings unchanged; use setPhonetic to refresh them too.
     */
    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getPoor() {
        return poor;
    }

    public void setPoor(String poor) {
        this.poor = poor;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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


    public int getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    public ArrayList<FileBean> getCheckpics() {
        return checkpics;
    }

    public void setCheckpics(ArrayList<FileBean> checkpics) {
        this.checkpics = checkpics;
    }


    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

}
