package com.bridetra.Tank;

import static com.bridetra.Tank.PayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.GridView;

import com.alipay.android.app.MobileSecurePay;
import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.entity.PayChannel;
import com.bridetra.platform.single.item.ItemState;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.storage.ChannelAmountDao;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.BuildFlags;
import com.umpay.huafubao.plugin.android.intf.Huafubao;
import com.bridetra.stubs.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import mm.purchasesdk.Purchase;

@RunWith(RobolectricTestRunner.class)
public class PayCentreTest {
	StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = TestUtil.startStandIns();
	}

	@After
	public void stopServer() {
		server.stop();
		// The plugin stubs keep their answers in static fields, so they are reset here for the
		// next test.
		Huafubao.setPaid(false);
		Purchase.setPaid(false);
		MobileSecurePay.lastOrder = null;
	}

	@Test
	public void smsByUnicomSendsTheOrderCodeAndASentSmsPays() throws Exception {
		DKTank tank = startTank("46001");
		TestUtil.click(TestUtil.button(tank, "Buy"));
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		// Carrier 46001 gets the Liantong SMS button, and Yidong is hidden.
		assertEquals(View.GONE, view(pay, "btnPaymentByYidong").getVisibility());
		view(pay, "btnPaymentByLiantong").performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		TestUtil.waitFor(() -> sms.getLastSentTextMessageParams() != null);
		String orderId = orderRows().get(0)[0];
		assertEquals("10655000", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The text holds the 2-yuan Unicom code CU0002 followed by the order id, and goes to the
		// channel's destination 10655000.
		assertEquals("CU0002" + orderId, sms.getLastSentTextMessageParams().getText());
		// Firing the text's sent intent with RESULT_OK is what turns the order to paid.
		sms.getLastSentTextMessageParams().getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
		TestUtil.waitFor(() -> "3".equals(lastRowStatus()));
		assertEquals("Paid: Shield", ShadowToast.getTextOfLatestToast());
		assertEquals(1, OrderDao.getInstance(tank).countTodayOrders());
		TestUtil.waitFor(() -> server.gamePayments().size() == 1);
		// The game server's payment report carries the shield's pay id in its third field.
		assertEquals(String.valueOf(DKTank.SHIELD_PAY_ID), server.gamePayments().get(0)[2]);
	}

	@Test
	public void aLoginPageInsteadOfTheMakeOrderReplyFailsSmsHuafubaoAndAlipay() throws Exception {
		// Each case is a carrier code, the button pressed and the toast expected when the order
		// request gets a login page back instead of the server's reply.
		String[][] cases = {{"46001", "btnPaymentByLiantong", "请求超时，请稍后再试"},
				{"46000", "btnPaymentByYidong", "支付失败，请稍后再试"}, {"46001", "btnPaymentOtherAliPay", "支付失败，请稍后再试"}};
		for (String[] c : cases) {
			DKTank tank = startTank(c[0]);
			TestUtil.click(TestUtil.button(tank, "Buy"));
			DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
			HttpServer page = TestUtil.loginPage();
			try {
				// The count is taken before the click, so an earlier toast with the same text
				// cannot end the wait.
				int shown = ShadowToast.shownToastCount();
				view(pay, c[1]).performClick();
				TestUtil.waitFor(() -> ShadowToast.shownToastCount() > shown && c[2].equals(ShadowToast.getTextOfLatestToast()));
			} finally {
				page.stop(0);
				System.setProperty("dk.server", server.getUrl());
			}
		}
	}

	@Test
	public void unicomSplitsFourYuanAndPaysOnTheLastText() throws Exception {
		DKTank tank = startTank("46001");
		// A 4-yuan item, which Unicom sends as two texts; the toast announces this before sending.
		DKPlatform.getInstance().payForItem(tank, new ItemState("Armour", 4, "Armour", true, true));
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		view(pay, "btnPaymentByLiantong").performClick();
		assertEquals("该金额将分2条短信发送", ShadowToast.getTextOfLatestToast());
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		TestUtil.waitFor(() -> sms.getLastSentTextMessageParams() != null);
		// The last text holds CU0004 and the order id, and the order becomes paid once that text's
		// sent intent reports success.
		assertEquals("CU0004" + orderRows().get(0)[0], sms.getLastSentTextMessageParams().getText());
		sms.getLastSentTextMessageParams().getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
		TestUtil.waitFor(() -> "3".equals(lastRowStatus()));
	}

	@Test
	public void unknownCarrierOffersItsChannelsAndAFailedSmsFails() throws Exception {
		// Carrier 46011 matches none of the SMS buttons, so the pay centre shows a grid of
		// channels in the order ct, cu, cm, other.
		DKTank tank = startTank("46011");
		TestUtil.click(TestUtil.button(tank, "Buy"));
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		GridView grid = (GridView) view(pay, "gvButtons");
		List<Object> channels = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			channels.add(grid.getAdapter().getItem(i));
		}
		assertEquals(Arrays.asList("ct", "cu", "cm", "other"), channels);
		// getView builds position 1, the cu entry, and its Liantong button is clicked directly.
		grid.getAdapter().getView(1, null, grid).findViewById(pay.getViewId("btnPaymentByLiantong")).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		TestUtil.waitFor(() -> sms.getLastSentTextMessageParams() != null);
		assertEquals("10655000", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The order is stored on cuhj, the stored Unicom channel.
		assertEquals("cuhj", orderRows().get(0)[1]);
		// A generic failure from the sent intent marks the order failed (2) and shows the
		// order-failed string.
		sms.getLastSentTextMessageParams().getSentIntent().send(RuntimeEnvironment.getApplication(),
				SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		TestUtil.waitFor(() -> "2".equals(lastRowStatus()));
		assertEquals("Payment failed: " + pay.getString(pay.getStringId("dk_payment_order_failed")),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void carrierPicksTheSmsButtonAndTheLevelPicksTheAmount() throws Exception {
		String[][] cases = {{"46000", "btnPaymentByYidong"}, {"46001", "btnPaymentByLiantong"}, {"46003", "btnPaymentByDianxin"}};
		for (String[] c : cases) {
			DKTank tank = startTank(c[0]);
			TestUtil.click(TestUtil.button(tank, "Buy"));
			DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
			for (String button : new String[] {"btnPaymentByYidong", "btnPaymentByLiantong", "btnPaymentByDianxin"}) {
				// For each carrier exactly one of the three SMS buttons is visible, the one paired
				// with it in cases; the message names carrier and button if not.
				assertEquals(c[0] + " " + button, button.equals(c[1]), view(pay, button).getVisibility() == View.VISIBLE);
			}
			// The default item costs 2 yuan, and the heading states that price.
			assertEquals("支付2元，购买A shield for your tank", ((TextView) view(pay, "itemName")).getText().toString());
		}
		// Telecom has no 6 yuan SMS: the other channels, with the card recharge that has 6
		DKTank tank = startTank("46003");
		// For this amount no layoutSMS view exists at all, while the Yeepay layout is shown.
		DKPlatform.getInstance().payForItem(tank, new ItemState("Tank", 6, "A new tank", true, true));
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		assertNull(view(pay, "layoutSMS"));
		assertEquals(View.VISIBLE, view(pay, "llPaymentYeepay").getVisibility());
	}

	@Test
	public void aCarrierWithoutStoredChannelsGoesToTheOtherChannels() throws Exception {
		DKTank tank = startTank("46000");
		// Replaces the stored channels with a single Unicom channel, so the 46000 carrier has none
		// of its own.
		ChannelAmountDao.getInstance(tank).refreshAmounts(new ArrayList<PayChannel>(Arrays.asList(new PayChannel(
				"{operator:cu, channel_name:cuhj, isvalid:'1', valid_start:'', valid_end:'',"
				+ " amounts:'[{amount:\\'2\\', code:\\'CU0002\\', dest:\\'10655000\\'}]'}"))));
		TestUtil.click(TestUtil.button(tank, "Buy"));
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		GridView grid = (GridView) view(pay, "gvButtons");
		assertEquals("cu", grid.getAdapter().getItem(0));
		// The cu entry comes first; its button leads to the other channels instead of an SMS, and
		// no order is stored.
		grid.getAdapter().getView(0, null, grid).findViewById(pay.getViewId("btnPaymentByLiantong")).performClick();
		assertNull(view(pay, "layoutSMS"));
		assertEquals(View.VISIBLE, view(pay, "btnPaymentOtherAliPay").getVisibility());
		assertTrue(orderRows().isEmpty());
	}

	@Test
	public void withoutAnItemThePayCentreReportsAParameterError() throws Exception {
		DKTank tank = startTank("46001");
		// A null item makes the pay centre finish at once with the parameter-error string.
		DKPlatform.getInstance().payForItem(tank, null);
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		assertTrue(pay.isFinishing());
		assertEquals("Payment error: " + pay.getString(pay.getStringId("dk_payment_param_error")),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void huafubaoReportsWhatThePluginAnswers() throws Exception {
		DKTank tank = startTank("46000");
		TestUtil.click(TestUtil.button(tank, "Buy"));
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		// The unpaid round runs first, and both rounds use the same pay centre, which is checked
		// as finishing at the end.
		for (boolean paid : new boolean[] {false, true}) {
			Huafubao.setPaid(paid);
			// Cleared so the wait sees this round's request, not the previous one.
			Huafubao.lastRequest = null;
			view(pay, "btnPaymentByYidong").performClick();
			TestUtil.waitFor(() -> Huafubao.lastRequest != null);
			// The 2-yuan price is sent as 200, with goods id HFB0002.
			assertEquals("200", Huafubao.lastRequest.get("amount"));
			assertEquals("HFB0002", Huafubao.lastRequest.get("goodsId"));
			String orderId = Huafubao.lastRequest.get("orderId");
			assertEquals(orderId, orderRows().get(orderRows().size() - 1)[0]);
			Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
			// The plugin's answer comes back as the result of the started request, and the paid
			// flag decides whether the last row becomes 3 or 2.
			shadowOf(pay).receiveResult(started, Activity.RESULT_OK, Huafubao.answer());
			assertEquals(paid ? "3" : "2", lastRowStatus());
			assertEquals(paid ? "Paid: Shield" : "Payment failed: 支付失败", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(pay.isFinishing());
	}

	@Test
	public void theValidAmountIsTheStoredChannelOfTheOperator() {
		startTank("46001");
		// The operator code is set only around the call and cleared before the assertions, so a
		// failing assertion cannot leave it set.
		BuildFlags.operatorCode = "cu";
		PayChannel channel = ChannelAmountDao.getInstance(RuntimeEnvironment.getApplication()).getValidAmount();
		BuildFlags.operatorCode = "";
		assertEquals("cuhj", channel.channelName);
		// The 2-yuan amount of cuhj sends to 10655000.
		assertEquals("10655000", channel.amountMap.get("2").getDest());
	}

	@Test
	public void ordersInAnUnknownStateAreFoundAfterARestart() {
		OrderInfo order = new OrderInfo(RuntimeEnvironment.getApplication());
		order.setOrderId("201612100002");
		// An order in the dealing state, stored and read back after a fresh process, is listed as
		// unknown.
		order.setPayState("dealing");
		OrderDao.getInstance(RuntimeEnvironment.getApplication()).insertOrder(order);
		TestUtil.freshProcess();
		List<OrderInfo> unknown = OrderDao.getInstance(RuntimeEnvironment.getApplication()).getUnknownOrders();
		assertEquals(1, unknown.size());
		assertEquals("201612100002", unknown.get(0).getOrderId());
	}

	@Test
	public void mmReportsWhatThePurchaseSdkAnswers() throws Exception {
		DKTank tank = startTank("46000");
		// Adds an MM channel for the cm operator with a 2-yuan code, so the Yidong button goes
		// through the Purchase SDK.
		ChannelAmountDao.getInstance(tank).insertAmount(new PayChannel("{operator:cm, channel_name:mm, isvalid:'1',"
				+ " valid_start:'', valid_end:'', amounts:'[{amount:\\'2\\', code:\\'300000000002\\', dest:\\'\\'}]'}"));
		TestUtil.click(TestUtil.button(tank, "Buy"));
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		for (boolean paid : new boolean[] {false, true}) {
			Purchase.setPaid(paid);
			view(pay, "btnPaymentByYidong").performClick();
			// The unpaid round runs first, then the paid one; the newest row is on the mm channel
			// each time.
			TestUtil.waitFor(() -> (paid ? "3" : "2").equals(lastRowStatus()));
			assertEquals("mm", orderRows().get(orderRows().size() - 1)[1]);
			assertEquals(paid ? "Paid: Shield" : "Payment failed: 订单提交失败", ShadowToast.getTextOfLatestToast());
		}
		// The pay code handed to the SDK is the item's description.
		assertEquals("A shield for your tank", Purchase.lastPayCode);
	}

	@Test
	public void alipayWithoutTheMerchantKeyStopsBeforeTheAlipayApp() throws Exception {
		DKTank tank = startTank("46001");
		PackageInfo alipayApp = new PackageInfo();
		alipayApp.packageName = MobileSecurePay.PACKAGE;
		// Registers the Alipay package so the pay centre finds the app installed.
		shadowOf(tank.getPackageManager()).installPackage(alipayApp);
		TestUtil.click(TestUtil.button(tank, "Buy"));
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		pay.showOtherPaymentLayout(null);
		view(pay, "btnPaymentOtherAliPay").performClick();
		TestUtil.waitFor(() -> "调用支付宝失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ali", orderRows().get(0)[1]);
		// The order is stored on the ali channel, yet lastOrder stays null, so the payment never
		// reached the Alipay app.
		assertNull(MobileSecurePay.lastOrder);
	}

	@Test
	public void cancelByButtonOrBackKeyReportsOnce() throws Exception {
		// With an empty carrier code no other-payments layout is built.
		DKTank tank = startTank("");
		TestUtil.click(TestUtil.button(tank, "Buy"));
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		assertNull(view(pay, "layoutOther"));
		int shown = ShadowToast.shownToastCount();
		// The back key cancels with exactly one toast.
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("Payment canceled", ShadowToast.getTextOfLatestToast());
		TestUtil.click(TestUtil.button(tank, "Buy"));
		pay = next(tank, DKPayCenterActivity.class);
		// Closing by the button also adds exactly one toast and finishes the pay centre.
		pay.closePaymentCenter(null);
		assertEquals(shown + 2, ShadowToast.shownToastCount());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void withoutNetworkNoOrderIsMade() throws Exception {
		DKTank tank = startTank("46001");
		TestUtil.click(TestUtil.button(tank, "Buy"));
		DKPayCenterActivity pay = next(tank, DKPayCenterActivity.class);
		ConnectivityManager cm = (ConnectivityManager) tank.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network both the SMS and Alipay buttons refuse before any order is
		// stored, and the Alipay path reports the message as a payment error.
		shadowOf(cm).setActiveNetworkInfo(null);
		view(pay, "btnPaymentByLiantong").performClick();
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		view(pay, "btnPaymentOtherAliPay").performClick();
		assertEquals("Payment error: 网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertTrue(orderRows().isEmpty());
	}
}
