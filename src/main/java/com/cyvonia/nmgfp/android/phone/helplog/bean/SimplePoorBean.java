/*
 * Plain serializable summary of a poor household: name, ids, state, expected time, coordinates,
 * cause, address, family size, help count and flags for whether it may be edited or removed.
 */
package com.cyvonia.nmgfp.android.phone.helplog.bean;

import java.io.Serializable;

public class SimplePoorBean implements Serializable {
    public String name;
    public String fileid;
    public String poorid;
    public int state;       // 贫困户状态
    public long expecttime; // 预期脱贫时间
    public double lng, lat;
    public String cause;    // 致贫原因
    public String address;
    public int familynumber; // 家庭人口
    public int helpcount;    // 帮扶记录条数
    public boolean reachStandard; //是否达到扶贫标准
    public boolean needDel;
    public boolean modifyEnable;  //是否可以维护贫困户信息
    public boolean delEnable;     //是否可以清退贫困户
}
