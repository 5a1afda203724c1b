/*
 * Runs a Huafubao phone-bill payment in two steps. launch takes the pay-center activity, the
 * order, a goods id and a flag, puts the encrypted merchant constant on the order, stores the
 * order, and sends a make-order request with serial 3 that carries the decrypted merchant id. When
 * the server answers with error code 0, submitRequest fills requestParams from the order, the
 * goods id and the server's accept time. It hands them to Huafubao.setRequest together with
 * sendPayRequest. The order keeps the id it arrived with, and payment results come back through
 * PhonePayCallback.
 */
package com.bridetra.platform.single.payment;

import android.widget.Toast;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.config.PayConfig;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.RechargeResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.phonepay.PhonePayCallback;
import com.bridetra.platform.single.phonepay.PhoneStateChecker;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.DateUtil;
import com.bridetra.platform.single.util.ResourceLookup;
import com.umpay.huafubao.plugin.android.intf.Huafubao;

import java.util.HashMap;

public class HuafubaoPayment extends PaymentChannel implements RequestCallback {
	
	private OrderInfo orderInfo;
	/**
	 * Reused for each payment and cleared at the start of submitRequest, so no keys from an
	 * earlier call remain.
	 */
	private HashMap<String, String> requestParams = new HashMap<String, String>();
	private DKPayCenterActivity payCenterActivity;
	private PayConfig payConfig;
	/**
	 * Passed to Huafubao at construction; Huafubao reports its results to this callback, not to
	 * this class.
	 */
	PhonePayCallback payCallback;
	Huafubao huafubao = null;
	/**
	 * Passed as the second argument of setRequest.
	 */
	private boolean sendPayRequest = true;

	private String goodsId = "";

	
	@Override
	public void launch(Object... params) {
		// Needs exactly four arguments, and params[3] must be a non-null Boolean, or the cast or
		// unboxing throws.
		if (params.length == 4) {
			payCenterActivity = (DKPayCenterActivity) params[0];
			orderInfo = (OrderInfo) params[1];
			goodsId = params[2].toString();
			sendPayRequest = (Boolean) params[3];
			
			payCallback = new PhonePayCallback(payCenterActivity);
			payConfig = PayConfig.getInstance();
			huafubao = new Huafubao(payCenterActivity,payCallback);
			
			// The order stores the merchant id in encrypted form, while the request below carries
			// the decrypted value.
			orderInfo.merchantId = "SS2IYK7F0ODnVOjtLoqv3g==";
			saveOrder(orderInfo);
			
			String jsonRequest = ServiceLocator
					.sharedRequestBuilder()
					.buildMerchantOrderRequest(
							orderInfo.channel,
							orderInfo.getOrderId(),
							payConfig.decrypt("SS2IYK7F0ODnVOjtLoqv3g=="),
							orderInfo.payCode,
							orderInfo.extraInfo, "", orderInfo.appendInfo);
			HttpClient.getInstance().sendRequest("https://gamesdk.platform.example/standalone/makeOrder",
					3, jsonRequest, this);
		}
	}

	/**
	 * Returns without any callback or toast when the phone state check fails.
	 */
	private void submitRequest(String acceptTime) {
		PhoneStateChecker phoneStateChecker = new PhoneStateChecker(payCenterActivity);
		if (!phoneStateChecker.isPhoneStateAvailable()) {
			return;
		}
		requestParams.clear();
		requestParams.put("merId", payConfig.decrypt("SS2IYK7F0ODnVOjtLoqv3g=="));

		requestParams.put("goodsId", goodsId);
		requestParams.put("orderId", orderInfo.getOrderId());
		// The date comes from the server's accept time in the make-order response, formatted by
		// DateUtil.
		requestParams.put("merDate", DateUtil.formatMerDate(acceptTime));
		// amount is sent in fen
		int amount = Integer.valueOf(orderInfo.getAmount()).intValue();
		amount *= 100;
		requestParams.put("amount", String.valueOf(amount));
		// merPriv and expand are both sent as the fixed value "D".
		requestParams.put("merPriv", "D");
		requestParams.put("expand", "D");
		requestParams.put("merDesc", orderInfo.getItemName());

		huafubao.setRequest(requestParams,sendPayRequest);
	}

	@Override
	public void onRequestError(RequestCallback.RequestError error, int requestSerial) {
		onRequestFailed(requestSerial, 0, 0, error.toString());
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize, int requestSerial) {

	}

	@Override
	public void onRequestSucceeded(int requestSerial, ResponseData responseData, int operation) {
		// Only the make-order response, serial 3, is handled, and payStateListener is told it
		// finished before the error code is checked.
		if (requestSerial == 3) {
			final RechargeResponse res = (RechargeResponse) responseData;
			if (orderInfo.payStateListener != null) {
				orderInfo.payStateListener.onRequestFinished();
			}

			// Only error code 0 goes on to submitRequest; any other code shows the
			// dk_payment_error_1001 toast.
			if (res.getErrorCode() == 0) {
				submitRequest(res.getAcceptTime());
			} else {
				Toast.makeText(
						payCenterActivity.getApplicationContext(),
						payCenterActivity
								.getApplicationContext()
								.getString(
										ResourceLookup.getStringId(payCenterActivity
												.getApplicationContext(),
												"dk_payment_error_1001")),
						Toast.LENGTH_SHORT).show();


			}

		}

	}

	@Override
	public void onRequestFailed(int requestSerial, int status, int errorCode, String msg) {
		// payStateListener is told only for serial 3, but the toast is shown for every serial.
		if (requestSerial == 3) {
			if (orderInfo.payStateListener != null) {
				orderInfo.payStateListener.onRequestFinished();
			}

		}

		Toast.makeText(
				DKPlatform.getInstance().getApplicationContext(),
				DKPlatform
						.getInstance()
						.getApplicationContext()
						.getString(
								ResourceLookup.getStringId(DKPlatform.getInstance()
										.getApplicationContext(),
										"dk_payment_error_1001")), Toast.LENGTH_SHORT).show();

	}
	/**
	 * Reads payCenterActivity, so it works only after launch has set it.
	 */
	public boolean saveOrder(OrderInfo order) {
		return (OrderDao.getInstance(payCenterActivity.getApplicationContext()).insertOrder(order)
				!= -1);
	}
	
}
