package com.bridetra.platform.single.callback;

/** What the game uses of the SDK. */
public class DKPlatformSettings {

	/**
	 * DKTank uses SDK_COMPETITION_UI. The other modes leave out competitions.
	 */
	public enum SdkMode {
		/** pay centre, DK account and competitions */
		SDK_COMPETITION_UI,
		/** DK account only, no competition */
		SDK_DKACCOUNT_UI,
		/** pay centre and DK account, no competition */
		SDK_PAY_AND_DKACCOUNT_UI
	}
}
