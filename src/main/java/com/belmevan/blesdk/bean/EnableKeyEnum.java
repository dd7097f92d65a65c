/*
 * Pairs byte codes 0–3 with key-enable choices; lookups run through a static Byte-keyed map built
 * from values(), and each constant gives its code as a byte, an int or a string.
 */
package com.belmevan.blesdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum EnableKeyEnum {

    STOP_ENUM((byte) 0),
    ALL_ENUM((byte) 1),
    BLE_KEY_ENUM((byte) 2),
    NFC_KEY_ENUM((byte) 3);

    private static final Map<Byte, EnableKeyEnum> map = new HashMap<Byte, EnableKeyEnum>();
    static {
        for (EnableKeyEnum ms : EnableKeyEnum.values()) {
            map.put(ms.nCode, ms);
        }
    }

    private byte nCode;

    private EnableKeyEnum(byte code) {
        this.nCode = code;
    }

    public static EnableKeyEnum fromInt(int code) {
        return map.get((byte) code);
    }

    public static EnableKeyEnum fromByte(byte code) {
        return map.get(code);
    }

    /**
     * Yields the code digits, not the name: NFC_KEY_ENUM prints "3".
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
