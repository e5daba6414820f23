/*
 * Holds one household's entry in the help cost breakdown: the householder name, a helper id, the
 * family's total cost and its member list. GetHelpFamilyTask fills it and HelpFamilyAdapter shows
 * it.
 */
package com.cyvonia.nmgfp.android.phone.helpcost.model;

import java.util.ArrayList;

public class HelpFamily {

	private String houseHold;
	
	private String helperId;
	
	private double familyCost;
	
	/**
	 * Stays null when the response had no members. The setter keeps the given list itself, not a
	 * copy.
	 */
	private ArrayList<HelpCostPerson> familyList;

	
	/**
	 * @return 获取 houseHold
	 */
	public String getHouseHold() {
		return houseHold;
	}

	
	/**
	 * @param 对houseHold进行赋值
	 */
	public void setHouseHold(String houseHold) {
		this.houseHold = houseHold;
	}

	
	/**
	 * @return 获取 helperId
	 */
	public String getHelperId() {
		return helperId;
	}

	
	/**
	 * @param 对helperId进行赋值
	 */
	public void setHelperId(String helperId) {
		this.helperId = helperId;
	}

	
	/**
	 * @return 获取 familyCost
	 */
	public double getFamilyCost() {
		return familyCost;
	}

	
	/**
	 * @param 对familyCost进行赋值
	 */
	public void setFamilyCost(double familyCost) {
		this.familyCost = familyCost;
	}

	
	/**
	 * @return 获取 familyList
	 */
	public ArrayList<HelpCostPerson> getFamilyList() {
		return familyList;
	}

	
	/**
	 * @param 对familyList进行赋值
	 */
	public void setFamilyList(ArrayList<HelpCostPerson> familyList) {
		this.familyList = familyList;
	}
	
	
}
