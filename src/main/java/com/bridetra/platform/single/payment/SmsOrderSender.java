package com.bridetra.platform.single.payment;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.bridetra.platform.single.order.OrderInfo;

/**
 * China Unicom bills 2 yuan an SMS: an amount of 4 or 6 goes as 2 or 3 texts of the order's code,
 * one after the other; the last carries the sent result for the order.
 */
public class SmsOrderSender extends Thread {
	static final int YUAN_PER_SMS = 2;

	final OrderInfo order;
	final String dest;
	final String text;
	final int count;
	final PendingIntent sentIntent;

	public SmsOrderSender(OrderInfo order, String dest, String code, String orderId, int amount,
			PendingIntent sentIntent) {
		this.order = order;
		this.dest = dest;
		// Every text is the same: the code followed by the order id.
		this.text = code + orderId;
		// Integer division turns 4 into 2 texts and 6 into 3. An amount of 5 gives 2, and 1 gives
		// 0. With 0, nothing is sent and no sent result comes, so OrderInfo.run fails the order
		// after 60 s.
		this.count = amount / YUAN_PER_SMS;
		this.sentIntent = sentIntent;
	}

	@Override
	public void run() {
		// OrderInfo.run measures its timeout from this. While it is still 0, the watcher's first
		// check already counts as timed out, so it must be set before the watcher starts.
		order.sendTime = System.currentTimeMillis();
		for (int i = 1; i <= count; i++) {
			// Only the last text carries sentIntent. Earlier texts report no result to the order.
			SmsManager.getDefault().sendTextMessage(dest, null, text, i == count ? sentIntent : null, null);
		}
	}
}
