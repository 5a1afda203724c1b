/*
 * Handles the reply to a score upload tied to a nickname. On success it stores the score and new
 * rank, then either reports to DKProCallbackListener or, when useSdkDialog is set, shows the
 * first-upload dialog titled with the nickname and the welcome string. On error the same flag
 * chooses between calling onFailed and showing the upload-failed dialog.
 */
package com.bridetra.platform.single.score;

import android.app.Activity;

import com.bridetra.platform.single.callback.DKProCallbackListener;
import com.bridetra.platform.single.net.response.RankResponse;
import com.bridetra.platform.single.service.OrderCallback;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceLookup;

class ScoreUploadWithNameCallback implements OrderCallback {
	final ScoreDialogHelper parent;
	private final PrefsStore scoreStorage;
	private final int score;
	private final int bestRank;
	private final String nickname;
	private final Activity activity;

	ScoreUploadWithNameCallback(ScoreDialogHelper parent, PrefsStore scoreStorage, int score, int bestRank,
			String nickname, Activity activity) {
		this.parent = parent;
		this.scoreStorage = scoreStorage;
		this.score = score;
		this.bestRank = bestRank;
		this.nickname = nickname;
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
		int currentRanking = ((RankResponse) result).getNewRank();
		// Storage is written before the branch, so the callback path and the dialog path both keep
		// the same best score and rank.
		this.scoreStorage.putInt("dk_competition_nonchess_bests_value", this.score);
		this.scoreStorage.putInt("dk_competition_nonchess_rank_best_number", currentRanking);
		parent.log("currentRanking == " + currentRanking);
		if (!parent.useSdkDialog) {
			parent.log("走数据接口，通知CP，成绩上传成功");
			DKProCallbackListener.onSuccess(this.score, currentRanking, this.bestRank);
		} else {
			parent.log("弹窗提示，成绩上传成功！");
			// For a nickname "abc" the title is "abc" followed directly by the welcome string,
			// with no separator added.
			String title = this.nickname + activity.getString(ResourceLookup.getStringId(activity, "dk_welecome"));
			parent.createFirstUploadDialog(this.activity, title, this.score, currentRanking,
					this.bestRank).show();
		}
	}

	@Override
	public void onCancel(int requestId) {

	}
}
