/*
 * Abstract check that maps a payment result code string to pass or fail.
 */
package com.bridetra.platform.single.listener;

public abstract class PaymentValidator {

	public abstract boolean validate(String resultCode);
}
