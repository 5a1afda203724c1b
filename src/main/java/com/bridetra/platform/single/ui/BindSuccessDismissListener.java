/*
 * Closes the dialog it was given when its view is clicked, and does nothing if that dialog is null
 * or already hidden.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;

class BindSuccessDismissListener implements View.OnClickListener {
    final SmsBindResultCallback parent;
    private final Dialog dialog;

    BindSuccessDismissListener(SmsBindResultCallback parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Because of the isShowing check, clicks after the dialog has closed skip dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
