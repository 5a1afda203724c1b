/*
 * Receives the outcome of the bind-phone SMS code request sent by VerifyCodeClickListener. On
 * success it stores the server's accept time and phone number in PrefsStore, and the bind step
 * later reads them to check the phone and send the accept time. On error it shows a toast for the
 * code, then stops the bind countdown and restores the verify button so the user can ask again.
 */
package com.bridetra.platform.single.ui;

import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.response.VerifyCodeResponse;
import com.bridetra.platform.single.service.OrderCallback;
import com.bridetra.platform.single.util.PrefsStore;

        class VerifyCodeCallback implements OrderCallback {
            final VerifyCodeClickListener owner;

            VerifyCodeCallback(VerifyCodeClickListener owner) {
                this.owner = owner;
            }

            @Override
            public void onError(int tag, int code, String message) {
                switch (code) {
                    case 504:
                    case HttpClient.ERROR_REFUSED:
                    case HttpClient.ERROR_TIMEOUT:
                        this.owner.activity.showToast("dk_user_requesterror_net_dead");
                        break;
                    case 1004:
                        this.owner.activity.onSessionInvalid();
                        break;
                    case 1012:
                        this.owner.activity.logDebug("111");
                        this.owner.activity.showToast("dk_phone_yet_bind");
                        break;
                    default:
                        this.owner.activity.logDebug("errrorCode == " + code);
                        this.owner.activity.logDebug("222");
                        this.owner.activity.showToast("dk_get_verify_code_failed");
                        break;
                }
                // These steps run after every error code, including 1004. Removing the posted
                // countdown stops further ticks, which would otherwise keep rewriting the button
                // label over the restored text.
                this.owner.activity.handler.removeCallbacks(this.owner.activity.bindCountdown);
                this.owner.activity.enableVerifyButton(this.owner.activity.bindCodeButton);
                this.owner.activity.bindCodeButton.setText(this.owner.activity.getStringByName("dk_btn_string_get_verify_code"));
            }

            @Override
            public void onResult(int tag, Object result) {
                VerifyCodeResponse smsResponse = (VerifyCodeResponse) result;
                String lastAccessTime = smsResponse.getAcceptTime();
                String phoneNumber = smsResponse.getPhoneNumber();
                // Both values are overwritten on each successful request, so the bind step matches
                // only the most recent code request.
                PrefsStore.getInstance(this.owner.activity).put("dk_bind_phone_verifycode_last_accesstime", lastAccessTime);
                PrefsStore.getInstance(this.owner.activity).put("dk_bind_phone_verifycode_phone_number", phoneNumber);
            }

            @Override
            public void onCancel(int tag) {
            }

            @Override
            public void onComplete(int tag) {
            }
        }
