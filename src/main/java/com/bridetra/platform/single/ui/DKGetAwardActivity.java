/*
 * Loads the award for one chess event on one day, shows it next to a phone field, and sends the
 * chosen phone back to claim the award. onCreate reads the user, session and event details from
 * the intent and posts the award request with tag 17. Its reply fills awardItem and only then
 * wires the confirm button, whose click checks the phone and posts the ack with tag 18. Both
 * replies come back to this activity as RequestCallback, and each one hides the loading layout
 * first. A successful ack broadcasts the row index it was given and then closes the screen.
 */
package com.bridetra.platform.single.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.single.item.DKCompetitionAwardItem;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.AwardInfoResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.view.DKPhoneEditText;

/**
 * The award of one chess event on one day (tag 17) and the phone it goes to (tag 18), opened from a
 * chess row's "get award"; once the phone is taken it tells the rank screen which row got its award.
 */
public class DKGetAwardActivity extends DKBaseActivity implements RequestCallback, View.OnClickListener {
	AnimationDrawable loadingAnimation;
	private View loadingLayout;
	private DKPhoneEditText phoneEdit;
	/**
	 * Null until the tag 17 reply arrives. onClick reads its award id, which is why the button
	 * gets its listener only inside that reply.
	 */
	private DKCompetitionAwardItem awardItem;
	private String userId;
	private String sessionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, because that call reads the flag to set the full-screen
		// window.
		setFullScreenMode(true);
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId("dk_activity_get_award"));
		Intent intent = getIntent();
		userId = intent.getStringExtra("userid");
		sessionId = intent.getStringExtra("sessionid");
		phoneEdit = (DKPhoneEditText) findViewById(getViewId("phoneEditText"));
		loadingLayout = findViewById(getViewId("dkLoadingLayout"));
		// The cast holds only if the loading view's background is an animation-list drawable.
		loadingAnimation = (AnimationDrawable) findViewById(getViewId("loadingView")).getBackground();
		showLoading();
		String postData = ServiceLocator.sharedRequestBuilder().buildAwardInfoRequest(userId, sessionId,
				intent.getStringExtra("competition_id"), intent.getStringExtra("event_date"),
				intent.getStringExtra("competition_event_id"));
		// The tag lets onRequestSucceeded and onRequestFailed tell this reply apart from the ack.
		HttpClient.getInstance().sendRequest("https://gamesdk.example/standalone/chessAward", 17, postData, this);
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		// Posting to the layout delays the runnable until the view is attached. Each call shows
		// the layout and posts a new runnable.
		loadingLayout.post(new AwardThreadStarter(this));
	}

	@Override
	public void onClick(View view) {
		String phone = phoneEdit.getText().toString();
		// Empty input has its own message. Otherwise the text must be exactly 11 characters
		// starting with 1: 13800000001 passes, while 1380000000 fails on length. The characters
		// are not checked for digits here.
		if ("".equals(phone)) {
			Toast.makeText(this, getStringId("dk_please_input_phone_num_1"), Toast.LENGTH_SHORT).show();
			return;
		} else if (phone.length() != 11 || !phone.startsWith("1")) {
			Toast.makeText(this, getStringId("dk_phone_edit_wrong"), Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading();
		String postData = ServiceLocator.sharedRequestBuilder().buildAckAwardRequest(userId, sessionId,
				awardItem.getAwardId(), phone);
		HttpClient.getInstance().sendRequest("https://gamesdk.example/standalone/ackAward", 18, postData, this);
	}

	@Override
	public void onRequestSucceeded(int tag, ResponseData data, int from) {
		// Hidden on every reply, whatever the tag.
		loadingLayout.setVisibility(View.GONE);
		if (tag == 17) {
			awardItem = ((AwardInfoResponse) data).getAwardItem();
			Intent intent = getIntent();
			String matchName = intent.getStringExtra("competition_title") + " "
					+ intent.getStringExtra("competition_event_title") + " " + intent.getStringExtra("event_date");
			// The format string gets the match name as its first argument and the award, wrapped
			// in a red font tag, as its second. Html.fromHtml turns that tag into colour.
			String content = String.format(getStringByName("dk_dialog_award_content_txt"), matchName,
					"<font color='red'>" + awardItem.getAwardContent() + "</font>");
			((TextView) findViewById(getViewId("dkTxtAwardContent"))).setText(Html.fromHtml(content));
			// A stored mobile is filled in only when it has 11 characters. Any other length leaves
			// the field as the user left it.
			if (awardItem.getAwardMobile().length() == 11) {
				phoneEdit.setText(awardItem.getAwardMobile());
			}
			findViewById(getViewId("dk_dialog_one_btn")).setOnClickListener(this);
		} else if (tag == 18) {
			// The row index came in with the intent and is sent back unchanged. If the extra was
			// missing, -1 is sent.
			Intent changed = new Intent("com.bridetra.competition.chess.award.change");
			changed.putExtra("dk_competition_chess_index_award",
					getIntent().getIntExtra("dk_competition_chess_index_award", -1));
			sendBroadcast(changed);
			Toast.makeText(this, getStringId("dk_upload_award_mobile_success"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onRequestFailed(int tag, int status, int errorCode, String message) {
		loadingLayout.setVisibility(View.GONE);
		// 1004 ends the session for either request. Any other failure of the award load closes the
		// screen, since nothing can be claimed without awardItem. A failed ack leaves the screen
		// open so the phone can be sent again.
		if (1004 == errorCode) {
			onSessionInvalid();
		} else if (tag == 17) {
			Toast.makeText(this, getStringId("dk_load_data_error"), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, getStringId("dk_upload_award_mobile_failure"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestError(RequestCallback.RequestError error, int tag) {
	}

	@Override
	public void onProgress(long length, long progress, int tag) {
	}
}
