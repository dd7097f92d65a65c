/*
 * Maps byte codes 0–2 to restart options through a static Byte-keyed map filled from values();
 * code 0 belongs to RESTART_ENUM.
 */
package com.belmevan.blesdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum RestartEnum {

    RESTART_ENUM((byte) 0),
    DISABLE_ENUM((byte) 1),
    ENABLE_ENUM((byte) 2);

    private static final Map<Byte, RestartEnum> map = new HashMap<Byte, RestartEnum>();
    static {
        for (RestartEnum ms : RestartEnum.values()) {
            map.put(ms.nCode, ms);
        }
    }

    private byte nCode;

    private RestartEnum(byte code) {
        this.nCode = code;
    }

    public static RestartEnum fromInt(int code) {
        return map.get((byte) code);
    }

    public static RestartEnum fromByte(byte code) {
        return map.get(code);
    }

    /**
     * Returns the code as text, e.g. ENABLE_ENUM gives "2", so Enum.valueOf cannot parse it back.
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
