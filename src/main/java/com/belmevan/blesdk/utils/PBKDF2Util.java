package com.belmevan.blesdk.utils;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import rayo.logicsdk.utils.HexUtil;

/**
 * PBKDF2 (HMAC-SHA1) key derivation.
 */
public class PBKDF2Util {

    /**
     * Derives byteCount bytes from password and salt in the given number of iterations and gives
     * them as lower-case hex (two characters a byte), or null when the derivation fails.
     */
    public static String hashMac(String password, byte[] salt, int iterations, int byteCount) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, byteCount * 8);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return HexUtil.encodeHexStr(hash).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
