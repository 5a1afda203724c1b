package com.bridetra.Tank;

import static com.bridetra.Tank.PayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.listener.DKPaymentResultListener;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.ui.YeePaymentCenterActivity;
import com.bridetra.platform.single.util.BuildFlags;
import com.bridetra.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Card recharge from DKTank's pay centre, and the queries of the orders the server left pending. */
@RunWith(RobolectricTestRunner.class)
public class CardRechargeTest {
	/**
	 * Fifteen digits; aGoodCardPays shows the number field keeps exactly this many.
	 */
	static final String CARD = "123456789012345";
	StandInServer server;
	DKTank tank;
	DKPayCenterActivity pay;

	@Before
	public void startServer() throws Exception {
		server = TestUtil.startStandIns();
		tank = startTank("46001");
		TestUtil.click(TestUtil.button(tank, "Buy"));
		pay = next(tank, DKPayCenterActivity.class);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Opens the card page from the pay centre, types number and password and submits, returning
	 * the page so callers can read its fields or whether it is finishing.
	 */
	private YeePaymentCenterActivity recharge(String card) {
		pay.doActionToRechargeCardModule(null);
		YeePaymentCenterActivity yee = next(pay, YeePaymentCenterActivity.class);
		((EditText) view(yee, "etCardNumber")).setText(card);
		((EditText) view(yee, "etCardPassword")).setText("1234567890123456789");
		yee.yeepay_rechargeAction(null);
		return yee;
	}

	@Test
	public void aGoodCardPays() {
		server.setCardStatus(CARD, 3);
		// Keeps the game's listener and wraps it: the wrapper records the paid order id and
		// forwards success so the game's Paid toast still appears, while the other outcomes are
		// dropped.
		final DKPaymentResultListener game = DKPlatform.getInstance().paymentListener;
		final String[] paidOrder = new String[1];
		DKPlatform.getInstance().paymentListener = new DKPaymentResultListener() {
			public void onPaymentSuccess(String orderId, String itemId) {
				paidOrder[0] = orderId;
				game.onPaymentSuccess(orderId, itemId);
			}

			public void onPaymentFailed(String orderId, String itemId, int statusCode, String statusMsg) {
			}

			public void onPaymentException(String orderId, String itemId, int statusCode, String statusMsg) {
			}

			public void onPaymentCanceled(String orderId) {
			}
		};
		// Three extra digits are typed; the next assertion shows the field cut them off, leaving
		// CARD.
		YeePaymentCenterActivity yee = recharge(CARD + "999");
		assertEquals(CARD, ((EditText) view(yee, "etCardNumber")).getText().toString());
		TestUtil.waitFor(() -> "3".equals(lastRowStatus()));
		String[] row = orderRows().get(0);
		// row[0] must be the same order id the listener received, and row[1] the yeepay channel.
		assertEquals(row[0], paidOrder[0]);
		assertEquals("yeepay", row[1]);
		assertEquals("2", row[2]);
		assertEquals("Paid: A shield for your tank", ShadowToast.getTextOfLatestToast());
		assertTrue(yee.isFinishing());
		// The paid order is also reported to the game server, exactly once.
		TestUtil.waitFor(() -> server.gamePayments().size() == 1);
	}

	@Test
	public void aRefusedCardFails() {
		server.setCardStatus(CARD, 2);
		recharge(CARD);
		TestUtil.waitFor(() -> "2".equals(lastRowStatus()));
		assertEquals("Payment failed: 充值卡卡号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPendingOrderIsQueriedUntilTheServerSaysPaid() {
		// No card status is set, so the order stays pending at 1; once the server marks it paid,
		// the repeated query moves it to 3.
		recharge(CARD);
		TestUtil.waitFor(() -> "1".equals(lastRowStatus()));
		server.setOrderPaid(orderRows().get(0)[0]);
		TestUtil.waitFor(() -> "3".equals(lastRowStatus()));
		assertEquals("Paid: A shield for your tank", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pendingOrdersLeftFromBeforeAreReportedOncePaid() throws Exception {
		recharge(CARD);
		TestUtil.waitFor(() -> "1".equals(lastRowStatus()));
		TestUtil.waitFor(() -> BuildFlags.queryTask != null); // the server's pending answer is in
		TestUtil.freshProcess(); // the game starts again, the order still pending
		tank = startTank("46001");
		server.setOrderPaid(orderRows().get(0)[0]);
		int shown = ShadowToast.shownToastCount();
		// Exactly one new toast may appear, so the order from before the restart is reported once,
		// not once per query.
		TestUtil.click(TestUtil.button(tank, "Check pending orders"));
		TestUtil.waitFor(() -> "3".equals(lastRowStatus()));
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("Paid: A shield for your tank", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkNoCardGoes() {
		pay.doActionToRechargeCardModule(null);
		YeePaymentCenterActivity yee = next(pay, YeePaymentCenterActivity.class);
		assertEquals(View.VISIBLE, view(yee, "btnCardRechargeDianxin").getVisibility());
		// With no active network the card form refuses at once, reopening the card module reports
		// the same message as a payment error, and no order row is written.
		shadowOf((ConnectivityManager) tank.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		yee.yeepay_rechargeAction(null);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		pay.doActionToRechargeCardModule(null);
		assertEquals("Payment error: 网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertTrue(orderRows().isEmpty());
	}
}
