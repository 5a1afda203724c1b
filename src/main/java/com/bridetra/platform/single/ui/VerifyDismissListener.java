/*
 * Closes the given dialog on a click, and skips the dismiss when the dialog is null or hidden.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;

class VerifyDismissListener implements View.OnClickListener {
    final VerifyResultCallback parent;
    private final Dialog dialog;

    VerifyDismissListener(VerifyResultCallback parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Because of the isShowing check, a second click does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
