/*
 * Carries an ArrayList of NonchessMyRankItem beside ResponseData's shared fields; getRankList
 * returns null until setRankList is called.
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.item.NonchessMyRankItem;

import java.util.ArrayList;

public class NonchessRankListResponse extends ResponseData {
	private ArrayList<NonchessMyRankItem> rankList;

	public void setRankList(ArrayList<NonchessMyRankItem> rankList) {
		this.rankList = rankList;
	}

	public ArrayList<NonchessMyRankItem> getRankList() {
		return rankList;
	}
}
