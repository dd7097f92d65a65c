/*
 * Maps byte codes 0–5 to Wi-Fi encryption modes and back through a static Byte-keyed map filled
 * from values(); each constant gives its code as a byte, an int or a decimal string.
 */
package com.belmevan.blesdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum WifiCodeEncryModeEnum {

    UN_SET_ENUM((byte) 0),
    NONE_ENUM((byte) 1),
    WEP_H_ENUM((byte) 2),
    WEP_A_ENUM((byte) 3),
    TKIP_ENUM((byte) 4),
    AES_ENUM((byte) 5);

    private static final Map<Byte, WifiCodeEncryModeEnum> map = new HashMap<Byte, WifiCodeEncryModeEnum>();
    static {
        for (WifiCodeEncryModeEnum ms : WifiCodeEncryModeEnum.values()) {
            map.put(ms.nCode, ms);
        }
    }

    private byte nCode;

    private WifiCodeEncryModeEnum(byte code) {
        this.nCode = code;
    }

    /**
     * Only the low 8 bits count: 261 becomes 5 and returns AES_ENUM, while 6 through 255 have no
     * constant and return null.
     */
    public static WifiCodeEncryModeEnum fromInt(int code) {
        return map.get((byte) code);
    }

    public static WifiCodeEncryModeEnum fromByte(byte code) {
        return map.get(code);
    }

    @Override
    public String toString() {
        return String.valueOf(nCode);
    }

    public int toInteger() {
        return nCode;
    }

    public byte toByte() {
        return nCode;
    }
}
