/*
 * Reacts to the outcome of the activity's SMS timer after the verification SMS is sent;
 * SmsSendResultCallback installs it as timerCallback. Success starts SmsCountdownTask on a new
 * thread to poll for the bind result. Failure restores the dialog with a send-failed hint. An
 * unknown state issues one bind-result query, handled by VerifyResultCallback.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.parser.ServiceLocator;

class SmsCountdownCallback implements DKAccountManagerActivity.SmsTimerCallback {

    final SmsSendResultCallback parent;

    private final LinearLayout loadingLayout;
    private final TextView hintView;
    private final Dialog dialog;
    private final ImageButton confirmButton;

    SmsCountdownCallback(SmsSendResultCallback parent, LinearLayout loadingLayout, TextView hintView, Dialog dialog,
            ImageButton confirmButton) {
        this.parent = parent;
        this.loadingLayout = loadingLayout;
        this.hintView = hintView;
        this.dialog = dialog;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onSuccess() {
        // Polling runs on its own thread because SmsCountdownTask blocks on lockCondition between
        // queries.
        new Thread(new SmsCountdownTask(this, loadingLayout, hintView, dialog, confirmButton)).start();
    }

    @Override
    public void onFailure() {
        loadingLayout.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        // Cancel and the button are unlocked so the user can try again from the same dialog.
        confirmButton.setClickable(true);
        hintView.setText(parent.parent.parent.activity.getStringByName("dk_sms_send_failed"));
    }

    @Override
    public void onStateUnknown() {
        // This uses the randomCode stored by SmsSendResultCallback.onResult. The query touches
        // neither bindResult nor the lock, so no polling loop is involved on this path.
        ServiceLocator.getService().queryBindResult(parent.parent.parent.activity.sessionId, parent.parent.parent.activity.randomCode,
                new VerifyResultCallback(this, loadingLayout, hintView, dialog, confirmButton));
    }

}
