/*
 * Checks a nickname typed into a dialog and, if it passes, uploads it with the competition score
 * through the service from ServiceLocator. The checks run in order: empty input, fewer than two
 * characters, then network availability; each failure shows a toast and stops. On success the
 * handler disables the submit button, shows the loading layout and hands the dialog widgets and
 * score values to a NicknameUploadCallback, which restores the UI and updates storage when the
 * request ends.
 */
package com.bridetra.platform.single.score;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.platform.single.util.ToastUtil;

class NicknameSubmitClick implements android.view.View.OnClickListener {
	final ScoreDialogHelper owner;
	private final EditText nickInput;
	private final Activity activity;
	private final ImageButton submitButton;
	private final LinearLayout loadingLayout;
	private final String competitionId;
	private final String eventId;
	private final int score;
	private final String eventDate;
	private final String remark;
	private final PrefsStore scoreStorage;
	private final Dialog resultDialog;
	/**
	 * Best rank before this upload; it is passed through to the callback for the follow-up dialog.
	 */
	private final int bestRank;
	private final TextView resultView;

	NicknameSubmitClick(ScoreDialogHelper owner, EditText nickInput, Activity activity, ImageButton submitButton,
			LinearLayout loadingLayout, String competitionId, String eventId, int score, String eventDate,
			String remark, PrefsStore scoreStorage, Dialog resultDialog, int bestRank, TextView resultView) {
		this.owner = owner;
		this.nickInput = nickInput;
		this.activity = activity;
		this.submitButton = submitButton;
		this.loadingLayout = loadingLayout;
		this.competitionId = competitionId;
		this.eventId = eventId;
		this.score = score;
		this.eventDate = eventDate;
		this.remark = remark;
		this.scoreStorage = scoreStorage;
		this.resultDialog = resultDialog;
		this.bestRank = bestRank;
		this.resultView = resultView;
	}

	@Override
	public void onClick(View view) {
		String nickname = this.nickInput.getText().toString();
		if ((nickname == null) || ("".equals(nickname))) {
			ToastUtil.show(this.activity, this.activity.getString(ResourceLookup.getStringId(this.activity, "dk_dialog_complete_nickname_error_null")));
		} else {
			// For example, "a" (length 1) shows the hint toast, while "ab" goes on to the network
			// check.
			if (nickname.length() < 2) {
				ToastUtil.show(this.activity, this.activity.getString(ResourceLookup.getStringId(this.activity, "dk_nick_name_edit_hint")));
			} else {
				if (!NetworkUtil.isNetworkAvailable()) {
					ToastUtil.show(this.activity, this.activity.getString(ResourceLookup.getStringId(this.activity, "dk_payment_yeepay_net_error")));
				} else {
					// The current user's id and session id are sent along with the nickname
					// upload.
					ProductInfo user = SessionManager.getInstance().getCurrentUser();
					String uid = user.getUserId();
					String token = user.getSessionId();
					// The button stays disabled until onError or onResult of
					// NicknameUploadCallback enables it again, which prevents duplicate
					// submissions while the request runs.
					this.submitButton.setEnabled(false);
					String nicknameInput = this.nickInput.getText().toString();
					this.loadingLayout.setVisibility(View.VISIBLE);
					// Only the nickname, ids, score, date and remark go to the service; the
					// widgets and storage are carried in the callback for use when the response
					// arrives.
					ServiceLocator.getService().uploadNickname(uid, token, nicknameInput, this.competitionId, this.eventId, this.score, "", this.eventDate, this.remark, new NicknameUploadCallback(this, this.loadingLayout, uid, nicknameInput, scoreStorage, score, submitButton, activity, resultDialog, bestRank, resultView));
				}
			}
		}
	}
}
