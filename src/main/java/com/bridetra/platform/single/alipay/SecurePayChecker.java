package com.bridetra.platform.single.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alipay.android.app.MobileSecurePay;

/** Whether the Alipay app, which takes the signed order, is on the phone. */
public class SecurePayChecker {
	final Activity activity;

	public SecurePayChecker(Activity activity) {
		this.activity = activity;
	}

	public boolean isMobileSpExist() {
		try {
			activity.getPackageManager().getPackageInfo(MobileSecurePay.PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
