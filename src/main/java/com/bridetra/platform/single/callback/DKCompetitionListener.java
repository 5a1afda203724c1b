package com.bridetra.platform.single.callback;

/** The game's listener for the player leaving the SDK's rank screens. */
public interface DKCompetitionListener {
	/**
	 * This callback carries no data, only that the player left the rank screens.
	 */
	void onLeaveDKRankModule();
}
