package com.bridetra.platform.single.callback;

/** The game's listener for pending orders that the server reports paid. */
public interface DKOrderQueryListener {
	void onOrderPaymentSuccess(String orderId, String extraInfo, String productId);
}
