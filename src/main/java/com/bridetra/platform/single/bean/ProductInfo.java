/*
 * A mutable, Serializable user record. Each of its two constructors fills it from one of the init
 * replies, setters fill the remaining fields, and the user store reads and writes it through
 * SessionManager. Fields that no constructor or setter has touched keep Java defaults: null for
 * strings and dates, 0 for ints.
 */
package com.bridetra.platform.single.bean;

import java.io.Serializable;
import java.util.Date;

/** The DK user: what the init replies give and table dk_user keeps. */
@SuppressWarnings("serial")
public class ProductInfo implements Serializable {
	/**
	 * The id that SessionManager.getUserInfo and saveUserId pass to the user store's findByUserId
	 * to find this user.
	 */
	private String userId;
	private String userName;
	private String sessionId;
	private String phoneNumber;
	private String kubi;
	private int registType;
	private Date logoutTime;
	private int userState;
	private int loginType;
	/**
	 * SessionManager.saveUserId sets this to the current time and saves the user. The user store
	 * treats the user with the latest mark as the current user, so this field decides which stored
	 * user getCurrentUser returns.
	 */
	private Date loginMarkTime;
	private String nickName;
	/** 1 a user who has not yet set a password or bound a phone, 2 a complete account */
	private int accountType;
	private String avatar;

	/**
	 * Leaves every field at its default, to be filled through the setters, for example by code
	 * that reads a stored row back.
	 */
	public ProductInfo() {
	}

	/** the user as the competition init reply (tag 10) gives it */
	public ProductInfo(String userId, String sessionId, String userName, String nickName, int registType,
			int accountType, String phoneNumber) {
		// The competition reply gives no avatar, so avatar stays null. The login mark and logout
		// time also stay null.
		this.userId = userId;
		this.sessionId = sessionId;
		this.userName = userName;
		this.nickName = nickName;
		this.registType = registType;
		this.accountType = accountType;
		this.phoneNumber = phoneNumber;
	}

	/** the user as the account init reply (tag 31) gives it */
	public ProductInfo(String userId, String userName, String nickName, String phoneNumber, String sessionId,
			String avatar, int accountType) {
		// The account reply gives no registType, so it stays 0 here. Kubi and the two dates also
		// stay unset.
		this.userId = userId;
		this.userName = userName;
		this.nickName = nickName;
		this.phoneNumber = phoneNumber;
		this.sessionId = sessionId;
		this.avatar = avatar;
		this.accountType = accountType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getKubi() {
		return kubi;
	}

	public void setKubi(String kubi) {
		this.kubi = kubi;
	}

	public int getRegistType() {
		return registType;
	}

	public void setRegistType(int registType) {
		this.registType = registType;
	}

	public Date getLogoutTime() {
		return logoutTime;
	}

	public void setLogoutTime(Date logoutTime) {
		this.logoutTime = logoutTime;
	}

	public int getUserState() {
		return userState;
	}

	public void setUserState(int userState) {
		this.userState = userState;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public Date getLoginMarkTime() {
		return loginMarkTime;
	}

	public void setLoginMarkTime(Date loginMarkTime) {
		this.loginMarkTime = loginMarkTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
}
