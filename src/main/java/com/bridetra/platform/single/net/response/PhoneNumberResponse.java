/*
 * Carries one phone number string beside ResponseData's shared fields; it is null until set.
 */
package com.bridetra.platform.single.net.response;

public class PhoneNumberResponse extends ResponseData {
	private String phoneNumber;

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
