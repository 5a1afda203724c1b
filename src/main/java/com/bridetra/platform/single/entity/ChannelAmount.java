/*
 * Serializable holder for one priced entry of a payment channel: an amount with its code and dest,
 * filled in by PayChannel when it parses its amounts list.
 */
package com.bridetra.platform.single.entity;

import java.io.Serializable;

public class ChannelAmount implements Serializable{

	private String amount;
	private String code;
	private String dest;
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDest() {
		return dest;
	}
	public void setDest(String dest) {
		this.dest = dest;
	}
}
