package com.bridetra.Tank;

import static com.bridetra.Tank.TestUtil.button;
import static com.bridetra.Tank.TestUtil.click;
import static com.bridetra.Tank.RankTestUtil.id;
import static com.bridetra.Tank.RankTestUtil.me;
import static com.bridetra.Tank.RankTestUtil.player;
import static com.bridetra.Tank.TestUtil.post;
import static com.bridetra.Tank.RankTestUtil.record;
import static com.bridetra.Tank.RankTestUtil.requests;
import static com.bridetra.Tank.RankTestUtil.rows;
import static com.bridetra.Tank.TestUtil.string;
import static com.bridetra.Tank.RankTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.Util.IAHttp;
import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.item.DKCompetitionItem;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.ui.DKCPSelfRankActivity;
import com.bridetra.platform.single.ui.DKRankActivity;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The competition's jobs started from DKTank's controls, against the DK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RanksTest {
	/**
	 * Replaced by the tests that restart the server; stop() stops whichever instance is current.
	 */
	StandInServer server;
	DKTank tank;

	@Before
	public void start() {
		server = TestUtil.startStandIns();
		tank = TestUtil.startTank();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void raceDialogEntersTheRankScreenWithTheRanksOfTheRecords() {
		// Ann 300, this phone's player 200 and Bob 100 rank 1, 2 and 3; the middle row has an
		// empty nickname, hence the double space in "2  200points".
		record(player("ann", "Ann"), "9001", "1", 300, "");
		record(player("bob", "Bob"), "9001", "1", 100, "");
		record(me(), "9001", "1", 200, "");

		click(button(tank, "Competition"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Tank Score Cup", text(dialog.getWindow().getDecorView(), "dk_dialog_title"));
		// The don't-show-again button sets the home tip flag in the preferences before the
		// dialog's left button enters the rank screen.
		click(dialog.findViewById(id("dkBtnIgnoreTip")));
		assertTrue(PrefsStore.getInstance(tank).getBoolean("dk_competition_home_tip_flag_show"));
		click(dialog.findViewById(id("dk_dialog_btn_left")));
		assertFalse(dialog.isShowing());

		Intent intent = shadowOf(tank).getNextStartedActivity();
		assertEquals(DKRankActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<DKRankActivity> screen = Robolectric.buildActivity(DKRankActivity.class, intent).setup();
		ListView list = screen.get().findViewById(id("rankListViewNonchess"));
		TestUtil.waitFor(() -> rows(list, "txtRankNum").size() == 3);
		assertEquals(Arrays.asList("1 Ann 300points", "2  200points", "3 Bob 100points"),
				rows(list, "txtRankNum", "txtNickname", "txtBests"));
		screen.destroy();
	}

	@Test
	public void raceDialogIgnoreGoesToTheGame() {
		click(button(tank, "Competition"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The right button sets raceIgnored, closes the dialog and starts no activity.
		click(dialog.findViewById(id("dk_dialog_btn_right")));
		assertTrue(tank.raceIgnored);
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(tank).getNextStartedActivity());
	}

	@Test
	public void dontShowAgainKeepsTheRaceDialogAway() {
		click(button(tank, "Competition"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(id("dkBtnIgnoreTip")));
		click(dialog.findViewById(id("dk_dialog_btn_right")));
		click(button(tank, "Competition"));
		// After don't-show-again and a dismissal, a second click shows no new dialog, so the
		// latest dialog is still the first one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void nicknameDialogKeepsAGoodNicknameThenOpensTheRankScreen() {
		click(button(tank, "Nickname, then ranks"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(id("dk_edit_nickname"));
		View ok = dialog.findViewById(id("dk_dialog_btn_left"));
		// An empty nickname and the one-letter "T" are each refused with their own toast, and no
		// activity starts.
		click(ok);
		assertEquals(string("dk_dialog_complete_nickname_error_null"), ShadowToast.getTextOfLatestToast());
		name.setText("T");
		click(ok);
		assertEquals(string("dk_nick_name_edit_hint"), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(tank).getNextStartedActivity());

		name.setText("Tanker");
		// An accepted nickname closes the dialog after the server replies; the rank screen's
		// intent carries competition 9001, and both the saved user and the server hold the new
		// nickname.
		click(ok);
		TestUtil.waitFor(() -> !dialog.isShowing());
		Intent intent = shadowOf(tank).getNextStartedActivity();
		assertEquals(DKRankActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("9001", ((DKCompetitionItem) intent.getSerializableExtra("dk_competition_data")).getCompetitionID());
		assertEquals("Tanker", SessionManager.getInstance().getCurrentUser().getNickName());
		ArrayList<String> ids = new ArrayList<String>(Arrays.asList(me()[0]));
		assertEquals("Tanker", post(requests().buildNicknameQueryRequest(ids)).optJSONArray("nicknames").optString(0));
	}

	@Test
	public void nicknameDialogShowsTheServersRefusals() {
		// "Ann" is already taken, so the dialog's status view shows the 10003 refusal text.
		player("ann", "Ann");
		click(button(tank, "Nickname, then ranks"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(id("dk_edit_nickname"));
		TextView status = dialog.findViewById(id("dk_txt_nickname"));
		View ok = dialog.findViewById(id("dk_dialog_btn_left"));
		name.setText("Ann");
		click(ok);
		TestUtil.waitFor(() -> string("dk_status_complete_nickname_10003").equals(status.getText().toString()));

		// With the server down, the status view shows the net-dead text.
		server.stop();
		name.setText("Tanker");
		click(ok);
		TestUtil.waitFor(() -> string("dk_user_requesterror_net_dead").equals(status.getText().toString()));

		// A fresh server rejects the session: the toast shows and DKTank starts again, while the
		// dialog stays open.
		server = StandInServer.start(0); // a server that knows no session
		System.setProperty("dk.server", server.getUrl());
		click(ok);
		TestUtil.waitFor(() -> string("dk_session_invalid").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DKTank.class.getName(), shadowOf(tank).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void gameTopListOpensTheSelfRankScreenAfterTheNickname() {
		final String[] ann = player("ann", "Ann");
		// Ann scores 300 and this phone's account 120 on the game server; the DK top list then
		// loads both ids.
		DKTank.sendToGameServer(() -> IAHttp.setUploadAddScoreParm(ann[0], 300, DKTank.GAME_ID));
		DKTank.sendToGameServer(() -> IAHttp.setUploadAddScoreParm(tank.account.getUserId(), 120, DKTank.GAME_ID));
		click(button(tank, "DK top list"));
		TestUtil.waitFor(() -> tank.gameTopIds.size() == 2);

		click(button(tank, "Nickname, then DK top list in the rank screen"));
		TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(id("dk_edit_nickname"))).setText("Tanker");
		click(dialog.findViewById(id("dk_dialog_btn_left")));
		TestUtil.waitFor(() -> !dialog.isShowing());
		Intent intent = shadowOf(tank).getNextStartedActivity();
		assertEquals(DKCPSelfRankActivity.class.getName(), intent.getComponent().getClassName());
		// This phone's player is second of the two, so the index passed is 1.
		assertEquals(1, intent.getIntExtra("rank_user_index", -1));

		ActivityController<DKCPSelfRankActivity> screen = Robolectric.buildActivity(DKCPSelfRankActivity.class, intent).setup();
		ListView list = screen.get().findViewById(id("rankListViewNonchess"));
		TestUtil.waitFor(() -> rows(list, "txtRankNum").size() == 2);
		assertEquals(Arrays.asList("1 Ann 300points", "2 Tanker 120points"), rows(list, "txtRankNum", "txtNickname", "txtBests"));
		// With only two players, the top list shows the same two rows.
		click(screen.get().findViewById(id("imgTopRank")));
		TestUtil.waitFor(() -> rows(list, "txtRankNum").size() == 2);
		assertEquals(Arrays.asList("1 Ann 300points", "2 Tanker 120points"), rows(list, "txtRankNum", "txtNickname", "txtBests"));
		// Closing the screen sets rankModuleLeft on the tank.
		click(screen.get().findViewById(id("btnClose")));
		assertTrue(tank.rankModuleLeft);
		screen.destroy();
	}

	@Test
	public void awardControlOpensTheAwardTheInitBroughtAndSendsItsPhone() {
		// Before any record the tank has no award, so the control only toasts.
		click(button(tank, "Award"));
		assertEquals("No award", ShadowToast.getTextOfLatestToast());
		record(me(), "9001", "1", 500, "");
		// Restarted after a record of 500, the tank's start-up brings an award.
		tank = TestUtil.startTank(); // in the award places now
		click(button(tank, "Award"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Tank Score Cup", text(dialog.getWindow().getDecorView(), "dk_dialog_title"));
		EditText phone = dialog.findViewById(id("phoneEditText"));
		View ok = dialog.findViewById(id("dk_dialog_one_btn"));
		// An empty phone and a ten-digit number are each refused with their own toast before
		// anything is sent.
		click(ok);
		assertEquals(string("dk_please_input_phone_num_1"), ShadowToast.getTextOfLatestToast());
		phone.setText("2380013800");
		click(ok);
		assertEquals(string("dk_phone_edit_wrong"), ShadowToast.getTextOfLatestToast());

		// Three players at 600, 601 and 602 pass the 500, so the server refuses the award; a new
		// record of 700 puts this phone's player back ahead and the second send succeeds.
		for (int i = 0; i < 3; i++) {
			record(player("p" + i, "P" + i), "9001", "1", 600 + i, "");
		}
		phone.setText("13800138000");
		click(ok); // three players passed: the award is not earned
		TestUtil.waitFor(() -> string("dk_upload_award_mobile_failure").equals(ShadowToast.getTextOfLatestToast()));
		record(me(), "9001", "1", 700, "");
		click(ok);
		TestUtil.waitFor(() -> !dialog.isShowing());
		assertEquals(string("dk_upload_award_mobile_success"), ShadowToast.getTextOfLatestToast());
		// A successful send leaves DKPlatform.awardState at 2.
		assertEquals(2, DKPlatform.awardState);
		// The server's init reply carries the phone number that was sent.
		assertEquals("13800138000", post(requests().buildInitNoCompeteRequest(me()[0], me()[1])).optString("award_mobile"));
	}
}
