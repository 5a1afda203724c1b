/*
 * Carries an order id and an int order status beside ResponseData's shared fields; the status
 * reads 0 until setOrderStatus runs.
 */
package com.bridetra.platform.single.net.response;

public class PayResponse extends ResponseData {
	private String orderId;
	private int orderStatus;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getOrderStatus() {
		return orderStatus;
	}
}
