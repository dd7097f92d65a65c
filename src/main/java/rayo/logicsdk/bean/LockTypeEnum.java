/*
 * Maps a one-byte lock-type code to the room, passage or special constant and back through a
 * static map filled at load time. Unknown codes give UN_SET_ENUM.
 */
package rayo.logicsdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum LockTypeEnum {
    // 未知
    UN_SET_ENUM((byte) 0x00),
    // 房间锁
    ROOM_LOCK_ENUM((byte) 0x01),
    // 通道锁
    PASSAGE_LOCK_ENUM((byte) 0x02),
    // 特殊锁
    SPECIAL_LOCK_ENUM((byte) 0x03),;


    private byte nCode;
    private static final Map<Byte, LockTypeEnum> map = new HashMap<>();

    static {
        for (LockTypeEnum value : LockTypeEnum.values()) {
            map.put(value.nCode, value);
        }
    }

    private LockTypeEnum(byte nCode) {
        this.nCode = nCode;
    }

    /**
     * Only the low byte is looked up, so 0x103 yields SPECIAL_LOCK_ENUM.
     */
    public static LockTypeEnum fromInt(int nCode) {

        return map.containsKey((byte) (nCode & 0xFF)) ? map.get((byte) nCode) : UN_SET_ENUM;
    }

    public static LockTypeEnum fromByte(byte code) {

        return map.containsKey(code) ? map.get(code) : UN_SET_ENUM;
    }

    /**
     * Returns the decimal code, e.g. "3" for SPECIAL_LOCK_ENUM, not the name.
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
