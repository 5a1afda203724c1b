/*
 * Dismisses the given dialog on click if it is non-null and showing; NormalViewClickListener uses
 * it for the nickname dialog's right-hand cancel button.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;

    class PasswordDialogCloseListener implements View.OnClickListener {
        final NormalViewClickListener owner;
        private final Dialog dialog;

        PasswordDialogCloseListener(NormalViewClickListener owner, Dialog dialog) {
            this.owner = owner;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }
