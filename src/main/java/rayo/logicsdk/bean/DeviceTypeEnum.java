/*
 * Maps device-type byte codes to constants and back through a static map filled from values() at
 * load time. Unknown codes give UN_SET_ENUM instead of null.
 */
package rayo.logicsdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum DeviceTypeEnum {

    // 未知
    UN_SET_ENUM((byte) 0x00),
    // 门锁
    LOCK_ENUM((byte) 0x01),
    // 门磁
    DOOR_MANAGER_ENUM((byte) 0x02),;

    private byte nCode;
    private static final Map<Byte, DeviceTypeEnum> map = new HashMap<>();

    static {
        for (DeviceTypeEnum value : DeviceTypeEnum.values()) {
            map.put(value.nCode, value);
        }
    }

    private DeviceTypeEnum(byte nCode) {
        this.nCode = nCode;
    }

    /**
     * Only the low 8 bits count, so 0x101 gives LOCK_ENUM.
     */
    public static DeviceTypeEnum fromInt(int nCode) {

        return map.containsKey((byte) (nCode & 0xFF)) ? map.get((byte) nCode) : UN_SET_ENUM;
    }

    public static DeviceTypeEnum fromByte(byte code) {

        return map.containsKey(code) ? map.get(code) : UN_SET_ENUM;
    }

    /**
     * Gives the decimal code, e.g. "2" for DOOR_MANAGER_ENUM, not the name.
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
