/*
 * Plain model of one assistance measure's cost. It is not Serializable, so it can't go into an
 * Intent extra as it is, and cost is a double, so amounts like 0.1 are not stored exactly.
 */
package com.cyvonia.nmgfp.android.phone.helpcost.model;

/**
 * 一项帮扶措施的成本：措施id、名称、是否有下级和金额
 */
public class HelpCost {
	private String helpId;
	private String name;
	private boolean hasChild;
	private double cost;

	public String getHelpId() {
		return helpId;
	}

	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}
}
