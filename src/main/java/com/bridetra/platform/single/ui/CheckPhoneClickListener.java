/*
 * One click listener serves both controls of the check-phone step. The get-code button starts a
 * 60-second countdown and asks for an SMS code to the bound phone. The next button sends the typed
 * code for checking. A passing check stops the countdown and switches the activity to the
 * modify-bind view. The countdown task, session id and code accept time all live on the activity
 * and are shared with SmsCodeCallback and the later step.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

import com.bridetra.platform.single.service.OrderCallback;
import com.bridetra.platform.single.service.AccountService;
import com.bridetra.platform.single.view.ClickDebouncer;

/** The bound phone checked by a verify code (tags 26, 27) before a new one is bound. */
class CheckPhoneClickListener implements View.OnClickListener {
	final DKAccountManagerActivity activity;

	CheckPhoneClickListener(DKAccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.checkPhoneCodeButton) {
			// The button is disabled and the countdown posted before the request goes, so a second
			// tap cannot ask for another SMS. SmsCodeCallback removes this same task if sending
			// fails.
			activity.disableVerifyButton(activity.checkPhoneCodeButton);
			activity.checkPhoneTask = activity.new CountdownTask(60,
					new ButtonCountdownCallback(activity, activity.checkPhoneCodeButton));
			activity.handler.post(activity.checkPhoneTask);
			// Flag 1 asks for a code to the phone already bound. ModifyBindClickListener passes 2
			// for a new phone.
			AccountService.getInstance().sendSmsCode(activity.bindPhone, activity.sessionId, 1,
					new SmsCodeCallback(activity, activity.checkPhoneCodeButton, activity.checkPhoneTask));
		} else if (v == activity.checkPhoneNextLayout && !ClickDebouncer.getInstance().isDoubleClick()) {
			String verifyCode = activity.checkPhoneVerifyEdit.getText().toString().trim();
			if (verifyCode.equals("")) {
				activity.showToast("dk_please_input_verify_code");
				activity.focusCheckVerifyError();
				return;
			}
			// The accept time that SmsCodeCallback recorded from the SMS reply goes along with the
			// typed code.
			AccountService.getInstance().checkVerifyCode(verifyCode, activity.verifyCodeAcceptTime, activity.sessionId,
					new OrderCallback() {
						public void onResult(int tag, Object result) {
							// Removing the task stops the countdown from writing to a button that
							// the new view has replaced.
							activity.handler.removeCallbacks(activity.checkPhoneTask);
							activity.setupModifyBindView();
						}

						public void onError(int tag, int code, String message) {
							// Every error that is not a network or session failure reads as a
							// wrong code, and focus returns to the code field.
							if (!BindPhoneCallback.showCommonError(activity, code)) {
								activity.showToast("dk_verifycode_error");
								activity.focusCheckVerifyError();
							}
						}

						public void onComplete(int tag) {
						}

						public void onCancel(int tag) {
						}
					});
		}
	}
}
