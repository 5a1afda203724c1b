/*
 * Starts DKPlatform in its account modes against the StandInServer and checks how the account,
 * competition and nickname requests are answered. The three callback objects only record what
 * arrives into the test's fields. Each test polls those fields with TestUtil.waitFor, since the
 * SDK answers on worker threads. Each test starts its own server, by startStandIns when the DK
 * user service is to be unbindable or by startServers when the test binds its own service, and
 * stopServer stops it afterwards.
 */
package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.provider.Settings;

import com.bridetra.Tank.TestUtil;
import com.bridetra.aidl.IDKUserService;
import com.bridetra.aidl.UserInfo;
import com.bridetra.platform.single.bean.DKAccountInfo;
import com.bridetra.platform.single.callback.DKAccountInitCallBack;
import com.bridetra.platform.single.callback.DKCompetitionInitCallBack;
import com.bridetra.platform.single.callback.DKGetAccountNicknamesCallBack;
import com.bridetra.platform.single.callback.DKPlatformSettings.SdkMode;
import com.bridetra.platform.single.item.DKCompetitionItem;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.DatabaseHelper;
import com.bridetra.stubs.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DKPlatformStartTest {
	StandInServer server;
	DKAccountInfo account;
	String competition;
	ArrayList<String> nicknames;
	/**
	 * Shared by the account and nickname failure callbacks; the nickname-failure tests wait on it.
	 */
	boolean failed;

	final DKAccountInitCallBack accountCallback = new DKAccountInitCallBack() {
		public void onGetAccountDataSuccess(DKAccountInfo info) {
			account = info;
		}

		public void onGetAccountDataFailure() {
			failed = true;
		}
	};

	final DKCompetitionInitCallBack competitionCallback = new DKCompetitionInitCallBack() {
		public void onLoadCompetitionDataSuccess(DKCompetitionItem item) {
			competition = item.getCompetitionTitle();
		}

		public void onLoadCompetitionUnavailable() {
			// Three distinct values tell an unavailable competition from a failed load; null means
			// no competition callback came at all.
			competition = "none";
		}

		public void onLoadCompetitionDataFailure() {
			competition = "failed";
		}
	};

	final DKGetAccountNicknamesCallBack nicknamesCallback = new DKGetAccountNicknamesCallBack() {
		public void onGetAccountNicknameSuccess(ArrayList<String> names) {
			nicknames = names;
		}

		public void onGetAccountNicknameFailure() {
			failed = true;
		}
	};

	@After
	public void stopServer() {
		server.stop();
	}

	private void start(SdkMode mode) {
		DKPlatform.getInstance().initialize(RuntimeEnvironment.getApplication(), mode, null, null, null, null);
		DKPlatform.getInstance().start(competitionCallback, accountCallback);
	}

	@Test
	public void theAccountModesInitTheAccountWithoutACompetition() {
		server = TestUtil.startStandIns();
		start(SdkMode.SDK_PAY_AND_DKACCOUNT_UI);
		TestUtil.waitFor(() -> account != null);
		assertEquals(account.getUserId(), DKPlatform.getInstance().getCurrentAccount().getUserId());
		// No competition callback has come in this mode, though the account has been set.
		assertEquals(null, competition);
	}

	@Test
	public void theDKUserServiceHandsInTheAccountToInitWith() {
		server = TestUtil.startServers();
		final UserInfo[] serviceUser = new UserInfo[1];
		// The bound service returns whatever serviceUser holds at call time, null during the first
		// start.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.bridetra.gamesearch", "UserService"), new IDKUserService.Stub() {
					public UserInfo getUserInfo() {
						return serviceUser[0];
					}
				});
		start(SdkMode.SDK_DKACCOUNT_UI);
		TestUtil.waitFor(() -> account != null);
		final DKAccountInfo known = account;

		// the same user on another phone, whose DK user service app knows the user
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"another-phone");
		// With a new Android id and an empty dk_user table the phone looks new, so the known user
		// id has to come through the service.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("dk_user", null, null);
		serviceUser[0] = new UserInfo(known.getUserId(), known.getSessionId());
		// Cleared so the wait below sees the second start's answer, not the first one's.
		account = null;
		DKPlatform.getInstance().start(competitionCallback, accountCallback);
		TestUtil.waitFor(() -> account != null);
		assertEquals(known.getUserId(), account.getUserId());
	}

	@Test
	public void aFailingDKUserServiceStillInitsTheAccount() {
		server = TestUtil.startServers();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.bridetra.gamesearch", "UserService"), new IDKUserService.Stub() {
					public UserInfo getUserInfo() throws RemoteException {
						// DeadObjectException is a RemoteException; the account has to init from
						// the server regardless.
						throw new DeadObjectException();
					}
				});
		start(SdkMode.SDK_DKACCOUNT_UI);
		TestUtil.waitFor(() -> account != null);
	}

	@Test
	public void nicknamesOfUserIds() {
		server = TestUtil.startStandIns();
		start(SdkMode.SDK_DKACCOUNT_UI);
		TestUtil.waitFor(() -> account != null);
		final boolean[] named = new boolean[1];
		// The host is swapped for the dk.server setting; tag 11 sets the nickname so the lookup
		// below has a name to return.
		HttpClient.getInstance().sendRequest("http://gamesdk.example/standalone/changeNickname", 11,
				ServiceLocator.sharedRequestBuilder().buildSetNicknameRequest(account.getUserId(), account.getSessionId(), "Tanker"),
				new RequestCallback() {
					public void onRequestSucceeded(int tag, ResponseData data, int from) {
						named[0] = true;
					}

					public void onRequestFailed(int tag, int status, int errorCode, String message) {
					}

					public void onRequestError(RequestError error, int tag) {
					}

					public void onProgress(long total, long current, int tag) {
					}
				});
		TestUtil.waitFor(() -> named[0]);
		// Answers keep the order of the ids; the unknown id 404 comes back as an empty string,
		// giving [Tanker, ""].
		DKPlatform.getInstance().getAccountNicknames(new ArrayList<String>(Arrays.asList(account.getUserId(), "404")),
				nicknamesCallback);
		TestUtil.waitFor(() -> nicknames != null);
		assertEquals(Arrays.asList("Tanker", ""), nicknames);
	}

	@Test
	public void nicknamesFailWhenTheServerCantBeReached() {
		server = TestUtil.startStandIns();
		DKPlatform.getInstance().initialize(RuntimeEnvironment.getApplication(), SdkMode.SDK_DKACCOUNT_UI, null, null,
				null, null);
		// Set after initialize, so the nickname request itself meets loopback port 1.
		System.setProperty("dk.server", "http://127.0.0.1:1");
		DKPlatform.getInstance().getAccountNicknames(new ArrayList<String>(Arrays.asList("10001")), nicknamesCallback);
		TestUtil.waitFor(() -> failed);
	}

	@Test
	public void nicknamesFailWhenALoginPageAnswers() throws Exception {
		server = TestUtil.startStandIns();
		DKPlatform.getInstance().initialize(RuntimeEnvironment.getApplication(), SdkMode.SDK_DKACCOUNT_UI, null, null,
				null, null);
		// loginPage answers every request with 200 and an HTML page in place of the JSON reply.
		HttpServer page = TestUtil.loginPage();
		try {
			DKPlatform.getInstance().getAccountNicknames(new ArrayList<String>(Arrays.asList("10001")), nicknamesCallback);
			TestUtil.waitFor(() -> failed);
		} finally {
			// Stopped in finally so a timed-out wait does not leave the page running.
			page.stop(0);
		}
	}
}
