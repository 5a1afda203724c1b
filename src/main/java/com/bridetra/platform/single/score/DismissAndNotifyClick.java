package com.bridetra.platform.single.score;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.callback.DKProCallbackListener;

class DismissAndNotifyClick implements android.view.View.OnClickListener {
	final ScoreDialogHelper owner;
	private final Dialog dialog;
	private final int notifyCode;
	private final int notifyArg1;
	private final int notifyArg2;

	DismissAndNotifyClick(ScoreDialogHelper owner, Dialog dialog, int notifyCode, int notifyArg1, int notifyArg2) {
		this.owner = owner;
		this.dialog = dialog;
		this.notifyCode = notifyCode;
		this.notifyArg1 = notifyArg1;
		this.notifyArg2 = notifyArg2;
	}

	@Override
	public void onClick(View view) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			DKProCallbackListener.onSuccess(notifyCode, notifyArg1, notifyArg2);
		}
	}
}
