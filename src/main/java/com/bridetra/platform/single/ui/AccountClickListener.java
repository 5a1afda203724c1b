/*
 * Routes clicks on the account-manager screen to the matching flow by checking whether the clicked
 * view is the very same object as one of four activity fields. The complete-info branch opens a
 * password dialog and hands its widgets to PasswordConfirmClickListener, which starts the SIM
 * check, random-code request, SMS and polling chain. The nickname branch opens an edit dialog
 * wired to NicknameSpaceWatcher and NicknameSubmitClickListener. Every listener in these chains
 * reaches the same activity through its parent field, so all of them read and write shared
 * activity state. A click on any other view does nothing.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceLookup;

class AccountClickListener implements View.OnClickListener {
    /**
     * Shared with the nested listeners, which reach it as parent.activity or through longer parent
     * chains.
     */
    final DKAccountManagerActivity activity;

    AccountClickListener(DKAccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The check compares object references, so only the exact view instances held by the
        // activity match.
        if (view == activity.completeInfoLayout) {
            activity.logDebug("w111");
            final Dialog dialog = activity.createCompleteInfoDialog();
            // The dialog is shown before its child views are looked up and configured.
            dialog.show();

            final LinearLayout buttonPanel = (LinearLayout) dialog.findViewById(activity.getViewId("dk_buttonPanel"));
            LinearLayout twoBtnLayout = (LinearLayout) dialog.findViewById(activity.getViewId("dk_two_button"));
            ImageButton submitBtn = (ImageButton) dialog.findViewById(activity.getViewId("dk_dialog_btn_left"));
            ImageButton closeBtn = (ImageButton) dialog.findViewById(activity.getViewId("dk_dialog_btn_right"));
            // The two-button row is hidden in favour of the single confirm button, whose image is
            // replaced below.
            twoBtnLayout.setVisibility(View.GONE);
            dialog.findViewById(activity.getViewId("dk_one_button")).setVisibility(View.VISIBLE);
            ImageButton oneBtn = (ImageButton) dialog.findViewById(activity.getViewId("dk_dialog_one_btn"));
            oneBtn.setImageResource(activity.getDrawableId("dk_confire"));

            final EditText editText = (EditText) dialog.findViewById(activity.getViewId("dk_edit_pwd"));
            final LinearLayout loadingLayout = (LinearLayout) dialog.findViewById(activity.getViewId("dk_dialog_loading"));
            // The loading indicator and hint start hidden; PasswordConfirmClickListener and its
            // callbacks show and hide them as the request moves on.
            loadingLayout.setVisibility(View.GONE);
            final TextView hintView = (TextView) dialog.findViewById(activity.getViewId("dk_dialog_msg_hint"));
            hintView.setVisibility(View.GONE);
            oneBtn.setOnClickListener(new PasswordConfirmClickListener(this, editText, loadingLayout, hintView, dialog, oneBtn));
        } else if (view == activity.modifyNickNameImage) {
            final Dialog dialog = activity.createNicknameDialog(activity);
            dialog.show();

            final TextView nickname = (TextView) dialog.findViewById(ResourceLookup.getViewId(activity, "dk_txt_nickname"));
            final EditText editText = (EditText) dialog.findViewById(ResourceLookup.getViewId(activity, "dk_edit_nickname"));
            // The field accepts at most 12 characters, and the watcher then strips spaces, so "ab
            // cd" becomes "abcd".
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
            editText.addTextChangedListener(new NicknameSpaceWatcher(this, editText));
            // Only a non-empty current nickname is prefilled, with the cursor placed after its
            // last character.
            if (activity.nickName != null && !activity.nickName.equals("")) {
                editText.setText(activity.nickName);
                editText.setSelection(activity.nickName.length());
            }

            TextView title = (TextView) dialog.findViewById(ResourceLookup.getViewId(activity, "dk_dialog_title"));
            title.setText(ResourceLookup.getStringId(activity, "dk_dialog_complete_nickname_tip"));
            dialog.findViewById(activity.getViewId("dk_dialog_close")).setOnClickListener(new CloseDialogClickListener(this, dialog));
            final LinearLayout loadingLayout = (LinearLayout) dialog.findViewById(ResourceLookup.getViewId(activity, "dkLoadingLayout"));
            final ImageButton confirmButton = (ImageButton) dialog.findViewById(ResourceLookup.getViewId(activity, "dk_dialog_btn_left"));
            ImageButton cancelButton = (ImageButton) dialog.findViewById(ResourceLookup.getViewId(activity, "dk_dialog_btn_right"));
            cancelButton.setImageResource(ResourceLookup.getDrawableId(activity, "dk_txt_cancel"));
            // The nickname TextView is passed into the submit listener's hintView slot, so that
            // listener hides it when it sends the request.
            confirmButton.setOnClickListener(new NicknameSubmitClickListener(this, editText, nickname, loadingLayout, confirmButton, dialog));
            cancelButton.setOnClickListener(new DismissOnClickListener(this, dialog));
        } else if (view == activity.bindOrModifyBindLayout) {
            activity.logDebug("绑定或修改绑定手机流程");
            // A null or empty bindPhone means no phone is bound yet, so the bind flow runs;
            // otherwise the previous phone is checked first.
            if (activity.bindPhone == null || activity.bindPhone.equals("")) {
                activity.logDebug("绑定手机流程");
                activity.setupBindPhoneView();
            } else {
                activity.logDebug("修改绑定流程");
                activity.setupCheckPrePhoneView();
            }
        } else if (view == activity.switchAccountLayout) {
            activity.showLoginDialog();
        }

    }

}
