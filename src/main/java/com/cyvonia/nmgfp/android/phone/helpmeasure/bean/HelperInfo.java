/*
 * Serializable key/value pair that describes one fact about a helper.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.bean;

import java.io.Serializable;

/**
 * 帮扶人的一项信息：名称(key)和值(value)，isphone为true时值是电话号码
 */
public class HelperInfo implements Serializable {
    private String key;
    private String value;
    /**
     * A public field with no accessor, read and written directly; false by default.
     */
    public boolean isphone;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
