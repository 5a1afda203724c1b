package com.bridetra.platform.single.phonepay;

import android.app.Activity;

import com.bridetra.platform.single.util.PhoneUtils;

/** Huafubao bills the SIM: it needs one that is ready. */
public class PhoneStateChecker {
	final Activity activity;

	public PhoneStateChecker(Activity activity) {
		this.activity = activity;
	}

	public boolean isPhoneStateAvailable() {
		return PhoneUtils.isSimReady(activity);
	}
}
