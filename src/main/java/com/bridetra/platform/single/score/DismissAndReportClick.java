package com.bridetra.platform.single.score;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.callback.DKProCallbackListener;

class DismissAndReportClick implements android.view.View.OnClickListener {
	final ScoreDialogHelper owner;
	private final Dialog dialog;
	private final int reportCode;
	private final int reportArg1;
	private final int reportArg2;

	DismissAndReportClick(ScoreDialogHelper owner, Dialog dialog, int reportCode, int reportArg1, int reportArg2) {
		this.owner = owner;
		this.dialog = dialog;
		this.reportCode = reportCode;
		this.reportArg1 = reportArg1;
		this.reportArg2 = reportArg2;
	}

	@Override
	public void onClick(View view) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			DKProCallbackListener.onSuccess(reportCode, reportArg1, reportArg2);
		}
	}
}
