/*
 * Carries the user's ranks as an ArrayList of ItemText beside ResponseData's shared fields; it is
 * null until setMyRanks is called.
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.item.ItemText;

import java.util.ArrayList;

public class ChessAttendsResponse extends ResponseData {
	private ArrayList<ItemText> myRanks;

	public void setMyRanks(ArrayList<ItemText> myRanks) {
		this.myRanks = myRanks;
	}

	public ArrayList<ItemText> getMyRanks() {
		return myRanks;
	}
}
