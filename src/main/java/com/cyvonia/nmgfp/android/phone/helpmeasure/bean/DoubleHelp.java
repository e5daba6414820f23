/*
 * Serializable holder for one pairing of a helper with a household: start and end time, the
 * helper's id, and a list of HelperInfo key/value rows that describe the helper.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一段结对帮扶：起止时间（结束时间为0表示至今）、帮扶人id和帮扶人信息
 */
public class DoubleHelp implements Serializable {
    private long startTime;
    private long endTime;
    /**
     * Has a setter but no getter in this class.
     */
    private String helperId;
    /**
     * Null until setInfos is called.
     */
    private ArrayList<HelperInfo> infos;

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

    public void setHelperId(String helperId) {
        this.helperId = helperId;
    }

    public ArrayList<HelperInfo> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<HelperInfo> infos) {
        this.infos = infos;
    }
}
