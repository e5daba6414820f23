/*
 * Plain holder linking a household id to its assigned helper's name and phone number. It is not
 * Serializable, and the phone format is never checked.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.bean;

/**
 * 已有帮扶责任人的贫困户：贫困户id、帮扶责任人姓名及电话
 */
public class CheckPoorBean {
	private String poorId;
	private String principal;//帮扶责任人
	private String phone;

	public String getPoorId() {
		return poorId;
	}

	public void setPoorId(String poorId) {
		this.poorId = poorId;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
