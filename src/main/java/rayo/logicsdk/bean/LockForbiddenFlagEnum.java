/*
 * Maps a lock's one-byte forbidden flag to the normal or forbidden constant via a static map built
 * at load time. Both lookups return UN_SET_ENUM for 0x00 or any unlisted code.
 */
package rayo.logicsdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum LockForbiddenFlagEnum {

    // 未知
    UN_SET_ENUM((byte)0x00),
    // 锁正常状态
    NORMAL_FLAG_ENUM((byte)0x01),
    // 锁禁用状态
    FORBIDDEN_FLAG_ENUM((byte)0x02);


    private byte nCode;
    private static final Map<Byte, LockForbiddenFlagEnum> map = new HashMap<>();

    static {
        for (LockForbiddenFlagEnum value : LockForbiddenFlagEnum.values()) {
            map.put(value.nCode, value);
        }
    }

    private LockForbiddenFlagEnum(byte nCode) {
        this.nCode = nCode;
    }

    /**
     * Masking keeps the low byte, so 0x202 gives FORBIDDEN_FLAG_ENUM.
     */
    public static LockForbiddenFlagEnum fromInt(int nCode) {

        return map.containsKey((byte) (nCode & 0xFF)) ? map.get((byte) nCode) : UN_SET_ENUM;
    }

    public static LockForbiddenFlagEnum fromByte(byte code) {

        return map.containsKey(code) ? map.get(code) : UN_SET_ENUM;
    }

    /**
     * Returns the decimal code, e.g. "1" for NORMAL_FLAG_ENUM.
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
