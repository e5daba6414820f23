/*
 * Serializable holder for a pending collection task that has setters only, so nothing in this
 * class ever reads its fields back.
 */
package com.cyvonia.nmgfp.android.phone.datacollection.bean;

import java.io.Serializable;

/**
 * 待办的数据采集任务：id、名称、访问链接和起止时间
 */
public class DataCollectionSchedule implements Serializable {
    private String id;
    private String name;
    private String url;
    /**
     * Timestamps kept as long, with no unit fixed here and no check that startTime precedes
     * endTime.
     */
    private long startTime;
    private long endTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
