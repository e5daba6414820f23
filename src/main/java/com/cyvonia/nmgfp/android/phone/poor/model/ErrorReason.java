/*
 * Holds one titled error or feedback entry: its ItemBean details, two identifiers and a timestamp.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ErrorReason implements Serializable{

	public String title, edguid, arguid;
	
	public ArrayList<ItemBean> info;
	
	public long time;
}
