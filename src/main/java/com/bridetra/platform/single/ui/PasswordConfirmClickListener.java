/*
 * Checks the password typed in the complete-info dialog, then checks the SIM state. When the SIM
 * is ready and a network is available, it asks the service for a random code. The password is
 * stored on the activity as completeInfoPassword, and SmsSendResultCallback later joins it with
 * the random code to form the SMS text. Every SIM state other than ready ends the activity.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.parser.ServiceLocator;

class PasswordConfirmClickListener implements View.OnClickListener {
    final AccountClickListener parent;

    private final EditText editText;
    private final LinearLayout loadingLayout;
    private final TextView hintView;
    private final Dialog dialog;
    private final ImageButton confirmButton;

    PasswordConfirmClickListener(AccountClickListener parent, EditText editText, LinearLayout loadingLayout, TextView hintView, Dialog dialog,
            ImageButton confirmButton) {
        this.parent = parent;
        this.editText = editText;
        this.loadingLayout = loadingLayout;
        this.hintView = hintView;
        this.dialog = dialog;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onClick(View v) {
        // This is written to the activity before validation, so a rejected entry still overwrites
        // the previous value.
        parent.activity.completeInfoPassword = editText.getText().toString();
        if (parent.activity.completeInfoPassword == null || parent.activity.completeInfoPassword.length() == 0) {
            // An empty password and one that fails isValidPassword both get the error background
            // and a toast, and the dialog stays open.
            editText.setBackgroundResource(parent.activity.getDrawableId("dk_editview_wrong"));
            parent.activity.showToast("dk_please_input_pwd");
        } else if (!parent.activity.isValidPassword(parent.activity.completeInfoPassword)) {
            editText.setBackgroundResource(parent.activity.getDrawableId("dk_editview_wrong"));
            parent.activity.showToast("dk_complete_info_pwd_rule_error");
        } else {
            // A valid password restores the normal background before the SIM check.
            editText.setBackgroundResource(parent.activity.getDrawableId("dk_edittext_selector"));
            // 判断Sim卡状态
            int simState = parent.activity.telephonyManager.getSimState();
            // The absent, network-locked, PUK, PIN, unknown and any unlisted states each show a
            // toast, dismiss the dialog if it is showing, and finish the activity. Only the absent
            // case uses a different message.
            switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                parent.activity.showToast("dk_no_sim_hint");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                parent.activity.finish();
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                parent.activity.showToast("dk_sim_not_ready");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                parent.activity.finish();
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                parent.activity.showToast("dk_sim_not_ready");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                parent.activity.finish();
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                parent.activity.showToast("dk_sim_not_ready");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                parent.activity.finish();
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                parent.activity.showToast("dk_sim_not_ready");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                parent.activity.finish();
                break;
            case TelephonyManager.SIM_STATE_READY: {
                // SIM卡状态良好，下一步申请随机数
                parent.activity.logDebug("SIM卡良好！");
                // With no network, the dialog stays usable and shows an inline hint instead of a
                // toast.
                if (!NetworkUtil.isNetworkAvailable()) {
                    loadingLayout.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(parent.activity.getStringByName("dk_net_bad_hint"));
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.GONE);
                    // Cancel and the button are locked for the request.
                    // SmsSendResultCallback.onError, SmsCountdownCallback.onFailure and the
                    // bind-result callbacks set both back to true.
                    dialog.setCancelable(false);
                    confirmButton.setClickable(false);
                    // The random code returned here goes into the SMS sent by
                    // SmsSendResultCallback.onResult.
                    ServiceLocator.getService().requestRandomCode(parent.activity.sessionId,
                            new SmsSendResultCallback(this, loadingLayout, hintView, dialog, confirmButton));
                }
                break;
            }
            default:
                parent.activity.showToast("dk_sim_not_ready");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                parent.activity.finish();
                break;
            }
        }
    }

}
