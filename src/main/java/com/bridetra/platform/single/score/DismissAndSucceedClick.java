package com.bridetra.platform.single.score;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.callback.DKProCallbackListener;

class DismissAndSucceedClick implements android.view.View.OnClickListener {
	final ScoreDialogHelper owner;
	private final Dialog dialog;
	private final int successCode;
	private final int successArg1;
	private final int successArg2;

	DismissAndSucceedClick(ScoreDialogHelper owner, Dialog dialog, int successCode, int successArg1, int successArg2) {
		this.owner = owner;
		this.dialog = dialog;
		this.successCode = successCode;
		this.successArg1 = successArg1;
		this.successArg2 = successArg2;
	}

	@Override
	public void onClick(View view) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			DKProCallbackListener.onSuccess(successCode, successArg1, successArg2);
		}
	}
}
