/*
 * When run, it ends a waiting state on a dialog. It hides the loading layout and hint text, makes
 * the dialog cancelable and the confirm button clickable again, then shows a timeout toast through
 * an activity found by following parent links.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class CountdownTimeoutTask implements Runnable {
    final SmsCountdownTask parent;

    private final LinearLayout loadingLayout;
    private final TextView hintView;
    private final Dialog dialog;
    private final ImageButton confirmButton;

    CountdownTimeoutTask(SmsCountdownTask parent, LinearLayout loadingLayout, TextView hintView, Dialog dialog,
            ImageButton confirmButton) {
        this.parent = parent;
        this.loadingLayout = loadingLayout;
        this.hintView = hintView;
        this.dialog = dialog;
        this.confirmButton = confirmButton;
    }

    @Override
    public void run() {
        // There are no null checks here, so all four views must exist when run is called.
        loadingLayout.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        dialog.setCancelable(true);
        confirmButton.setClickable(true);
        // Follows five parent links from the SmsCountdownTask to reach the activity that shows the
        // toast.
        parent.parent.parent.parent.parent.activity.showToast("dk_pwd_setting_timeout");
    }

}
