package com.bridetra.platform.single.score;

import android.app.Activity;
import android.app.Dialog;

import com.bridetra.platform.single.callback.DKProCallbackListener;
import com.bridetra.platform.single.net.response.RankResponse;
import com.bridetra.platform.single.service.OrderCallback;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceLookup;

class ScoreUploadWithNameCallback implements OrderCallback {
	final ScoreDialogHelper parent;
	private final PrefsStore scoreStorage;
	private final int paramOne;
	private final int paramTwo;
	private final String nickname;
	private final Activity activity;

	ScoreUploadWithNameCallback(ScoreDialogHelper parent, PrefsStore scoreStorage, int paramOne, int paramTwo,
			String nickname, Activity activity) {
		this.parent = parent;
		this.scoreStorage = scoreStorage;
		this.paramOne = paramOne;
		this.paramTwo = paramTwo;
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
			Dialog errorDialog = parent.createUploadFailedDialog(activity, this.paramOne, errorCode);
			errorDialog.show();
		}
	}

	@Override
	public void onResult(int requestId, Object result) {
		parent.log("成绩上传成功！");
		RankResponse data = (RankResponse) result;
		int currentRanking = data.getNewRank();
		this.scoreStorage.putInt("dk_competition_nonchess_bests_value", this.paramOne);
		this.scoreStorage.putInt("dk_competition_nonchess_rank_best_number", currentRanking);
		parent.log("currentRanking == " + currentRanking);
		if (!parent.useSdkDialog) {
			parent.log("走数据接口，通知CP，成绩上传成功");
			DKProCallbackListener.onSuccess(this.paramOne, currentRanking, this.paramTwo);
		} else {
			parent.log("弹窗提示，成绩上传成功！");
			String str = this.nickname + activity.getString(ResourceLookup.getStringId(activity, "dk_welecome"));
			Dialog dialog = parent.createFirstUploadDialog(this.activity, str, this.paramOne, currentRanking,
					this.paramTwo);
			dialog.show();
		}
	}

	@Override
	public void onCancel(int requestId) {

	}
}
