/*
 * Closes a result dialog on click and passes its stored score, rank and previous best rank to
 * DKProCallbackListener.onSuccess.
 */
package com.bridetra.platform.single.score;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.callback.DKProCallbackListener;

class DismissAndSucceedClick implements android.view.View.OnClickListener {
	final ScoreDialogHelper owner;
	private final Dialog dialog;
	private final int score;
	private final int rank;
	private final int prevBestRank;

	DismissAndSucceedClick(ScoreDialogHelper owner, Dialog dialog, int score, int rank, int prevBestRank) {
		this.owner = owner;
		this.dialog = dialog;
		this.score = score;
		this.rank = rank;
		this.prevBestRank = prevBestRank;
	}

	@Override
	public void onClick(View view) {
		// When the dialog is null or already hidden, nothing is dismissed and no success is
		// reported, which blocks duplicate reports from repeated taps.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			DKProCallbackListener.onSuccess(score, rank, prevBestRank);
		}
	}
}
