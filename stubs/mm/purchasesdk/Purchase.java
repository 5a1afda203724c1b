/*
 * Stand-in for China Mobile MM's purchase SDK (mm.purchasesdk.Purchase), the members the SDK calls.
 * Billing: an order answers unpaid (BILLING_FAILED) unless a test's own call to setPaid(true) says paid
 * (BILLING_OK with the order's keys). Answers come on the main thread, after the call returns.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int BILLING_OK = 102;
	public static final int BILLING_FAILED = 401;

	private static Purchase instance;
	private static boolean paid = false;
	/** the pay code of the last order */
	public static String lastPayCode;
	private String appId;
	private final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** a test's own call: the next orders are paid (true) or not */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		main.post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, final String payCode, final OnPurchaseListener listener) {
		lastPayCode = payCode;
		final boolean isPaid = paid;
		main.post(new Runnable() {
			public void run() {
				if (!isPaid) {
					listener.onBillingFinish(BILLING_FAILED, null);
					return;
				}
				HashMap<String, String> result = new HashMap<String, String>();
				result.put("OrderId", "MM" + System.currentTimeMillis());
				result.put("Paycode", payCode);
				result.put("TradeID", appId + "-" + payCode);
				listener.onBillingFinish(BILLING_OK, result);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK: return "初始化成功";
		case BILLING_OK: return "订购成功";
		default: return "订购失败(" + code + ")";
		}
	}
}
