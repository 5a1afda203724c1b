/*
 * Carries a rank list of NonchessMyRankItem and an int rankUserIndex beside ResponseData's shared
 * fields.
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.item.NonchessMyRankItem;

import java.util.ArrayList;

public class NonchessTopRankResponse extends ResponseData {
	/**
	 * An int, so it reads 0 until setRankUserIndex is called, while rankList stays null until it
	 * is set.
	 */
	private int rankUserIndex;
	private ArrayList<NonchessMyRankItem> rankList;

	public void setRankUserIndex(int rankUserIndex) {
		this.rankUserIndex = rankUserIndex;
	}

	public int getRankUserIndex() {
		return rankUserIndex;
	}

	public void setRankList(ArrayList<NonchessMyRankItem> rankList) {
		this.rankList = rankList;
	}

	public ArrayList<NonchessMyRankItem> getRankList() {
		return rankList;
	}
}
