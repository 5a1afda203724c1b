/*
 * Collects an order-record reply. The list starts empty and only grows through addOrderRecord, so
 * getOrderRecords never returns null. The item count is stored as text, unparsed.
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.entity.OrderRecord;

import java.util.ArrayList;

public class OrderRecordListResponse extends ResponseData {
	private String itemCount;
	private ArrayList<OrderRecord> orderRecords = new ArrayList<OrderRecord>();

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public void addOrderRecord(OrderRecord record) {
		orderRecords.add(record);
	}

	public ArrayList<OrderRecord> getOrderRecords() {
		return orderRecords;
	}
}
