/*
 * Translates byte codes 0–4 to network mode constants and back; one static map keyed by Byte,
 * filled from values(), answers both fromInt and fromByte.
 */
package com.belmevan.blesdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum NetworkModeEnum {

    UN_SET_ENUM((byte) 0),
    ETHERNET_ENUM((byte) 1),
    WIFI_ENUM((byte) 2),
    ETHERNET_FIRST_ENUM((byte) 3),
    WIFI_FIRST_ENUM((byte) 4);

    private static final Map<Byte, NetworkModeEnum> map = new HashMap<Byte, NetworkModeEnum>();
    static {
        for (NetworkModeEnum ms : NetworkModeEnum.values()) {
            map.put(ms.nCode, ms);
        }
    }

    private byte nCode;

    private NetworkModeEnum(byte code) {
        this.nCode = code;
    }

    /**
     * The int is narrowed to a byte before lookup, so 260 maps to 4 (WIFI_FIRST_ENUM), and an
     * unmapped code such as 5 returns null.
     */
    public static NetworkModeEnum fromInt(int code) {
        return map.get((byte) code);
    }

    public static NetworkModeEnum fromByte(byte code) {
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
