/*
 * Holds the value of one Item in whichever field matches its control: text, a single-choice int,
 * chosen codes, a number, a timestamp, cascaded selections or nested group values. Each
 * constructor fills one field and leaves the others at their defaults.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemValue implements Serializable{
	private String strValue;//编辑框、日期类型
	private int intValue;//单选类型
	private ArrayList<String> optionCodes;//多选类型
	private double decimal;//number类型
	private long date;//日期 日期+时间
	private ArrayList<BaseDataValue> optionValues;//三级联动 选中的值--basedatavalue
	/**
	 * Stays null unless set; no constructor fills it.
	 */
	private ArrayList<BaseDataBean> selectedDatas;
	/**
	 * Each entry is itself a full ItemValue, so groups can nest.
	 */
	private ArrayList<ItemValue> groupValue;
	public ItemValue(){};
	
	/**
	 * Overloads are picked by argument type: new ItemValue(5) lands in intValue, new ItemValue(5L)
	 * in date and new ItemValue(5.0) in decimal, so the literal's type, not the caller's intent,
	 * decides which field is filled.
	 */
	public ItemValue(int intValue) {
		super();
		this.intValue = intValue;
	}

	public ItemValue(long date) {
		super();
		this.date = date;
	}
	
	public ItemValue(double decimal) {
		super();
		this.decimal = decimal;
	}
	
	public ItemValue(String strValue) {
		super();
		this.strValue = strValue;
	}
	
	public ItemValue(ArrayList<BaseDataValue> optionValues) {
		super();
		this.optionValues = optionValues;
	}

	public ArrayList<BaseDataBean> getSelectedDatas() {
		return selectedDatas;
	}
	public void setSelectedDatas(ArrayList<BaseDataBean> selectedDatas) {
		this.selectedDatas = selectedDatas;
	}
	public ArrayList<BaseDataValue> getOptionValues() {
		return optionValues;
	}
	public void setOptionValues(ArrayList<BaseDataValue> optionValues) {
		this.optionValues = optionValues;
	}
	public String getStrValue() {
		return strValue;
	}
	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}
	
	public ArrayList<String> getOptionCodes() {
		return optionCodes;
	}
	public void setOptionCodes(ArrayList<String> optionCodes) {
		this.optionCodes = optionCodes;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public int getIntValue() {
		return intValue;
	}
	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}
	
	public double getDecimal() {
		return decimal;
	}
	public void setDecimal(double decimal) {
		this.decimal = decimal;
	}

	public ArrayList<ItemValue> getGroupValue() {
		return groupValue;
	}

	public void setGroupValue(ArrayList<ItemValue> groupValue) {
		this.groupValue = groupValue;
	}
}
