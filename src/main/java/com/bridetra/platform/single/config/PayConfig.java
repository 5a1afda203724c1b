package com.bridetra.platform.single.config;

import android.util.Base64;

import com.bridetra.platform.single.setting.DKSingleSDKSettings;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The pay channels' merchant constants ship encrypted (AES, Base64); the game's merchant key,
 * DKSingleSDKSettings.MERCHANT_KEY, decrypts them. Without that key nothing decrypts: null.
 */
public class PayConfig {
	private static PayConfig instance;

	public static synchronized PayConfig getInstance() {
		if (instance == null) {
			instance = new PayConfig();
		}
		return instance;
	}

	/** the constant's text, or null when the key is not set or does not decrypt it */
	public String decrypt(String encrypted) {
		String key = DKSingleSDKSettings.MERCHANT_KEY;
		if (key == null || key.length() == 0) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
