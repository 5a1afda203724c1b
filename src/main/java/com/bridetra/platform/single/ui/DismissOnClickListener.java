/*
 * Click handler that closes the dialog it was given at construction when the user taps.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;

    class DismissOnClickListener implements android.view.View.OnClickListener {
        final AccountClickListener owner;
        private final Dialog dialog;

        DismissOnClickListener(AccountClickListener owner, Dialog dialog) {
            this.owner = owner;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Checking for null and isShowing makes repeat or late taps do nothing instead of
            // dismissing an absent dialog.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }
