/*
 * Holds the string constants shared by the photovoltaic screens and tasks. One group names the
 * Bundle keys that carry parsed beans between tasks and their handlers. The other groups name the
 * JSON fields read from server replies or written into request bodies.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.util;

/**
 * 光伏
 */
public class PhotovoltainConsts {

    // bundle put类型
    public static final String GFFPAREADETAIL = "gffpAreaDetailBean";
    public static final String FGGPPOWERSTATIONDETAIL = "fggpPowerStationDetail";
    public static final String GFFPAREALIST = "gffpAreaList";
    /**
     * GffpSearchTask stores its parsed GffpSearchBean under this key.
     */
    public static final String GFFPSRARCH = "gffpSearchBean";

    // json 字段
    public static final String DATATYPE = "datatype";
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String AREANAME = "areaname";
    public static final String AREACODE = "areacode";
    public static final String JUMPCHILDAREA = "jumpchildarea";
    public static final String BASICINFO = "basicinfo";

    //村详情
    public static final String ONEINFO = "oneinfo";
    public static final String TWOINFO = "twoinfo";
    public static final String PROFITINFO = "profitinfo";
    public static final String FOCUSINFO = "focusinfo";
    public static final String ONENUM = "onenum";
    public static final String TWONUM = "twonum";
    public static final String FOCUSNUM = "focusnum";
    public static final String POWERSTATIONNUM = "powerstationnum";
    public static final String VILLAGELIST = "villagelist";
    public static final String POEWRSTATIONLIST = "powerstationlist";
    /**
     * This holds the same string as POWERSTATIONCODE, so both constants refer to one JSON field.
     */
    public static final String POWERSTATILCODE = "powerstationcode";

    //搜索
    public static final String POWERSTATIONNAME = "powerstationname";
    public static final String POWERSTATIONCODE = "powerstationcode";
    public static final String LOOKDETAIL = "lookdetail";
    public static final String RESULTLIST = "resultlist";
    public static final String POORNUM = "poornum";
    public static final String SCALE = "scale";
    /**
     * This is the request-body key for the text that GffpSearchTask sends.
     */
    public static final String SEARCH = "search";


}
