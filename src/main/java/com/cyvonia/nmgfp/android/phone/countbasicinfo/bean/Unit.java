/*
 * Serializable unit holding its code, its name and the list of its projects.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单位
 *
 */
public class Unit implements Serializable {
	public String unitCode, unitName;
	public ArrayList<Project> projects;
}
