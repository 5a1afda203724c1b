package com.bridetra.platform.single.callback;

/** The pay screen an order reports to (the pay centre, the card recharge). */
public interface PaymentCallback {
	void closeActivity();

	void onPaymentStep(int step);

	void onPaymentDismiss();

	String getExtraInfo();

	String getFailureMessage();

	String getCallbackUrl();
}
