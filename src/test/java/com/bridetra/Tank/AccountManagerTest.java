/*
 * Drives the account manager screen end to end under Robolectric. Each test starts the DK test
 * server and the DKTank game, opens the account screen from the game's button, then types, clicks
 * and waits on toasts, dialogs and views. Server state is set up and checked by posting JSON
 * straight to the server with the same tags the SDK sends (26 code, 23 bind, 30 login, 32
 * nicknames). That lets each test compare what the screen shows with what the server holds. The
 * current screen lives in one field, which follow replaces each time the screen restarts itself.
 */
package com.bridetra.Tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.callback.DKPlatformSettings.SdkMode;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.ui.DKAccountManagerActivity;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.stubs.StandInServer;

import java.time.Duration;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Account manager (issue 8): opened from DKTank's "DK account", each job against the DK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
	static final String PHONE = "13800000001";
	StandInServer server;
	ActivityController<DKTank> game;
	DKTank tank;
	/**
	 * The account manager last built by follow. Every view, text and string helper reads from it,
	 * so it must be refreshed after each restart.
	 */
	Activity screen;

	@Before
	public void startServer() {
		// The game's account arrives asynchronously, so each test waits until DKTank holds it
		// before opening anything.
		server = TestUtil.startStandIns();
		game = Robolectric.buildActivity(DKTank.class).setup();
		tank = game.get();
		TestUtil.waitFor(() -> tank.account != null);
	}

	@After
	public void stopServer() {
		// A fresh server per test keeps users and codes from one test out of the next.
		server.stop();
	}

	/** DKTank's "DK account" control, and the account manager it starts */
	Activity open() {
		// Under Robolectric the click only records the start intent, and follow builds the
		// activity from it.
		TestUtil.button(tank, "DK account").performClick();
		return follow(tank);
	}

	/** the activity that this one started */
	Activity follow(Activity from) {
		// getNextStartedActivity consumes the intent, so each call follows exactly one start. The
		// class check fails if the last start was not the account manager.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(DKAccountManagerActivity.class.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(DKAccountManagerActivity.class, intent).setup().get();
		return screen;
	}

	View view(String name) {
		// Views are looked up by resource name, the same way the SDK's activities find them.
		return screen.findViewById(ResourceLookup.getViewId(screen, name));
	}

	String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	void type(String name, String text) {
		((EditText) view(name)).setText(text);
	}

	void click(String name) {
		TestUtil.click(view(name));
	}

	String string(String key) {
		return screen.getString(ResourceLookup.getStringId(screen, key));
	}

	void assertToast(String key) {
		// Checks the latest toast at once, so it suits only checks that run before any request
		// goes out. Server replies need waitForToast.
		assertEquals(string(key), ShadowToast.getTextOfLatestToast());
	}

	void waitForToast(String key) {
		TestUtil.waitFor(() -> string(key).equals(ShadowToast.getTextOfLatestToast()));
	}

	static View dialogView(String name) {
		// Always the most recent dialog, so it must be called after the click that opened it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(ResourceLookup.getViewId(dialog.getContext(), name));
	}

	JSONObject post(JSONObject body) throws Exception {
		return TestUtil.post(body.toString());
	}

	/** the user on the stand-in, as a login by name (or phone) and password gives it; errorcode 1003 if wrong */
	JSONObject login(String name, String password) throws Exception {
		// Posts straight to the server, bypassing the app, and returns the raw reply.
		return post(new JSONObject().put("tag", 30).put("username", name).put("password", password));
	}

	/** binds the phone to DKTank's user on the stand-in, then starts DKTank again: the init brings the binding */
	void boundUser(String phone) throws Exception {
		// The code is read from the server instead of an SMS. The game is then built again because
		// only a fresh init carries the binding, and from here tank refers to the new instance.
		String session = tank.account.getSessionId();
		post(new JSONObject().put("tag", 26).put("phonenumber", phone).put("sessionid", session).put("flag", 2));
		post(new JSONObject().put("tag", 23).put("phonenumber", phone).put("sessionid", session)
				.put("verifycode", server.smsCodeFor(phone)));
		tank = Robolectric.buildActivity(DKTank.class).setup().get();
		TestUtil.waitFor(() -> tank.account != null && PHONE.equals(tank.account.getBindPhone()));
	}

	/** a user registered on the stand-in with this password, made the current user on the phone */
	JSONObject currentUser(String name, String password) throws Exception {
		// The server login gives the real id and session. The local record is stamped with the
		// current time as its login mark and saved through SessionManager.
		JSONObject user = login(name, password);
		ProductInfo info = new ProductInfo(user.getString("userid"), name, "", "", user.getString("sessionid"), "", 2);
		info.setLoginMarkTime(new Date());
		SessionManager.getInstance().saveUser(info);
		return user;
	}

	@Test
	public void newUserFromTheInitSeesTheFirstInScreenAndSetsANickname() throws Exception {
		open();
		assertEquals(View.VISIBLE, view("dk_rel_complete_info").getVisibility());
		assertEquals(View.VISIBLE, view("dk_switch_account").getVisibility());
		assertEquals(View.GONE, view("dk_bind_or_modify_bind_normal").getVisibility());
		assertEquals(string("dk_user_nickname_default"), text("dk_nick_name"));

		click("dk_modify_nick_name");
		View ok = dialogView("dk_dialog_btn_left");
		EditText edit = (EditText) dialogView("dk_edit_nickname");
		// An empty nickname and a one-character one are refused with their own toasts, and "Ace"
		// is accepted.
		TestUtil.click(ok);
		assertToast("dk_dialog_complete_nickname_error_null");
		edit.setText("A");
		TestUtil.click(ok);
		assertToast("dk_nick_name_edit_hint");
		edit.setText("Ace");
		TestUtil.click(ok);
		TestUtil.waitFor(() -> text("dk_nick_name").equals("Ace"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Ace", SessionManager.getInstance().getCurrentUser().getNickName());
		// Tag 32 reads nicknames by user id from the server, confirming the change reached it and
		// not just the phone.
		assertEquals("Ace", post(new JSONObject().put("tag", 32).put("userids", new JSONArray()
				.put(tank.account.getUserId()))).getJSONArray("nicknames").getString(0));
		// The first broadcast sent during the test is the nickname update for the competition
		// screens.
		assertEquals("com.bridetra.competition.nonchess.update.nickname",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void accountOnlyModesHideSwitchAccountAndCompleteInfo() throws Exception {
		// Account-only mode hides complete-info and switch-account and shows the bind row. Later,
		// with pay mode and a bound user, modify-password shows and switch-account stays hidden.
		DKPlatform.getInstance().initialize(tank, SdkMode.SDK_DKACCOUNT_UI, null, null, null, null);
		open();
		assertEquals(View.GONE, view("dk_rel_complete_info").getVisibility());
		assertEquals(View.GONE, view("dk_switch_account").getVisibility());
		assertEquals(View.VISIBLE, view("dk_bind_or_modify_bind_normal").getVisibility());

		// boundUser rebuilds tank, so the second initialize and open run on the new game instance.
		boundUser(PHONE);
		DKPlatform.getInstance().initialize(tank, SdkMode.SDK_PAY_AND_DKACCOUNT_UI, null, null, null, null);
		open();
		assertEquals(View.VISIBLE, view("dk_moify_pwd_normal").getVisibility());
		assertEquals(View.GONE, view("dk_switch_account_normal").getVisibility());
	}

	@Test
	public void normalScreenShowsTheBoundUserAndSetsANickname() throws Exception {
		boundUser(PHONE);
		open();
		assertEquals("(" + PHONE + ")", text("dk_bind_phone_yet"));
		assertEquals(View.VISIBLE, view("dk_switch_account_normal").getVisibility());
		click("dk_modify_nick_name_normal");
		((EditText) dialogView("dk_edit_nickname")).setText("A ce "); // the dialog keeps no spaces
		TestUtil.click(dialogView("dk_dialog_btn_left"));
		TestUtil.waitFor(() -> text("dk_nick_name_normal").equals("Ace"));
		assertEquals("Ace", SessionManager.getInstance().getCurrentUser().getNickName());
	}

	static void simState(int state) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(state);
	}

	@Test
	public void completeInfoSetsThePasswordBySmsAndBindsThePhone() throws Exception {
		// Complete-info sends an SMS, so the SIM must report ready. completeInfoNeedsAReadySim
		// covers the absent case.
		simState(TelephonyManager.SIM_STATE_READY);
		open();
		click("dk_rel_complete_info");
		View ok = dialogView("dk_dialog_one_btn");
		EditText password = (EditText) dialogView("dk_edit_pwd");
		// An empty password and "abc" are each refused before anything is sent, and "secret1"
		// passes.
		TestUtil.click(ok);
		assertToast("dk_please_input_pwd");
		password.setText("abc");
		TestUtil.click(ok);
		assertToast("dk_complete_info_pwd_rule_error");
		password.setText("secret1");
		TestUtil.click(ok);

		// The sent text is six digits, then "#", then the password. The test delivers it to the
		// server as if it came from PHONE, then fires the sent intent with RESULT_OK so the app
		// learns the SMS went out.
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		TestUtil.waitFor(() -> sms.getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("1069000000000", sent.getDestinationAddress());
		assertTrue(sent.getText().matches("\\d{6}#secret1"));
		assertTrue(server.deliverSms(PHONE, sent.getText()));
		sent.getSentIntent().send(Activity.RESULT_OK);

		// the bind result is polled 10 s after the SMS went
		long end = System.currentTimeMillis() + 20000;
		// The main looper is idled on each pass so the posted poll can run. The 20-second cap is
		// twice the poll delay.
		while (view("dk_nick_name_normal") == null || !view("dk_nick_name_normal").isShown()) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertToast("dk_pwd_setting_success");
		assertEquals(PHONE, SessionManager.getInstance().getCurrentUser().getPhoneNumber());
		// Logging in with the phone and the new password returns the game's user, so both the
		// binding and the password reached the server.
		assertEquals(tank.account.getUserId(), login(PHONE, "secret1").getString("userid"));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void completeInfoNeedsAReadySim() {
		// With no SIM, the click only shows the no-SIM toast and the screen finishes.
		simState(TelephonyManager.SIM_STATE_ABSENT);
		open();
		click("dk_rel_complete_info");
		((EditText) dialogView("dk_edit_pwd")).setText("secret1");
		TestUtil.click(dialogView("dk_dialog_one_btn"));
		assertToast("dk_no_sim_hint");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void modifyPasswordChecksItsFieldsAndTheOldPassword() throws Exception {
		// A user with a known password, needed because the old password is checked by the server.
		JSONObject user = currentUser("tank02", "secret1");
		open();
		click("dk_moify_pwd_normal");
		View confirm = view("dk_modify_pwd_confirm");
		// The three empty fields are reported in order: old, new, confirm.
		TestUtil.click(confirm);
		assertToast("dk_pre_pwd_null");
		type("dk_account_manager_pre_pwd", "secret1");
		TestUtil.click(confirm);
		assertToast("dk_new_pwd_null");
		type("dk_account_manager_new_pwd", "secret2");
		TestUtil.click(confirm);
		assertToast("dk_check_pwd_null");
		// "old" fails a local rule on the old password with dk_pre_pwd_error, before any request.
		type("dk_account_manager_pre_pwd", "old");
		type("dk_account_manager_check_new_pwd", "secret2");
		TestUtil.click(confirm);
		assertToast("dk_pre_pwd_error");
		type("dk_account_manager_pre_pwd", "secret1");
		// Then the new password's rule, the same-as-old check and the confirm mismatch are each
		// reported in turn.
		type("dk_account_manager_new_pwd", "no");
		type("dk_account_manager_check_new_pwd", "no");
		TestUtil.click(confirm);
		assertToast("dk_new_pwd_rule_error");
		type("dk_account_manager_new_pwd", "secret1");
		TestUtil.click(confirm);
		assertToast("dk_pre_new_pwd_same");
		type("dk_account_manager_new_pwd", "secret2");
		type("dk_account_manager_check_new_pwd", "secret3");
		TestUtil.click(confirm);
		assertToast("dk_new_pwd_check_error");
		// "secret9" passes every local check, so only the server can reject it, which is why this
		// toast is awaited.
		type("dk_account_manager_pre_pwd", "secret9");
		type("dk_account_manager_check_new_pwd", "secret2");
		TestUtil.click(confirm);
		waitForToast("dk_pwd_pre_error");

		type("dk_account_manager_pre_pwd", "secret1");
		TestUtil.click(confirm);
		waitForToast("dk_modify_pwd_success_hint");
		// The server accepts the new password and answers 1003 for the old one.
		assertEquals(user.getString("userid"), login("tank02", "secret2").getString("userid"));
		assertEquals(1003, login("tank02", "secret1").getInt("errorcode"));
		// A successful change starts a new account manager. After 100 ms of looper time, the old
		// screen is finishing.
		Activity old = screen;
		follow(old);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(old.isFinishing());
	}

	@Test
	public void bindPhoneSendsACodeAndBindsWithIt() throws Exception {
		// Account-only mode, so the bind row is shown for the user made by the init.
		DKPlatform.getInstance().initialize(tank, SdkMode.SDK_DKACCOUNT_UI, null, null, null, null);
		open();
		click("dk_bind_or_modify_bind_normal");
		Button getCode = (Button) view("dk_get_verfify_code_text");
		// Ten digits fail the length check with one message. Eleven characters with a letter fail
		// a different check with dk_phone_edit_wrong.
		type("dk_phone_edit_account_manager", "1380000000");
		TestUtil.click(getCode);
		assertToast("dk_please_input_correct_phone_num");
		type("dk_phone_edit_account_manager", "1380000000x");
		TestUtil.click(getCode);
		assertToast("dk_phone_edit_wrong");

		type("dk_phone_edit_account_manager", PHONE);
		TestUtil.click(getCode);
		// Right after the tap the button shows the again-label with 60, is disabled, and has the
		// grey text colour.
		TestUtil.waitFor(() -> (string("dk_get_verify_code_again") + "(60)").equals(getCode.getText().toString()));
		assertFalse(getCode.isEnabled());
		assertEquals(screen.getResources().getColor(ResourceLookup.getColorId(screen, "dk_color_666666")),
				getCode.getCurrentTextColor());
		String code = server.smsCodeFor(PHONE);
		// Whichever code the server holds, the typed one differs from it.
		type("dk_verify_bind_phone_edit_account_manager", code.equals("000000") ? "111111" : "000000");
		// The phone stored under this prefs key shows the SMS reply has arrived, so the wrong-code
		// attempt cannot race it.
		TestUtil.waitFor(() -> PHONE.equals(PrefsStore.getInstance(screen)
				.get("dk_bind_phone_verifycode_phone_number")));
		click("dk_bind_phone_now");
		waitForToast("dk_verifycode_error"); // the stand-in checks the typed code: the phone never has it

		type("dk_verify_bind_phone_edit_account_manager", code);
		click("dk_bind_phone_now");
		waitForToast("dk_bind_phone_success");
		// The server now resolves the phone to the game's user.
		assertEquals(tank.account.getUserId(), login(PHONE, "").getString("userid"));
		// The success restarts the screen, and the new screen shows the bound phone.
		follow(screen);
		assertEquals("(" + PHONE + ")", text("dk_bind_phone_yet"));
	}

	@Test
	public void boundPhoneIsCheckedBeforeANewOneIsBound() throws Exception {
		boundUser(PHONE);
		open();
		click("dk_bind_or_modify_bind_normal");
		// The bound phone appears after the current-binding label in a disabled field.
		assertEquals(string("dk_current_binding") + PHONE, text("dk_check_phone_edit_account_manager"));
		assertFalse(view("dk_check_phone_edit_account_manager").isEnabled());
		click("dk_get_verfify_code_text_check_phone");
		TestUtil.waitFor(() -> server.smsCodeFor(PHONE) != null);
		TestUtil.pause(300); // the reply reaches the phone just after the stand-in keeps the code
		String code = server.smsCodeFor(PHONE);
		type("dk_verify_check_phone_edit_account_manager", code.equals("000000") ? "111111" : "000000");
		click("dk_modify_phone_next_step");
		waitForToast("dk_verifycode_error");
		type("dk_verify_check_phone_edit_account_manager", code);
		click("dk_modify_phone_next_step");
		TestUtil.waitFor(() -> view("dk_phone_edit_account_manager_modify_bind") != null);

		// A second user binds 13900000002 on the server. Asking for a new-binding code to it must
		// then fail with 1012, which SmsCodeCallback shows as dk_phone_yet_bind.
		String taken = "13900000002";
		JSONObject other = login("tank03", "secret1");
		post(new JSONObject().put("tag", 26).put("phonenumber", taken)
				.put("sessionid", other.getString("sessionid")).put("flag", 2));
		post(new JSONObject().put("tag", 23).put("phonenumber", taken).put("sessionid", other.getString("sessionid"))
				.put("verifycode", server.smsCodeFor(taken)));
		type("dk_phone_edit_account_manager_modify_bind", taken);
		click("dk_get_verfify_code_text_modify_bind");
		waitForToast("dk_phone_yet_bind");

		String newPhone = "13700000003";
		type("dk_phone_edit_account_manager_modify_bind", newPhone);
		click("dk_get_verfify_code_text_modify_bind");
		TestUtil.waitFor(() -> server.smsCodeFor(newPhone) != null);
		TestUtil.pause(300); // the reply reaches the phone just after the stand-in keeps the code
		// The real code binds the new phone. Both the server and the local record for the game's
		// user then hold it.
		type("dk_verify_bind_phone_edit_account_manager_modify_bind", server.smsCodeFor(newPhone));
		click("dk_bind_phone_now_modify_bind");
		waitForToast("dk_modify_bind_success");
		assertEquals(tank.account.getUserId(), login(newPhone, "").getString("userid"));
		assertEquals(newPhone, SessionManager.getInstance().getUserInfo(tank.account.getUserId()).getPhoneNumber());
	}

	@Test
	public void loginRefusesBadNamesAndPasswordsAndSwitchesTheUser() throws Exception {
		// Registers tank04 on the server so the dialog has a real account to switch to.
		JSONObject other = login("tank04", "secret1");
		open();
		click("dk_switch_account");
		View loginButton = dialogView("dk_dialog_one_btn");
		EditText name = (EditText) dialogView("dk_username_edit");
		EditText password = (EditText) dialogView("dk_pwd_edit");
		// "ab" fails the local name check and never reaches the server.
		name.setText("ab");
		password.setText("secret1");
		TestUtil.click(loginButton);
		assertToast("dk_username_error");
		name.setText("tank04");
		// A wrong password reaches the server, and 1003 shows in the dialog's hint, not as a
		// toast.
		password.setText("secret9");
		TestUtil.click(loginButton);
		TextView hint = (TextView) dialogView("dk_dialog_msg_hint_login");
		TestUtil.waitFor(() -> hint.isShown());
		assertEquals(string("dk_account_or_pwd_error"), hint.getText().toString());

		password.setText("secret1");
		TestUtil.click(loginButton);
		// A good login finishes the screen and makes tank04 the platform's current account. The
		// restarted screen shows the normal layout.
		TestUtil.waitFor(() -> screen.isFinishing());
		assertEquals(other.getString("userid"), DKPlatform.getInstance().getCurrentAccount().getUserId());
		follow(screen);
		assertNotNull(view("dk_nick_name_normal"));
		assertTrue(view("dk_nick_name_normal").isShown());
	}

	@Test
	public void backOnDKTankTheGameGoesOnAsTheUserLoggedIn() throws Exception {
		String other = login("tank05", "secret1").getString("userid");
		open();
		click("dk_switch_account");
		((EditText) dialogView("dk_username_edit")).setText("tank05");
		((EditText) dialogView("dk_pwd_edit")).setText("secret1");
		TestUtil.click(dialogView("dk_dialog_one_btn"));
		TestUtil.waitFor(() -> screen.isFinishing());
		// After a pause and resume, the game is expected to hold the switched user in its account,
		// its status line and the server's game-user map.
		game.pause().resume();
		assertEquals(other, tank.account.getUserId());
		assertTrue(tank.statusText.getText().toString().startsWith("DK: " + other));
		TestUtil.waitFor(() -> server.gameDKUsers().containsKey(other));
	}

	@Test
	public void expiredSessionStartsTheGameAgain() throws Exception {
		// The saved user keeps its id but carries a session the server does not accept. The
		// nickname request therefore takes the expired-session path, shows the toast and finishes
		// the screen.
		ProductInfo stale = new ProductInfo(tank.account.getUserId(), "", "", PHONE, "expired", "", 2);
		SessionManager.getInstance().saveUser(stale);
		open();
		click("dk_modify_nick_name_normal");
		((EditText) dialogView("dk_edit_nickname")).setText("Ace");
		TestUtil.click(dialogView("dk_dialog_btn_left"));
		TestUtil.waitFor(() -> screen.isFinishing());
		assertToast("dk_session_invalid");
	}
}
