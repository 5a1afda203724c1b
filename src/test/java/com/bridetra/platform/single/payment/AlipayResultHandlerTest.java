/*
 * Feeds three Alipay answers to AlipayResultHandler and records what reaches the game's payment
 * listener, then reads each order's stored status. Two answers come from MobileSecurePay.pay,
 * unpaid and then paid; the third is written by hand. Before each answer a new order A1, A2 or A3
 * is inserted, so the handler has a row to update and the results line up with the answers by
 * index.
 */
package com.bridetra.platform.single.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;

import com.alipay.android.app.MobileSecurePay;
import com.bridetra.Tank.PayTestSupport;
import com.bridetra.Tank.TestUtil;
import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.listener.DKPaymentResultListener;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.storage.OrderDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Alipay app's answer, through AlipayResultHandler, to the game's listener and the order's row. */
@RunWith(RobolectricTestRunner.class)
public class AlipayResultHandlerTest {
	final List<String> results = new ArrayList<String>();

	@After
	public void unpaid() {
		// setPaid is static, so it is reset here for the tests that follow.
		MobileSecurePay.setPaid(false);
	}

	@Test
	public void theAlipayAppsAnswerDecides() throws Exception {
		// Clears the singletons, DKPlatform's included, before its listener is set.
		TestUtil.freshProcess();
		DKPlatform.getInstance().paymentListener = new DKPaymentResultListener() {
			public void onPaymentSuccess(String orderId, String itemId) {
				results.add("paid " + orderId);
			}

			public void onPaymentFailed(String orderId, String itemId, int statusCode, String statusMsg) {
				results.add("failed " + orderId + " " + statusCode);
			}

			public void onPaymentException(String orderId, String itemId, int statusCode, String statusMsg) {
				results.add("exception " + orderId);
			}

			public void onPaymentCanceled(String orderId) {
			}
		};
		AlipayPayment payment = new AlipayPayment();
		payment.activity = Robolectric.buildActivity(Activity.class).setup().get();
		// unpaid, paid (a test's own call), and a paid status whose result does not say so
		String[] answers = {MobileSecurePay.pay("out_trade_no=\"A1\""), null, "resultStatus={9000};memo={};result={}"};
		MobileSecurePay.setPaid(true);
		// Called after setPaid(true), so A2's answer carries 9000 and success="true" in its
		// result.
		answers[1] = MobileSecurePay.pay("out_trade_no=\"A2\"");
		for (int i = 0; i < answers.length; i++) {
			payment.orderInfo = new OrderInfo(payment.activity);
			payment.orderInfo.setOrderId("A" + (i + 1));
			OrderDao.getInstance(payment.activity).insertOrder(payment.orderInfo);
			Handler handler = new AlipayResultHandler(payment);
			// handleMessage is called directly with what 1 and the answer, so each order is
			// handled before the loop moves on.
			handler.handleMessage(handler.obtainMessage(1, answers[i]));
		}
		// A3's status is 9000 but its result lacks success, so it reaches onPaymentFailed with
		// 9000.
		assertEquals("[failed A1 6001, paid A2, failed A3 9000]", results.toString());
		String statuses = "";
		for (String[] row : PayTestSupport.orderRows()) {
			statuses += row[4];
		}
		// row[4] of each order: A1 and A3 end with the same value, A2 with another.
		assertEquals("232", statuses);
	}
}
