package com.bellezo.sdk.data;

import rayo.logicsdk.utils.DataFormatUtils;

/**
 * What a setting key gives the lock it is turned in: its lock id and group id.
 */
public class SettingKeyInfo {

    private int lockId;
    private int groupId;

    public SettingKeyInfo() {}

    /**
     * 获取设置钥匙结构数据信息
     */
    public byte[] getData() {
        // Always 4 bytes: lockId in bytes 0-1 and groupId in bytes 2-3, each from
        // DataFormatUtils.intToByteArray with length 2.
        byte[] data = new byte[4];
        System.arraycopy(DataFormatUtils.intToByteArray(lockId, 2), 0, data, 0, 2);
        System.arraycopy(DataFormatUtils.intToByteArray(groupId, 2), 0, data, 2, 2);
        return data;
    }

    public void setLockId(int lockId) {
        this.lockId = lockId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
