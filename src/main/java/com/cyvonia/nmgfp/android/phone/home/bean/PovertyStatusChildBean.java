/*
 * A three-level Serializable tree: a titled count holds Value groups, and each Value holds Detail
 * entries; both are non-static inner classes, so each needs an enclosing bean.
 */
package com.cyvonia.nmgfp.android.phone.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

//贫困户情况子项目
public class PovertyStatusChildBean implements Serializable {
	public String title;
	public int count;
	public ArrayList<Value> values;

	public class Value implements Serializable {
		public String title;
		public int count;
		public ArrayList<Detail> list;
	}

	public class Detail implements Serializable {
		public String name;
		public int count;
		public String color;
		public String code;
		public boolean canclick;
		public String showvalue;
	}
}
