/*
 * Builds a payment channel either from a JSON string or from a database cursor row, then parses
 * its amounts JSON array into amountMap keyed by each entry's amount. Both constructors run the
 * same parse loop, and a parse error is only printed, leaving the object partly filled. isValid()
 * turns the stored string flag into a boolean.
 */
package com.bridetra.platform.single.entity;

import android.database.Cursor;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayChannel {

	public String operator;
	public String amounts;
	public String channelName;
	public String isValid;
	public String validStart;
	public String validEnd;

	public HashMap<String, ChannelAmount> amountMap;
	public String extraOne;
	public String extraTwo;
	
	public PayChannel(String json) {
		// Created before any parsing so amountMap is never null, even when the JSON fails to
		// parse.
		amountMap = new HashMap<String, ChannelAmount>();
		try {
			JSONObject cObj = new JSONObject(json);
			operator = cObj.getString("operator");
			amounts = cObj.getString("amounts");
			channelName = cObj.getString("channel_name");
			isValid = cObj.getString("isvalid");
			validStart = cObj.getString("valid_start");
			validEnd = cObj.getString("valid_end");
			// amounts holds a JSON array encoded as a string, so it is parsed a second time here.
			JSONArray array = new JSONArray(this.amounts);
			for (int i = 0; i < array.length(); i++) {
				ChannelAmount aItem = new ChannelAmount();
				JSONObject obj = array.getJSONObject(i);
				String key = obj.getString("amount");
				aItem.setAmount(key);
				aItem.setCode(obj.getString("code"));
				aItem.setDest(obj.getString("dest"));
				// Entries with the same amount replace earlier ones, so the last duplicate wins.
				amountMap.put(key, aItem);
			}
		} catch (Exception re) {
			re.printStackTrace();
		}
	}
	public PayChannel(Cursor cursor) {
		amountMap = new HashMap<String, ChannelAmount>();
		// Column order is fixed: 0 operator, 1 channel name, 2 amounts, 3 valid flag, 4 start, 5
		// end; the cursor must already be positioned on a row.
		operator = cursor.getString(0);
		amounts = cursor.getString(2);
		channelName = cursor.getString(1);
		isValid = cursor.getString(3);
		validStart = cursor.getString(4);
		validEnd = cursor.getString(5);
		try {
			JSONArray array = new JSONArray(this.amounts);
			for (int i = 0; i < array.length(); i++) {
				ChannelAmount aItem = new ChannelAmount();
				JSONObject obj = array.getJSONObject(i);
				String key = obj.getString("amount");
				aItem.setAmount(key);
				aItem.setCode(obj.getString("code"));
				aItem.setDest(obj.getString("dest"));
				amountMap.put(key, aItem);
			}
		} catch (Exception re) {
			re.printStackTrace();
		}
	}
	public String getChannelName() {
		return this.channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getAmounts() {
		return amounts;
	}

	public void setAmounts(String amounts) {
		this.amounts = amounts;
	}

	/**
	 * Only the exact string "1" counts as valid; null or any other value gives false.
	 */
	public boolean isValid() {
		return "1".equals(this.isValid);
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getValidStart() {
		return validStart;
	}

	public void setValidStart(String validStart) {
		this.validStart = validStart;
	}

	public String getValidEnd() {
		return validEnd;
	}

	public void setValidEnd(String validEnd) {
		this.validEnd = validEnd;
	}

	public String getExtraOne() {
		return extraOne;
	}

	public void setExtraOne(String extraOne) {
		this.extraOne = extraOne;
	}

	public String getExtraTwo() {
		return extraTwo;
	}

	public void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}
	
}
