/*
 * Click handler that hides a still-showing dialog, then reports failure with the fixed code 1001,
 * where DismissAndFailClick takes its code at construction.
 */
package com.bridetra.platform.single.score;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.callback.DKProCallbackListener;

class DismissAndNetErrorClick implements android.view.View.OnClickListener {
	final ScoreDialogHelper owner;
	private final Dialog dialog;

	DismissAndNetErrorClick(ScoreDialogHelper owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		// Sent whether or not a dialog was dismissed.
		DKProCallbackListener.onFailed(1001);
	}
}
