package rayo.logicsdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Office timezone record mode as one byte: 1 a timezone rule. Anything else decodes to
 * UN_SET_ENUM, never null.
 */
public enum OfficeTimeModeEnum {

    // 未知
    UN_SET_ENUM((byte)0x00),
    // 时区模式
    TIMEZONE_MODE_ENUM((byte)0x01);

    private byte nCode;
    private static final Map<Byte, OfficeTimeModeEnum> map = new HashMap<>();

    static {
        for (OfficeTimeModeEnum value : OfficeTimeModeEnum.values()) {
            map.put(value.nCode, value);
        }
    }

    private OfficeTimeModeEnum(byte nCode) {
        this.nCode = nCode;
    }

    public static OfficeTimeModeEnum fromByte(byte code) {

        return map.containsKey(code) ? map.get(code) : UN_SET_ENUM;
    }

    @Override
    public String toString() {
        return String.valueOf(nCode);
    }

    public byte toByte() {
        return nCode;
    }

}
