package com.bridetra.platform.single.score;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.callback.DKProCallbackListener;

class DismissAndConfirmClick implements android.view.View.OnClickListener {
	final ScoreDialogHelper owner;
	private final Dialog dialog;
	private final int confirmCode;
	private final int confirmArg1;
	private final int confirmArg2;

	DismissAndConfirmClick(ScoreDialogHelper owner, Dialog dialog, int confirmCode, int confirmArg1, int confirmArg2) {
		this.owner = owner;
		this.dialog = dialog;
		this.confirmCode = confirmCode;
		this.confirmArg1 = confirmArg1;
		this.confirmArg2 = confirmArg2;
	}

	@Override
	public void onClick(View view) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			DKProCallbackListener.onSuccess(confirmCode, confirmArg1, confirmArg2);
		}
	}
}
