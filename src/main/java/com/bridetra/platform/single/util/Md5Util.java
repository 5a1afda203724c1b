/*
 * Computes MD5 digests and renders byte arrays as two-digit hex strings. md5 hashes the input with
 * MessageDigest and passes the 16-byte digest to bytesToHex with no separator, giving 32 hex
 * characters.
 */
package com.bridetra.platform.single.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    private Md5Util() {
        ;
    }

    public static String bytesToHex(byte[] bytes, String splitSymbol, boolean uppercase) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns a signed byte into 0..255, so -1 becomes "ff" instead of a
            // sign-extended value.
            String hex = Integer.toHexString(b & 0XFF);

            if (uppercase)
                hex = hex.toUpperCase();

            if (hex.length() == 1) {
                sb.append("0");
            }
            // The separator follows every byte, including the last: {0x0A, -1} with ":" gives
            // "0a:ff:".
            sb.append(hex).append(splitSymbol);
        }
        return sb.toString();
    }

    public static String md5(byte[] bytes, boolean useUpperCaseHex) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bytes);
            md5 = bytesToHex(md.digest(), "", useUpperCaseHex);
        } catch (NoSuchAlgorithmException e) {
        }
        return md5;
    }
}
