/*
 * Serializable holder for a poor household's help measures: an id, a name and the list of HelpType
 * entries. All three are read and written through plain getters and setters with no checks, so any
 * of them may be null until it is set.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帮扶措施bean
 */
public class HelpMeasure implements Serializable {
    private String poorId;
    private String name;
    private ArrayList<HelpType> types;   // 扶贫类型列表

    public HelpMeasure() {

    }

    public String getPoorId() {
        return poorId;
    }

    public void setPoorId(String poorId) {
        this.poorId = poorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<HelpType> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<HelpType> types) {
        this.types = types;
    }
}
