/*
 * Drives the bind-phone verify-code button during a countdown: each tick shows the retry label
 * with the remaining seconds, and finishing re-enables the button and restores its original label.
 */
package com.bridetra.platform.single.ui;

        class BindCountdownCallback implements DKAccountManagerActivity.CountdownCallback {
            final VerifyCodeClickListener owner;

            BindCountdownCallback(VerifyCodeClickListener owner) {
                this.owner = owner;
            }

            @Override
            public void onFinish() {
                this.owner.activity.enableVerifyButton(this.owner.activity.bindCodeButton);
                this.owner.activity.bindCodeButton.setText(this.owner.activity.getStringByName("dk_btn_string_get_verify_code"));
            }

            @Override
            public void onTick(int second) {
                // For example, a tick of 42 shows the retry-label text followed by "(42)".
                this.owner.activity.bindCodeButton.setText(String.valueOf(this.owner.activity.getStringByName("dk_get_verify_code_again")) + "(" + second + ")");
            }
        }
