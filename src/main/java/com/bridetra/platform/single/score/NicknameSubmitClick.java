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
	private final String paramOne;
	private final String paramTwo;
	private final int paramNum;
	private final String paramThree;
	private final String paramFour;
	private final PrefsStore scoreStorage;
	private final Dialog resultDialog;
	private final int paramCount;
	private final TextView resultView;

	NicknameSubmitClick(ScoreDialogHelper owner, EditText nickInput, Activity activity, ImageButton submitButton,
			LinearLayout loadingLayout, String paramOne, String paramTwo, int paramNum, String paramThree,
			String paramFour, PrefsStore scoreStorage, Dialog resultDialog, int paramCount, TextView resultView) {
		this.owner = owner;
		this.nickInput = nickInput;
		this.activity = activity;
		this.submitButton = submitButton;
		this.loadingLayout = loadingLayout;
		this.paramOne = paramOne;
		this.paramTwo = paramTwo;
		this.paramNum = paramNum;
		this.paramThree = paramThree;
		this.paramFour = paramFour;
		this.scoreStorage = scoreStorage;
		this.resultDialog = resultDialog;
		this.paramCount = paramCount;
		this.resultView = resultView;
	}

	@Override
	public void onClick(View view) {
		String str = this.nickInput.getText().toString();
		if ((str == null) || ("".equals(str))) {
			String error = this.activity.getString(ResourceLookup.getStringId(this.activity, "dk_dialog_complete_nickname_error_null"));
			ToastUtil.show(this.activity, error);
		} else {
			if (str.length() < 2) {
				String editHint = this.activity.getString(ResourceLookup.getStringId(this.activity, "dk_nick_name_edit_hint"));
				ToastUtil.show(this.activity, editHint);
			} else {
				if (!NetworkUtil.isNetworkAvailable()) {
					String netError = this.activity.getString(ResourceLookup.getStringId(this.activity, "dk_payment_yeepay_net_error"));
					ToastUtil.show(this.activity, netError);
				} else {
					ProductInfo userForTag = SessionManager.getInstance().getCurrentUser();
					String uid = userForTag.getUserId();
					String token = userForTag.getSessionId();
					this.submitButton.setEnabled(false);
					String nicknameInput = this.nickInput.getText().toString();
					this.loadingLayout.setVisibility(View.VISIBLE);
					ServiceLocator.getService().uploadNickname(uid, token, nicknameInput, this.paramOne, this.paramTwo, this.paramNum, "", this.paramThree, this.paramFour, new NicknameUploadCallback(this, this.loadingLayout, uid, nicknameInput, scoreStorage, paramNum, submitButton, activity, resultDialog, paramCount, resultView));
				}
			}
		}
	}
}
