/*
 * Maps a one-byte enable flag to constants and back through a static map built at load time. Any
 * code that does not match gives UN_SET_ENUM.
 */
package rayo.logicsdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum EnableEnum {
    UN_SET_ENUM((byte) 0x00),
    ENABLE_ENUM((byte) 0x01),
    DISABLE_ENUM((byte) 0x02);

    private byte nCode;
    private static final Map<Byte, EnableEnum> map = new HashMap<>();

    static {
        for (EnableEnum status : EnableEnum.values()) {
            map.put(status.nCode, status);
        }
    }

    private EnableEnum(byte nCode) {
        this.nCode = nCode;
    }

    /**
     * The cast keeps only the low byte, so 0x102 yields DISABLE_ENUM.
     */
    public static EnableEnum fromInt(int nCode) {
        return map.containsKey((byte) nCode) ? map.get((byte) nCode) : UN_SET_ENUM;
    }

    public static EnableEnum fromByte(byte code) {

        return map.containsKey(code) ? map.get(code) : UN_SET_ENUM;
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
