package com.bridetra.platform.single.callback;

import com.bridetra.platform.single.bean.DKAccountInfo;

/** The game's callback for the DK account init. */
public interface DKAccountInitCallBack {
	void onGetAccountDataSuccess(DKAccountInfo account);

	void onGetAccountDataFailure();
}
