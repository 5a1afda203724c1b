/*
 * Handles the ignore button of a dialog: a click that passes the shared ClickDebouncer check
 * closes the dialog and calls onIgnoreDKCompetition on the listener, with no item passed.
 */
package com.bridetra.platform.single.util;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.callback.DKHomeRaceWindowListener;
import com.bridetra.platform.single.view.ClickDebouncer;

/**
 * 忽略按钮监听器：关闭对话框并通知listener。
 */
class IgnoreCompetitionListener implements View.OnClickListener {
    private final Dialog dialog;
    private final DKHomeRaceWindowListener listener;

    IgnoreCompetitionListener(Dialog dialog, DKHomeRaceWindowListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click flagged as a repeat returns early, leaving the dialog open and the listener
        // uncalled.
        if (ClickDebouncer.getInstance().isDoubleClick()) {
            return;
        }
        dialog.dismiss();
        listener.onIgnoreDKCompetition();
    }
}
