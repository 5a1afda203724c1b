package com.bridetra.platform.single.ui;

import android.widget.Button;

/** The seconds left on a "get verify code" button, and the button back when they run out. */
class ButtonCountdownCallback implements DKAccountManagerActivity.CountdownCallback {
	private final DKAccountManagerActivity activity;
	private final Button button;

	ButtonCountdownCallback(DKAccountManagerActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onTick(int second) {
		button.setText(activity.getStringByName("dk_get_verify_code_again") + "(" + second + ")");
	}

	@Override
	public void onFinish() {
		activity.enableVerifyButton(button);
		button.setText(activity.getStringByName("dk_btn_string_get_verify_code"));
	}
}
