package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.entity.PayChannel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply to tag 2: the pay channels, each an object of the "paychannels" array
 * (operator, channel_name, amounts, isvalid, valid_start, valid_end; see PayChannel).
 */
public class SimpleResponse extends ResponseData {
	private ArrayList<PayChannel> payChannels = new ArrayList<PayChannel>();

	public SimpleResponse(JSONObject json) {
		JSONArray array = json.optJSONArray("paychannels");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject channel = array.optJSONObject(i);
				if (channel != null) {
					payChannels.add(new PayChannel(channel.toString()));
				}
			}
		}
	}

	public ArrayList<PayChannel> getPayChannels() {
		return payChannels;
	}
}
