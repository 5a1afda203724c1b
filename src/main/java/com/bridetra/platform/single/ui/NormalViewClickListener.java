/*
 * Routes clicks on the account activity's normal view to the matching flow, and drops clicks that
 * ClickDebouncer treats as double clicks. The nickname edit control opens a nickname dialog and
 * wires its close, submit and cancel buttons. The password row and the switch-account row call
 * into the activity. The bind row opens either the bind-phone view or the check-previous-phone
 * view, depending on whether a bound phone number is known. Views are matched by identity against
 * fields on the activity, so a click from any other view does nothing.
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
import com.bridetra.platform.single.view.ClickDebouncer;
import com.bridetra.platform.single.view.SpaceFilter;

    class NormalViewClickListener implements View.OnClickListener {
        final DKAccountManagerActivity activity;

        NormalViewClickListener(DKAccountManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!ClickDebouncer.getInstance().isDoubleClick()) {
                if (v == this.activity.modifyNickNameNormalImage) {
                    final Dialog dialog = this.activity.createNicknameDialog(this.activity);
                    dialog.show();
                    final TextView nicknameText = (TextView) dialog.findViewById(ResourceLookup.getViewId(this.activity, "dk_txt_nickname"));
                    EditText nicknameInput = (EditText) dialog.findViewById(ResourceLookup.getViewId(this.activity, "dk_edit_nickname"));
                    // Input is capped at 12 characters and also passes through SpaceFilter;
                    // setFilters replaces any filters set earlier on this field.
                    nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12), new SpaceFilter(this.activity)});
                    // A null or empty stored nickname leaves the field as the dialog built it.
                    // Otherwise the current name is filled in, with the cursor placed after its
                    // last character.
                    if (!(this.activity.nickName == null || this.activity.nickName.equals(""))) {
                        nicknameInput.setText(this.activity.nickName);
                        nicknameInput.setSelection(this.activity.nickName.length());
                    }
                    ((TextView) dialog.findViewById(ResourceLookup.getViewId(this.activity, "dk_dialog_title"))).setText(ResourceLookup.getStringId(this.activity, "dk_dialog_complete_nickname_tip"));
                    dialog.findViewById(this.activity.getViewId("dk_dialog_close")).setOnClickListener(new NicknameCloseListener(this, dialog));
                    final LinearLayout loadingLayout = (LinearLayout) dialog.findViewById(ResourceLookup.getViewId(this.activity, "dkLoadingLayout"));
                    final ImageButton leftButton = (ImageButton) dialog.findViewById(ResourceLookup.getViewId(this.activity, "dk_dialog_btn_left"));
                    ImageButton rightButton = (ImageButton) dialog.findViewById(ResourceLookup.getViewId(this.activity, "dk_dialog_btn_right"));
                    rightButton.setImageResource(ResourceLookup.getDrawableId(this.activity, "dk_txt_cancel"));
                    leftButton.setOnClickListener(new NicknameSubmitListener(this, nicknameInput, nicknameText, loadingLayout, leftButton, dialog));
                    // The right button, drawn with the cancel image, only closes the dialog.
                    rightButton.setOnClickListener(new PasswordDialogCloseListener(this, dialog));
                } else if (v == this.activity.modifyPwdLayout) {
                    this.activity.logDebug("修改密码流程");
                    this.activity.setupModifyPwdView();
                } else if (v == this.activity.bindOrModifyBindLayout) {
                    this.activity.logDebug("绑定或修改绑定手机流程");
                    // With no bound phone, whether null or empty, a fresh binding starts; any
                    // stored number goes through the check-previous-phone view first.
                    if (this.activity.bindPhone == null || this.activity.bindPhone.equals("")) {
                        this.activity.logDebug("绑定手机流程");
                        this.activity.setupBindPhoneView();
                    } else {
                        this.activity.logDebug("修改绑定流程");
                        this.activity.setupCheckPrePhoneView();
                    }
                } else if (v == this.activity.switchAccountNormalLayout) {
                    this.activity.showLoginDialog();
                }
            }
        }
    }
