/*
 * Turns the result message from SecurePayer into a payment outcome. For message code 1 it
 * dismisses the progress dialog, takes the status code out of the result text, checks it with
 * PayResult and calls the matching DKPlatform paymentListener method. It then stores "3" on the
 * order for success or "2" for every other outcome. It reads the owner's activity and orderInfo,
 * so launch must have set both before a message arrives.
 */
package com.bridetra.platform.single.payment;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.alipay.PayResult;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.util.ResourceLookup;

class AlipayResultHandler extends Handler {
	final AlipayPayment owner;
	
	AlipayResultHandler(AlipayPayment owner) {
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {		
		try {
			String resultInfo = (String) msg.obj;
			switch (msg.what) {
			case 1:
				
				owner.dismissProgress();
				
				String result = "1";
				try {
					// result text holds "resultStatus={code};memo=..."
					int resultcodePosStart = resultInfo.indexOf("resultStatus=");
					int resultcodePosEnd = resultInfo.indexOf("};memo=");
					String resultcode = resultInfo
							.substring(resultcodePosStart
									+ "resultStatus={".length(),
									resultcodePosEnd);
					owner.handleResultStatus(resultcode);
					PayResult payResult = new PayResult(resultInfo);
					// A check result of 1 reports failure and 0 reports an exception; any other
					// value leaves the outcome to the code, where only "9000" counts as success.
					int answerCheck = payResult.checkResult();
					if (answerCheck == 1) {
						result = "2";
						// Integer.valueOf throws on a non-numeric code, which sends the flow to
						// the catch below.
						DKPlatform
								.getInstance()
								.paymentListener
								.onPaymentFailed(
										owner.orderInfo.getOrderId(),
										owner.orderInfo.getPayCode(),
										Integer.valueOf(resultcode),
										owner.activity.getString(ResourceLookup.getStringId(
														owner.activity,
														"result_status_10000")));

					} else if (answerCheck == 0) {
						result = "2";
						DKPlatform
								.getInstance()
								.paymentListener
								.onPaymentException(
										owner.orderInfo.getOrderId(),
										owner.orderInfo.getPayCode(),
										Integer.valueOf(resultcode),
										owner.activity.getString(ResourceLookup.getStringId(
														owner.activity,
														"result_status_10000")));

					} else {
						if (resultcode.equals("9000")) {
							result = "3";
							DKPlatform.getInstance().paymentListener.onPaymentSuccess(
									owner.orderInfo.getOrderId(),
									owner.orderInfo.extraInfo);
							if (owner.orderInfo.payStateListener != null) {
								owner.orderInfo.payStateListener.onPaySuccess();
							}

						} else {
							result = "2";
							DKPlatform
									.getInstance()
									.paymentListener
									.onPaymentFailed(
											owner.orderInfo.getOrderId(),
											owner.orderInfo.getPayCode(),
											Integer.valueOf(resultcode),
											owner.activity
													.getString(ResourceLookup.getStringId(
															owner.activity,
															"result_status_10000")));

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = "2";
					// The exception's hashCode is passed as the error code.
					DKPlatform.getInstance().paymentListener.onPaymentException(owner.orderInfo.getOrderId(),
							owner.orderInfo.getPayCode(), e.hashCode(),
							e.getMessage());
				} finally {
					// Runs on every outcome of case 1, so the stored status is always updated, to
					// "3" on success and "2" otherwise.
					OrderDao.getInstance(
							owner.activity.getApplicationContext()).updateOrderStatus(
							owner.orderInfo.getOrderId(), result);

				}	
				break;
			}
			// Other message codes skip straight to this call; any exception from the whole method
			// is printed and ignored.
			super.handleMessage(msg);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
}
