/*
 * Holds the user fields of a DK server reply, together with its rank and award fields. The code
 * that reads the reply fills them through setters, and others read them through getters. Fields
 * the reply does not set keep Java defaults: null for strings and the award item, 0 for ints.
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.item.DKCompetitionAwardItem;

public class UserInfoResponse extends ResponseData {
	private String userId;
	private String sessionId;
	private String userName;
	private String nickName;
	private int registerType;
	private int accountType;
	private String bindingMobile;
	/**
	 * The rank number and the bests count are plain ints, so a reply without them leaves 0, which
	 * looks the same as a real 0.
	 */
	private int rankNum;
	private int bests;
	/**
	 * Read through getFlagUserAward; it stays 0 when setFlagUserAward is never called.
	 */
	private int flagUserAward;
	/**
	 * Stays null unless setAwardItem is called, so any code reading getAwardItem must check for
	 * null before using it.
	 */
	private DKCompetitionAwardItem awardItem;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setRegisterType(int registerType) {
		this.registerType = registerType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setBindingMobile(String bindingMobile) {
		this.bindingMobile = bindingMobile;
	}

	public String getBindingMobile() {
		return bindingMobile;
	}

	public void setRankNum(int rankNum) {
		this.rankNum = rankNum;
	}

	public void setBests(int bests) {
		this.bests = bests;
	}

	public void setFlagUserAward(int flagUserAward) {
		this.flagUserAward = flagUserAward;
	}

	public int getFlagUserAward() {
		return flagUserAward;
	}

	public void setAwardItem(DKCompetitionAwardItem awardItem) {
		this.awardItem = awardItem;
	}

	public DKCompetitionAwardItem getAwardItem() {
		return awardItem;
	}
}
