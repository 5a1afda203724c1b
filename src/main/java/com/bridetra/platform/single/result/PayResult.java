package com.bridetra.platform.single.result;

/** An MM purchase result: MM's order id (or null) and the text shown for it. */
public class PayResult {
	final String orderId;
	final String text;

	public PayResult(String orderId, String text) {
		this.orderId = orderId;
		this.text = text;
	}
}
