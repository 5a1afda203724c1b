/*
 * Carries one int order status beside ResponseData's shared fields; it is 0 until set.
 */
package com.bridetra.platform.single.net.response;

public class RechargeResponse extends ResponseData {
	private int orderStatus;

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getOrderStatus() {
		return orderStatus;
	}
}
