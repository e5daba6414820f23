/*
 * Pairs one administrative division with the contacts attached directly to it; the division
 * adapter keys these by division code and sums them across descendants.
 */
package com.cyvonia.nmgfp.android.phone.contact.bean;

import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.util.ArrayList;

public class DivisionContacts{
    private AdmDivision admDivision;
    /**
     * Starts empty, so getChildCount gives 0 until contacts are added or replaced.
     */
    private ArrayList<Contact> childContacts=new ArrayList<Contact>();

    public AdmDivision getAdmDivision() {
        return admDivision;
    }

    public void setAdmDivision(AdmDivision admDivision) {
        this.admDivision = admDivision;
    }

    public ArrayList<Contact> getChildContacts() {
        return childContacts;
    }

    public void setChildContacts(ArrayList<Contact> childContacts) {
        this.childContacts = childContacts;
    }


    /**
     * Counts only direct contacts; contacts of child divisions are not included.
     */
    public int getChildCount(){
        return this.childContacts.size();
    }
}
