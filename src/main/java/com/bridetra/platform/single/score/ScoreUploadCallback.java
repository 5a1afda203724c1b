/*
 * Handles a score upload reply and writes nothing to storage. On success it always reports the
 * score, new rank and earlier best rank to DKProCallbackListener, and when useSdkDialog is set it
 * also shows the record-breaking dialog. On error it either calls onFailed or shows the
 * upload-failed dialog.
 */
package com.bridetra.platform.single.score;

import android.app.Activity;

import com.bridetra.platform.single.callback.DKProCallbackListener;
import com.bridetra.platform.single.net.response.RankResponse;
import com.bridetra.platform.single.service.OrderCallback;
import com.bridetra.platform.single.util.ResourceLookup;

class ScoreUploadCallback implements OrderCallback {
	final ScoreDialogHelper parent;
	private final int score;
	private final int bestRank;
	private final Activity activity;

	ScoreUploadCallback(ScoreDialogHelper parent, int score, int bestRank, Activity activity) {
		this.parent = parent;
		this.score = score;
		this.bestRank = bestRank;
		this.activity = activity;
	}

	@Override
	public void onComplete(int requestId) {
	}

	@Override
	public void onError(int requestId, int errorCode, String errorMessage) {
		if (!parent.useSdkDialog) {
			parent.log("通知CP，上传成绩失败！");
			DKProCallbackListener.onFailed(errorCode);
		} else {
			parent.log("弹窗提示，成绩上传失败！");
			parent.createUploadFailedDialog(activity,
					this.score, errorCode).show();
		}
	}

	@Override
	public void onResult(int requestId, Object result) {
		parent.log("上传成功！");
		// Assumes the result is a RankResponse; any other type throws ClassCastException.
		int currentRanking = ((RankResponse) result)
				.getNewRank();
		parent.log("currentRanking == " + currentRanking);
		if (!parent.useSdkDialog) {
			parent.log("走数据接口，通知CP！");
			DKProCallbackListener.onSuccess(this.score, currentRanking,
					this.bestRank);
		} else {
			parent.log("不走数据接口，弹窗！");
			// In dialog mode the success callback still fires before the dialog is shown, so the
			// listener is notified on both paths.
			DKProCallbackListener.onSuccess(this.score, currentRanking,
					this.bestRank);
			int alertTitle = ResourceLookup.getStringId(activity,
					"dk_break_recored_title");
			// The progress argument is currentRanking minus bestRank, so a best of 10 and a new
			// rank of 4 pass -6.
			parent.createBreakingRecordDialog(
					this.activity,
					alertTitle,
					this.score,
					currentRanking,
					currentRanking - this.bestRank,
					this.bestRank).show();
		}

	}

	@Override
	public void onCancel(int requestId) {

	}
}
