/*
 * Converts between byte codes 0–2 and enable states through a Byte-keyed map filled once from
 * values() in the static block.
 */
package com.belmevan.blesdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum EnableEnum {

    UN_SET_ENUM((byte) 0),
    ENABLE_ENUM((byte) 1),
    DISABLE_ENUM((byte) 2);

    private static final Map<Byte, EnableEnum> map = new HashMap<Byte, EnableEnum>();
    static {
        for (EnableEnum ms : EnableEnum.values()) {
            map.put(ms.nCode, ms);
        }
    }

    private byte nCode;

    private EnableEnum(byte code) {
        this.nCode = code;
    }

    /**
     * Any int outside the byte range wraps before lookup, e.g. 257 becomes 1 and yields
     * ENABLE_ENUM; unknown codes return null.
     */
    public static EnableEnum fromInt(int code) {
        return map.get((byte) code);
    }

    public static EnableEnum fromByte(byte code) {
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
