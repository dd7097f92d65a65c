package rayo.logicsdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Verification permission mode as one byte: 1 the lock verifies permissions, 2 it does not. Anything
 * else decodes to UN_SET_ENUM, never null.
 */
public enum VerifyPermissionModeEnum {

    // 未知
    UN_SET_ENUM((byte)0x00),
    // 校验权限
    VERIFY_ENUM((byte)0x01),
    // 不校验权限
    UN_VERIFY_ENUM((byte)0x02);

    private byte nCode;
    private static final Map<Byte, VerifyPermissionModeEnum> map = new HashMap<>();

    static {
        for (VerifyPermissionModeEnum value : VerifyPermissionModeEnum.values()) {
            map.put(value.nCode, value);
        }
    }

    private VerifyPermissionModeEnum(byte nCode) {
        this.nCode = nCode;
    }

    public static VerifyPermissionModeEnum fromByte(byte code) {

        return map.containsKey(code) ? map.get(code) : UN_SET_ENUM;
    }

    public int toInteger() {
        return nCode;
    }

    public byte toByte() {
        return nCode;
    }

}
