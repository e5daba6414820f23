/*
 * Serializable container for map data at four levels. County, town and village lists hold CheckSum
 * summaries, and the person level holds CheckRecord entries. Each setter stores the list it is
 * given as is, and every list stays null until it is set.
 */
package com.cyvonia.nmgfp.android.phone.check.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckMapBean implements Serializable {
    private ArrayList<CheckSum> countyList;
    private ArrayList<CheckSum> townList;
    private ArrayList<CheckSum> villList;
    /**
     * The only level that holds individual CheckRecord entries rather than CheckSum summaries.
     */
    private ArrayList<CheckRecord> peoList;

    public ArrayList<CheckSum> getCountyList() {
        return countyList;
    }

    public void setCountyList(ArrayList<CheckSum> countyList) {
        this.countyList = countyList;
    }

    public ArrayList<CheckSum> getTownList() {
        return townList;
    }

    public void setTownList(ArrayList<CheckSum> townList) {
        this.townList = townList;
    }

    public ArrayList<CheckSum> getVillList() {
        return villList;
    }

    public void setVillList(ArrayList<CheckSum> villList) {
        this.villList = villList;
    }

    public ArrayList<CheckRecord> getPeoList() {
        return peoList;
    }

    public void setPeoList(ArrayList<CheckRecord> peoList) {
        this.peoList = peoList;
    }
}
