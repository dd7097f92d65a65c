package rayo.logicsdk.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {

    /**
     * HMAC-SHA256 of data under key, as hex text.
     */
    public static String hmacSHA256(byte[] data, byte[] key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return HexUtil.encodeHexStr(mac.doFinal(data));
    }
}
