/*
 * Dialog key listener for YeePaymentCenterActivity that consumes search and back keys and lets
 * every other key through.
 */
package com.bridetra.platform.single.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class YeePaymentKeyListener implements DialogInterface.OnKeyListener {

    final YeePaymentCenterActivity activity;

    YeePaymentKeyListener(YeePaymentCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SEARCH ||
            keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the key as handled, so back cannot cancel the dialog.
            return true;
        }
        return false;
    }
}
