/*
 * Serves the switch-account dialog as both its login button's click listener and the login
 * request's callback. A click strips spaces from the name, checks the name and password through
 * the activity, and checks the network. It then shows the dialog's loading row, makes the button
 * unclickable and calls AccountService.login with itself as callback. A reply saves the returned
 * user, stamped with the server's accept time as its login mark, then closes the dialog and
 * restarts the account manager. An error goes to the dialog's hint through showHint.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.net.response.UserInfoResponse;
import com.bridetra.platform.single.service.OrderCallback;
import com.bridetra.platform.single.service.AccountService;
import com.bridetra.platform.single.storage.SessionManager;

import java.util.Date;

/** The login dialog (switch account): the user who logs in (tag 30) becomes the current user. */
class LoginClickListener implements View.OnClickListener, OrderCallback {
	private final DKAccountManagerActivity activity;
	private final EditText userNameEdit;
	private final EditText passwordEdit;
	private final LinearLayout loadingLayout;
	private final TextView hintText;
	private final Dialog dialog;
	private final ImageButton loginButton;

	LoginClickListener(DKAccountManagerActivity activity, EditText userNameEdit, EditText passwordEdit,
			LinearLayout loadingLayout, TextView hintText, Dialog dialog, ImageButton loginButton) {
		this.activity = activity;
		this.userNameEdit = userNameEdit;
		this.passwordEdit = passwordEdit;
		this.loadingLayout = loadingLayout;
		this.hintText = hintText;
		this.dialog = dialog;
		this.loginButton = loginButton;
	}

	@Override
	public void onClick(View v) {
		// Every space in the name is removed, so "tank 04" logs in as "tank04". The password is
		// taken exactly as typed.
		String userName = userNameEdit.getText().toString().replaceAll(" ", "");
		String password = passwordEdit.getText().toString();
		// checkUsername shows its own message on failure, so this path only returns.
		if (!activity.checkUsername(userName, activity.getStringByName("dk_username_null"))) {
			return;
		}
		if (password.length() == 0) {
			activity.showToast("dk_login_pwd_null");
		} else if (!activity.isValidPassword(password)) {
			activity.showToast("dk_please_input_pwd_of_correct_rule");
		} else if (!NetworkUtil.isNetworkAvailable()) {
			showHint("dk_net_bad_hint");
		} else {
			// The button stays unclickable until showHint or the restart, so only one login can be
			// in flight.
			hintText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loginButton.setClickable(false);
			AccountService.getInstance().login(userName, password, this);
		}
	}

	/**
	 * Every error path ends here, and this is the only place the button becomes clickable again.
	 */
	private void showHint(String key) {
		loadingLayout.setVisibility(View.GONE);
		hintText.setVisibility(View.VISIBLE);
		hintText.setText(activity.getStringByName(key));
		loginButton.setClickable(true);
	}

	@Override
	public void onResult(int tag, Object result) {
		UserInfoResponse reply = (UserInfoResponse) result;
		ProductInfo user = new ProductInfo(reply.getUserId(), reply.getUserName(), reply.getNickName(),
				reply.getBindingMobile(), reply.getSessionId(), "", reply.getAccountType());
		// The accept time is parsed as epoch milliseconds and becomes the saved user's login mark.
		user.setLoginMarkTime(new Date(Long.parseLong(reply.getAcceptTime())));
		SessionManager.getInstance().saveUser(user);
		dialog.dismiss();
		activity.startActivity(new Intent(activity, DKAccountManagerActivity.class));
		activity.finish();
	}

	@Override
	public void onError(int tag, int code, String message) {
		// 1003 is a wrong name or password. 504 and the client's refused and timeout codes are
		// network failures. Anything else, 1004 included, gets the general message.
		switch (code) {
		case 1003:
			showHint("dk_account_or_pwd_error");
			break;
		case 504:
		case HttpClient.ERROR_REFUSED:
		case HttpClient.ERROR_TIMEOUT:
			showHint("dk_user_requesterror_net_dead");
			break;
		default:
			showHint("dk_login_failed_general_error_hint");
			break;
		}
	}

	@Override
	public void onComplete(int tag) {
	}

	@Override
	public void onCancel(int tag) {
	}
}
