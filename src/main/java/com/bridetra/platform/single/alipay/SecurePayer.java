package com.bridetra.platform.single.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.android.app.MobileSecurePay;

/** Hands a signed order to the Alipay app; its answer comes to the handler as message `what`. */
public class SecurePayer {

	public boolean pay(final String payInfo, final Handler handler, final int what, Activity activity) {
		new Thread(new Runnable() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(what, MobileSecurePay.pay(payInfo)));
			}
		}).start();
		return true;
	}
}
