/*
 * Turns a dialog cancel into a Back key press on the given activity by calling its onKeyDown with
 * KEYCODE_BACK and a null event.
 */
package com.bridetra.platform.single.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class CancelListener implements DialogInterface.OnCancelListener {

	Activity activity;
	
	public CancelListener(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

}
