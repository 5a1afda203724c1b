package com.bridetra.platform.single.callback;

import java.util.ArrayList;

/** The game's listener for the non-consumable items this device has paid for. */
public interface DKNonConsumerListener {
	/**
	 * DKTank appends each list it receives, so deliveries add up.
	 */
	void onNonConsumerListReceived(ArrayList<String> items);
}
