package com.bridetra.platform.single.order;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.callback.PaymentCallback;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.util.BuildFlags;
import com.bridetra.platform.single.util.DateUtil;

/**
 * One order of the pay centre: a row of order_info; its result goes to the game's payment listener.
 * As a Runnable it waits for the sent result of its SMS; as a RequestCallback it takes MM's make-order reply.
 */
public class OrderInfo implements Runnable, RequestCallback {
	/** how long a sent SMS may wait for its sent result */
	static final long SMS_SENT_TIMEOUT = 60000;

	/** the pay screen's side of an order's steps */
	public interface PayStateListener {
		void onRequestFinished();

		void onPaySuccess();
	}

	public String orderId;
	public String channel;
	public String payCode;
	public String itemName;
	public String amount;
	/** "0" new, "1" pending, "2" failed, "3" paid */
	public String payState = "0";
	public String extraInfo;
	public String orderTime;
	public String payType;
	public String merchantId;
	public String appendInfo = "";
	public String requestTime;
	public long timestamp;
	public long startTime;
	public long sendTime;
	public boolean pending;
	/**
	 * These flags are volatile because run() polls them on its own thread while results are set
	 * elsewhere.
	 */
	public volatile boolean finished;
	public volatile boolean sendSuccess;
	public volatile boolean sendFailure;
	public ProgressDialog progressDialog;
	public PayStateListener payStateListener;
	private PaymentCallback callback;
	private Context context;

	public OrderInfo(Context context) {
		// The application context is kept so that an order outliving the pay screen does not hold
		// on to the activity.
		this.context = context.getApplicationContext();
		orderTime = DateUtil.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
	}

	/** reads the columns orderid, channel, price, itemid, itemname, status, desc, order_time */
	public OrderInfo(Cursor cursor) {
		// getColumnIndex gives -1 for a missing column, and getString then throws. So the cursor
		// must hold all eight columns. Context, callback and listener stay null here.
		orderId = cursor.getString(cursor.getColumnIndex("orderid"));
		channel = cursor.getString(cursor.getColumnIndex("channel"));
		amount = cursor.getString(cursor.getColumnIndex("price"));
		payCode = cursor.getString(cursor.getColumnIndex("itemid"));
		itemName = cursor.getString(cursor.getColumnIndex("itemname"));
		payState = cursor.getString(cursor.getColumnIndex("status"));
		extraInfo = cursor.getString(cursor.getColumnIndex("desc"));
		orderTime = cursor.getString(cursor.getColumnIndex("order_time"));
	}

	/**
	 * Writes the same eight columns the cursor constructor reads. payType, merchantId, appendInfo
	 * and the times are not stored.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("orderid", orderId);
		values.put("channel", channel);
		values.put("price", amount);
		values.put("itemid", payCode);
		values.put("itemname", itemName);
		values.put("status", payState);
		values.put("desc", extraInfo);
		values.put("order_time", orderTime);
		return values;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setPayChannel(String channel) {
		this.channel = channel;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	/** the pay screen this order reports to; it also hears when the make-order request ends */
	public void register(final PaymentCallback callback) {
		// The callback is kept for getFailureMessage when a failure is reported.
		this.callback = callback;
		payStateListener = new PayStateListener() {
			public void onRequestFinished() {
				// Called whether the make-order request succeeded or failed.
				callback.onPaymentDismiss();
			}

			public void onPaySuccess() {
				callback.closeActivity();
			}
		};
	}

	/** stores the order's row, after the server has taken the order */
	public void saveOrder() {
		OrderDao.getInstance(context).insertOrder(this);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Nulled even when it was not showing, so a second call does nothing.
		progressDialog = null;
	}

	/** the SMS has gone: the carrier bills it */
	public void onSmsSent() {
		onPayResult("3");
	}

	public void onSmsSendFailed() {
		onPayResult("2");
	}

	public void onPayFailed() {
		onPayResult("2");
	}

	/** a final status, "3" paid or "2" failed: to the row, the game's listener and the pay screen */
	public void onPayResult(String state) {
		// finished is set first, so the watcher in run() and its posted check will not report a
		// failure after this result.
		finished = true;
		payState = state;
		OrderDao.getInstance(context).updateOrderStatus(orderId, state);
		dismissProgressDialog();
		// Only "3" counts as paid. Any other state, including "0" or "1", is reported as a
		// failure.
		if ("3".equals(state)) {
			DKPlatform.getInstance().paymentListener.onPaymentSuccess(orderId, itemName);
			if (payStateListener != null) {
				payStateListener.onPaySuccess();
			}
		} else {
			// The message is empty when no callback was registered.
			DKPlatform.getInstance().paymentListener.onPaymentFailed(orderId, itemName, BuildFlags.PAYMENT_FAILED,
					callback == null ? "" : callback.getFailureMessage());
		}
	}

	/** waits for the sent result of the order's SMS; none in time is a failure */
	@Override
	public void run() {
		// Polls every 200 ms until a result arrives or 60000 ms pass after sendTime. If sendTime
		// is still 0, the difference is the whole clock value, so the loop ends at once.
		while (!finished && System.currentTimeMillis() - sendTime < SMS_SENT_TIMEOUT) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without any result.
				return;
			}
		}
		if (!finished) {
			// The failure is posted to the main thread and checked again there, because a result
			// may arrive between the last poll and the post.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (!finished) {
						onSmsSendFailed();
					}
				}
			});
		}
	}

	@Override
	public void onRequestSucceeded(int tag, ResponseData data, int from) {
		if (payStateListener != null) {
			payStateListener.onRequestFinished();
		}
	}

	@Override
	public void onRequestFailed(int tag, int status, int errorCode, String message) {
		if (payStateListener != null) {
			payStateListener.onRequestFinished();
		}
	}

	@Override
	public void onRequestError(RequestError error, int tag) {
	}

	@Override
	public void onProgress(long total, long current, int tag) {
	}
}
