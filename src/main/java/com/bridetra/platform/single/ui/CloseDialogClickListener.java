/*
 * Closes the dialog it was given on a click, and does nothing if that dialog is null or no longer
 * showing.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    
    final AccountClickListener parent;

    private final Dialog dialog;

    CloseDialogClickListener(AccountClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Because of the null and isShowing checks, repeated clicks do no harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
