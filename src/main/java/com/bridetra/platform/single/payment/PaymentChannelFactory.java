/*
 * Maps a PaymentType to a new, unconfigured channel, one fresh instance per call; the caller must
 * still call launch with the arguments that channel expects.
 */
package com.bridetra.platform.single.payment;

public class PaymentChannelFactory {
	
	public enum PaymentType{
		Alipayment,
		HuafubaoPayment,
		MMPayment,
		SMSPayment,
		YeePayment
	}
	
	public static PaymentChannel createChannel(PaymentType type){
		PaymentChannel channel = null;
		// A null type throws NullPointerException here; the default branch returns null.
		switch (type){
		case Alipayment:
			channel = new AlipayPayment();
			break;
		case HuafubaoPayment:
			channel = new HuafubaoPayment();
			break;
		case MMPayment:
			channel = new MMPayment();
			break;
		case SMSPayment:
			channel = new SmsPaymentTask();
			break;
		case YeePayment:
			channel = new ItemPaymentTask();
			break;
		default:
			break;
		}
		
		return channel;
	}
	
}
