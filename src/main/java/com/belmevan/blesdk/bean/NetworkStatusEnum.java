/*
 * Maps byte 0 to offline and byte 1 to online through a static Byte-keyed map built from values();
 * any other byte looks up to null.
 */
package com.belmevan.blesdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum NetworkStatusEnum {

    OFFLINE_ENUM((byte) 0),
    ONLINE_ENUM((byte) 1);

    private static final Map<Byte, NetworkStatusEnum> map = new HashMap<Byte, NetworkStatusEnum>();
    static {
        for (NetworkStatusEnum ms : NetworkStatusEnum.values()) {
            map.put(ms.nCode, ms);
        }
    }

    private byte nCode;

    private NetworkStatusEnum(byte code) {
        this.nCode = code;
    }

    public static NetworkStatusEnum fromInt(int code) {
        return map.get((byte) code);
    }

    public static NetworkStatusEnum fromByte(byte code) {
        return map.get(code);
    }

    @Override
    public String toString() {
        return String.valueOf(nCode);
    }

    /**
     * Widens the signed byte, so for these two constants the result is 0 or 1.
     */
    public int toInteger() {
        return nCode;
    }

    public byte toByte() {
        return nCode;
    }
}
