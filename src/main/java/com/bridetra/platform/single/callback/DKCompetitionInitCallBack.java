package com.bridetra.platform.single.callback;

import com.bridetra.platform.single.item.DKCompetitionItem;

/** The game's callback for the competition init. */
public interface DKCompetitionInitCallBack {
	void onLoadCompetitionDataSuccess(DKCompetitionItem competition);

	void onLoadCompetitionUnavailable();

	void onLoadCompetitionDataFailure();
}
