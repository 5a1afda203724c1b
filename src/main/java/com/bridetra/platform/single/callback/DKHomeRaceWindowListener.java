package com.bridetra.platform.single.callback;

import com.bridetra.platform.single.item.DKCompetitionItem;

/** The game's listener for the competition's race dialog. */
public interface DKHomeRaceWindowListener {
	void onEnterDKCompetition(DKCompetitionItem competition);

	void onIgnoreDKCompetition();
}
