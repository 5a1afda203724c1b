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
import static com.bridetra.Tank.RankTestUtil.rowsOf;
import static com.bridetra.Tank.TestUtil.string;
import static com.bridetra.Tank.RankTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.ui.DKAccountManagerActivity;
import com.bridetra.platform.single.ui.DKGetAwardActivity;
import com.bridetra.platform.single.ui.DKRankActivity;
import com.bridetra.platform.single.ui.DKTopRankActivity;
import com.bridetra.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The rank screen of the competition the start-up returned, opened from DKTank's "Ranks". */
@RunWith(RobolectricTestRunner.class)
public class RankScreenTest {
	/**
	 * Replaced by the tests that restart the server; stop() stops whichever instance is current.
	 */
	StandInServer server;
	DKTank tank;
	/**
	 * Holds at most one screen: openRanks() destroys the previous one before building the next, so
	 * stop() has only the latest to destroy.
	 */
	ActivityController<DKRankActivity> screen;
	ListView list;

	@Before
	public void start() {
		server = TestUtil.startStandIns();
	}

	@After
	public void stop() {
		if (screen != null) {
			screen.destroy();
		}
		server.stop();
	}

	/**
	 * Needs tank to be set first, because it clicks DKTank's button and reads the intent DKTank
	 * started.
	 */
	void openRanks() {
		if (screen != null) {
			screen.destroy();
		}
		click(button(tank, "Ranks"));
		Intent intent = shadowOf(tank).getNextStartedActivity();
		screen = Robolectric.buildActivity(DKRankActivity.class, intent).setup();
		// Reassigned on each open; pullUp, pullDown, headerTips and ranks all read this field, so
		// they act on the newest screen.
		list = screen.get().findViewById(id("rankListViewNonchess"));
	}

	/** 30 players with 1000, 990, ... 710 and this phone's player with 845: 17th of 31 */
	void thirtyPlayersAndMe() {
		// The tank starts before the records are posted, because me() reads the session's current
		// user.
		tank = TestUtil.startTank();
		for (int i = 0; i < 30; i++) {
			// Player i scores 1000 - 10i, from 1000 down to 710; 845 lies between p15 (850) and
			// p16 (840), so 16 players are ahead and this phone's player is 17th of 31.
			record(player("p" + i, "P" + i), "9001", "1", 1000 - 10 * i, "");
		}
		record(me(), "9001", "1", 845, "");
	}

	/** a finger drags the list from y = from to y = to: downwards refreshes, upwards loads more */
	static void pull(ListView list, int from, int to) {
		pull(list, from, to, MotionEvent.ACTION_UP);
	}

	/** the drag, ending in the given action (a cancel when a parent takes the gesture) */
	static void pull(ListView list, int from, int to, int end) {
		// Every event shares one timestamp. The first move goes one pixel toward the target (the
		// signum of to - from), so the list sees the drag's direction before the jump, and the
		// move to the target is sent twice before the end event.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, from, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, from + Integer.signum(to - from), 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, to, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, to, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, end, 0, to, 0));
	}

	/** the frame after a change: the list measures and lays out its rows */
	static void layout(ListView list) {
		// Measures at the list's current size and lays it out in its current bounds, so that after
		// setSelection or a data change getChildAt and getFirstVisiblePosition reflect the new
		// rows rather than the previous frame.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** the finger moves up from the list's end: the next page */
	void pullUp() {
		// With 10 rows the count is 12 (header at 0, rows 1 to 10, footer 11), so count - 2
		// selects row 10.
		list.setSelection(list.getCount() - 2); // the last row; the footer after it cannot be selected
		layout(list);
		pull(list, list.getHeight() - 10, 0);
	}

	/** the finger drags the list down to its top, where a pull downwards refreshes */
	void toTop() {
		// Bounded to five drags, so a list that never reaches position 0 cannot loop forever; it
		// stops as soon as the top row is first.
		for (int i = 0; i < 5 && list.getFirstVisiblePosition() > 0; i++) {
			pull(list, 0, list.getHeight() - 10);
		}
	}

	/** the finger moves down from the list's top: the page before */
	void pullDown() {
		toTop();
		pull(list, 0, list.getHeight() - 10);
	}

	String headerTips() {
		// Position 0 of the header-wrapping adapter is the pull header; its tips text shows
		// whether the header is idle or loading.
		return text(((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list), "head_tipsTextView");
	}

	List<String> ranks() {
		return rows(list, "txtRankNum");
	}

	@Test
	public void myRankShowsThePageAroundThePlayerThenPullsTheRest() {
		thirtyPlayersAndMe();
		openRanks();
		// The first page is the ten ranks around this phone's player, 12 to 21, with 17 sixth.
		TestUtil.waitFor(() -> ranks().size() == 10);
		assertEquals("12", ranks().get(0));
		assertEquals("21", ranks().get(9));

		// Pulling up adds ranks 22 to 31, making 20 rows; pulling down then adds 2 to 11 (30
		// rows), and a second pull adds only rank 1 (31).
		pullUp();
		TestUtil.waitFor(() -> ranks().size() == 20);
		assertEquals("31", ranks().get(19));

		pullDown();
		TestUtil.waitFor(() -> ranks().size() == 30);
		assertEquals("2", ranks().get(0));
		pullDown();
		TestUtil.waitFor(() -> ranks().size() == 31);
		assertEquals("1", ranks().get(0));
	}

	@Test
	public void theListPullsOnlyAtItsEndsAndClosesTheHeaderItOpened() {
		thirtyPlayersAndMe();
		openRanks();
		TestUtil.waitFor(() -> ranks().size() == 10);
		// None of the next three drags may load: a downward drag that only scrolls, a 30-pixel
		// upward drag at the bottom, and an upward drag starting from row 3; after 50 ms the list
		// still has 10 rows.
		pull(list, 0, list.getHeight() - 10); // down from the middle: a scroll to the top
		list.setSelection(list.getCount() - 2);
		layout(list);
		pull(list, 100, 70); // a short drag at the bottom
		list.setSelection(3);
		layout(list);
		pull(list, list.getHeight() - 10, 0); // up from the middle: a scroll to the bottom
		TestUtil.pause(50);
		assertEquals(10, ranks().size());

		pullDown();
		// An upward drag while the page before is loading must not start a second load: the count
		// settles at 20 and the header goes back to its pull-down text.
		pull(list, list.getHeight() - 10, 0); // up while the page before is loading
		TestUtil.waitFor(() -> ranks().size() == 20);
		assertEquals(string("dk_rank_pulldown_refresh"), headerTips());

		toTop();
		// A cancelled drag at the top loads nothing and leaves the header showing its pull-down
		// text.
		pull(list, 0, list.getHeight() - 10, MotionEvent.ACTION_CANCEL);
		TestUtil.pause(50);
		assertEquals(20, ranks().size());
		assertEquals(string("dk_rank_pulldown_refresh"), headerTips());
	}

	@Test
	public void topRankPagesTheTopListAndRulesShowTheCompetitionsRules() {
		thirtyPlayersAndMe();
		openRanks();
		TestUtil.waitFor(() -> ranks().size() == 10);
		// The top list restarts at rank 1 with a page of 10 rows.
		click(screen.get().findViewById(id("imgTopRank")));
		TestUtil.waitFor(() -> ranks().size() == 10);
		assertEquals("1 P0 1000points", rows(list, "txtRankNum", "txtNickname", "txtBests").get(0));
		// Each pull adds a page of up to 10: 20, then 30, then Math.min(40, 31) = 31, because only
		// 31 records exist.
		for (int shown = 20; shown <= 40; shown += 10) {
			int expected = Math.min(shown, 31);
			pullUp();
			TestUtil.waitFor(() -> ranks().size() == expected);
		}
		assertEquals("31", ranks().get(30));

		click(screen.get().findViewById(id("imgRules")));
		assertEquals(tank.competition.getCompetitionRules(), text(screen.get().getWindow().getDecorView(), "rank_rules_text"));
	}

	@Test
	public void theAccountButtonOpensTheAccountManager() {
		tank = TestUtil.startTank();
		openRanks();
		click(screen.get().findViewById(id("btnAccountSet")));
		assertEquals(DKAccountManagerActivity.class.getName(),
				shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rankScreenTellsOfAnUnreachableServerAndOfAnExpiredSession() {
		tank = TestUtil.startTank();
		// With the server down, the load fails and the screen shows the dk_rank_null toast.
		server.stop();
		openRanks();
		TestUtil.waitFor(() -> string("dk_rank_null").equals(ShadowToast.getTextOfLatestToast()));

		// Port 0 and the dk.server property point the clients at a fresh server, which rejects the
		// session, so the screen finishes with dk_session_invalid.
		server = StandInServer.start(0); // a server that knows no session
		System.setProperty("dk.server", server.getUrl());
		openRanks();
		TestUtil.waitFor(() -> screen.get().isFinishing());
		assertEquals(string("dk_session_invalid"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nicknameChangeBroadcastRefreshesTheRankList() {
		tank = TestUtil.startTank();
		record(player("ann", "Ann"), "9001", "1", 300, "");
		record(me(), "9001", "1", 200, "");
		openRanks();
		TestUtil.waitFor(() -> ranks().size() == 2);
		layout(list);
		// After layout, child 0 is the header, 1 is Ann (300) and 2 is this phone's player (200),
		// whose nickname is still empty.
		TextView myName = list.getChildAt(2).findViewById(id("txtNickname")); // header, Ann, this phone's player
		assertEquals("", myName.getText().toString());

		ProductInfo user = SessionManager.getInstance().getCurrentUser();
		// The test saves the user and sends the broadcast itself, standing in for the account
		// manager.
		user.setNickName("Tanker"); // what the account manager does before its broadcast
		SessionManager.getInstance().saveUser(user);
		tank.sendBroadcast(new Intent("com.bridetra.competition.nonchess.update.nickname"));
		// Idling the main looper lets the receiver run and the list rebind before the next layout.
		shadowOf(Looper.getMainLooper()).idle();
		layout(list);
		assertEquals("Tanker", ((TextView) list.getChildAt(2).findViewById(id("txtNickname"))).getText().toString());
	}

	/** the chess competition; on 2024-05-01 this phone's player wins the day's award, on 2024-05-02 Bob */
	void chessDays() {
		// Competition 9001 is closed before the tank starts; the records then go to competition
		// 9002, event 21, each with a date.
		server.closeCompetition("9001");
		tank = TestUtil.startTank();
		String[] ann = player("ann", "Ann");
		String[] bob = player("bob", "Bob");
		// Gives this phone's player the nickname "Me", which the day's top list shows as "2 Me
		// 10points".
		post(requests().buildSetNicknameRequest(me()[0], me()[1], "Me"));
		record(me(), "9002", "21", 50, "2024-05-01");
		record(ann, "9002", "21", 40, "2024-05-01");
		record(bob, "9002", "21", 30, "2024-05-02");
		record(me(), "9002", "21", 10, "2024-05-02");
		openRanks();
		// One row per date on which this phone's player has a record: two here.
		TestUtil.waitFor(() -> rows(list, "txtRank").size() == 2);
	}

	View day(String date) {
		// Finds the row by its date text and binds a fresh view at that index; a date not in the
		// list yields -1.
		int index = rows(list, "txtEventDate").indexOf(date);
		return rowsOf(list).getView(index, null, list);
	}

	@Test
	public void chessMatchOpensTheTopListOfItsDay() {
		chessDays();
		assertEquals("1 50points Daily duel", RankTestUtil.texts(day("2024-05-01"), "txtRank", "txtScore", "txtEventTitle"));
		// The day's top list holds only that date's records: Bob 30 and Me 10, without Ann, whose
		// record is on the other day.
		click(day("2024-05-02").findViewById(id("viewRankLayout")));
		Intent intent = shadowOf(screen.get()).getNextStartedActivity();
		ActivityController<DKTopRankActivity> top = Robolectric.buildActivity(DKTopRankActivity.class, intent).setup();
		ListView topList = top.get().findViewById(id("rankListView"));
		TestUtil.waitFor(() -> rows(topList, "txtRankNum").size() == 2);
		assertEquals(Arrays.asList("1 Bob 30points", "2 Me 10points"), rows(topList, "txtRankNum", "txtNickname", "txtBests"));
		assertEquals("Tank Daily Duel Daily duel", RankTestUtil.texts(top.get().getWindow().getDecorView(),
				"txtCompetitionTitle", "txtCompetitionEventTitle"));
		top.destroy();
	}

	/** the award page of a won chess day, opened from its row, with the award loaded */
	ActivityController<DKGetAwardActivity> openAward(String date) {
		// A won day shows the award tip formatted with 1 before its button is clicked.
		assertEquals(String.format(string("dk_chess_tip_award"), 1), text(day(date), "txtGetAward"));
		click(day(date).findViewById(id("btnGetAward")));
		Intent intent = shadowOf(screen.get()).getNextStartedActivity();
		ActivityController<DKGetAwardActivity> award = Robolectric.buildActivity(DKGetAwardActivity.class, intent).setup();
		TestUtil.waitFor(() -> text(award.get().getWindow().getDecorView(), "dkTxtAwardContent").contains("Prize for the day's winner"));
		return award;
	}

	/** the phone for a day's award; then the day's row shows the award given */
	void sendPhone(ActivityController<DKGetAwardActivity> award, String date) {
		((EditText) award.get().findViewById(id("phoneEditText"))).setText("13800138000");
		click(award.get().findViewById(id("dk_dialog_one_btn")));
		// A phone the award page accepts finishes it with a success toast; the day's row then
		// changes to the award-given text.
		TestUtil.waitFor(() -> award.get().isFinishing());
		assertEquals(string("dk_upload_award_mobile_success"), ShadowToast.getTextOfLatestToast());
		TestUtil.waitFor(() -> string("dk_chess_tip_getaward").equals(text(day(date), "txtGetAward")));
		award.destroy();
	}

	@Test
	public void chessAwardTakesThePhoneThenTheRowShowsTheAwardGiven() {
		chessDays();
		ActivityController<DKGetAwardActivity> award = openAward("2024-05-01");
		((EditText) award.get().findViewById(id("phoneEditText"))).setText("123");
		// A three-digit phone is rejected with a toast and the page stays open, so sendPhone can
		// reuse it.
		click(award.get().findViewById(id("dk_dialog_one_btn")));
		assertEquals(string("dk_phone_edit_wrong"), ShadowToast.getTextOfLatestToast());
		sendPhone(award, "2024-05-01");
	}

	@Test
	public void claimingOneChessDayLeavesAnotherWonDayToClaim() {
		chessDays();
		// A third day where only this phone's player scores makes a second won day.
		record(me(), "9002", "21", 60, "2024-05-03");
		openRanks();
		TestUtil.waitFor(() -> rows(list, "txtRank").size() == 3);
		sendPhone(openAward("2024-05-01"), "2024-05-01");
		// Reopened after the first claim, so the rows and award states come from the server
		// afresh.
		openRanks(); // the rows as the server has them now
		TestUtil.waitFor(() -> rows(list, "txtRank").size() == 3);
		sendPhone(openAward("2024-05-03"), "2024-05-03");
	}
}
