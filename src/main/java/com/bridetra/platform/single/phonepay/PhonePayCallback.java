package com.bridetra.platform.single.phonepay;

import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.umpay.huafubao.plugin.android.intf.HuafubaoListener;

/** Huafubao's error listener for the pay centre: the pay centre stops waiting. */
public class PhonePayCallback implements HuafubaoListener {
	final DKPayCenterActivity activity;

	public PhonePayCallback(DKPayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(int code, String message) {
		activity.onPaymentDismiss();
		return true;
	}
}
