/*
 * Handles the server reply to a nickname change sent by NicknameSubmitListener, which disabled the
 * dialog's submit button and showed the loading layout first. Both outcomes make that button
 * clickable again. Success persists the nickname with the user id through SessionManager, updates
 * the activity's nickname label and field, and closes the dialog; failure shows an error message
 * inside the dialog and leaves it open.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.storage.SessionManager;

    class NicknameChangeCallback implements RequestCallback {
        final NicknameSubmitListener owner;
        private final ImageButton leftButton;
        private final TextView nicknameText;
        private final LinearLayout loadingLayout;
        private final EditText nicknameInput;
        private final String nickname;
        private final Dialog dialog;

        NicknameChangeCallback(NicknameSubmitListener owner, ImageButton leftButton, TextView nicknameText, LinearLayout loadingLayout, EditText nicknameInput, String nickname, Dialog dialog) {
            this.owner = owner;
            this.leftButton = leftButton;
            this.nicknameText = nicknameText;
            this.loadingLayout = loadingLayout;
            this.nicknameInput = nicknameInput;
            this.nickname = nickname;
            this.dialog = dialog;
        }

        @Override
        public void onRequestError(RequestError error, int tag) {
        }

        @Override
        public void onRequestSucceeded(int tag, ResponseData data, int from) {
            // This undoes the setClickable(false) done in NicknameSubmitListener before sending,
            // so the user can submit again.
            this.leftButton.setClickable(true);
            // A fresh ProductInfo carries only the user id and the entered nickname before
            // SessionManager persists it.
            ProductInfo info = new ProductInfo();
            info.setUserId(this.owner.owner.activity.userId);
            this.owner.owner.activity.logDebug("mUserId == " + this.owner.owner.activity.userId);
            info.setNickName(this.nicknameInput.getText().toString());
            SessionManager.getInstance().saveUser(info);
            // The label shows the input text as read now, while nickName below gets the string
            // captured when the request was sent.
            this.owner.owner.activity.nickNameNormalText.setText(this.nicknameInput.getText().toString());
            this.owner.owner.activity.nickNameNormalText.requestLayout();
            this.owner.owner.activity.nickName = this.nickname;
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }

        @Override
        public void onProgress(long total, long current, int tag) {
        }

        @Override
        public void onRequestFailed(int tag, int status, int errorCode, String message) {
            this.leftButton.setClickable(true);
            // The message line that NicknameSubmitListener hid comes back, and the spinner is
            // hidden, so the error text set below is visible.
            this.nicknameText.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
            // Each listed error code selects a named string resource for the dialog's message
            // line, and -1 and -99999 share one message. For example, errorCode -10003 shows
            // dk_status_complete_nickname_10003.
            switch (errorCode) {
                case -10005:
                    this.nicknameText.setText(this.owner.owner.activity.getStringByName("dk_status_complete_nickname_10005"));
                    return;
                case -10003:
                    this.nicknameText.setText(this.owner.owner.activity.getStringByName("dk_status_complete_nickname_10003"));
                    return;
                case -10002:
                    this.nicknameText.setText(this.owner.owner.activity.getStringByName("dk_status_complete_nickname_10002"));
                    return;
                case -10001:
                    this.nicknameText.setText(this.owner.owner.activity.getStringByName("dk_status_complete_nickname_10001"));
                    return;
                case -1:
                    this.nicknameText.setText(this.owner.owner.activity.getStringByName("dk_status_complete_nickname_99999"));
                    return;
                // HTTP 504 and the client's refused and timeout codes all show the network-failure
                // message.
                case 504:
                case HttpClient.ERROR_REFUSED:
                case HttpClient.ERROR_TIMEOUT:
                    this.nicknameText.setText(this.owner.owner.activity.getStringByName("dk_user_requesterror_net_dead"));
                    return;
                case 1004:
                    // Code 1004 shows no message here and instead hands off to the activity's
                    // session-invalid handling.
                    this.owner.owner.activity.onSessionInvalid();
                    return;
                case -99999:
                    this.nicknameText.setText(this.owner.owner.activity.getStringByName("dk_status_complete_nickname_99999"));
                    return;
                // Unlisted codes leave the message text unchanged, though it is now visible and
                // the button is usable again.
                default:
                    return;
            }
        }
    }
