/*
 * Maps byte codes 0–2 to network test targets and back via a static map filled from values(), and
 * gives each code in byte, int and string form.
 */
package com.belmevan.blesdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum NetworkTestEnum {

    UN_TEST_ENUM((byte) 0),
    ETHERNET_ENUM((byte) 1),
    WIFI_ENUM((byte) 2);

    private static final Map<Byte, NetworkTestEnum> map = new HashMap<Byte, NetworkTestEnum>();
    static {
        for (NetworkTestEnum ms : NetworkTestEnum.values()) {
            map.put(ms.nCode, ms);
        }
    }

    private byte nCode;

    private NetworkTestEnum(byte code) {
        this.nCode = code;
    }

    public static NetworkTestEnum fromInt(int code) {
        return map.get((byte) code);
    }

    /**
     * Returns null for a byte with no constant, e.g. 3, so a caller that dereferences the result
     * needs a null check.
     */
    public static NetworkTestEnum fromByte(byte code) {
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
