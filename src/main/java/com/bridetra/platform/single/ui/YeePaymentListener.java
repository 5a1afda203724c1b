/*
 * Handles the reply to the card recharge request sent by YeePaymentCenterActivity, reading and
 * changing that activity's orderSession and views directly. Every reply clears the password field.
 * A failed request, or a reply with a nonzero error code, stores pay state 2 through OrderDao.
 * Only the error code case reports failure to the platform's payment listener. Otherwise the order
 * status decides the outcome: 1 queues the order for polling, 3 records success and closes the
 * activity, and any other status is stored and reported as failure.
 */
package com.bridetra.platform.single.ui;

import android.widget.Toast;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.PayResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.order.query.RingBuffer;
import com.bridetra.platform.single.order.query.OrderQueryTask;
import com.bridetra.platform.single.util.BuildFlags;
import com.bridetra.platform.single.util.ResourceLookup;

class YeePaymentListener implements RequestCallback {

    final YeePaymentCenterActivity activity;

    YeePaymentListener(YeePaymentCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestError(RequestError error, int tag) {
    }

    @Override
    public void onRequestFailed(int tag, int status, int errorCode, String message) {
        activity.cardPasswordInput.setText("");
        activity.dismissProgress();
        activity.orderSession.setPayState("2");
        OrderDao.getInstance(activity.getApplicationContext()).updateOrder(activity.orderSession);
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(ResourceLookup.getStringId(activity.getApplicationContext(), "dk_payment_yeepay_timeout")),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestSucceeded(int tag, ResponseData data, int from) {
        activity.cardPasswordInput.setText("");
        // 5 is the card recharge request
        if (tag != 5) {
            return;
        }
        PayResponse response = (PayResponse) data;
        String statusCode = String.valueOf(response.getOrderStatus());

        if (response.getErrorCode() != 0) {
            activity.dismissProgress();
            activity.orderSession.setPayState("2");
            OrderDao.getInstance(activity.getApplicationContext()).updateOrder(activity.orderSession);
            DKPlatform.getInstance().paymentListener.onPaymentFailed(activity.orderSession.orderId,
                    activity.orderSession.payCode, response.getErrorCode(), "Payment failed");
            return;
        }

        // Status 1 leaves the progress shown and the outcome open. The order goes into the
        // RingBuffer, and the single OrderQueryTask kept in BuildFlags is created if needed. It is
        // started on a new thread only when its state is INVALID, so in any other state it is not
        // started again.
        if (statusCode.equals("1")) {
            RingBuffer.getInstance().push(activity.orderSession);
            if (BuildFlags.queryTask == null) {
                BuildFlags.queryTask = new OrderQueryTask(activity.getApplicationContext());
            }
            activity.logger.debug(BuildFlags.queryTask.getState() + "    线程状态");
            if (BuildFlags.queryTask.getState().compareTo(OrderQueryTask.QueryState.INVALID) == 0) {
                activity.logger.debug("启动线程");
                new Thread(BuildFlags.queryTask).start();
            }
        } else if (statusCode.equals("3")) {
            activity.dismissProgress();
            activity.orderSession.setPayState(statusCode);
            OrderDao.getInstance(activity.getApplicationContext()).updateOrder(activity.orderSession);
            // Success reports the order id from the response, not orderSession.orderId.
            DKPlatform.getInstance().paymentListener.onPaymentSuccess(response.getOrderId(), activity.orderSession.payCode);
            activity.finish();
        } else {
            activity.dismissProgress();
            activity.orderSession.setPayState(statusCode);
            OrderDao.getInstance(activity.getApplicationContext()).updateOrder(activity.orderSession);
            // Any status other than 1 or 3 is stored as the pay state and reported with the card
            // number or password error text.
            DKPlatform.getInstance().paymentListener.onPaymentFailed(response.getOrderId(), activity.orderSession.payCode,
                    response.getErrorCode(),
                    activity.getString(ResourceLookup.getStringId(activity.getApplicationContext(), "dk_payment_yeepay_num_pwd_error")));
        }
    }

    @Override
    public void onProgress(long total, long current, int tag) {
    }
}
