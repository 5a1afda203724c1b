package com.bridetra.Tank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.bridetra.platform.single.order.query.OrderQueryTask;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.BuildFlags;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.platform.single.view.ClickDebouncer;
import com.bridetra.stubs.StandInServer;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The stand-in servers for a test, and waiting for the SDK's worker threads. */
public class TestUtil {

	/** the program's statics that keep a context or state, as class#field (field "instance" if none) */
	private static final String[] SINGLETONS = { "com.bridetra.platform.single.DKPlatform",
			"com.bridetra.platform.single.util.PrefsStore", "com.bridetra.platform.single.storage.OrderDao",
			"com.bridetra.platform.single.storage.ChannelAmountDao", "com.bridetra.platform.single.storage.DataManager",
			"com.bridetra.platform.single.storage.SessionManager", "com.bridetra.platform.single.entity.AccountInitTask",
			"com.bridetra.platform.single.entity.PayChannelFetcher",
			"com.bridetra.platform.single.entity.NonconsumerFetcher",
			"com.bridetra.platform.single.entity.NicknameFetcher", "com.bridetra.platform.single.order.query.RingBuffer",
			"com.bridetra.platform.single.service.AccountService", "com.bridetra.platform.single.view.ClickDebouncer",
			"com.bridetra.platform.single.config.PayConfig", "com.bridetra.platform.single.ui.DKPayCenterActivity",
			"com.bridetra.platform.single.ui.YeePaymentCenterActivity", "mm.purchasesdk.Purchase",
			"com.bridetra.platform.single.score.ScoreDialogHelper#sInstance",
			"com.bridetra.platform.single.util.PhoneUtils#telephonyManager",
			"com.bridetra.platform.single.util.BuildFlags#queryTask",
			"com.bridetra.platform.single.setting.DKSingleSDKSettings#validChannelAmount" };

	/** a new process for the program: Robolectric keeps statics from test to test */
	public static void freshProcess() {
		OrderQueryTask poller = BuildFlags.queryTask;
		if (poller != null) {
			// the old process's card order poller ends with its queue, before its singletons go
			clear("com.bridetra.platform.single.order.query.RingBuffer");
			// This waits up to waitFor's 10 seconds; a poller that never reaches INVALID fails the
			// test here.
			waitFor(() -> poller.getState() == OrderQueryTask.QueryState.INVALID);
		}
		// Each static is set to null. A name whose class or field cannot be found stops the test
		// with IllegalStateException.
		for (String name : SINGLETONS) {
			clear(name);
		}
		DKSingleSDKSettings.PHONE_MNC = "";
	}

	private static void clear(String name) {
		try {
			// Worked example: "A#b" splits to {"A", "b", "instance"} and "A" splits to {"A",
			// "instance"}, so index 1 is the named field or "instance".
			String[] classAndField = (name + "#instance").split("#");
			Field field = Class.forName(classAndField[0]).getDeclaredField(classAndField[1]);
			field.setAccessible(true);
			// The field is static, so no target object is needed.
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** startServers(), on a phone without the DK user service app */
	public static StandInServer startStandIns() {
		StandInServer server = startServers();
		// Binding to the user service's action is refused, so the program starts without it.
		shadowOf(RuntimeEnvironment.getApplication())
				.declareActionUnbindable("com.bridetra.gamesearch.uservice.IDKUserService");
		return server;
	}

	/**
	 * starts the DK and game server stand-ins on a free loopback port and points the program at them,
	 * with the program's singletons made anew
	 */
	public static StandInServer startServers() {
		freshProcess();
		StandInServer server = StandInServer.start(0);
		// Port 0 lets the system pick a free port, and the URL carries it.
		System.setProperty("dk.server", server.getUrl());
		System.setProperty("game.server.url", server.getUrl() + "/baiduC/servlet/GameData");
		return server;
	}

	/** a Wi-Fi login page in front of the DK server from now on: every request gets it with 200; stop() it */
	public static HttpServer loginPage() throws Exception {
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/", exchange -> {
			// The body is read before answering, so the client's write is not left unread.
			exchange.getRequestBody().readAllBytes();
			byte[] html = "<html><body>Wi-Fi login</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, html.length);
			exchange.getResponseBody().write(html);
			exchange.close();
		});
		page.start();
		// Only dk.server moves; the game server stays where it was.
		System.setProperty("dk.server", "http://127.0.0.1:" + page.getAddress().getPort());
		return page;
	}

	/** DKTank started, once its start-up has the DK user, the competition and the game server's answer */
	public static DKTank startTank() {
		DKTank tank = Robolectric.buildActivity(DKTank.class).setup().get();
		// actiflag leaves 0 once the game server has answered.
		waitFor(() -> tank.account != null && tank.competition != null && DKTank.actiflag != 0);
		return tank;
	}

	/** DKTank's button whose text starts with this */
	public static View button(DKTank tank, String text) {
		// Only touchable views are looked at, and the first whose text starts with this wins, so a
		// prefix shared by two buttons picks either.
		for (View view : tank.getWindow().getDecorView().getTouchables()) {
			if (view instanceof Button && ((Button) view).getText().toString().startsWith(text)) {
				return view;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** a click that the SDK's double-click filter lets through */
	public static void click(View view) {
		// Without this, two clicks close together in a test could be dropped as a double click.
		ClickDebouncer.getInstance().ignoreNext();
		view.performClick();
	}

	public static String string(String name) {
		return RuntimeEnvironment.getApplication().getString(
				ResourceLookup.getStringId(RuntimeEnvironment.getApplication(), name));
	}

	/** posts a request body straight to the DK server stand-in, as another phone would, and returns the reply */
	public static JSONObject post(String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dk.server") + "/standalone/test")
					.openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Connection", "close"); // a kept-alive loopback connection waits for delayed ACKs
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(bytes);
			}
			// A reply that is not JSON, such as a login page, fails the test with AssertionError.
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** lets the worker threads run for the given time, then runs what they posted to the main thread */
	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// This runs only what is already queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs what the worker threads post to the main thread until the condition holds */
	public static void waitFor(BooleanSupplier condition) {
		// The wait lasts ten seconds in all, polling about every 20 ms. A condition that is
		// already true returns without running the looper.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return;
			}
			pause(20);
		}
		fail("timed out");
	}
}
