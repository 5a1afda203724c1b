package com.bridetra.Tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridetra.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DKTankTest {
	StandInServer server;
	ActivityController<DKTank> controller;

	@Before
	public void startServer() {
		server = TestUtil.startStandIns();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void startShowsTheDKUserAndCompetition() {
		controller = Robolectric.buildActivity(DKTank.class).setup();
		DKTank tank = controller.get();
		TestUtil.waitFor(() -> tank.account != null && tank.competition != null);
		assertTrue(tank.statusText.getText().toString().startsWith("DK: " + tank.account.getUserId()));
		assertEquals("Competition: " + tank.competition.getCompetitionTitle(), tank.competitionText.getText().toString());
		TestUtil.waitFor(() -> DKTank.actiflag == 1);
		assertEquals(1, DKTank.CompetitionStatus);
	}
}
