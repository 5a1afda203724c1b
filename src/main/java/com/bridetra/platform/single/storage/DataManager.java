/*
 * Lazily creates one process-wide DataManager. Its UserDao is built on the application context, so
 * only the first caller's Context is used; later callers' contexts are ignored.
 */
package com.bridetra.platform.single.storage;

import android.content.Context;

/** Hands out the one user store. */
public class DataManager {
	private static DataManager instance;
	private final UserStore userStore;

	private DataManager(Context context) {
		userStore = new UserDao(context.getApplicationContext());
	}

	public static synchronized DataManager getInstance(Context context) {
		if (instance == null) {
			instance = new DataManager(context);
		}
		return instance;
	}

	public UserStore getUserStore() {
		return userStore;
	}
}
