/*
 * Handles the enter-battle button of a dialog: a click that passes the shared ClickDebouncer check
 * closes the dialog, then hands the stored competition item to the DKHomeRaceWindowListener.
 */
package com.bridetra.platform.single.util;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.callback.DKHomeRaceWindowListener;
import com.bridetra.platform.single.item.DKCompetitionItem;
import com.bridetra.platform.single.view.ClickDebouncer;

/**
 * 进入对战按钮监听器：dismiss 对话框并将事件报告给listener。
 */
class EnterCompetitionListener implements View.OnClickListener {
    private final Dialog dialog;
    private final DKHomeRaceWindowListener listener;
    private final DKCompetitionItem item;

    EnterCompetitionListener(Dialog dialog, DKHomeRaceWindowListener listener,
                             DKCompetitionItem item) {
        this.dialog = dialog;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A click flagged as a repeat returns here, so the dialog stays open and the listener is
        // not called for it.
        if (ClickDebouncer.getInstance().isDoubleClick()) {
            return;
        }
        dialog.dismiss();
        listener.onEnterDKCompetition(item);
    }
}
