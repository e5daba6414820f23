/*
 * Holds one administrative division with the Poor records under it, for grouped display. The child
 * list starts empty, so getChildCount returns 0 until setChildContacts replaces the list
 * reference.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.bean;

import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

/**
 * 分组贫困户实体类，以行政区划分组
 */
public class DivisionPoors {
    private AdmDivision admDivision;

    private ArrayList<Poor> childPoors = new ArrayList<Poor>();

    public AdmDivision getAdmDivision() {
        return admDivision;
    }

    public void setAdmDivision(AdmDivision admDivision) {
        this.admDivision = admDivision;
    }

    public ArrayList<Poor> getChildContacts() {
        return childPoors;
    }

    public void setChildContacts(ArrayList<Poor> childContacts) {
        this.childPoors = childContacts;
    }

    public int getChildCount() {
        return childPoors.size();
    }

}
