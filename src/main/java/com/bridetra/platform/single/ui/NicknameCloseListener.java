package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;

    class NicknameCloseListener implements View.OnClickListener {
        final AccountClickListener2 owner;
        private final Dialog dialog;

        NicknameCloseListener(AccountClickListener2 owner, Dialog dialog) {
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
