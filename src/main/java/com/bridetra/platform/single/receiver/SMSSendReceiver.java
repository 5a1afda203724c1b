package com.bridetra.platform.single.receiver;

/** Names the log of the SMS sent results (SmsPaymentTask receives them). */
public class SMSSendReceiver {
}
