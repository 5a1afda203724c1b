/*
 * Handles the server's answer to a first phone binding or a change of binding. On success it saves
 * the phone against the activity's user through SessionManager, records it on the activity, shows
 * the given success message, and then reopens the account manager. On failure it picks a message
 * by error code. Its static showCommonError is shared with the other account-manager callbacks, so
 * network and session failures read the same in each of them.
 */
package com.bridetra.platform.single.ui;

import android.content.Intent;

import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.service.OrderCallback;
import com.bridetra.platform.single.storage.SessionManager;

/** A phone bound (tag 23) or the binding changed (tag 25): the user is saved with it and the screen opens anew. */
class BindPhoneCallback implements OrderCallback {
	private final DKAccountManagerActivity activity;
	private final String phone;
	/**
	 * A string resource name, so one callback class serves both the first bind and the change of
	 * binding, each with its own success message.
	 */
	private final String successKey;

	BindPhoneCallback(DKAccountManagerActivity activity, String phone, String successKey) {
		this.activity = activity;
		this.phone = phone;
		this.successKey = successKey;
	}

	/** network and session failures; false for any other code */
	static boolean showCommonError(DKAccountManagerActivity activity, int code) {
		// 504 and the client's refused and timeout codes show the dead-network message. 1004 goes
		// to onSessionInvalid, which finishes the activity. Returning false tells the caller to
		// show its own message.
		switch (code) {
		case 504:
		case HttpClient.ERROR_REFUSED:
		case HttpClient.ERROR_TIMEOUT:
			activity.showToast("dk_user_requesterror_net_dead");
			return true;
		case 1004:
			activity.onSessionInvalid();
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onResult(int tag, Object result) {
		// A fresh ProductInfo carries only the user id, account type 2 and the new phone into
		// saveUser.
		ProductInfo user = new ProductInfo();
		user.setUserId(activity.userId);
		user.setAccountType(2);
		user.setPhoneNumber(phone);
		SessionManager.getInstance().saveUser(user);
		activity.bindPhone = phone;
		activity.showToast(successKey);
		// Starting a new account manager and finishing this one rebuilds the screen from the saved
		// user instead of patching the views in place.
		activity.startActivity(new Intent(activity, DKAccountManagerActivity.class));
		activity.finish();
	}

	@Override
	public void onError(int tag, int code, String message) {
		// 1012 and 1013 get their own messages. Any other code that showCommonError does not take
		// falls through to the general bind-failed message.
		if (code == 1012) {
			activity.showToast("dk_phonenum_had_bind");
		} else if (code == 1013) {
			activity.showToast("dk_verifycode_error");
		} else if (!showCommonError(activity, code)) {
			activity.showToast("dk_bind_phone_failed");
		}
	}

	@Override
	public void onComplete(int tag) {
	}

	@Override
	public void onCancel(int tag) {
	}
}
