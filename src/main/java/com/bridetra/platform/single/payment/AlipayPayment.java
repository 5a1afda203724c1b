/*
 * Runs an Alipay payment for one order in two steps. launch gives the order a new id from
 * OrderNumberUtil, stores it through OrderDao and sends a make-order request with serial 3, with
 * this object as the callback. When the server answers with error code 0, onRequestSucceeded calls
 * startPayment, which builds and RSA-signs the order string and hands it to SecurePayer together
 * with resultHandler. AlipayResultHandler then reports the outcome to the platform listener and
 * updates the stored order. On a request error, a failure or a non-zero error code a toast is
 * shown, and the order's payStateListener is told the make-order request finished.
 */
package com.bridetra.platform.single.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.alipay.DialogHelper;
import com.bridetra.platform.single.alipay.RsaSigner;
import com.bridetra.platform.single.alipay.SecurePayChecker;
import com.bridetra.platform.single.alipay.SecurePayer;
import com.bridetra.platform.single.config.PayConfig;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.RechargeResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.parser.RequestBuilder;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.OrderNumberUtil;
import com.bridetra.platform.single.util.ResourceLookup;

import java.net.URLEncoder;

public class AlipayPayment extends PaymentChannel implements RequestCallback {
	/**
	 * AlipayResultHandler reads activity and orderInfo directly, so launch must have set both
	 * before a result message arrives.
	 */
	Activity activity;
	OrderInfo orderInfo;
	private Logger logger = Logger.getLogger(RequestBuilder.class.getName());
	/**
	 * Shown once SecurePayer accepts the payment and dismissed by dismissProgress, which the
	 * result handler calls first.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Read by buildOrderInfo and rsaSign, which run only from the make-order response callback.
	 */
	private PayConfig payConfig;
	private final String channelName = "AliPayment";

	@Override
	public void launch(Object... params) {
		// Expects exactly the activity and the order; any other argument count does nothing.
		if (params.length == 2) {
			activity = (Activity) params[0];
			orderInfo = (OrderInfo) params[1];

			String orderID = OrderNumberUtil.generate(7);
			orderInfo.setOrderId(orderID);
			
			// The order is stored locally before the server is asked to create it; the insert
			// result is not checked here.
			saveOrder(orderInfo);
			
			String jsonRequest = ServiceLocator
					.sharedRequestBuilder()
					.buildPayOrderRequest(
							orderInfo.channel,
							orderID,
							orderInfo.payCode,
							orderInfo.extraInfo, "", orderInfo.appendInfo);

			HttpClient.getInstance().sendRequest("https://gamesdk.platform.example/standalone/makeOrder",
					3, jsonRequest, this);
			payConfig = PayConfig.getInstance();
		}
	}

	/**
	 * Created with the object, so it is bound to the Looper of the thread that constructs this
	 * channel; its messages go to AlipayResultHandler.handleMessage.
	 */
	private Handler resultHandler = new AlipayResultHandler(this);

	private void startPayment(Activity activity) {

		// Returns silently when the check fails or the config is not valid, with no listener call
		// and no change to the stored order.
		SecurePayChecker check = new SecurePayChecker(activity);
		if (!check.isMobileSpExist()) {
			return;
		}

		if (!isConfigValid()) {
			return;
		}

		try {
			String orderInfo = this.buildOrderInfo();
			String sign = this.rsaSign(this.signType(), orderInfo);
			String encodedSign = URLEncoder.encode(sign);

			// Example layout: partner="…"&…&notify_url="…"&sign="<URL-encoded
			// signature>"&sign_type="RSA"; the signature covers the order string only, not the
			// sign_type pair.
			String payInfo = orderInfo + "&sign=" + "\"" + encodedSign + "\""
					+ "&" + this.signType();


			SecurePayer sp = new SecurePayer();
			// Message code 1 is the only one AlipayResultHandler acts on.
			boolean isSuccess = sp.pay(payInfo, resultHandler,
					1, activity);

			// A dialog still open from an earlier payment is closed before the new one is shown.
			if (isSuccess) {
				dismissProgress();
				progressDialog = DialogHelper.showProgress(activity, null,
						activity.getString(ResourceLookup.getStringId(activity, "dk_payment_process_paying")),
						false, true);
			}

		} catch (Exception e) {
			// Any exception while building, signing or paying ends up here, and only a toast is
			// shown.
			Toast.makeText(activity,
					ResourceLookup.getStringId(activity, "remote_call_failed"), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Called by AlipayResultHandler with the parsed result code before the result is checked.
	 */
	void handleResultStatus(String resultInfo) {
	}

	/**
	 * An exception from dismiss is printed and ignored, and then the reference is not cleared.
	 */
	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// checks the encrypted partner and seller constants, not their decrypted values
	private boolean isConfigValid() {
		return "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=" != null
				&& "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=".length() > 0
				&& "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=" != null
				&& "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=".length() > 0;
	}

	/**
	 * Joins key="value" pairs with &: partner, seller, out_trade_no from the id set in launch,
	 * subject and body both from the item name, total_fee from the stored amount, then notify_url;
	 * for item "Gold" and amount "6" this gives …&subject="Gold"&body="Gold"&total_fee="6"&….
	 */
	private String buildOrderInfo() {
		StringBuffer orderInfo = new StringBuffer();
		orderInfo.append("partner=\"")
				.append(payConfig.decrypt("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0="))
				.append("\"");

		orderInfo
				.append("&seller=\"")
				.append(payConfig.decrypt("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0="))
				.append("\"");

		orderInfo.append("&").append("out_trade_no=\"")
				.append(this.orderInfo.getOrderId()).append("\"");

		orderInfo.append("&subject=\"")
				.append(this.orderInfo.getItemName()).append("\"");

		orderInfo.append("&body=\"")
				.append(this.orderInfo.getItemName()).append("\"");

		orderInfo.append("&total_fee=\"")
				.append(this.orderInfo.getAmount()).append("\"");

		orderInfo
				.append("&notify_url=\"")
				.append("http://download.platform.example/sdk/pay/alipay/sdk_notify_game.php")
				.append("\"");

		return orderInfo.toString();
	}

	String signType() {
		return "sign_type=\"RSA\"";
	}

	String charset() {
		return "charset=\"utf-8\"";
	}

	/**
	 * Decrypts the merchant key through payConfig on every call and signs content with RsaSigner.
	 */
	String rsaSign(String signType, String content) {
		String merchantPrivateKey = payConfig.decrypt("dVBcvao+pMU/RYNwRNvgm51cooZGY32VO4q2SS8pygSzXJuNoYJheEJCKHcz0Pt6nM6Clee0IxMKRioVlbtMmM6SRu7T4AyquOulEjV4qX6jMzUZTTR7TnpOXSBfjloPxZelHbJ/XWCa2JIKl+7qgZ8bn6ozjrbqaTtbnN0AdynheZs7g3AT9W0Yu3Wszu4tX0sAbgW2BbY6Jj49JN10NDPJ5xDIIjFLJQaSt7zUUjamP0b1h0RS+koGIluc1YeC3rea3UYWAQwERj5PeBAZ5MjSQT9TsopV+Kssq9q/2RICj9uxOV41WLjRI3X2Q9fZkAAHOrEHF025iCleDGupLP85GaY/ayrN5hUr3eBzGJQN3pn/F/U+UcANctLUh+Tk3Th2C4b+/UPs+HWExAUu2GshynNQ8PL+EIYfcmAeF4B274spCfBemX7XUimnz4OeQhHcsSIECnB/t3+zCr6wOQn9nmv0dyCXokUWmqxgz9+0FeliIDiNQhsnsWhRQ+r4buBdMbro2m6YxV/5RzXy0UQzV8kKWROP8/Oe/+SIjTCG2r+JzNYAWD04LPurMogrf+3mCEGen+hM7ES9m+SE8+vvJfBckzpsxaKTxNUR9+485rgzSL6aOcfRPDXwmaCbCSx7z3XJ50BeobJJdI6epz1jIaRHJwUfhWbjtEaoaR1mXONin1rY6uVASIEfR53H2KbX+MXKSzRSH2zFPPGz0KJeKa0VcuiBTcvkjwnTCvI0IotfhmcHKhcq4vA2Kq4faW2FxxG9kZ2B+U2Lwqp1T5QVcH/TWoKbJ1WWa9lFcI8Tqc3Ad7DeEWzl+FR+CGPEz1Px0c1WQ/cg4LUhgygi2puVP4k8bAsaFOVI4eOvoceEdLSpJRziWHl00XZcw7bosX5o3H0H0Q2m200gw40BB+YmczDoS8JaPEBFTujCyGYFXl4ImSSl+vJMvd3pWA9VR2E2sO3PH3y9nIQzPaOfDOOU4b5k+9UtcL58voo3fAK+2V4bvSqjwE0xKKuOi240lTLUtQjRCXwEouRR2763tFj9By0SVQQykUQUmoCtFYPAsWaaAvY8m+mFqS3ZZ6paGvQdTasibLT4gZqmzmvQNAX3OUR2sS1OmgaZUufrJ/J30p6RDTGxcsX1Tcc+OL4t");
		return RsaSigner.sign(content, merchantPrivateKey);
	}

	/**
	 * True unless insertOrder returns -1; it reads activity, so launch must set activity first.
	 */
	public boolean saveOrder(OrderInfo order) {
		return (OrderDao.getInstance(activity.getApplicationContext()).insertOrder(order)
				!= -1);
	}

	@Override
	public void onRequestError(RequestCallback.RequestError error, int requestSerial) {
		// Errors are passed on as failures with status and error code 0.
		onRequestFailed(requestSerial, 0, 0, error.toString());
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize, int requestSerial) {

	}

	@Override
	public void onRequestSucceeded(int requestSerial, ResponseData responseData, int operation) {
		// Only serial 3, the make-order request, is handled; responses with any other serial are
		// ignored.
		if (requestSerial == 3) {
			final RechargeResponse res = (RechargeResponse) responseData;
			if (orderInfo.payStateListener != null) {
				orderInfo.payStateListener.onRequestFinished();
			}

			// Only error code 0 starts the payment; any other code shows the dk_payment_error_1001
			// toast.
			if (res.getErrorCode() == 0) {
				startPayment(activity);
			} else {
				Toast.makeText(
						activity.getApplicationContext(),
						activity.getApplicationContext()
								.getString(
										ResourceLookup.getStringId(activity
												.getApplicationContext(),
												"dk_payment_error_1001")),
						Toast.LENGTH_SHORT).show();


			}

		}

	}

	@Override
	public void onRequestFailed(int requestSerial, int status, int errorCode, String msg) {
		// payStateListener is told only for serial 3, but the toast below is shown for every
		// serial.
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

}
