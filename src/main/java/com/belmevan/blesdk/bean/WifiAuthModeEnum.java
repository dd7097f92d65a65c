/*
 * Maps byte codes 0–3 to Wi-Fi authentication modes and back; a static Byte-keyed map populated
 * from values() serves the lookups.
 */
package com.belmevan.blesdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum WifiAuthModeEnum {

    UN_SET_ENUM((byte) 0),
    OPEN_ENUM((byte) 1),
    SHARED_ENUM((byte) 2),
    WPAPSK_ENUM((byte) 3);

    private static final Map<Byte, WifiAuthModeEnum> map = new HashMap<Byte, WifiAuthModeEnum>();
    static {
        for (WifiAuthModeEnum ms : WifiAuthModeEnum.values()) {
            map.put(ms.nCode, ms);
        }
    }

    private byte nCode;

    private WifiAuthModeEnum(byte code) {
        this.nCode = code;
    }

    /**
     * Narrows to byte before lookup, so 256 resolves to 0 (UN_SET_ENUM) and 4 resolves to null.
     */
    public static WifiAuthModeEnum fromInt(int code) {
        return map.get((byte) code);
    }

    public static WifiAuthModeEnum fromByte(byte code) {
        return map.get(code);
    }

    /**
     * Prints the numeric code, e.g. "3" for WPAPSK_ENUM, not the constant name.
     */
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
