package com.bridetra.platform.single.alipay;

import android.app.ProgressDialog;
import android.content.Context;

/** The dialog shown while the Alipay app has the order. */
public class DialogHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
