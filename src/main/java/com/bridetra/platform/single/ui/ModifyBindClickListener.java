/*
 * Handles both controls of the new-phone step. The code button checks the typed phone, starts a
 * 60-second countdown and asks for a code to that phone with flag 2. The bind button sends the
 * phone and code to AccountService.changePhone, and BindPhoneCallback saves the result and
 * restarts the screen. The phone typed at bind time must match the one SmsCodeCallback recorded as
 * the code's target.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

import com.bridetra.platform.single.service.AccountService;
import com.bridetra.platform.single.view.ClickDebouncer;

/** A new phone, with the verify code sent to it (tag 26), bound in place of the checked one (tag 25). */
class ModifyBindClickListener implements View.OnClickListener {
	final DKAccountManagerActivity activity;

	ModifyBindClickListener(DKAccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Read once for both buttons, trimmed and with inner spaces removed, so "138 0000 0001"
		// becomes 13800000001.
		String phone = activity.modifyBindPhoneEdit.getText().toString().trim().replaceAll(" ", "");
		if (v == activity.modifyBindCodeButton) {
			// Requires eleven digits starting with 1. For example, "1380000000x" has the right
			// length and first digit but fails the digits test.
			if (phone.length() != 11 || !phone.startsWith("1") || !phone.matches("\\d+")) {
				activity.showToast("dk_please_input_correct_phone_num");
				activity.focusModifyBindPhoneError();
				return;
			}
			activity.disableVerifyButton(activity.modifyBindCodeButton);
			activity.modifyBindCountdown = activity.new CountdownTask(60,
					new ButtonCountdownCallback(activity, activity.modifyBindCodeButton));
			activity.handler.post(activity.modifyBindCountdown);
			AccountService.getInstance().sendSmsCode(phone, activity.sessionId, 2,
					new SmsCodeCallback(activity, activity.modifyBindCodeButton, activity.modifyBindCountdown));
		} else if (v == activity.modifyBindNextLayout && !ClickDebouncer.getInstance().isDoubleClick()) {
			String verifyCode = activity.modifyBindVerifyEdit.getText().toString().trim();
			if (verifyCode.equals("")) {
				activity.showToast("dk_please_input_verify_code");
				activity.focusModifyBindVerifyError();
			} else if (!phone.equals(activity.verifyCodePhone)) {
				activity.showToast("dk_phone_verify_not_match");
				activity.focusModifyBindPhoneError();
			} else {
				// The request reuses the accept time from the SMS reply and reports success with
				// the modify-bind message.
				AccountService.getInstance().changePhone(phone, activity.sessionId, verifyCode,
						activity.verifyCodeAcceptTime, new BindPhoneCallback(activity, phone, "dk_modify_bind_success"));
			}
		}
	}
}
