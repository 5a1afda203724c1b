package com.bridetra.platform.single.callback;

import java.util.ArrayList;

/** The game's callback for the nicknames of a list of user ids. */
public interface DKGetAccountNicknamesCallBack {
	/**
	 * DKTank reads these by index, against the ids it asked for.
	 */
	void onGetAccountNicknameSuccess(ArrayList<String> nicknames);

	void onGetAccountNicknameFailure();
}
