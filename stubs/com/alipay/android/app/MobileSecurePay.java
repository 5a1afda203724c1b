/*
 * Stand-in for the Alipay app (package com.alipay.android.app) that takes a signed order and answers
 * "resultStatus={code};memo={text};result={...}". Billing: it answers unpaid (6001) unless a test's own
 * call to setPaid(true) says paid (9000, the order with success="true").
 */
package com.alipay.android.app;

public class MobileSecurePay {
	public static final String PACKAGE = "com.alipay.android.app";

	private static boolean paid = false;
	/** the last order handed over */
	public static String lastOrder;

	/** a test's own call: the next orders are paid (true) or not */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String pay(String order) {
		lastOrder = order;
		if (!paid) {
			return "resultStatus={6001};memo={the payment was not made};result={}";
		}
		return "resultStatus={9000};memo={};result={" + order + "&success=\"true\"}";
	}
}
