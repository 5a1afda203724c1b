/*
 * Holds one int newRank, 0 until set, beside ResponseData's shared fields.
 */
package com.bridetra.platform.single.net.response;

public class RankResponse extends ResponseData {
	private int newRank;

	public void setNewRank(int newRank) {
		this.newRank = newRank;
	}

	public int getNewRank() {
		return newRank;
	}
}
