package com.bridetra.Tank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridetra.stubs.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The stand-in servers for a test, and waiting for the SDK's worker threads. */
public class TestUtil {

	/** starts the DK and game server stand-ins on a free loopback port and points the program at them */
	public static StandInServer startStandIns() {
		StandInServer server = StandInServer.start(0);
		System.setProperty("dk.server", server.getUrl());
		System.setProperty("game.server.url", server.getUrl() + "/baiduC/servlet/GameData");
		// a phone without the DK user service app
		shadowOf(RuntimeEnvironment.getApplication())
				.declareActionUnbindable("com.bridetra.gamesearch.uservice.IDKUserService");
		return server;
	}

	/** runs what the worker threads post to the main thread until the condition holds */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out");
	}
}
