/*
 * Carries one competition award item beside the error code, message and accept time that
 * ResponseData gives every reply.
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.item.DKCompetitionAwardItem;

public class AwardInfoResponse extends ResponseData {
	private DKCompetitionAwardItem awardItem;

	public void setAwardItem(DKCompetitionAwardItem awardItem) {
		this.awardItem = awardItem;
	}

	public DKCompetitionAwardItem getAwardItem() {
		return awardItem;
	}
}
