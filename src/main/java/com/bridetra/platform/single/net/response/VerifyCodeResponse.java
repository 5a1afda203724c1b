/*
 * Carries a verify code and a phone number, both strings, beside ResponseData's shared fields;
 * each getter returns null until its setter runs.
 */
package com.bridetra.platform.single.net.response;

public class VerifyCodeResponse extends ResponseData {
	private String verifyCode;
	private String phoneNumber;

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
