package com.bridetra.platform.single.setting;

import com.bridetra.platform.single.entity.PayChannel;

/** The game's settings for the SDK, set by the game before DKPlatform starts, and the carrier state. */
public class DKSingleSDKSettings {
	public static String SDK_APPID = "";
	public static String SDK_APPKEY = "";
	public static String SDK_APPSECRET = "";
	public static String SDK_CHANNELID = "";
	public static String PHONE_UA = "";
	/** "", "cm", "cu" or "ct", set from the SIM by PhoneUtils */
	public static String PHONE_MNC = "";
	/** the pay channel and amounts for this phone's carrier */
	public static PayChannel validChannelAmount = null;
	/** an ActivityInfo.SCREEN_ORIENTATION_* value; 999 = unset */
	public static int SCREEN_ORIENT = 999;
	/** the game's merchant key that decrypts the pay channels' merchant constants (config.PayConfig); unset here */
	public static String MERCHANT_KEY = "";

	/** the amounts (yuan) China Unicom's SMS pay sends as split messages */
	public enum CUSMSAmount {
		CUAmountFour(4), CUAmountSix(6);

		private final int value;

		CUSMSAmount(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
