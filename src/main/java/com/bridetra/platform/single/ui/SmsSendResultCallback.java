/*
 * Handles the reply to the random-code request started by PasswordConfirmClickListener. On success
 * it stores the code on the activity, sends an SMS of the form code#password, starts the
 * activity's timer, resets bindResult to 0 and installs SmsCountdownCallback as timerCallback. On
 * error it restores the dialog so the user can retry, showing a timeout hint for code 504 and
 * relaunching the app for 1004.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.net.response.RandomCodeResponse;
import com.bridetra.platform.single.service.OrderCallback;

class SmsSendResultCallback implements OrderCallback {

    final PasswordConfirmClickListener parent;

    private final LinearLayout loadingLayout;
    private final TextView hintView;
    private final Dialog dialog;
    private final ImageButton confirmButton;

    SmsSendResultCallback(PasswordConfirmClickListener parent, LinearLayout loadingLayout, TextView hintView, Dialog dialog,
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
        // Loading, cancel and click state are restored for every error code before the switch.
        // Codes other than 504 and 1004 leave the hint visible with whatever text it already had.
        loadingLayout.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        confirmButton.setClickable(true);

        switch (code) {
        case 504:
            hintView.setText(parent.parent.activity.getStringByName("dk_pwd_setting_timeout"));
            break;
        case 1004:
            // 重新启动应用
            Intent launchIntent = parent.parent.activity.getApplicationContext().getPackageManager().getLaunchIntentForPackage(parent.parent.activity.getApplicationContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            parent.parent.activity.startActivity(launchIntent);
            break;
        }
    }

    @Override
    public void onResult(int tag, Object object) {
        // 成功,下一步发送验证短信
        parent.parent.activity.randomCode = ((RandomCodeResponse) object).getRandomCode();
        parent.parent.activity.logDebug("randomCode == " + parent.parent.activity.randomCode);
        // The code and password are joined with "#": code "r1" and password "pw" give "r1#pw".
        String msg = parent.parent.activity.randomCode + "#" + parent.parent.activity.completeInfoPassword;
        // 不在日志中输出密码
        parent.parent.activity.logDebug("msg == " + parent.parent.activity.randomCode + "#***");
        parent.parent.activity.sendSms(msg);
        parent.parent.activity.startTimer();

        // bindResult goes back to 0 so SmsCountdownTask treats this attempt as undecided, even if
        // an earlier attempt ended with 1 or 2.
        parent.parent.activity.bindResult = 0;
        // The timer's success, failure or unknown state reaches SmsCountdownCallback through this
        // field, and that callback carries the same dialog widgets.
        parent.parent.activity.timerCallback = new SmsCountdownCallback(this, loadingLayout, hintView, dialog, confirmButton);
    }

    @Override
    public void onCancel(int tag) {
    }

}
