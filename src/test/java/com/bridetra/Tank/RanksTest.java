package com.bridetra.Tank;

import static com.bridetra.Tank.RankTestUtil.button;
import static com.bridetra.Tank.RankTestUtil.click;
import static com.bridetra.Tank.RankTestUtil.id;
import static com.bridetra.Tank.RankTestUtil.me;
import static com.bridetra.Tank.RankTestUtil.player;
import static com.bridetra.Tank.RankTestUtil.record;
import static com.bridetra.Tank.RankTestUtil.rows;
import static com.bridetra.Tank.RankTestUtil.string;
import static com.bridetra.Tank.RankTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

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

import java.util.Arrays;

/** The competition's jobs started from DKTank's controls, against the DK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RanksTest {
	StandInServer server;
	DKTank tank;

	@Before
	public void start() {
		server = TestUtil.startStandIns();
		tank = RankTestUtil.startTank();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void raceDialogEntersTheRankScreenWithTheRanksOfTheRecords() {
		record(player("ann", "Ann"), "9001", "1", 300, "");
		record(player("bob", "Bob"), "9001", "1", 100, "");
		record(me(), "9001", "1", 200, "");

		click(button(tank, "Competition"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Tank Score Cup", text(dialog.getWindow().getDecorView(), "dk_dialog_title"));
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
		click(dialog.findViewById(id("dk_dialog_btn_right")));
		assertTrue(tank.raceIgnored);
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(tank).getNextStartedActivity());
	}
}
