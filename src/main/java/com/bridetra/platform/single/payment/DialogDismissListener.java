/*
 * Click handler that dismisses the dialog it is attached to, whatever button index arrives in
 * which. The PayMessageHandler passed in is kept in payHandler.
 */
package com.bridetra.platform.single.payment;

import android.content.DialogInterface;

class DialogDismissListener
        implements DialogInterface.OnClickListener {
    final PayMessageHandler payHandler;

    DialogDismissListener(PayMessageHandler payMessageHandler) {
        payHandler = payMessageHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
