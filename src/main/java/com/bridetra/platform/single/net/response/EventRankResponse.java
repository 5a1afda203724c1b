/*
 * Holds one event's rank reply: the competition title, the event title and the list of rank items.
 * The code that reads the reply fills them through setters, and others read them through getters.
 * The list is kept as given, so it stays null until setRankList is called.
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.item.NonchessMyRankItem;

import java.util.ArrayList;

public class EventRankResponse extends ResponseData {
	private String competitionTitle;
	private String competitionEventTitle;
	private ArrayList<NonchessMyRankItem> rankList;

	public void setCompetitionTitle(String competitionTitle) {
		this.competitionTitle = competitionTitle;
	}

	public void setCompetitionEventTitle(String competitionEventTitle) {
		this.competitionEventTitle = competitionEventTitle;
	}

	public void setRankList(ArrayList<NonchessMyRankItem> rankList) {
		this.rankList = rankList;
	}

	public String getCompetitionTitle() {
		return competitionTitle;
	}

	public String getCompetitionEventTitle() {
		return competitionEventTitle;
	}

	public ArrayList<NonchessMyRankItem> getRankList() {
		return rankList;
	}
}
