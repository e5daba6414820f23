/*
 * Collects the validation and display limits for one Item: number precision, value range, length
 * limits, date type, line count, pattern, hint and default text. It holds no logic of its own;
 * consumers read the values through getters. Each numeric field is 0 and each string null unless a
 * constructor or setter fills it.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.io.Serializable;

public class ItemRule implements Serializable{
	private int decimalMax,decimalPlaces,dateType,model,baseDataId,minLength,maxLength,maxLine;
	/**
	 * Unset, both read as 0.0.
	 */
	private double maxValue,minValue;//最大小值
	private boolean isShowSeparator;//是否显示千位分隔符	
	/**
	 * All four are null until set.
	 */
	private String regularExpression,hint,strDefault,pageTitle;
	
	public ItemRule() {
		super();
	}
	
	/**
	 * Sets only baseDataId, leaving every limit at 0.
	 */
	public ItemRule(int baseDataId) {
		super();
		this.baseDataId = baseDataId;
	}
	
	/**
	 * Parameter order differs from the field order: new ItemRule(2, 8, true) gives decimalPlaces 2
	 * and decimalMax 8.
	 */
	public ItemRule(int decimalPlaces, int decimalMax, boolean isShowSeparator) {
		super();
		this.decimalPlaces = decimalPlaces;
		this.decimalMax = decimalMax;
		this.isShowSeparator = isShowSeparator;
	}
	public int getDecimalPlaces() {
		return decimalPlaces;
	}
	public void setDecimalPlaces(int decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}
	public double getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
	public double getMinValue() {
		return minValue;
	}
	/**
	 * Two setMinValue overloads write the same double field; an int argument such as
	 * setMinValue(3) picks this one and is widened to 3.0, while setMinValue(2.5) picks the double
	 * version.
	 */
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	public boolean isShowSeparator() {
		return isShowSeparator;
	}
	public void setShowSeparator(boolean isShowSeparator) {
		this.isShowSeparator = isShowSeparator;
	}
	public int getDateType() {
		return dateType;
	}
	public void setDateType(int dateType) {
		this.dateType = dateType;
	}
	public int getMinLength() {
		return minLength;
	}
	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}
	public int getMaxLength() {
		return maxLength;
	}
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
	public String getRegularExpression() {
		return regularExpression;
	}
	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}
	public int getMaxLine() {
		return maxLine;
	}
	public void setMaxLine(int maxLine) {
		this.maxLine = maxLine;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getStrDefault() {
		return strDefault;
	}
	public void setStrDefault(String strDefault) {
		this.strDefault = strDefault;
	}
	public int getBaseDataId() {
		return baseDataId;
	}
	public void setBaseDataId(int baseDataId) {
		this.baseDataId = baseDataId;
	}
	public int getModel() {
		return model;
	}
	public void setModel(int model) {
		this.model = model;
	}
	public String getPageTitle() {
		return pageTitle;
	}
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
	public int getDecimalMax() {
		return decimalMax;
	}
	public void setDecimalMax(int decimalMax) {
		this.decimalMax = decimalMax;
	}
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}
}
