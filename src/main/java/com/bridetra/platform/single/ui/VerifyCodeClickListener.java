/*
 * Handles the two buttons of the bind-phone view. The code button validates the phone number,
 * disables itself, starts a 60-second countdown through BindCountdownCallback and requests an SMS
 * code. The next button reads the entered code and, when the phone matches the one stored by
 * VerifyCodeCallback, asks AccountService to verify and bind, with BindPhoneCallback handling the
 * reply.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import com.bridetra.platform.single.service.AccountService;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.view.ClickDebouncer;

    class VerifyCodeClickListener implements View.OnClickListener {
        final DKAccountManagerActivity activity;

        VerifyCodeClickListener(DKAccountManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (v == this.activity.bindCodeButton) {
                this.activity.logDebug("获取验证码流程");
                // Spaces are stripped before the checks, so "123 4567 8901" becomes "12345678901",
                // which passes the length and leading-1 test.
                String phoneNum = this.activity.bindPhoneEdit.getText().toString().trim().replaceAll(" ", "");
                Exception exception = null;
                if (phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
                    this.activity.showToast("dk_please_input_correct_phone_num");
                    this.activity.focusBindPhoneError();
                } else {
                    try {
                        // The length and leading-1 checks alone let through non-digits such as
                        // "1234567890a". parseLong rejects those, and the caught exception selects
                        // the dk_phone_edit_wrong message.
                        Long.parseLong(phoneNum);
                    } catch (Exception e) {
                        exception = e;
                    }
                    if (exception != null) {
                        this.activity.showToast("dk_phone_edit_wrong");
                        this.activity.focusBindPhoneError();
                    } else {
                        this.activity.bindPhoneEdit.setBackgroundResource(this.activity.getDrawableId("dk_edittext_selector"));
                        this.activity.disableVerifyButton(this.activity.bindCodeButton);
                        // The new CountdownTask is stored on the activity before posting, so
                        // VerifyCodeCallback can remove this exact runnable if the request fails.
                        this.activity.bindCountdown = this.activity.new CountdownTask(60, new BindCountdownCallback(this));
                        this.activity.handler.post(this.activity.bindCountdown);
                        AccountService.getInstance().sendSmsCode(phoneNum, this.activity.sessionId, 2, new VerifyCodeCallback(this));
                    }
                }
            } else if (v == this.activity.bindNextLayout) {
                // Only the next button is debounced; the code button instead is disabled once its
                // input passes validation.
                if (!ClickDebouncer.getInstance().isDoubleClick()) {
                    this.activity.logDebug("绑定手机流程");
                    if (this.activity.bindVerifyEdit.getText() != null) {
                        String newVerifyCode = this.activity.bindVerifyEdit.getText().toString().trim();
                        this.activity.pendingBindPhone = this.activity.bindPhoneEdit.getText().toString().trim();
                        this.activity.pendingBindPhone = this.activity.pendingBindPhone.replaceAll(" ", "");
                        String lastAccessTime = PrefsStore.getInstance(this.activity).get("dk_bind_phone_verifycode_last_accesstime");
                        String oldPhoneNum = PrefsStore.getInstance(this.activity).get("dk_bind_phone_verifycode_phone_number");
                        if (newVerifyCode.equals("")) {
                            this.activity.showToast("dk_please_input_verify_code");
                            this.activity.focusBindVerifyError();
                            return;
                        }
                        this.activity.bindVerifyEdit.setBackgroundResource(this.activity.getDrawableId("dk_edittext_selector"));
                        // The phone is checked against the number saved by the last successful
                        // code request. A different or missing saved number shows a mismatch toast
                        // and sends nothing.
                        if (!this.activity.pendingBindPhone.equals(oldPhoneNum)) {
                            this.activity.showToast("dk_phone_verify_not_match");
                        } else {
                            AccountService.getInstance().verifyAndBind(this.activity.pendingBindPhone, newVerifyCode, lastAccessTime, this.activity.sessionId, new BindPhoneCallback(this.activity, this.activity.pendingBindPhone, "dk_bind_phone_success"));
                        }
                    }
                }
            }
        }
    }
