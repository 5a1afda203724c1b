/*
 * Polls the server for the status of stored orders that are still pending, one order per request,
 * and records each order that reaches a final status. run loops: it asks OrderDao for pending
 * orders, filters them through RingBuffer.stillPending, and while that list is non-empty calls
 * doInBackground with the list and the context, then sleeps. doInBackground sends the query for
 * the first order, and each response arrives in onRequestSucceeded, which either stores a final
 * status or queries the next order. orders, currentIndex and currentOrder are therefore shared
 * between the loop thread and the response callback, and state is volatile so other threads can
 * see whether a loop is running.
 */
package com.bridetra.platform.single.order.query;

import android.content.Context;
import android.os.AsyncTask;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.PayResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.OrderDao;

import java.util.ArrayList;

/**
 * Serves as both the polling Runnable and the RequestCallback for its own queries; run calls
 * doInBackground directly on the current thread.
 */
public class OrderQueryTask extends AsyncTask implements Runnable, RequestCallback {
	/** INVALID: not running, so a pending order needs a new thread on it */
	public enum QueryState {
		INVALID, RUNNING
	}

	/** the pause between two rounds of queries of the pending card orders */
	static final long QUERY_INTERVAL = 2000;

	/**
	 * Replaced by the Context passed to doInBackground on each round.
	 */
	Context context;
	/**
	 * Set by doInBackground to the current round's pending list, which currentIndex walks.
	 */
	ArrayList<OrderInfo> orders = null;
	
	/**
	 * The order whose query was sent last; onRequestSucceeded uses its orderId when storing a
	 * status.
	 */
	OrderInfo currentOrder = null;
	/**
	 * Reset to 0 by run before each round and advanced only in onRequestSucceeded.
	 */
	int currentIndex =0;
	private volatile QueryState state = QueryState.INVALID;

	public OrderQueryTask(Context context) {
		this.context = context;
	}

	public QueryState getState() {
		return state;
	}

	/** queries the card orders the server left pending, a round at a time, until none is left pending */
	@Override
	public void run() {
		state = QueryState.RUNNING;
		try {
			ArrayList<OrderInfo> pending;
			// The loop ends only when no stored order is still pending; an interrupt during the
			// sleep ends it through the catch.
			while (!(pending = RingBuffer.getInstance().stillPending(
					OrderDao.getInstance(context).getPendingOrders())).isEmpty()) {
				currentIndex = 0;
				// Sends only the first query of the round; any later ones are sent from
				// onRequestSucceeded.
				doInBackground(pending, context);
				Thread.sleep(QUERY_INTERVAL);
			}
		} catch (InterruptedException e) {
			// stopped
		} finally {
			// Reset on a normal exit and on an interrupt, so getState reports INVALID once no loop
			// runs.
			state = QueryState.INVALID;
		}
	}

	/**
	 * A null entry sends nothing, so no response arrives to move on from it.
	 */
	private void queryOrderAt(int index)
	{
		currentOrder = orders.get(index);
		if (currentOrder != null) {
			queryOrderStatus(currentOrder);
		}
	}
	
	/**
	 * The request body is built from the orderId alone and posted with request serial 4, with this
	 * task as the callback.
	 */
	private void queryOrderStatus(OrderInfo order) {
		String jsonRequest = ServiceLocator
		.sharedRequestBuilder()
		.buildOrderQueryRequest(order.orderId);
		HttpClient.getInstance().sendRequest("https://gamesdk.platform.example/standalone/queryOrderById", 4, jsonRequest, this);
	}
	
	/**
	 * Does nothing, so the round stops at the order whose request failed, and the next round
	 * queries it again.
	 */
	@Override
	public void onRequestError(RequestCallback.RequestError error, int requestSerial) {
		
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize, int requestSerial) {
	}

	@Override
	public void onRequestSucceeded(int requestSerial, ResponseData responseData, int operation) {
		PayResponse res = (PayResponse) responseData;
		
		String status = String.valueOf(res.getOrderStatus());
		// a final state ("3" paid, "2" failed) is stored; otherwise the next order is queried
		if (res.getErrorCode() == 0 && (status.equals("3")  || status.equals("2") )) {
			OrderDao.getInstance(context).updateOrderStatus(currentOrder.orderId, status);
			if(status.equals("3")){
				if(DKPlatform.getInstance().orderQueryListener != null){
					DKPlatform.getInstance().orderQueryListener.onOrderPaymentSuccess(currentOrder.orderId, currentOrder.extraInfo, currentOrder.payCode);
				}
			}
		} 
		else 
		{
			// With 3 orders, no query is sent after index 2; the next round starts again from
			// index 0.
			if(currentIndex < orders.size() - 1)
				queryOrderAt(++currentIndex);
		}
	}

	/**
	 * Does nothing; the round stops at this order, as in onRequestError.
	 */
	@Override
	public void onRequestFailed(int requestSerial, int status, int errcode,
			String error) {
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be the order list and params[1] the Context; a null Context throws before
		// any query is sent.
		this.orders = (ArrayList<OrderInfo>) params[0];
		this.context = (Context) params[1];
		
		if(this.context == null)
		{
			throw new NullPointerException("Context can not be null");
		}
		
		// A null or empty list returns without sending anything.
		if(this.orders == null || this.orders.size() < 1)
		{
			return null;
		}
		else
		{
			queryOrderAt(currentIndex);
		}
		return null;
	}
}
