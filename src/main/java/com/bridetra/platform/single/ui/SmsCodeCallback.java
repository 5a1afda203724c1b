package com.bridetra.platform.single.ui;

import android.widget.Button;

import com.bridetra.platform.single.net.response.VerifyCodeResponse;
import com.bridetra.platform.single.service.OrderCallback;

/**
 * The verify code SMS for checking the bound phone or binding a new one: keeps the time it was sent
 * (verifyCodeAcceptTime) and the phone (verifyCodePhone); on a failure the button counts no more.
 */
class SmsCodeCallback implements OrderCallback {
	private final DKAccountManagerActivity activity;
	private final Button button;
	private final DKAccountManagerActivity.CountdownTask countdown;

	SmsCodeCallback(DKAccountManagerActivity activity, Button button, DKAccountManagerActivity.CountdownTask countdown) {
		this.activity = activity;
		this.button = button;
		this.countdown = countdown;
	}

	@Override
	public void onResult(int tag, Object result) {
		// The result is taken to be a VerifyCodeResponse. Any other type throws ClassCastException
		// here.
		VerifyCodeResponse response = (VerifyCodeResponse) result;
		activity.verifyCodeAcceptTime = response.getAcceptTime();
		activity.verifyCodePhone = response.getPhoneNumber();
	}

	@Override
	public void onError(int tag, int code, String message) {
		// 1012 is the phone-already-bound reply, as when binding a number another user holds.
		// Other codes go to showCommonError first, and the generic failure toast shows only when
		// that returns false.
		if (code == 1012) {
			activity.showToast("dk_phone_yet_bind");
		} else if (!BindPhoneCallback.showCommonError(activity, code)) {
			activity.showToast("dk_get_verify_code_failed");
		}
		// On any error the countdown stops and the button is enabled again with its first label,
		// so the user can ask for a new code at once.
		activity.handler.removeCallbacks(countdown);
		activity.enableVerifyButton(button);
		button.setText(activity.getStringByName("dk_btn_string_get_verify_code"));
	}

	@Override
	public void onComplete(int tag) {
	}

	@Override
	public void onCancel(int tag) {
	}
}
