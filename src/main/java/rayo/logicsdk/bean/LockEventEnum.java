/*
 * Translates the one-byte event code a lock reports into a constant. A static map filled from
 * values() at load time does the lookup in both directions.
 */
package rayo.logicsdk.bean;

import java.util.HashMap;
import java.util.Map;

public enum LockEventEnum {

    // 未知
    UN_KNOW_ENUM((byte) 0x00),
    // 授权开门
    PERMISSION_OPEN_ENUM((byte) 0x02),
    // 未授权开门
    NO_PERMISSION_OPEN_ENUM((byte) 0x03),
    // 禁用
    FORBID_ENUM((byte) 0x04),
    // 在黑名单
    BLACK_LIST_ENUM((byte) 0x05),
    // 系统码错
    SYSTEM_CODE_ERROR_ENUM((byte) 0x06),
    // 未注册
    UN_REGISTER_ENUM((byte) 0x07),
    // 卡片数据错误
    CARD_DATA_ERROR_ENUM((byte) 0x08),
    // 设置成功
    SETTING_SUCCESSFULLY_ENUM((byte) 0x09),
    // 设置失败
    SETTING_FAILED_ENUM((byte) 0x0A),
    // 建筑卡开门
    CONSTRUCTION_CARD_OPEN_ENUM((byte) 0x0B),
    // 蓝牙开门
    BLE_OPEN_ENUM((byte) 0x0D),
    // 锁已禁用
    LOCK_DISABLE_ENUM((byte) 0x0F),
    // 数据错
    DATA_ERROR_ENUM((byte) 0x10),
    // 电芯不匹配
    CYLINDER_ID_NOT_MATCH_ENUM((byte) 0x11),
    // 蓝牙连接电芯失败
    CONNECT_CYLINDER_FAIL_ENUM((byte) 0x12),
    // 电芯复位
    CYLINDER_RESET_ENUM((byte) 0x13),
    // 卡激活时限外
    CARD_TIMEZONE_OUT((byte) 0x14),
    // 读卡号
    READ_CARD_ID_ENUM((byte) 0x29);

    private byte nCode;
    private static final Map<Byte, LockEventEnum> map = new HashMap<>();

    static {
        for (LockEventEnum value : LockEventEnum.values()) {
            map.put(value.nCode, value);
        }
    }

    private LockEventEnum(byte nCode) {
        this.nCode = nCode;
    }

    /**
     * Masks to the low byte before the lookup, so 0x129 still resolves to READ_CARD_ID_ENUM.
     */
    public static LockEventEnum fromInt(int nCode) {

        return map.containsKey((byte) (nCode & 0xFF)) ? map.get((byte) nCode) : UN_KNOW_ENUM;
    }

    public static LockEventEnum fromByte(byte code) {

        return map.containsKey(code) ? map.get(code) : UN_KNOW_ENUM;
    }

    /**
     * Prints the code in decimal, so READ_CARD_ID_ENUM prints "41", not "0x29" or its name.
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
