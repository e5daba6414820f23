package com.cyvonia.nmgfp.android.phone.helpcost.model;

/**
 * One member of a household, filled from a "personlist" entry.
 */
public class HelpCostPerson {

	//人员名字
	private String name;
	
	//帮扶人id
	private String helperId;
	
	//成员关系
	private String link;
	
	//帮扶开支
	private double cost;
	
	//是否有多名帮扶人
	private boolean isMany;
	
	/**
	 * This stays false when the response has no "ishouseholder" key, because the parser sets it
	 * only when the key exists.
	 */
	private boolean isHouseHodler = false;
	
	/**
	 * @return 获取 name
	 */
	public String getName() {
		return name;
	}

	
	/**
	 * @param 对name进行赋值
	 */
	public void setName(String name) {
		this.name = name;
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
	 * @return 获取 link
	 */
	public String getLink() {
		return link;
	}

	
	/**
	 * @param 对link进行赋值
	 */
	public void setLink(String link) {
		this.link = link;
	}

	
	/**
	 * @return 获取 cost
	 */
	public double getCost() {
		return cost;
	}

	
	/**
	 * @param 对cost进行赋值
	 */
	public void setCost(double cost) {
		this.cost = cost;
	}

	
	/**
	 * @return 获取 isMany
	 */
	public boolean isMany() {
		return isMany;
	}

	
	/**
	 * @param 对isMany进行赋值
	 */
	public void setMany(boolean isMany) {
		this.isMany = isMany;
	}


	public boolean isHouseHodler() {
		return isHouseHodler;
	}


	public void setHouseHodler(boolean isHouseHodler) {
		this.isHouseHodler = isHouseHodler;
	}
	
	
}
