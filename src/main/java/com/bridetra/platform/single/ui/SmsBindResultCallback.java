/*
 * Handles each bind-result query issued by the polling loop in SmsCountdownTask. A success or the
 * 1012 error sets bindResult to a non-zero value and signals lockCondition under the activity's
 * lock, which wakes the waiting loop so it stops polling. On success the phone number is saved
 * through SessionManager and stored in bindPhone, pending orders are queried, the dialog is
 * closed, firstInView is removed from viewStack, and the normal view is set up. The activity is
 * reached through five parent links: SmsCountdownTask, SmsCountdownCallback,
 * SmsSendResultCallback, PasswordConfirmClickListener, then AccountClickListener.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.net.response.PhoneNumberResponse;
import com.bridetra.platform.single.service.OrderCallback;

class SmsBindResultCallback implements OrderCallback {

    final SmsCountdownTask parent;

    private final LinearLayout loadingLayout;
    private final TextView hintView;
    private final Dialog dialog;
    private final ImageButton confirmButton;

    SmsBindResultCallback(SmsCountdownTask parent, LinearLayout loadingLayout, TextView hintView, Dialog dialog,
            ImageButton confirmButton) {
        this.parent = parent;
        this.loadingLayout = loadingLayout;
        this.hintView = hintView;
        this.dialog = dialog;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onComplete(int tag) {
    }

    @Override
    public void onError(int tag, int code, String message) {
        parent.parent.parent.parent.parent.activity.logDebug("flag == " + parent.parent.parent.parent.parent.activity.bindResult);
        parent.parent.parent.parent.parent.activity.logDebug("errorCode == " + code);
        // Code 1012 shows the already-bound hint, sets bindResult to 2 and wakes the loop. Code
        // 1004 relaunches the app's launch activity. Any other code leaves bindResult at 0, so the
        // loop keeps polling.
        switch (code) {
        case 1012:
            loadingLayout.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            dialog.setCancelable(true);
            confirmButton.setClickable(true);
            hintView.setText(parent.parent.parent.parent.parent.activity.getStringByName("dk_complete_have_bind_hint"));
            parent.parent.parent.parent.parent.activity.bindResult = 2;
            // signalAll is called while holding lock, as Condition requires; the countdown thread
            // can only be woken while it is blocked in await, which releases the lock.
            parent.parent.parent.parent.parent.activity.lock.lock();
            try {
                parent.parent.parent.parent.parent.activity.lockCondition.signalAll();
            } finally {
                parent.parent.parent.parent.parent.activity.lock.unlock();
            }
            // The confirm button's listener is replaced with a BindSuccessDismissListener for this
            // dialog, so a later tap no longer runs the password flow.
            confirmButton.setOnClickListener(new BindSuccessDismissListener(this, dialog));
            break;
        case 1004:
            // 重新启动应用
            Intent launchIntent = parent.parent.parent.parent.parent.activity.getApplicationContext().getPackageManager().getLaunchIntentForPackage(parent.parent.parent.parent.parent.activity.getApplicationContext()
                    .getPackageName());
            // CLEAR_TOP removes any activities above an existing instance of the launch activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            parent.parent.parent.parent.parent.activity.startActivity(launchIntent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onResult(int tag, Object object) {
        // 验证成功，需要同时唤醒被锁住的计时器循环，不再往下执行。
        loadingLayout.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        dialog.setCancelable(true);
        confirmButton.setClickable(true);
        // bindResult is set to 1 before signalling, so the woken loop skips its query and returns
        // at its next check.
        parent.parent.parent.parent.parent.activity.bindResult = 1;
        parent.parent.parent.parent.parent.activity.lock.lock();
        try {
            parent.parent.parent.parent.parent.activity.lockCondition.signalAll();
        } finally {
            parent.parent.parent.parent.parent.activity.lock.unlock();
        }
        parent.parent.parent.parent.parent.activity.logDebug("flag == 1");
        // 下一步，保存本地记录，然后关闭Dialog
        String bindPhone = ((PhoneNumberResponse) object).getPhoneNumber();
        ProductInfo productInfo = new ProductInfo();
        productInfo.setUserId(parent.parent.parent.parent.parent.activity.userId);
        // The local record uses account type 2 with the current userId and the bound phone.
        productInfo.setAccountType(2);
        productInfo.setPhoneNumber(bindPhone);
        SessionManager.getInstance().saveUser(productInfo);

        // Updating bindPhone makes a later click on the bind layout in AccountClickListener take
        // the modify path.
        parent.parent.parent.parent.parent.activity.bindPhone = bindPhone;
        parent.parent.parent.parent.parent.activity.showToast("dk_pwd_setting_success");

        DKPlatform.getInstance().queryPendingOrders();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The stack is walked from the top down so that remove(j) does not shift entries still to
        // be visited. For example, with [a, first, b], j=2 keeps b and j=1 removes first, leaving
        // [a, b].
        if (parent.parent.parent.parent.parent.activity.viewStack != null && parent.parent.parent.parent.parent.activity.viewStack.size() > 0) {
            int size = parent.parent.parent.parent.parent.activity.viewStack.size();
            for (int j = size - 1; j >= 0; j--) {
                View origin = parent.parent.parent.parent.parent.activity.viewStack.get(j);
                if (origin == parent.parent.parent.parent.parent.activity.firstInView) {
                    origin.setVisibility(View.GONE);
                    parent.parent.parent.parent.parent.activity.viewStack.remove(j);
                }
            }
        }
        // This runs even when viewStack is null or empty.
        parent.parent.parent.parent.parent.activity.setupNormalView();
    }

    @Override
    public void onCancel(int tag) {
    }

}
