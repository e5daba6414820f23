/*
 * Serializable holder for one data collection item, so it can go into an Intent extra or a Bundle
 * as it is; it has only plain accessors and no validation.
 */
package com.cyvonia.nmgfp.android.phone.datacollection.bean;

import java.io.Serializable;

/**
 * 一项数据采集：图标序号(0-3)、名称、填报时间、访问链接和是否已提交
 */
public class DataCollection implements Serializable {
    /**
     * An index rather than a resource id, and nothing here checks its range.
     */
    private int icon;
    private String name;
    /**
     * Kept as a String, so no date parsing or formatting happens here.
     */
    private String time;
    private String url;
    /**
     * Stays false until setHasSubmit is called.
     */
    private boolean hasSubmit;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(boolean hasSubmit) {
        this.hasSubmit = hasSubmit;
    }
}
