/*
 * Wraps one private SharedPreferences file, "dk_single_sdk", in a single shared instance; every
 * put commits synchronously, so the value is written before the call returns, and each getter
 * falls back to null, the given default or false.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's key-value settings, kept in SharedPreferences. */
public class PrefsStore {
	private static PrefsStore instance;
	private final SharedPreferences prefs;

	private PrefsStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("dk_single_sdk", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; after that the context
	 * argument is ignored.
	 */
	public static synchronized PrefsStore getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsStore(context);
		}
		return instance;
	}

	/** the value kept under the key, or null */
	public String get(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
