/*
 * Holds a session's ID, date, duration, expiry time and version as plain strings behind getters
 * and setters, with no validation or parsing.
 */
package com.bridetra.platform.single.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets all five fields go through Java object serialization, for example
 * as a Serializable Intent extra.
 */
public class SessionInfo implements Serializable{
	private String sessionId;
	private String date;
	private String duration;
	private String expireTime;
	private String version;
	
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	

	
	
}
