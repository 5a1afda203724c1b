package com.bridetra.platform.single.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the search and back keys for a dialog of the pay center.
 */
class PayCenterKeyListener implements DialogInterface.OnKeyListener {

    final DKPayCenterActivity activity;

    PayCenterKeyListener(DKPayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SEARCH ||
            keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
