/*
 * Represents one leaderboard row of rank number, user id, nick name and best score, with the score
 * kept as text rather than as a number.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NonchessMyRankItem implements Serializable {
	private int rankNum;

	private String userId;

	private String nickName;

	private String bests;

	public NonchessMyRankItem() {

	}

	/**
	 * Leaves userId null, so rows built this way carry only rank, nick name and score.
	 */
	public NonchessMyRankItem(int rankNum, String nickName, String bests) {
		this.rankNum = rankNum;
		this.nickName = nickName;
		this.bests = bests;
	}

	public NonchessMyRankItem(int rankNum, String userId,
			String nickName, String bests) {
		this.rankNum = rankNum;
		this.userId = userId;
		this.nickName = nickName;
		this.bests = bests;
	}

	public String getBests() {
		return bests;
	}

	public String getNickName() {
		return nickName;
	}

	public int getRankNum() {
		return rankNum;
	}

	public String getUserId() {
		return userId;
	}

	public void setBests(String bests) {
		this.bests = bests;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRankNum(int rankNum) {
		this.rankNum = rankNum;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
