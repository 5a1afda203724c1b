/*
 * Reports the result of a password change to the user through the activity held by
 * PasswordChangeClickListener. Success shows a toast, starts a new DKAccountManagerActivity and
 * posts FinishActivityRunnable 100 ms later on the activity's handler. Errors map the code to a
 * toast, except 1004, which goes to the session-invalid handler.
 */
package com.bridetra.platform.single.ui;

import android.content.Intent;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.service.OrderCallback;

        class PasswordChangeCallback implements OrderCallback {
            final PasswordChangeClickListener owner;

            PasswordChangeCallback(PasswordChangeClickListener owner) {
                this.owner = owner;
            }

            @Override
            public void onResult(int tag, Object result) {
                this.owner.activity.showToast("dk_modify_pwd_success_hint");
                this.owner.activity.startActivity(new Intent(this.owner.activity, DKAccountManagerActivity.class));
                // The runnable runs 100 ms after startActivity is issued, on the activity's
                // handler.
                this.owner.activity.handler.postDelayed(new FinishActivityRunnable(this), 100L);
            }

            @Override
            public void onError(int tag, int code, String message) {
                switch (code) {
                    case 504:
                    case HttpClient.ERROR_REFUSED:
                    case HttpClient.ERROR_TIMEOUT:
                        this.owner.activity.showToast("dk_user_requesterror_net_dead");
                        return;
                    case 1003:
                        this.owner.activity.showToast("dk_pwd_pre_error");
                        return;
                    case 1004:
                        this.owner.activity.onSessionInvalid();
                        return;
                    default:
                        // Every code not listed above gets the generic password-change-failed
                        // toast.
                        this.owner.activity.showToast("dk_pwd_modify_failed");
                        return;
                }
            }

            @Override
            public void onComplete(int tag) {
            }

            @Override
            public void onCancel(int tag) {
            }
        }
