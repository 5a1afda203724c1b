/*
 * Handles the reply to a nickname update whose request was issued through
 * NicknameSubmitClickListener, and reaches the account activity via owner.parent.activity. Both
 * outcomes make the dialog's left button clickable again. Success persists the nickname and user
 * id through SessionManager, updates the activity's nickname label and field, closes the dialog
 * and broadcasts a nickname-update intent. Failure shows the message for the error code in the
 * dialog's text view and keeps the dialog open.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.content.Intent;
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

    class NicknameDialogCallback implements RequestCallback {
        final NicknameSubmitClickListener owner;
        private final TextView nicknameText;
        private final LinearLayout loadingLayout;
        private final ImageButton leftButton;
        private final EditText nicknameInput;
        private final Dialog dialog;
        private final String nickname;

        NicknameDialogCallback(NicknameSubmitClickListener owner, TextView nicknameText, LinearLayout loadingLayout, ImageButton leftButton, EditText nicknameInput, Dialog dialog, String nickname) {
            this.owner = owner;
            this.nicknameText = nicknameText;
            this.loadingLayout = loadingLayout;
            this.leftButton = leftButton;
            this.nicknameInput = nicknameInput;
            this.dialog = dialog;
            this.nickname = nickname;
        }

        @Override
        public void onProgress(long total, long current, int tag) {
        }

        @Override
        public void onRequestError(RequestError error, int tag) {
        }

        @Override
        public void onRequestSucceeded(int tag, ResponseData data, int from) {
            leftButton.setClickable(true);
            ProductInfo info = new ProductInfo();
            info.setUserId(this.owner.parent.activity.userId);
            this.owner.parent.activity.logDebug("mUserId == " + this.owner.parent.activity.userId);
            info.setNickName(this.nicknameInput.getText().toString());
            SessionManager.getInstance().saveUser(info);
            // Unlike NicknameChangeCallback, this also saves the user id on its own through
            // saveUserId, after saveUser.
            SessionManager.getInstance().saveUserId(this.owner.parent.activity.userId);
            this.owner.parent.activity.nickNameText.setText(this.nicknameInput.getText().toString());
            // The dialog is closed between the label text update and the label's requestLayout.
            // The null and isShowing checks skip dismiss when there is no open dialog.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.owner.parent.activity.nickNameText.requestLayout();
            this.owner.parent.activity.nickName = this.nickname;
            // The intent carries only the update-nickname action and no extras, so any receiver
            // must read the new value from its own source.
            this.owner.parent.activity.sendBroadcast(new Intent("com.bridetra.competition.nonchess.update.nickname"));
        }

        @Override
        public void onRequestFailed(int tag, int status, int errorCode, String message) {
            // The message view is restored and the loading layout hidden before the text is
            // chosen. Every failure, including unlisted codes, therefore ends with the button
            // usable and the spinner gone.
            this.nicknameText.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
            this.leftButton.setClickable(true);
            // The error code picks a named string for the dialog message, and -1 and -99999 show
            // the same text. For example, -10001 shows dk_status_complete_nickname_10001.
            switch (errorCode) {
                case -10005:
                    this.nicknameText.setText(this.owner.parent.activity.getStringByName("dk_status_complete_nickname_10005"));
                    return;
                case -10003:
                    this.nicknameText.setText(this.owner.parent.activity.getStringByName("dk_status_complete_nickname_10003"));
                    return;
                case -10002:
                    this.nicknameText.setText(this.owner.parent.activity.getStringByName("dk_status_complete_nickname_10002"));
                    return;
                case -10001:
                    this.nicknameText.setText(this.owner.parent.activity.getStringByName("dk_status_complete_nickname_10001"));
                    return;
                case -1:
                    this.nicknameText.setText(this.owner.parent.activity.getStringByName("dk_status_complete_nickname_99999"));
                    return;
                // HTTP 504 and the client's refused and timeout codes share the network-failure
                // text.
                case 504:
                case HttpClient.ERROR_REFUSED:
                case HttpClient.ERROR_TIMEOUT:
                    this.nicknameText.setText(this.owner.parent.activity.getStringByName("dk_user_requesterror_net_dead"));
                    return;
                case 1004:
                    // Code 1004 skips the dialog message and calls the activity's session-invalid
                    // handler.
                    this.owner.parent.activity.onSessionInvalid();
                    return;
                case -99999:
                    this.nicknameText.setText(this.owner.parent.activity.getStringByName("dk_status_complete_nickname_99999"));
                    return;
                default:
                    return;
            }
        }
    }
