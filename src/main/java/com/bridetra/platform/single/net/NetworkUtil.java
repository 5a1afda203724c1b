/*
 * Reports the device's network state from the active NetworkInfo of the ConnectivityManager, which
 * it reaches through DKPlatform's application context. DKPlatform must therefore have that context
 * before either method is called.
 */
package com.bridetra.platform.single.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.single.DKPlatform;

public class NetworkUtil {

	/**
	 * Returns null when there is no ConnectivityManager or no active network, and both callers
	 * treat null as offline.
	 */
	private static NetworkInfo activeNetwork() {
		ConnectivityManager manager = (ConnectivityManager) DKPlatform.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** "wifi", the mobile network's subtype name, or "none" */
	public static String getConnectType() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return info.getSubtypeName() == null ? info.getTypeName() : info.getSubtypeName();
	}
}
