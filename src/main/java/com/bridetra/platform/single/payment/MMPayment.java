/*
 * Runs a payment through the mm.purchasesdk Purchase singleton. initPurchase must run first: it
 * creates the message handler and purchase listener and initializes Purchase with them. launch
 * then gives the order a new id, stores it, sends the make-order request with the order itself as
 * the callback, and starts purchase.order with the order's pay code. launch reads purchase and
 * purchaseListener, so calling it before initPurchase throws NullPointerException.
 */
package com.bridetra.platform.single.payment;

import android.content.Context;

import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.util.OrderNumberUtil;

import mm.purchasesdk.Purchase;

public class MMPayment extends PaymentChannel {

	private PayMessageHandler messageHandler;
	private PurchaseListener purchaseListener;
	private Purchase purchase;
	private OrderInfo orderInfo;
	private Context context;

	/**
	 * Each call replaces the handler and listener; exceptions from setAppInfo and init are printed
	 * and ignored, so init is still tried when setAppInfo fails.
	 */
	public synchronized void initPurchase(Context ctx) {
		messageHandler = new PayMessageHandler(ctx);
		purchaseListener = new PurchaseListener(ctx, messageHandler);
		purchase = Purchase.getInstance();

		try {
			purchase.setAppInfo("000000000000", "000000000000");

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			purchase.init(ctx, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void launch(Object... params) {
		// Expects exactly a Context and the order; any other argument count does nothing.
		if(params.length == 2){
			context = (Context) params[0];
			orderInfo = (OrderInfo) params[1];
			String orderID = OrderNumberUtil.generate(7);
			orderInfo.setOrderId(orderID);

			saveOrder(orderInfo);

			String jsonRequest = ServiceLocator
					.sharedRequestBuilder()
					.buildPayOrderRequest(
							orderInfo.channel,
							orderID,
							orderInfo.payCode,
							orderInfo.extraInfo, "", orderInfo.appendInfo);
			// the order itself receives the make-order response
			HttpClient.getInstance().sendRequest("https://gamesdk.platform.example/standalone/makeOrder",
					3, jsonRequest, orderInfo);
			// The purchase is started right after the request is sent, without waiting for the
			// server's response.
			purchase.order(context, orderInfo.getPayCode(), purchaseListener);
		}		
	}
	
	/**
	 * True unless insertOrder returns -1; it reads context, so launch must set it first.
	 */
	public boolean saveOrder(OrderInfo order) {
		return (OrderDao.getInstance(context).insertOrder(order)
				!= -1);
	}
	
}
