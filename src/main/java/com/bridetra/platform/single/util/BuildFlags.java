package com.bridetra.platform.single.util;

import com.bridetra.platform.single.order.query.OrderQueryTask;

/** The SDK's build switches and shared codes. */
public class BuildFlags {
	public static final boolean DEBUG = false;
	/** the SMS text carries the order id after the channel's code */
	public static final boolean attachSmsContent = true;
	/** the carrier whose channel amounts are read */
	public static String operatorCode = "";
	/** the status code given to the game's listener when a payment fails */
	public static final int PAYMENT_FAILED = 2;
	/** the query task of the pending card orders, started once a card order is pending */
	public static OrderQueryTask queryTask = null;
}
