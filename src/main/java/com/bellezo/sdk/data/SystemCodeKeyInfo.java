package com.bellezo.sdk.data;

/**
 * What a system code (register) key changes in a lock: the old system code to the new one. Both
 * start as KeyBasicInfo.DEFINE_SYS_CODE.
 */
public class SystemCodeKeyInfo {

    private byte[] oldSystemCode = KeyBasicInfo.DEFINE_SYS_CODE;
    private byte[] newSystemCode = KeyBasicInfo.DEFINE_SYS_CODE;

    public SystemCodeKeyInfo() {}

    /**
     * 获取系统码钥匙结构数据信息
     */
    public byte[] getData() {
        // Always 8 bytes: the old code in bytes 0-3 and the new one in bytes 4-7, each
        // zero-padded or cut to 4 bytes.
        byte[] data = new byte[8];
        System.arraycopy(oldSystemCode, 0, data, 0, Math.min(4, oldSystemCode.length));
        System.arraycopy(newSystemCode, 0, data, 4, Math.min(4, newSystemCode.length));
        return data;
    }

    public void setOldSystemCode(byte[] oldSystemCode) {
        this.oldSystemCode = oldSystemCode;
    }

    public void setNewSystemCode(byte[] newSystemCode) {
        this.newSystemCode = newSystemCode;
    }
}
