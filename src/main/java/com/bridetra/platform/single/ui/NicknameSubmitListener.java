/*
 * Validates the nickname typed into the dialog and, when it passes, sends the change request with
 * the activity's user id and session id. The checks run in order: empty input, fewer than 2
 * characters, then network availability. Each failing case shows a toast and sends nothing. Before
 * sending, it hides the old message line, shows the loading layout and disables the submit button;
 * NicknameChangeCallback receives the reply and restores them.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.parser.ServiceLocator;

        class NicknameSubmitListener implements View.OnClickListener {
            final NormalViewClickListener owner;
            private final EditText nicknameInput;
            private final TextView nicknameText;
            private final LinearLayout loadingLayout;
            private final ImageButton leftButton;
            private final Dialog dialog;

            NicknameSubmitListener(NormalViewClickListener owner, EditText nicknameInput, TextView nicknameText, LinearLayout loadingLayout, ImageButton leftButton, Dialog dialog) {
                this.owner = owner;
                this.nicknameInput = nicknameInput;
                this.nicknameText = nicknameText;
                this.loadingLayout = loadingLayout;
                this.leftButton = leftButton;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                String nickname = this.nicknameInput.getText().toString();
                // A single character such as "a" passes this test and is rejected by the length
                // check below, while two characters like "ab" go on to the network check.
                if (nickname == null || "".equals(nickname)) {
                    this.owner.activity.showToast("dk_dialog_complete_nickname_error_null");
                } else if (nickname.length() < 2) {
                    this.owner.activity.showToast("dk_nick_name_edit_hint");
                } else if (NetworkUtil.isNetworkAvailable()) {
                    if (this.nicknameText.getVisibility() == View.VISIBLE) {
                        this.nicknameText.setVisibility(View.GONE);
                    }
                    this.loadingLayout.setVisibility(View.VISIBLE);
                    // Disabling the button blocks a second submit while this request is in flight;
                    // the callback turns it back on for both success and failure.
                    this.leftButton.setClickable(false);
                    HttpClient.getInstance().sendRequest("https://gamesdk.platform.example/standalone/changeNickname", 11, ServiceLocator.sharedRequestBuilder().buildSetNicknameRequest(this.owner.activity.userId, this.owner.activity.sessionId, nickname), new NicknameChangeCallback(this, this.leftButton, this.nicknameText, this.loadingLayout, this.nicknameInput, nickname, this.dialog));
                } else {
                    this.owner.activity.showToast("dk_payment_yeepay_net_error");
                }
            }
        }
