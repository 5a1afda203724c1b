/*
 * Carries one random code string beside ResponseData's shared fields; it is null until set.
 */
package com.bridetra.platform.single.net.response;

public class RandomCodeResponse extends ResponseData {
	private String randomCode;

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}

	public String getRandomCode() {
		return randomCode;
	}
}
