package com.bridetra.platform.single.util;

import android.app.Dialog;
import android.view.View;

/**
 * Small helper that dismisses an owning dialog when its close icon is tapped.
 */
class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
