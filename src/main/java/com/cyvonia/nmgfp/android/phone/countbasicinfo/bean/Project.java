/*
 * Serializable project record holding its id, owning unit's code and name, a cost, a long date,
 * phonetic and whole-spell strings for project and unit names, and base data.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目数据
 *
 */
public class Project implements Serializable {
	public String id, unitCode, unitName;
	public double cost;
	public long date;
	public String proPhonetic;
	public String proWholeSpell;
	public String unitPhonetic;
	public String unitWholeSpell;
	public String proName;
	public ArrayList<BaseDataBean> unitBaseDatas;
}
