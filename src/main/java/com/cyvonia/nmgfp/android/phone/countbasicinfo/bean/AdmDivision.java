/*
 * Node of an administrative-division tree that holds a code, name, level constant, coordinates, a
 * parent link and a child list, plus two UI flags for sliding and expanding. A tree is built
 * either by setParentDivision, which links a node upward and also adds it to the parent's child
 * list, or by passing a ready child list to the six-argument constructor. The parentCode string is
 * stored separately, and no code here ties it to parentDivision.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdmDivision implements Serializable {
    public static final int LEVEL_VILLAGE=0;
    public static final int LEVEL_TOWN=1;
    public static final int LEVEL_FLAG=2;
    public static final int LEVEL_CITY=3;
    public static final int LEVEL_AREA=4;
    int level;
    String name;
    String code;
    AdmDivision parentDivision;
    double lat;
    double lng;
    /**
     * Starts as an empty list so that setParentDivision can add to a fresh parent; setChilds or
     * the full constructor may replace it, even with null.
     */
    ArrayList<AdmDivision> childs=new ArrayList<AdmDivision>();;
    boolean isSlide=false;
    boolean showChilds=false;
    String parentCode;
    public boolean isShowChilds() {
        return showChilds;
    }
    public void setShowChilds(boolean showChilds) {
        this.showChilds = showChilds;
    }
    public boolean isSlide() {
        return isSlide;
    }
    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    public AdmDivision(){}
    /**
     * Leaves level at 0, which equals LEVEL_VILLAGE, and leaves the parent null.
     */
    public AdmDivision(String mCode, String mName) {
        code=mCode;
        name=mName;
    }

    /**
     * Unlike setParentDivision, this does not add the node to parentDivision's child list.
     */
    public AdmDivision(String mCode, String mName, AdmDivision parentDivision, double mLat, double mLng, ArrayList<AdmDivision> admDivisions) {

        code=mCode;
        name=mName;
        lat=mLat;
this.parentDivision=parentDivision;
        lng=mLng;
        childs=admDivisions;
    }
    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public AdmDivision getParentDivision() {
        return parentDivision;
    }

    /**
     * Throws NullPointerException if the parent or its child list is null. The contains check uses
     * equals, which this class does not override, so only the same instance is skipped, and
     * calling this twice adds the node once. Moving the node to a new parent leaves it in the old
     * parent's list.
     */
    public void setParentDivision(AdmDivision parentDivision) {
        this.parentDivision = parentDivision;
        if(!this.parentDivision.getChilds().contains(this))this.parentDivision.getChilds().add(this);
    }
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }


    public ArrayList<AdmDivision> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<AdmDivision> childs) {
        this.childs = childs;
    }
}
