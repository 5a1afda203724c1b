package com.bridetra.Tank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stand-in servers, launches DKTank under Robolectric, waits for
 * the start-up jobs and prints what its screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class DKTankStart {

	@Test
	public void start() {
		StandInServer server = TestUtil.startStandIns();
		System.out.println("stand-in servers at " + server.getUrl());
		DKTank tank = Robolectric.buildActivity(DKTank.class).setup().get();
		// A set account and a non-zero actiflag mark the start-up jobs as done.
		TestUtil.waitFor(() -> tank.account != null && DKTank.actiflag != 0);
		System.out.println("DKTank's screen:");
		print(tank.getWindow().getDecorView().findViewById(android.R.id.content));
		server.stop();
	}

	private static void print(View view) {
		// Groups are walked and only TextViews are printed, which includes buttons and edit
		// fields.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text prints its hint in parentheses, or nothing when there is no hint.
			String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
		}
	}
}
