/*
 * Serializable holder for one event row with its id, title, date, rank, best value and award flag.
 * The fields are set all at once through the six-argument constructor or one by one through
 * setters. String getters turn a null field into an empty string and store it, while rankNum and
 * awardFlag default to 0 when never set.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ItemText implements Serializable {
	private String eventId;
	private String eventTitle;
	private String eventDate;
	private int    rankNum;
	private String bestValue;
	private int    awardFlag;

	public ItemText() {

	}

	public ItemText(String eventId, String eventTitle, String eventDate, int rankNum,
					String bestValue, int awardFlag) {
		this.eventId = eventId;
		this.eventTitle = eventTitle;
		this.eventDate = eventDate;
		this.rankNum = rankNum;
		this.bestValue = bestValue;
		this.awardFlag = awardFlag;
	}

	public String getEventId() {
		if (eventId == null)
			eventId = "";

		return eventId;
	}

	public void setRankNum(int rankNum) {
		this.rankNum = rankNum;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setAwardFlag(int awardFlag) {
		this.awardFlag = awardFlag;
	}

	public String getEventTitle() {
		if (eventTitle == null)
			eventTitle = "";

		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public String getEventDate() {
		if (eventDate == null)
			eventDate = "";

		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public int getRankNum() {
		return rankNum;
	}

	public void setBestValue(String bestValue) {
		this.bestValue = bestValue;
	}

	/**
	 * bestValue is kept as text, so whatever the caller passed in, including a formatted number,
	 * comes back unchanged.
	 */
	public String getBestValue() {
		if (bestValue == null)
			bestValue = "";

		return bestValue;
	}

	public int getAwardFlag() {
		return awardFlag;
	}
}
