/*
 * Validates the change-password form on click and asks the account service to change the password
 * only when every check passes. It reads the activity's old, new and confirmation password fields
 * and checks, in a fixed order, that each is non-empty, that the old and new passwords pass the
 * format rule, that the new password differs from the old one, and that the confirmation matches.
 * The first failing check shows a toast and focuses the offending field. The service reports its
 * result to a PasswordChangeCallback built around this listener.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import com.bridetra.platform.single.service.AccountService;
import com.bridetra.platform.single.view.ClickDebouncer;

    class PasswordChangeClickListener implements View.OnClickListener {
        final DKAccountManagerActivity activity;

        PasswordChangeClickListener(DKAccountManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped, so one press cannot start two change requests.
            if (!ClickDebouncer.getInstance().isDoubleClick()) {
                String prePwd = this.activity.prePwdEdit.getText().toString();
                String newPwd = this.activity.newPwdEdit.getText().toString();
                String checkPwd = this.activity.checkNewPwdEdit.getText().toString();
                // Empty fields are reported in form order, so with all three empty only the
                // old-password message appears.
                if (prePwd == null || prePwd.length() == 0) {
                    this.activity.showToast("dk_pre_pwd_null");
                    this.activity.focusPrePwdError();
                } else if (newPwd == null || newPwd.length() == 0) {
                    this.activity.showToast("dk_new_pwd_null");
                    this.activity.focusNewPwdError();
                } else if (checkPwd == null || checkPwd.length() == 0) {
                    this.activity.showToast("dk_check_pwd_null");
                    this.activity.focusCheckNewPwdError();
                } else if (this.activity.isValidPassword(prePwd)) {
                    this.activity.prePwdEdit.setBackgroundResource(this.activity.getDrawableId("dk_edittext_selector"));
                    if (this.activity.isValidPassword(newPwd)) {
                        this.activity.newPwdEdit.setBackgroundResource(this.activity.getDrawableId("dk_edittext_selector"));
                        // When the new password repeats the old one, both new fields are cleared
                        // so the user retypes them together.
                        if (newPwd.equals(prePwd)) {
                            this.activity.showToast("dk_pre_new_pwd_same");
                            this.activity.newPwdEdit.setText("");
                            this.activity.checkNewPwdEdit.setText("");
                            this.activity.focusNewPwdError();
                        } else if (newPwd.equals(checkPwd)) {
                            this.activity.checkNewPwdEdit.setBackgroundResource(this.activity.getDrawableId("dk_edittext_selector"));
                            // Reached only after every check passes; the user and session ids come
                            // from the activity.
                            AccountService.getInstance().changePassword(this.activity.userId, this.activity.sessionId, prePwd, newPwd, new PasswordChangeCallback(this));
                        } else {
                            this.activity.showToast("dk_new_pwd_check_error");
                            this.activity.focusCheckNewPwdError();
                        }
                    } else {
                        this.activity.showToast("dk_new_pwd_rule_error");
                        this.activity.focusNewPwdError();
                    }
                } else {
                    this.activity.showToast("dk_pre_pwd_error");
                    this.activity.focusPrePwdError();
                }
            }
        }
    }
