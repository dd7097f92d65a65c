/*
 * Maps byte codes 0–2 to IP mode constants and back; one static Byte-keyed map, built from
 * values(), serves both lookups.
 */
package com.belmevan.blesdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum DeviceIPModeEnum {

    UN_SET_ENUM((byte) 0),
    DHCP_IP_ENUM((byte) 1),
    STATIC_IP_ENUM((byte) 2);

    private static final Map<Byte, DeviceIPModeEnum> map = new HashMap<Byte, DeviceIPModeEnum>();
    static {
        for (DeviceIPModeEnum ms : DeviceIPModeEnum.values()) {
            map.put(ms.nCode, ms);
        }
    }

    private byte nCode;

    private DeviceIPModeEnum(byte code) {
        this.nCode = code;
    }

    /**
     * Casts to byte first, so only the low 8 bits count: fromInt(258) gives (byte) 2, which is
     * STATIC_IP_ENUM; codes with no constant return null.
     */
    public static DeviceIPModeEnum fromInt(int code) {
        return map.get((byte) code);
    }

    public static DeviceIPModeEnum fromByte(byte code) {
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
