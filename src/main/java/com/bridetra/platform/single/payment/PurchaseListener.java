/*
 * Receives purchase SDK callbacks and turns billing, init and query outcomes into Messages for a
 * PayMessageHandler, while hiding the loading indicator on the hosting activity. Billing and query
 * messages carry a PayResult in obj, with arg1 set to 1 on the success code path and 2 otherwise.
 * Init messages carry only a text string. Every callback except onInitFinish casts the context to
 * DKPayCenterActivity to call dismissLoading.
 */
package com.bridetra.platform.single.payment;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.bridetra.platform.single.result.PayResult;
import com.bridetra.platform.single.ui.DKPayCenterActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class PurchaseListener implements OnPurchaseListener {
    private final String TAG = "IAPListener";
    /**
     * This must be a DKPayCenterActivity; any other Context fails with ClassCastException at the
     * first callback that hides loading.
     */
    private Context context;
    private PayMessageHandler handler;

    public PurchaseListener(Context context, PayMessageHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * The four apply and download hooks only hide the loading indicator; none of them sends
     * anything to the handler.
     */
    public void onAfterApply() {

        ((DKPayCenterActivity)context).dismissLoading();
    }

    public void onAfterDownload() {
        ((DKPayCenterActivity)context).dismissLoading();
    }

    public void onBeforeApply() {
        ((DKPayCenterActivity)context).dismissLoading();
    }

    public void onBeforeDownload() {
        ((DKPayCenterActivity)context).dismissLoading();
    }

    public void onBillingFinish(int code, HashMap info) {
        Log.d(TAG, "billing finish, status code = " + code);
        String result = "订购结果：订购成功";
        Message msg = handler.obtainMessage(PayMessageHandler.MSG_PAY_RESULT);
        PayResult payResult;
        String orderId = null;
        // Codes 102 and 104 take the success path. For example, code 102 with OrderId "A1" and
        // every other key absent yields the default text followed by ",OrderID:A1".
        if (code == 102 || code == 104) {
            // 订购成功
            if (info != null) {
                // Each optional key is appended only when it is present and not blank after
                // trimming, in the fixed order LeftDay, OrderId, Paycode, TradeID, OrderType.
                // Values are cast to String, so a non-String value throws ClassCastException.
                String leftTime = (String) info.get("LeftDay");
                if (leftTime != null && leftTime.trim().length() != 0) {
                    result = result + ",剩余时间 :" + leftTime;
                }

                orderId = (String) info.get("OrderId");
                if (orderId != null && orderId.trim().length() != 0) {
                    result += ",OrderID:" + orderId;
                }

                String payCode = (String) info.get("Paycode");
                if (payCode != null && payCode.trim().length() != 0) {
                    result += ",Paycode:" + payCode;
                }

                String tradeId = (String) info.get("TradeID");
                if (tradeId != null && tradeId.trim().length() != 0) {
                    result += ",tradeID:" + tradeId;
                }

                String orderType = (String) info.get("OrderType");
                if (orderType != null && orderType.trim().length() != 0) {
                    result += ",ORDERTYPE:" + orderType;
                }

            } else {
                result = "订购结果：订购成功";
            }

            payResult = new PayResult(orderId, result);
            msg.arg1 = 1;

        } else {
            // 订购结果
            result = "订购结果" + Purchase.getReason(code);
            payResult = new PayResult(orderId, result);
            msg.arg1 = 2;
        }
        msg.obj = payResult;
        // The message is queued before loading is dismissed, so the handler may process the result
        // on its own thread either before or after the indicator disappears.
        handler.sendMessage(msg);
        ((DKPayCenterActivity)context).dismissLoading();
    }

    public void onInitFinish(int code) {
        Log.d(TAG, "Init finish, status code = " + code);

        String result = "初始化结果：" + Purchase.getReason(code);
        // The two-argument obtainMessage puts the text in obj and leaves arg1 at 0. sendToTarget
        // delivers the message to the same handler.
        Message msg = handler.obtainMessage(PayMessageHandler.MSG_INIT_RESULT, result);
        msg.sendToTarget();
    }

    public void onQueryFinish(int code, HashMap result) {
        Log.d(TAG, "license finish, status code = " + code);

        Message msg = handler.obtainMessage(PayMessageHandler.MSG_QUERY_RESULT);
        PayResult payResult;

        String resultString = "查询成功,该商品已购买";
        String orderId = null;
        // Only code 101 counts as a successful query. This path reads from result directly, so it
        // needs a non-null map.
        if (code == 101) {
            String leftTime = (String) result.get("LeftDay");
            if (leftTime != null && leftTime.trim().length() != 0) {
                resultString += ",剩余时间:" + leftTime;
            }

            orderId = (String) result.get("OrderId");
            if (orderId != null && orderId.trim().length() != 0) {
                resultString += ",OrderID:" + orderId;
            }

            String payCode = (String) result.get("Paycode");
            if (payCode != null && payCode.trim().length() != 0) {
                resultString += ",Paycode:" + payCode;
            }

            msg.arg1 = 1;
        } else {
            resultString = "查询结果" + Purchase.getReason(code);
            msg.arg1 = 2;
        }

        // The PayResult is built after both branches, so on failure its orderId is null.
        payResult = new PayResult(orderId, resultString);
        msg.obj = payResult;
        handler.sendMessage(msg);
        ((DKPayCenterActivity)context).dismissLoading();
    }
}
