/*
 * Reports the outcome of a score upload straight to DKProCallbackListener: the error code on
 * failure, or the score on success.
 */
package com.bridetra.platform.single.score;

import com.bridetra.platform.single.callback.DKProCallbackListener;
import com.bridetra.platform.single.service.OrderCallback;

class ScoreSubmitCallback implements OrderCallback {
	final ScoreDialogHelper owner;
	private final int score;

	ScoreSubmitCallback(ScoreDialogHelper owner, int score) {
		this.owner = owner;
		this.score = score;
	}

	@Override
	public void onComplete(int requestId) {
	}

	@Override
	public void onError(int requestId, int errorCode, String errorMessage) {
		DKProCallbackListener.onFailed(errorCode);
	}

	@Override
	public void onResult(int requestId, Object result) {
		// The response object is not read, and -1 is passed for both rank arguments.
		DKProCallbackListener.onSuccess(this.score, -1, -1);
	}

	@Override
	public void onCancel(int requestId) {
	}
}
