/*
 * Drives DKTank's score submission end to end against the StandInServer that startServer starts
 * before each test and stopServer stops after it. Most tests start the activity and wait until it
 * has an account and a competition. They then either type a score and click "Submit score" or call
 * DKPlatform.submitScore directly, and follow each SDK dialog through ShadowDialog. Other players'
 * records are posted straight to the server with TestUtil.post, and the server's top list is read
 * back the same way to check what was stored. Most flows end by checking the text the game's
 * callback wrote into scoreText.
 */
package com.bridetra.Tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.entity.CompetitionState;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.util.DateUtil;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.stubs.StandInServer;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Score upload (issue 7): DKTank's "Submit score" and DKPlatform.submitScore against the DK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScoreUploadTest {
	StandInServer server;
	DKTank tank;

	@Before
	public void startServer() {
		// startStandIns also clears the program's static singletons and makes the DK user service
		// unbindable, so no test sees state left by the one before.
		server = TestUtil.startStandIns();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void startTank() {
		tank = Robolectric.buildActivity(DKTank.class).setup().get();
		// Building the activity returns before the SDK's worker threads answer; haveNickname reads
		// tank.account, so it needs this wait to find the field set.
		TestUtil.waitFor(() -> tank.competition != null && tank.account != null);
	}

	/** the player types the score and presses DKTank's "Submit score" */
	void submit(int score) {
		tank.scoreInput.setText(String.valueOf(score));
		TestUtil.button(tank, "Submit score").performClick();
	}

	/** the DKTank user already has a nickname */
	void haveNickname(String nickname) {
		ProductInfo user = new ProductInfo();
		user.setUserId(tank.account.getUserId());
		user.setNickName(nickname);
		// Saving a user with the account's id makes the SDK treat the player as already named, so
		// newBest gets the first-upload dialog without a nickname dialog first.
		SessionManager.getInstance().saveUser(user);
	}

	static Dialog dialog() {
		// Robolectric's shadow gives the most recently created dialog whether or not it still
		// shows, and null when none was created.
		return ShadowDialog.getLatestDialog();
	}

	static Dialog nextDialog(Dialog before) {
		// Compares by identity: waits until a different dialog is the latest and it is showing;
		// passing null accepts the first dialog of the test.
		TestUtil.waitFor(() -> dialog() != before && dialog().isShowing());
		return dialog();
	}

	static View view(Dialog dialog, String name) {
		// The SDK's views are known here only by resource name, so the id is resolved at run time
		// through ResourceLookup.
		return dialog.findViewById(ResourceLookup.getViewId(dialog.getContext(), name));
	}

	static String text(Dialog dialog, String name) {
		return ((TextView) view(dialog, name)).getText().toString();
	}

	String scoreText() {
		return tank.scoreText.getText().toString();
	}

	/** another phone's player, with a nickname and a record in the competition */
	void otherPlayer(String nickname, int score) throws Exception {
		// Registers a second user, then posts that user's record for competition 9001 with the
		// returned userid and sessionid, so DKTank's player ranks against it.
		JSONObject user = TestUtil.post(new JSONObject().put("tag", 10).put("imei", "other").put("udid", nickname).toString());
		TestUtil.post(new JSONObject().put("tag", 20).put("userid", user.getString("userid"))
				.put("sessionid", user.getString("sessionid")).put("nickname", nickname)
				.put("competition_id", "9001").put("record_val", score).toString());
	}

	/** the competition's top list, as the rank screen asks it (tag 15) */
	JSONObject topRow(int index) throws Exception {
		// Index 0 is the top row; with Bob at 800 and the player at 500, the player's row is index
		// 1.
		return TestUtil.post(new JSONObject().put("tag", 15).put("competition_id", "9001").put("top_number", "10").toString())
				.getJSONArray("ranks").getJSONObject(index);
	}

	@Test
	public void firstScoreFromDKTankAsksANicknameAndGetsTheStandInsRank() throws Exception {
		startTank();
		otherPlayer("Bob", 800);
		// Bob's 800 is posted first, so the player's 500 lands at rank 2.
		submit(500);
		// With no nickname saved yet, the first dialog asks for one and shows the typed score.
		Dialog nickname = dialog();
		assertEquals("500", text(nickname, "dk_dialog_in_no_nick_name_cur_score"));
		((EditText) view(nickname, "dk_nick_name_in_dialog_no_nickname_edit")).setText("Ace");
		view(nickname, "dk_dialog_one_btn").performClick();

		// This dialog comes only after the server answers, so nextDialog waits for one other than
		// the nickname dialog.
		Dialog first = nextDialog(nickname);
		assertEquals("2", text(first, "dk_new_rank_first_upload"));
		assertEquals("Ace", SessionManager.getInstance().getCurrentUser().getNickName());
		// Reading the top list back checks that the server stored the nickname and the score, not
		// just that the dialog shows them.
		assertEquals("Ace", topRow(1).getString("nickname"));
		assertEquals("500", topRow(1).getString("best_val"));
		view(first, "dk_dialog_one_btn").performClick();
		assertEquals("DK rank 2 with 500", scoreText());
	}

	@Test
	public void nicknameDialogRefusesEmptyShortAndTakenNames() throws Exception {
		startTank();
		otherPlayer("Bob", 800);
		submit(500);
		Dialog nickname = dialog();
		EditText edit = (EditText) view(nickname, "dk_nick_name_in_dialog_no_nickname_edit");
		View ok = view(nickname, "dk_dialog_one_btn");
		// An empty field only shows a toast; the three tries check each refusal in turn: empty,
		// one character, then a name Bob already holds.
		ok.performClick();
		assertEquals(tank.getString(ResourceLookup.getStringId(tank, "dk_dialog_complete_nickname_error_null")),
				ShadowToast.getTextOfLatestToast());
		edit.setText("A");
		ok.performClick();
		assertEquals(tank.getString(ResourceLookup.getStringId(tank, "dk_nick_name_edit_hint")),
				ShadowToast.getTextOfLatestToast());
		edit.setText("Bob");
		ok.performClick();
		// The taken-name check goes to the server, so the button is disabled at once and enabled
		// again when the answer arrives.
		assertFalse(ok.isEnabled());
		TestUtil.waitFor(() -> ok.isEnabled());
		assertEquals(tank.getString(ResourceLookup.getStringId(tank, "dk_status_complete_nickname_10003")),
				text(nickname, "dk_nick_name_hint_msg"));
		// A refused name keeps the dialog open for another try.
		assertTrue(nickname.isShowing());
	}

	@Test
	public void chessScoreIsRecordedForTheEventDay() throws Exception {
		startTank();
		// Set after startTank has finished its init, so that init cannot overwrite it.
		CompetitionState.competitionType = 0; // what the init keeps for a chess competition
		String today = DateUtil.getToday();
		// Competition 9002, event 21 and today's date; tag 19 below reads that event day's list
		// with the same three keys.
		DKPlatform.getInstance().submitScore(tank, 300, "9002", "21", today, "", 2);
		// The callback reports rank -1 here, so the stored value is checked through the server's
		// list.
		TestUtil.waitFor(() -> scoreText().equals("DK rank -1 with 300"));
		JSONObject top = TestUtil.post(new JSONObject().put("tag", 19).put("competition_id", "9002")
				.put("competition_event_id", "21").put("event_date", today).put("top_number", 10).toString());
		assertEquals("300", top.getJSONArray("ranks").getJSONObject(0).getString("best_val"));
	}

	@Test
	public void chessScoreWithoutADKUserFails() throws Exception {
		// Set before the activity starts, so its init cannot reach the server and no DK user is
		// made.
		System.setProperty("dk.server", "http://127.0.0.1:1");
		tank = Robolectric.buildActivity(DKTank.class).setup().get();
		// startTank would wait for an account that never comes, so the activity is built here
		// directly.
		TestUtil.waitFor(() -> tank.competitionText.getText().toString().equals("Competition: init failed"));
		CompetitionState.competitionType = 0; // what the init keeps for a chess competition
		DKPlatform.getInstance().submitScore(tank, 300, "9002", "21", DateUtil.getToday(), "", 2);
		// No wait: the failure text is already set when submitScore returns.
		assertEquals("DK score not submitted: 1004", scoreText());
	}

	/** with a nickname: the first score, then a better one by the competition's ranking rule */
	void newBest(int other, int first, int better) throws Exception {
		// other is Bob's record, first ranks below it and better above it under the rule in force;
		// traced for higher-first: Bob 800, first 500 gives rank 2, better 900 gives rank 1.
		startTank();
		haveNickname("Ace");
		otherPlayer("Bob", other);
		submit(first);
		Dialog firstUpload = nextDialog(null);
		// With a nickname saved, the first-upload dialog greets the player by it.
		assertEquals("Ace" + tank.getString(ResourceLookup.getStringId(tank, "dk_welecome")),
				text(firstUpload, "dk_dialog_title"));
		assertEquals("2", text(firstUpload, "dk_new_rank_first_upload"));
		view(firstUpload, "dk_dialog_close").performClick();
		assertEquals("DK rank 2 with " + first, scoreText());

		submit(better);
		// Passing the first dialog makes nextDialog wait until the record dialog replaces it.
		Dialog record = nextDialog(firstUpload);
		assertEquals(tank.getString(ResourceLookup.getStringId(tank, "dk_break_recored_title")),
				text(record, "dk_dialog_title"));
		assertEquals("1", text(record, "dk_cur_rank_in_breaking_dialog"));
		assertEquals(View.VISIBLE, view(record, "dk_rank_progress_linearlayout").getVisibility());
		assertTrue(text(record, "dk_rank_progress_in_breaking_dialog").contains("1"));
		assertEquals(String.valueOf(better), topRow(0).getString("best_val"));
		view(record, "dk_dialog_one_btn").performClick();
		assertEquals("DK rank 1 with " + better, scoreText());
	}

	@Test
	public void higherScoreIsANewBestWhenHigherRanksFirst() throws Exception {
		newBest(800, 500, 900);
	}

	@Test
	public void lowerScoreIsANewBestWhenLowerRanksFirst() throws Exception {
		// Traced for lower-first: Bob 300, first 500 ranks 2, better 200 ranks 1.
		server.setRankingRule("9001", 1);
		newBest(300, 500, 200);
	}

	@Test
	public void scoreBelowTheBestIsNotUploaded() throws Exception {
		startTank();
		haveNickname("Ace");
		submit(500);
		Dialog firstUpload = nextDialog(null);
		view(firstUpload, "dk_dialog_one_btn").performClick();

		// 100 is below the best of 500, so the non-best dialog shows both, with rank 1 since the
		// player is alone in the list.
		submit(100);
		Dialog nonBest = dialog();
		assertEquals(tank.getString(ResourceLookup.getStringId(tank, "dk_score_non_best")),
				text(nonBest, "dk_dialog_title"));
		assertEquals("100", text(nonBest, "dk_cur_score"));
		assertEquals("500", text(nonBest, "dk_best_record"));
		assertEquals("1", text(nonBest, "dk_best_rank"));
		view(nonBest, "dk_dialog_one_btn").performClick();
		assertEquals("DK score canceled", scoreText());
		assertEquals("500", topRow(0).getString("best_val"));
	}

	@Test
	public void withoutSdkDialogsOnlyTheGamesCallbackAnswers() throws Exception {
		startTank();
		otherPlayer("Bob", 800);
		// Called directly with a last argument of 1; the callback still gets rank 2 and no dialog
		// is ever created.
		DKPlatform.getInstance().submitScore(tank, 500, "9001", "1", DateUtil.getToday(), "", 1);
		TestUtil.waitFor(() -> scoreText().equals("DK rank 2 with 500"));
		assertNull(dialog());
	}

	@Test
	public void withoutNetworkTheBadNetDialogRetriesOrCancels() throws Exception {
		startTank();
		ConnectivityManager cm = (ConnectivityManager) tank.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored once the bad-net dialog is up.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		submit(500);
		Dialog badNet = dialog();
		// Restored before the left button is clicked, so the retry gets through to the nickname
		// dialog.
		shadowOf(cm).setActiveNetworkInfo(network);
		view(badNet, "dk_dialog_btn_left").performClick();
		Dialog nickname = dialog();
		assertFalse(badNet.isShowing());
		assertEquals("500", text(nickname, "dk_dialog_in_no_nick_name_cur_score"));
		view(nickname, "dk_dialog_close").performClick();
		assertEquals("DK score canceled", scoreText());

		// Second round: network off again, and the right button gives up with code 1001.
		shadowOf(cm).setActiveNetworkInfo(null);
		submit(500);
		view(dialog(), "dk_dialog_btn_right").performClick();
		assertEquals("DK score not submitted: 1001", scoreText());
	}

	@Test
	public void uploadTheStandInRefusesShowsTheFailedDialog() throws Exception {
		startTank();
		haveNickname("Ace");
		// The server refuses competition 404; the nickname is saved first so the failed dialog is
		// the first to appear.
		DKPlatform.getInstance().submitScore(tank, 500, "404", "1", DateUtil.getToday(), "", 2);
		Dialog failed = nextDialog(null);
		assertEquals("500", text(failed, "dk_score_this_time"));
		view(failed, "dk_dialog_btn_right").performClick();
		assertEquals("DK score not submitted: 1030", scoreText());
	}
}
