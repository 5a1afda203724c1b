/*
 * Carries a list of nickname strings beside ResponseData's shared fields; it is null until
 * setNicknames is called.
 */
package com.bridetra.platform.single.net.response;

import java.util.ArrayList;

public class NicknameListResponse extends ResponseData {
	private ArrayList<String> nicknames;

	public void setNicknames(ArrayList<String> nicknames) {
		this.nicknames = nicknames;
	}

	public ArrayList<String> getNicknames() {
		return nicknames;
	}
}
