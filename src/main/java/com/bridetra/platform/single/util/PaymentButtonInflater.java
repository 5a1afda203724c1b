/*
 * Inflates the layout that ResourceLookup finds by name, with no parent view, so the caller must
 * attach the returned view itself.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class PaymentButtonInflater {
    
    public static View inflatePaymentButton(Context ctx) {
        return LayoutInflater.from(ctx).inflate(
                ResourceLookup.getLayoutId(ctx, "btn_chinamobile_payment_sms"), null);
    }
}
