package com.bridetra.platform.single.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** This device's id for the DK server: the Android id, or one made once and kept. */
public class UdidProvider {

	public static String getUdid(Context context) {
		String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (udid != null && udid.length() > 0) {
			return udid;
		}
		PrefsStore prefs = PrefsStore.getInstance(context);
		udid = prefs.get("dk_udid");
		if (udid == null) {
			udid = UUID.randomUUID().toString().replace("-", "");
			prefs.put("dk_udid", udid);
		}
		return udid;
	}
}
