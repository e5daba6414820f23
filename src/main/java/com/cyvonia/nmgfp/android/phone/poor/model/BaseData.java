/*
 * Holds one numbered set of BaseDataOption entries plus a flag marking the set as a tree; the
 * getters and setters pass the list reference through without copying.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseData implements Serializable{
	private int id;
	private boolean isTree;
	private ArrayList<BaseDataOption> options;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public ArrayList<BaseDataOption> getOptions() {
		return options;
	}
	public void setOptions(ArrayList<BaseDataOption> options) {
		this.options = options;
	}
	public boolean isTree() {
		return isTree;
	}
	public void setTree(boolean isTree) {
		this.isTree = isTree;
	}
}
