/*
 * Stand-in for the Huafubao (UMPay phone bill) plugin, the members the SDK calls. setRequest starts the
 * plugin's pay screen for a result (request code 5554); under Robolectric nothing runs it, so a test hands
 * the activity answer() as that result. Billing: the answer is unpaid ("succ" false) unless a test's own
 * call to setPaid(true) says paid.
 */
package com.umpay.huafubao.plugin.android.intf;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public class Huafubao {
	public static final String ACTION_PAY = "com.umpay.huafubao.PAY";
	public static final int REQUEST_CODE = 5554;

	private static boolean paid = false;
	/** the last request the plugin took */
	public static HashMap<String, String> lastRequest;
	private final Activity activity;

	public Huafubao(Activity activity, HuafubaoListener listener) {
		this.activity = activity;
	}

	/** a test's own call: the next payments are paid (true) or not */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** the plugin's answer to the activity */
	public static Intent answer() {
		return new Intent().putExtra("succ", paid);
	}

	public boolean setRequest(HashMap<String, String> request, boolean showResult) {
		lastRequest = new HashMap<String, String>(request);
		Intent pay = new Intent(ACTION_PAY);
		pay.putExtra("request", lastRequest);
		pay.putExtra("showResult", showResult);
		activity.startActivityForResult(pay, REQUEST_CODE);
		return true;
	}
}
