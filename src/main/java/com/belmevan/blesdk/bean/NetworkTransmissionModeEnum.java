/*
 * Converts byte codes 0–3 to transport modes (UDP client, TCP server, TCP client) and back; both
 * lookups share one static Byte-keyed map built from values().
 */
package com.belmevan.blesdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum NetworkTransmissionModeEnum {

    UN_SET_ENUM((byte) 0),
    UDP_CLIENT_ENUM((byte) 1),
    TCP_SERVER_ENUM((byte) 2),
    TCP_CLIENT_ENUM((byte) 3);

    private static final Map<Byte, NetworkTransmissionModeEnum> map = new HashMap<Byte, NetworkTransmissionModeEnum>();
    static {
        for (NetworkTransmissionModeEnum ms : NetworkTransmissionModeEnum.values()) {
            map.put(ms.nCode, ms);
        }
    }

    private byte nCode;

    private NetworkTransmissionModeEnum(byte code) {
        this.nCode = code;
    }

    /**
     * Casting keeps only the low 8 bits: 259 becomes 3 and returns TCP_CLIENT_ENUM, while -1
     * becomes byte -1 and returns null.
     */
    public static NetworkTransmissionModeEnum fromInt(int code) {
        return map.get((byte) code);
    }

    public static NetworkTransmissionModeEnum fromByte(byte code) {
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
