/*
 * Sends request bodies through HttpClient to the StandInServer and turns each callback into an
 * outcome string, so one assertEquals checks both the path taken and its numbers. send clears
 * outcome and then waits for any of the three callbacks to set it. The tests cover a zero
 * errorcode, a non-zero one, an HTTP error status, an unreachable server and how the server
 * setting rewrites a URL.
 */
package com.bridetra.platform.single.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridetra.Tank.TestUtil;
import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.callback.DKPlatformSettings.SdkMode;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.net.response.UserCompetitionResponse;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	StandInServer server;
	String outcome;
	ResponseData data;

	final RequestCallback callback = new RequestCallback() {
		public void onRequestSucceeded(int tag, ResponseData reply, int from) {
			data = reply;
			outcome = "succeeded " + tag;
		}

		public void onRequestFailed(int tag, int status, int errorCode, String message) {
			outcome = "failed " + tag + " " + status + " " + errorCode;
		}

		public void onRequestError(RequestError error, int tag) {
			outcome = "error " + tag + " " + error;
		}

		public void onProgress(long total, long current, int tag) {
		}
	};

	@Before
	public void setUp() {
		server = TestUtil.startStandIns();
		DKPlatform.getInstance().initialize(RuntimeEnvironment.getApplication(), SdkMode.SDK_COMPETITION_UI, null, null,
				null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void send(int tag, String body) {
		outcome = null;
		// The URL's host is never contacted: resolve swaps scheme and host for the server setting
		// and keeps /standalone/initEntrance.
		HttpClient.getInstance().sendRequest("http://gamesdk.example/standalone/initEntrance", tag, body, callback);
		TestUtil.waitFor(() -> outcome != null);
	}

	@Test
	public void aReplyWithErrorcodeZeroIsParsedForItsTag() {
		send(10, ServiceLocator.sharedRequestBuilder().buildInitEntranceRequest("", ""));
		assertEquals("succeeded 10", outcome);
		assertTrue(((UserCompetitionResponse) data).getCompetitionResult().getProduct().getUserId().length() > 0);
	}

	@Test
	public void aNonZeroErrorcodeReachesOnRequestFailedWithTheServersCode() {
		send(21, ServiceLocator.sharedRequestBuilder().buildChangePasswordRequest("nobody", "no-session", "a", "b"));
		// Unknown user and session: HTTP status 200, with the server's own errorcode 1004 passed
		// through.
		assertEquals("failed 21 200 1004", outcome);
	}

	@Test
	public void anHttpErrorStatusIsTheErrorCode() {
		send(10, "not json");
		// A body that is not JSON gets HTTP 400, and that status also fills the errorCode slot.
		assertEquals("failed 10 400 400", outcome);
	}

	@Test
	public void aRefusedConnectionIsCode1000() {
		System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:1");
		send(10, ServiceLocator.sharedRequestBuilder().buildInitEntranceRequest("", ""));
		// No connection means no HTTP status, so status is 0 and the code is 1000.
		assertEquals("failed 10 0 1000", outcome);
	}

	@Test
	public void theSettingSwapsSchemeAndHostAndKeepsThePath() {
		System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:9");
		assertEquals("http://127.0.0.1:9/standalone/makeOrder", HttpClient.resolve("https://gamesdk.example/standalone/makeOrder"));
		// With the property cleared the URL comes back unchanged.
		System.clearProperty(HttpClient.SERVER_PROPERTY);
		assertEquals("http://gamesdk.example/standalone/makeOrder", HttpClient.resolve("http://gamesdk.example/standalone/makeOrder"));
	}
}
