/*
 * Groups check records for display in a popup: a list of single records, and a list of groups
 * whose points overlap one location point. Both start null, and each setter stores the list it is
 * given as is.
 */
package com.cyvonia.nmgfp.android.phone.check.bean;

import java.util.ArrayList;

public class PopType {
	// 单个核查点
	private ArrayList<CheckRecord> single = null;
	// 单个定位点覆盖核查点
	private ArrayList<ArrayList<CheckRecord>> overlap = null;

	public ArrayList<CheckRecord> getSingle() {
		return single;
	}

	public void setSingle(ArrayList<CheckRecord> single) {
		this.single = single;
	}

	/**
	 * Each inner list is one group of records that share a location point.
	 */
	public ArrayList<ArrayList<CheckRecord>> getOverlap() {
		return overlap;
	}

	public void setOverlap(ArrayList<ArrayList<CheckRecord>> overlap) {
		this.overlap = overlap;
	}
	
}
