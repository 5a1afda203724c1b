/*
 * Click handler that hides its dialog if it is still showing, then reports failure through
 * DKProCallbackListener.onFailed with the code fixed at construction.
 */
package com.bridetra.platform.single.score;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.callback.DKProCallbackListener;

class DismissAndFailClick implements android.view.View.OnClickListener {
	final ScoreDialogHelper owner;
	private final Dialog dialog;
	private final int failCode;

	DismissAndFailClick(ScoreDialogHelper owner, Dialog dialog, int failCode) {
		this.owner = owner;
		this.dialog = dialog;
		this.failCode = failCode;
	}

	@Override
	public void onClick(View view) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		// Reported even when the dialog was null or already hidden.
		DKProCallbackListener.onFailed(failCode);
	}
}
