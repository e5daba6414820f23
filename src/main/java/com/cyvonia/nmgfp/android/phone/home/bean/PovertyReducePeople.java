/*
 * Holds a planned and an actual count of people, reached only through getters and setters, with
 * both starting at zero.
 */
package com.cyvonia.nmgfp.android.phone.home.bean;

public class PovertyReducePeople {
	// 计划脱贫人数
	private int planCountPeople;
	// 实际脱贫人数
	private int actualCountPeople;

	public int getPlanCountPeople() {
		return planCountPeople;
	}

	public void setPlanCountPeople(int planCountPeople) {
		this.planCountPeople = planCountPeople;
	}

	public int getActualCountPeople() {
		return actualCountPeople;
	}

	public void setActualCountPeople(int actualCountPeople) {
		this.actualCountPeople = actualCountPeople;
	}

}
