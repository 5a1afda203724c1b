package com.bridetra.platform.single.order;

import android.content.ContentValues;
import android.database.Cursor;

/** One order of the pay centre: a row of order_info. */
public class OrderInfo {
	public String orderId;
	public String channel;
	public String productId;
	public String itemName;
	public String amount;
	public String status;
	public String extraInfo;
	public String orderTime;

	/** reads the columns orderid, channel, price, itemid, itemname, status, desc, order_time */
	public OrderInfo(Cursor c) {
		orderId = c.getString(c.getColumnIndex("orderid"));
		channel = c.getString(c.getColumnIndex("channel"));
		amount = c.getString(c.getColumnIndex("price"));
		productId = c.getString(c.getColumnIndex("itemid"));
		itemName = c.getString(c.getColumnIndex("itemname"));
		status = c.getString(c.getColumnIndex("status"));
		extraInfo = c.getString(c.getColumnIndex("desc"));
		orderTime = c.getString(c.getColumnIndex("order_time"));
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("orderid", orderId);
		values.put("channel", channel);
		values.put("price", amount);
		values.put("itemid", productId);
		values.put("itemname", itemName);
		values.put("status", status);
		values.put("desc", extraInfo);
		values.put("order_time", orderTime);
		return values;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getStatus() {
		return status;
	}
}
