/*
 * Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat), the members the SDK calls.
 * Statistics only: it does nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void setSessionTimeOut(int seconds) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
