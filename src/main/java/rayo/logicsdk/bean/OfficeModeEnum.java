/*
 * Maps a one-byte mode code to the normal or office constant and back through a static map built
 * when the enum loads. Unmatched codes give UN_SET_ENUM.
 */
package rayo.logicsdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum OfficeModeEnum {

    // 未知
    UN_SET_ENUM((byte)0x00),
    // 普通模式
    NORMAL_MODE_ENUM((byte)0x01),
    // 办公模式
    OFFICE_MODE_ENUM((byte)0x02);

    private byte nCode;
    private static final Map<Byte, OfficeModeEnum> map = new HashMap<>();

    static {
        for (OfficeModeEnum value : OfficeModeEnum.values()) {
            map.put(value.nCode, value);
        }
    }

    private OfficeModeEnum(byte nCode) {
        this.nCode = nCode;
    }

    /**
     * Masking keeps the low byte, so 0x102 gives OFFICE_MODE_ENUM.
     */
    public static OfficeModeEnum fromInt(int nCode) {

        return map.containsKey((byte) (nCode & 0xFF)) ? map.get((byte) nCode) : UN_SET_ENUM;
    }

    public static OfficeModeEnum fromByte(byte code) {

        return map.containsKey(code) ? map.get(code) : UN_SET_ENUM;
    }

    /**
     * Returns the decimal code, e.g. "2" for OFFICE_MODE_ENUM.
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
