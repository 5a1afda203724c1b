/*
 * Validates the edited nickname and sends the change request, showing the dialog's loading state
 * while it runs. The reply goes to NicknameDialogCallback, which receives the same widgets, the
 * dialog and the new name.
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
import com.bridetra.platform.single.view.ClickDebouncer;

class NicknameSubmitClickListener implements View.OnClickListener {
    final AccountClickListener parent;
    private final EditText editText;
    private final TextView hintView;
    private final LinearLayout loadingLayout;
    private final ImageButton confirmButton;
    private final Dialog dialog;

    NicknameSubmitClickListener(AccountClickListener parent, EditText editText, TextView hintView, LinearLayout loadingLayout, ImageButton confirmButton,
            Dialog dialog) {
        this.parent = parent;
        this.editText = editText;
        this.hintView = hintView;
        this.loadingLayout = loadingLayout;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The shared debouncer drops rapid repeat taps before any validation.
        if (ClickDebouncer.getInstance().isDoubleClick()) {
            return;
        }

        String newNickname = editText.getText().toString();
        // An empty name gets its own toast in the else branch, and a one-character name is
        // rejected below. Together with the 12-character filter set by AccountClickListener,
        // accepted names are 2 to 12 characters long.
        if (newNickname != null && !"".equals(newNickname)) {
            if (newNickname.length() < 2) {
                parent.activity.showToast("dk_nick_name_edit_hint");
                return;
            }
            // A missing network is reported as a toast, and the dialog and button stay as they
            // were.
            if (!NetworkUtil.isNetworkAvailable()) {
                parent.activity.showToast("dk_payment_yeepay_net_error");
                return;
            }

            if (hintView.getVisibility() == View.VISIBLE) {
                hintView.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.VISIBLE);
            // The button is made unclickable so a second request cannot start; nothing in this
            // method turns it back on.
            confirmButton.setClickable(false);
            String url = "https://gamesdk.platform.example/standalone/changeNickname";
            // The request body is built from the activity's userId and sessionId plus the new
            // name.
            String entity = ServiceLocator.sharedRequestBuilder().buildSetNicknameRequest(parent.activity.userId, parent.activity.sessionId, newNickname);
            HttpClient.getInstance().sendRequest(url, 11, entity, new NicknameDialogCallback(this, hintView, loadingLayout, confirmButton, editText, dialog, newNickname));

        } else {
            parent.activity.showToast("dk_dialog_complete_nickname_error_null");
        }

    }
}
