package com.bridetra.Tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.RechargeResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.callback.DKPlatformSettings.SdkMode;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.ChannelDbHelper;
import com.bridetra.platform.single.storage.DatabaseHelper;
import com.bridetra.platform.single.ui.DKAccountManagerActivity;
import com.bridetra.platform.single.util.DateUtil;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.stubs.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DKTankTest {
	StandInServer server;

	@Before
	public void startServer() {
		server = TestUtil.startStandIns();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reads column 0 of the first row, so the query must return a row, which a count(*) always
	 * does; the cursor is closed before returning.
	 */
	private static int count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void startInitsTheDKUserAndCompetitionAndRegistersWithTheGameServer() {
		DKTank tank = TestUtil.startTank();
		// A successful start leaves each flag at 1; anUnreachableServerFailsTheInits shows
		// competitionState at 0 on failure.
		assertTrue(tank.statusText.getText().toString().startsWith("DK: " + tank.account.getUserId()));
		assertEquals("Competition: " + tank.competition.getCompetitionTitle(), tank.competitionText.getText().toString());
		assertEquals(1, DKPlatform.competitionState);
		assertEquals(1, DKTank.CompetitionStatus);
		assertEquals(1, DKTank.actiflag);
	}

	@Test
	public void anUnreachableServerFailsTheInits() {
		System.setProperty("dk.server", "http://127.0.0.1:1");
		DKTank tank = Robolectric.buildActivity(DKTank.class).setup().get();
		TestUtil.waitFor(() -> tank.competitionText.getText().toString().equals("Competition: init failed"));
		assertEquals(0, DKPlatform.competitionState);
	}

	@Test
	public void aLoginPageInsteadOfTheServersReplyFailsTheInits() throws Exception {
		// A local server answering with a login page; stopped in finally so a wait that times out
		// does not leave it running.
		HttpServer page = TestUtil.loginPage();
		try {
			DKTank tank = Robolectric.buildActivity(DKTank.class).setup().get();
			TestUtil.waitFor(() -> tank.competitionText.getText().toString().equals("Competition: init failed"));
		} finally {
			page.stop(0);
		}
	}

	@Test
	public void dkAccountWithoutADKUserTellsSoAndTheGameGoesOn() {
		System.setProperty("dk.server", "http://127.0.0.1:1");
		DKTank tank = Robolectric.buildActivity(DKTank.class).setup().get();
		TestUtil.waitFor(() -> tank.competitionText.getText().toString().equals("Competition: init failed"));
		// Without a DK user the button only toasts and starts no activity.
		TestUtil.button(tank, "DK account").performClick();
		assertEquals("No DK user", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tank).getNextStartedActivity());
		// the game's own call: the account manager sends the player back to the game
		DKPlatform.getInstance().openAccountManager(tank);
		// The account manager finishes during setup and toasts the session-invalid string, sending
		// the player back to the game.
		assertTrue(Robolectric.buildActivity(DKAccountManagerActivity.class, shadowOf(tank).getNextStartedActivity())
				.setup().get().isFinishing());
		assertEquals(TestUtil.string("dk_session_invalid"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startStoresTheCarriersPayChannelsOnceADay() {
		TestUtil.startTank();
		SQLiteDatabase db = new ChannelDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The channel refresh runs in the background, so the test polls until rows appear; the
		// refresh date is then stored under refresh_paychannel_amount.
		TestUtil.waitFor(() -> count(db, "select count(*) from channel_amount") > 0);
		assertEquals(DateUtil.getToday(), PrefsStore.getInstance(RuntimeEnvironment.getApplication()).get("refresh_paychannel_amount"));
		db.delete("channel_amount", null, null);
		// A second start on the same day finds today's date stored, so after the pause the emptied
		// table is still empty.
		TestUtil.startTank();
		TestUtil.pause(500);
		assertEquals(0, count(db, "select count(*) from channel_amount"));
	}

	@Test
	public void startHandsTheGameThePaidNonConsumableItems() {
		// Initializes the platform without a tank so an order can be made and paid before the game
		// starts.
		DKPlatform.getInstance().initialize(RuntimeEnvironment.getApplication(), SdkMode.SDK_COMPETITION_UI, null,
				null, null, null);
		String order = "201612100001";
		final boolean[] made = new boolean[1];
		// Places an alipay order for the item sword; made turns true only if the reply is parsed
		// into a RechargeResponse.
		HttpClient.getInstance().sendRequest("http://gamesdk.example/standalone/makeOrder", 3,
				ServiceLocator.sharedRequestBuilder().buildPayOrderRequest("alipay", order, "", "sword", "", ""),
				new RequestCallback() {
					public void onRequestSucceeded(int tag, ResponseData data, int from) {
						made[0] = data instanceof RechargeResponse;
					}

					public void onRequestFailed(int tag, int status, int errorCode, String message) {
					}

					public void onRequestError(RequestError error, int tag) {
					}

					public void onProgress(long total, long current, int tag) {
					}
				});
		TestUtil.waitFor(() -> made[0]);
		// With the order paid on the server, the next start must add sword to the non-consumable
		// items and store the order row with status 3.
		server.setOrderPaid(order);

		DKTank tank = TestUtil.startTank();
		TestUtil.waitFor(() -> tank.nonConsumerItems.contains("sword"));
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		assertEquals(1, count(db, "select count(*) from order_info where orderid = '" + order + "' and status = '3'"));
	}

	@Test
	public void theTimePlayedIsUploadedAtTheNextStart() {
		ActivityController<DKTank> controller = Robolectric.buildActivity(DKTank.class).setup();
		// Advances the main looper five minutes, so the session lasts at least 5 × 60 × 1000 =
		// 300000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// Pausing stores the session with upload_status 0; the next start uploads it and the row
		// moves to 1.
		controller.pause();
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		assertEquals(1, count(db, "select count(*) from game_online_info where upload_status = '0' and duration >= 300000"));
		TestUtil.startTank();
		TestUtil.waitFor(() -> count(db, "select count(*) from game_online_info where upload_status = '1'") == 1);
	}

	@Test
	public void aScoreGoesToTheGameServerAndShowsInTheDKTopList() {
		DKTank tank = TestUtil.startTank();
		tank.scoreInput.setText("120");
		TestUtil.button(tank, "Submit score").performClick();
		// The toast confirms the upload; the top list then shows the player's 120 as its only
		// entry.
		TestUtil.waitFor(() -> "游戏积分已经上传!".equals(ShadowToast.getTextOfLatestToast()));
		TestUtil.button(tank, "DK top list").performClick();
		TestUtil.waitFor(() -> tank.topText.getText().length() > 0);
		assertEquals("DK top 1, my score 120\n1. * " + tank.account.getUserId() + "  120", tank.topText.getText().toString());
	}
}
