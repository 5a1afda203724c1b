/*
 * Shows a toast from a string or string resource id, short by default; each call builds and shows
 * a new Toast at once.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void show(Context context, int textId, int duration) {
		Toast.makeText(context, textId, duration).show();
	}
}
