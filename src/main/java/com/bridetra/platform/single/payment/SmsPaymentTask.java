/*
 * Pays for an order by SMS once the server has registered it. launch gives the order a generated
 * ID, registers SmsSentReceiver for the send broadcast and sends the order to the server with
 * request code 3. The response may trigger a retry with a new ID, fail the order, or lead to
 * saving it and sending the SMS; error responses and failed requests unregister the receiver, fail
 * the order and show a toast. SmsSentReceiver then marks the order sent or failed from the SMS
 * result.
 */
package com.bridetra.platform.single.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.RechargeResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.receiver.SMSSendReceiver;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.util.BuildFlags;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.OrderNumberUtil;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.platform.single.util.ToastUtil;

public class SmsPaymentTask extends PaymentChannel implements RequestCallback {

	SmsSentReceiver sentReceiver;
	Context context;
	String destination;
	String code;
	Logger logger = Logger.getLogger(SMSSendReceiver.class.getName());
	OrderInfo order;

	/**
	 * The server gets the SMS body only when BuildFlags.attachSmsContent is on, built as code plus
	 * order ID (code "A" and ID "12" give "A12"); otherwise an empty string is sent.
	 */
	private void requestOrder(String orderId) {
		String smsContent = "";
		if (BuildFlags.attachSmsContent) {
			smsContent = code + orderId;
		}
		String jsonRequest = ServiceLocator.sharedRequestBuilder().buildPayOrderRequest(order.channel, orderId,
				order.amount, order.payCode, smsContent, order.extraInfo);
		HttpClient
				.getInstance()
				.sendRequest(
						"https://gamesdk.example/standalone/makeOrder",
						3, jsonRequest, this);
	}
	
	
	@Override
	public void launch(Object... params) {
		// Arguments are read by position as Context, destination, code and OrderInfo; a wrong type
		// throws ClassCastException.
		context = (Context)params[0];
		destination = (String)params[1];
		code = (String)params[2];
		order = (OrderInfo)params[3];
		
		// A null or empty destination or code is rejected as a NullPointerException before any
		// receiver is registered or any request is sent.
		if(destination == null || destination.equals("") 
				|| code == null || code.equals("")){
			throw new NullPointerException("Neither dest nor code can be null or empty.");
		}
		
		String orderId = OrderNumberUtil.generate(7);
		order.setOrderId(orderId);
		
		sentReceiver = new SmsSentReceiver();
		// Registered before the order request so that every later unregisterReceiver call has a
		// receiver to remove.
		context.registerReceiver(sentReceiver,
				new IntentFilter("com.bridetra.sms.send"));
		
		requestOrder(order.orderId);
	}

	
	@Override
	public void onRequestError(RequestError error, int requestCode) {
		onRequestFailed(requestCode, 0, 0, error.toString());
	}

	@Override
	public void onRequestSucceeded(int requestCode, ResponseData data, int dataFrom) {
		if (requestCode == 3) {
			RechargeResponse res = (RechargeResponse) data;
			if (res.getErrorCode() == 0) {
				// Status 4 replaces the order ID and sends the request again, keeping the receiver
				// registered; this repeats for as long as the server answers 4.
				if (res.getOrderStatus() == 4) {
					// restart
					order.orderId = OrderNumberUtil.generate(7);
					requestOrder(order.orderId);
					return;
				} else if (res.getOrderStatus() == 3) {
					context.unregisterReceiver(sentReceiver);
					order.onPayFailed();
					return;
				}
				
				// Any other status saves the order and then sends; sending does not depend on
				// saveOrder's result.
				saveOrder(order);
				
				// 开始真正的发短信吧…… 
				sendSms(destination, code, order.orderId, order);
				
			} else {
				// 服务端返回错误结果，走失败流程
				context.unregisterReceiver(sentReceiver);
				order.onPayFailed();
                ToastUtil.show(context,context.getString(
                        ResourceLookup.getStringId(context,"dk_payment_error_1001")));
			}
		}
	}

	@Override
	public void onRequestFailed(int requestCode, int statusCode, int errorCode, String errorMessage) {
		// Reached for every failed or errored request, since onRequestError forwards here with
		// zero codes.
		context.unregisterReceiver(sentReceiver);
		order.onPayFailed();
        ToastUtil.show(context,context.getString(
                ResourceLookup.getStringId(context,"dk_payment_yeepay_timeout")));
	}

	@Override
	public void onProgress(long totalSize, long currentSize, int flag) {
	}

	@SuppressWarnings("deprecation")
	private void sendSms(String dest, String code, String orderId,
			OrderInfo order) {
		// The delivery broadcast carries the order's fields as extras, so its receiver gets the
		// order data from the intent alone.
		Intent deliveryIntent = new Intent("com.bridetra.sms.delivery");
		deliveryIntent.putExtra("orderid", orderId);
		// 在送达广播中传递订单数据
		deliveryIntent.putExtra("channel", order.channel);
		deliveryIntent.putExtra("price", order.amount);
		deliveryIntent.putExtra("item", order.payCode);
		deliveryIntent.putExtra("desc", order.extraInfo);
		deliveryIntent.putExtra("status", order.payState);
		// Both PendingIntents use request code 0 but different actions, so they stay separate;
		// FLAG_UPDATE_CURRENT refreshes the delivery extras in place, while FLAG_CANCEL_CURRENT
		// replaces any earlier send intent.
		PendingIntent deliverPI = PendingIntent.getBroadcast(this.context, 0,
				deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent sendIntent = new Intent("com.bridetra.sms.send");
		sendIntent.putExtra("orderid", orderId);
		PendingIntent sendPI = PendingIntent.getBroadcast(this.context, 0,
				sendIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Stamped and reset just before sending, for both branches below.
		order.sendTime = System.currentTimeMillis();
		order.finished = false;

		// SmsOrderSender does the sending, with the matching value, only when PHONE_MNC is "cu"
		// and the amount string equals one of the two CUSMSAmount values; any other amount, even
		// under "cu", falls through to the direct send.
		if (DKSingleSDKSettings.PHONE_MNC == "cu"
				&& (order
						.getAmount()
						.equals(String
								.valueOf(DKSingleSDKSettings.CUSMSAmount.CUAmountFour
										.getValue())) || order
						.getAmount()
						.equals(String
								.valueOf(DKSingleSDKSettings.CUSMSAmount.CUAmountSix
										.getValue())))) {
			SmsOrderSender smsOrderSender = null;
			if (order
					.getAmount()
					.equals(String
							.valueOf(DKSingleSDKSettings.CUSMSAmount.CUAmountFour
									.getValue()))) {
				smsOrderSender = new SmsOrderSender(order, dest, code, orderId,
						DKSingleSDKSettings.CUSMSAmount.CUAmountFour
								.getValue(), sendPI);
			}
			if (order
					.getAmount()
					.equals(String
							.valueOf(DKSingleSDKSettings.CUSMSAmount.CUAmountSix
									.getValue()))) {
				smsOrderSender = new SmsOrderSender(order, dest, code, orderId,
						DKSingleSDKSettings.CUSMSAmount.CUAmountSix.getValue(),
						sendPI);
			}
			if (smsOrderSender != null) {
				smsOrderSender.start();
			}
		}
		else {
			// 这里是直接发吧…… 
			SmsManager.getDefault().sendTextMessage(dest, null,
					(new StringBuilder()).append(code).append(orderId)
							.toString(), sendPI, deliverPI);
			// OrderInfo is run on its own thread only after a direct send; the SmsOrderSender
			// branch does not start it here.
			Thread smsWaitDeliveryThread = new Thread(order);
			smsWaitDeliveryThread.start();
		}
	}

	public boolean saveOrder(OrderInfo orderInfo) {
		boolean isInsert = false;
		OrderDao orderDao = OrderDao.getInstance(this.context);
		long res = orderDao.insertOrder(orderInfo);
		if (-1 != res) {
			isInsert = true;
		}
		return isInsert;
	}

	class SmsSentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 获取返回码
			int resultCode = this.getResultCode();

			// Unregisters through the task's context, where launch registered it, so a single send
			// result removes the receiver.
			if (sentReceiver != null) {
				SmsPaymentTask.this.context.unregisterReceiver(sentReceiver);
			}

			// Any result other than Activity.RESULT_OK counts as a failed send.
			if (Activity.RESULT_OK != resultCode) {
				// 失败逻辑
				SmsPaymentTask.this.order.sendFailure = true;
				SmsPaymentTask.this.order.onSmsSendFailed();
			} else {
				// 成功逻辑
				SmsPaymentTask.this.order.sendSuccess = true;
				SmsPaymentTask.this.order.onSmsSent();
			}
		}
	}

}
