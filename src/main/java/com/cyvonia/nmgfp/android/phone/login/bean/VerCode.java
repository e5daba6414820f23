/*
 * Holds a verification code and its validity time in seconds; enableTime is 0 until set.
 */
package com.cyvonia.nmgfp.android.phone.login.bean;

/**
 * 验证码及其有效时间（秒）
 */
public class VerCode {
	private String verCode;
	private int enableTime;

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public int getEnableTime() {
		return enableTime;
	}

	public void setEnableTime(int enableTime) {
		this.enableTime = enableTime;
	}
}
