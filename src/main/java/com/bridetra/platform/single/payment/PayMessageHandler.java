/*
 * Turns payment messages into UI feedback on the handler's thread: an init result shows a toast
 * and hides the loading view, and a pay result hides it and moves the pay center to step 3 when
 * arg1 is 1 or to step 2 otherwise. The context given at construction must be a
 * DKPayCenterActivity for those messages, because it is cast to one.
 */
package com.bridetra.platform.single.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridetra.platform.single.result.PayResult;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.ResourceLookup;

public class PayMessageHandler extends Handler {
    private Context context;
    public static final int MSG_INIT_RESULT = 10000;
    public static final int MSG_PAY_RESULT = 10001;
    public static final int MSG_QUERY_RESULT = 10002;
    public static final int MSG_EXTRA = 10003;

    public PayMessageHandler(Context context) {
        this.context = context;
    }

    private void showInitSuccess(String message) {
        Toast.makeText(context, "初始化成功...", Toast.LENGTH_LONG).show();
    }

    public void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(context.getResources().getDrawable(ResourceLookup.getDrawableId(context, "icon")));

        // A null message is replaced so the dialog never shows an empty body.
        if (message == null) {
            message = "Undefined error";
        }
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        PayResult payResult;
        switch (msg.what) {
            case MSG_INIT_RESULT:
                // msg.obj must be non-null here, because toString is called on it before the
                // loading view is dismissed.
                showInitSuccess(msg.obj.toString());
                ((DKPayCenterActivity)context).dismissLoading();
                break;

            case MSG_PAY_RESULT: {
                payResult = (PayResult) msg.obj;
                ((DKPayCenterActivity)context).dismissLoading();
                // An arg1 of 1 selects step 3; any other value, including the default 0, selects
                // step 2.
                if (1 == msg.arg1) {
                    ((DKPayCenterActivity)context).onPaymentStep(3);
                } else {
                    ((DKPayCenterActivity)context).onPaymentStep(2);
                }
                break;
            }
            case MSG_QUERY_RESULT: {
                payResult = (PayResult) msg.obj;
                if (1 == msg.arg1) {
                } else {
                }
            }

        }
    }

}
