package com.bridetra.platform.single.order.query;

import com.bridetra.platform.single.order.OrderInfo;

import java.util.ArrayList;

/** The latest card orders the server left pending, for the order query task; the oldest give way. */
public class RingBuffer {
	/**
	 * The buffer holds 16 slots. The 17th push overwrites the order pushed first.
	 */
	static final int SIZE = 16;

	private static RingBuffer instance;
	private final OrderInfo[] orders = new OrderInfo[SIZE];
	private int next = 0;

	public static synchronized RingBuffer getInstance() {
		if (instance == null) {
			instance = new RingBuffer();
		}
		return instance;
	}

	public synchronized void push(OrderInfo order) {
		// next runs 0, 1, …, 15 and back to 0, so it always points at the oldest slot.
		orders[next] = order;
		next = (next + 1) % SIZE;
	}

	/** the buffered orders among the given pending rows; those no longer pending leave the buffer */
	public synchronized ArrayList<OrderInfo> stillPending(ArrayList<OrderInfo> pendingRows) {
		ArrayList<OrderInfo> result = new ArrayList<OrderInfo>();
		// Every slot is scanned, and empty slots stay empty. An empty pendingRows clears the
		// buffer and returns an empty list. The result follows slot order, not push order.
		for (int i = 0; i < SIZE; i++) {
			boolean pending = false;
			for (OrderInfo row : pendingRows) {
				// row.orderId is only read for filled slots. It must be non-null whenever a slot
				// is filled.
				pending |= orders[i] != null && row.orderId.equals(orders[i].orderId);
			}
			if (pending) {
				result.add(orders[i]);
			} else {
				orders[i] = null;
			}
		}
		return result;
	}
}
