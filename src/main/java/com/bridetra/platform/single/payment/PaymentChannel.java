/*
 * Base type for the payment channels; each channel's launch takes its own argument list.
 */
package com.bridetra.platform.single.payment;

public abstract class PaymentChannel {
	public abstract void launch(Object... params);
}
