/*
 * Serializable total: a double sum together with a list of units.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单位汇总
 *
 */
public class UnitSum implements Serializable {
	public double sum;
	public ArrayList<Unit> units;
}
