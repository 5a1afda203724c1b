/*
 * Holds one DK account's fields. The constructor sets them once and the getters only read them
 * afterwards. Nothing here checks or copies the values, so nulls pass through exactly as given.
 */
package com.bridetra.platform.single.bean;

/** The DK account that the account init hands to the game. */
public class DKAccountInfo {
	private final String userId;
	private final String userName;
	private final String nickName;
	private final String bindPhone;
	private final String sessionId;
	private final String avatar;
	private final int accountType;

	/**
	 * The argument order is userId, userName, nickName, bindPhone, sessionId, avatar, accountType.
	 * Six of these are Strings, so swapping two of them still compiles.
	 */
	public DKAccountInfo(String userId, String userName, String nickName, String bindPhone, String sessionId,
			String avatar, int accountType) {
		this.userId = userId;
		this.userName = userName;
		this.nickName = nickName;
		this.bindPhone = bindPhone;
		this.sessionId = sessionId;
		this.avatar = avatar;
		this.accountType = accountType;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getAccountType() {
		return accountType;
	}
}
