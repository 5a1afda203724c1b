/*
 * Carries one CompetitionResult beside the error code, message and accept time that ResponseData
 * holds; getCompetitionResult returns null until it is set.
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.item.CompetitionResult;

public class UserCompetitionResponse extends ResponseData {
	private CompetitionResult competitionResult;

	public void setCompetitionResult(CompetitionResult competitionResult) {
		this.competitionResult = competitionResult;
	}

	public CompetitionResult getCompetitionResult() {
		return competitionResult;
	}
}
