package com.bridetra.platform.single.net.response;

/**
 * A reply of the DK server, as ResponseParser reads it: the fields every reply carries.
 */
public class ResponseData {
	private int errorCode;
	private String errorMessage;
	private String acceptTime;

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getAcceptTime() {
		return acceptTime;
	}
}
