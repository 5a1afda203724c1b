/*
 * Handles the server's reply to a nickname upload started by NicknameSubmitClick. On error it
 * hides the loading layout, enables the submit button again and writes a message for known error
 * codes into the result view, leaving the dialog open for another try. On success it saves the
 * user with the new nickname and records the score and new rank in storage. It then closes the
 * input dialog and shows the first-upload dialog built by the owning helper.
 */
package com.bridetra.platform.single.score;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.net.response.RankQueryResponse;
import com.bridetra.platform.single.service.OrderCallback;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceLookup;

class NicknameUploadCallback implements OrderCallback {
	/**
	 * Kept so the ScoreDialogHelper can be reached through parent.owner for logging and for
	 * creating the dialog.
	 */
	final NicknameSubmitClick parent;
	private final LinearLayout loadingLayout;
	private final String userId;
	private final String nickname;
	private final PrefsStore scoreStorage;
	private final int score;
	private final ImageButton submitButton;
	private final Activity activity;
	private final Dialog dialog;
	private final int bestRank;
	private final TextView resultView;

	NicknameUploadCallback(NicknameSubmitClick parent, LinearLayout loadingLayout, String userId,
			String nickname, PrefsStore scoreStorage, int score, ImageButton submitButton,
			Activity activity, Dialog dialog, int bestRank, TextView resultView) {
		this.parent = parent;
		this.loadingLayout = loadingLayout;
		this.userId = userId;
		this.nickname = nickname;
		this.scoreStorage = scoreStorage;
		this.score = score;
		this.submitButton = submitButton;
		this.activity = activity;
		this.dialog = dialog;
		this.bestRank = bestRank;
		this.resultView = resultView;
	}

	@Override
	public void onComplete(int requestId) {
	}

	@Override
	public void onError(int requestId, int errorCode, String errorMessage) {
		this.loadingLayout.setVisibility(View.GONE);
		this.submitButton.setEnabled(true);
		// Codes other than these cases leave the result text unchanged; 504, 1000 and 1001 all
		// show the same network message.
		switch (errorCode) {
		case -10001:
			// setText receives a string resource id here, so the view shows that resource's text
			// rather than a number.
			this.resultView.setText(ResourceLookup.getStringId(this.activity, "dk_status_complete_nickname_10001"));
			break;
		case -10002:
			this.resultView.setText(ResourceLookup.getStringId(this.activity, "dk_status_complete_nickname_10002"));
			break;
		case -10003:
			this.resultView.setText(ResourceLookup.getStringId(this.activity, "dk_status_complete_nickname_10003"));
			break;
		case -10005:
			this.resultView.setText(ResourceLookup.getStringId(this.activity, "dk_status_complete_nickname_10005"));
			break;
		case -99999:
			this.resultView.setText(ResourceLookup.getStringId(this.activity, "dk_status_complete_nickname_99999"));
			break;
		case 504:
			this.resultView.setText(ResourceLookup.getStringId(this.activity, "dk_user_requesterror_net_dead"));
			break;
		case 1000:
			this.resultView.setText(ResourceLookup.getStringId(this.activity, "dk_user_requesterror_net_dead"));
			break;
		case 1001:
			this.resultView.setText(ResourceLookup.getStringId(this.activity, "dk_user_requesterror_net_dead"));
			break;
		}
	}

	@Override
	public void onResult(int requestId, Object result) {
		parent.owner.log("onRequestSuccess()!");
		loadingLayout.setVisibility(View.GONE);
		// Assumes the result is a RankQueryResponse; any other type throws ClassCastException.
		int rankNew = ((RankQueryResponse) result).getNewRank();
		parent.owner.log("rankNew == " + rankNew);
		// A new ProductInfo with only the user id and nickname set is handed to saveUser.
		ProductInfo user = new ProductInfo();
		user.setUserId(userId);
		user.setNickName(this.nickname);
		SessionManager.getInstance().saveUser(user);
		// These keys hold the best score and its rank; the other upload callbacks write the same
		// keys.
		scoreStorage.putInt("dk_competition_nonchess_bests_value", score);
		scoreStorage.putInt("dk_competition_nonchess_rank_best_number", rankNew);
		this.submitButton.setEnabled(true);
		String title = this.nickname + activity.getString(ResourceLookup.getStringId(activity, "dk_welecome"));
		// The input dialog closes before the welcome dialog appears, so only one of them is on
		// screen.
		if ((this.dialog != null) && (this.dialog.isShowing()))
			this.dialog.dismiss();
		parent.owner.createFirstUploadDialog(activity , title, score,
				rankNew, bestRank).show();
	}

	@Override
	public void onCancel(int requestId) {

	}
}
