/*
 * Converts a one-byte lock status code to a constant and back through a static map built when the
 * enum loads. Unknown codes fall back to NO_STATUS_ENUM.
 */
package rayo.logicsdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 门锁状态
 * </pre>
 */
public enum LockStatusEnum {
    // 未知
    NO_STATUS_ENUM((byte) 0x00),
    /**
     * 0x01 and 0x02 are the only codes besides the 0x00 fallback.
     */
    CLOSE_ENUM((byte)0x01),
    OPEN_ENUM((byte)0x02);

    private byte nCode;
    private static final Map<Byte, LockStatusEnum> map = new HashMap<>();

    static {
        for (LockStatusEnum status : LockStatusEnum.values()) {
            map.put(status.nCode, status);
        }
    }

    private LockStatusEnum(byte nCode) {
        this.nCode = nCode;
    }

    /**
     * Only the low byte is matched, so 0x102 yields OPEN_ENUM.
     */
    public static LockStatusEnum fromInt(int nCode) {
        return map.containsKey((byte) (nCode & 0xFF)) ? map.get((byte) nCode) : NO_STATUS_ENUM;
    }

    public static LockStatusEnum fromByte(byte code) {

        return map.containsKey(code) ? map.get(code) : NO_STATUS_ENUM;
    }

    /**
     * Returns the code as a decimal string, e.g. "1" for CLOSE_ENUM.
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
