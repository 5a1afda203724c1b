/*
 * Receives the result of a score upload. On success it stores the score and new rank, then either
 * shows the helper's record-breaking dialog or reports success to DKProCallbackListener, depending
 * on the helper's useSdkDialog flag. Errors split on the same flag, showing the upload-failed
 * dialog or calling onFailed.
 */
package com.bridetra.platform.single.score;

import android.app.Activity;

import com.bridetra.platform.single.callback.DKProCallbackListener;
import com.bridetra.platform.single.net.response.RankResponse;
import com.bridetra.platform.single.service.OrderCallback;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceLookup;

class RankProgressUploadCallback implements OrderCallback {
	final ScoreDialogHelper parent;
	private final int bestRank;
	private final PrefsStore scoreStorage;
	private final int score;
	private final Activity activity;

	RankProgressUploadCallback(ScoreDialogHelper parent, int bestRank, PrefsStore scoreStorage, int score,
			Activity activity) {
		this.parent = parent;
		this.bestRank = bestRank;
		this.scoreStorage = scoreStorage;
		this.score = score;
		this.activity = activity;
	}

	@Override
	public void onComplete(int requestId) {
	}

	@Override
	public void onError(int requestId, int errorCode, String errorMessage) {
		if (!parent.useSdkDialog) {
			parent.log("走数据接口，直接通知CP！");
			DKProCallbackListener.onFailed(errorCode);
		} else {
			parent.log("弹窗提示，成绩上传失败！");
			parent.createUploadFailedDialog(activity, this.score, errorCode).show();
		}
	}

	@Override
	public void onResult(int requestId, Object result) {
		parent.log("成绩上传成功！");
		int newRank = ((RankResponse) result).getNewRank();
		parent.log("newRank == " + newRank);
		// The value is positive when the player moved up: a best rank of 10 and a new rank of 4
		// give 6.
		int rankProgress = this.bestRank - newRank;
		parent.log("rankProgress == " + rankProgress);
		// Storage is updated before the branch, so both display paths keep the new best score and
		// rank.
		this.scoreStorage.putInt("dk_competition_nonchess_bests_value", this.score);
		this.scoreStorage.putInt("dk_competition_nonchess_rank_best_number", newRank);
		if (parent.useSdkDialog) {
			parent.log("弹窗提示，成绩上传成功");
			// The title passed here is a string resource id, not text.
			parent.createBreakingRecordDialog(this.activity,
					ResourceLookup.getStringId(activity, "dk_break_recored_title"), this.score, newRank, rankProgress,
					this.bestRank).show();
		} else {
			parent.log("走数据接口，通知CP！");
			DKProCallbackListener.onSuccess(this.score, newRank, this.bestRank);
		}
	}

	@Override
	public void onCancel(int requestId) {

	}
}
