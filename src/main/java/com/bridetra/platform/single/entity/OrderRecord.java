/*
 * Wraps one order read from a JSON object and turns it into ContentValues for a database insert or
 * update.
 */
package com.bridetra.platform.single.entity;

import android.content.ContentValues;

import org.json.JSONObject;

/**
 * 
 * 表示从被动查询未完成订单后解析的订单数据
 * 
 */
public class OrderRecord {

	public String orderId;
	public String itemId;
	public String orderTime;
	
	/**
	 * Reads orderid, itemid and ordertime in that order, so a missing key stops parsing there and
	 * leaves the later fields null; the error is only printed.
	 */
	public OrderRecord(JSONObject jsonObject) {
		try {
			orderId = jsonObject.getString("orderid");
			itemId = jsonObject.getString("itemid");
			orderTime = jsonObject.getString("ordertime");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("orderid", orderId);
		values.put("itemid", itemId);
		// The column key is order_time, while the JSON key is ordertime.
		values.put("order_time", orderTime);

		return values;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public String getItemId()
	{
		return itemId;
	}

	public void setOrderTime(String orderTime)
	{
		this.orderTime = orderTime;
	}

	public String getOrderTime()
	{
		return orderTime;
	}

	
}
