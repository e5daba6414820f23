/*
 * Serializable summary of one card record, either a household or a year, with its income, family
 * size and child OneCardSub entries, sent whole to the detail screen.
 */
package com.cyvonia.nmgfp.android.phone.onecard.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Onecard implements Serializable {

	public String year;
	public double income;
	public int familynumber;
	public String poorCode;
	public String cycle;
	public String poorName;
	public String moneySum;
	public boolean isShowSub = false;
	public ArrayList<OneCardSub> subs;
}
