package com.bellezo.sdk.data;

import rayo.logicsdk.utils.DataFormatUtils;

/**
 * One open granted to a key online: the lock (type 0) or group (type 1) it opens, its time
 * window, and which open lists the key clears first.
 */
public class OnlineOpenInfo {

    private int type;
    private int lockId;
    private byte[] beginTime = new byte[5];
    private byte[] endTime = new byte[5];
    private int isCleanAppOpens;
    private int isCleanTempOpens;
    private int isCleanTimeTempOpens;

    public OnlineOpenInfo() {}

    /**
     * 获取在线开门结构数据信息
     */
    public byte[] getData() {
        // Always 16 bytes: type at 0, lockId in 1-2, beginTime in 3-7, endTime in 8-12 (BCD
        // yyMMddHHmm), then the three clean flags at 13, 14 and 15.
        byte[] data = new byte[16];
        data[0] = (byte) type;
        System.arraycopy(DataFormatUtils.intToByteArray(lockId, 2), 0, data, 1, 2);
        System.arraycopy(beginTime, 0, data, 3, 5);
        System.arraycopy(endTime, 0, data, 8, 5);
        data[13] = (byte) isCleanAppOpens;
        data[14] = (byte) isCleanTempOpens;
        data[15] = (byte) isCleanTimeTempOpens;
        return data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLockId(int lockId) {
        this.lockId = lockId;
    }

    public void setBeginTime(byte[] beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(byte[] endTime) {
        this.endTime = endTime;
    }

    public void setIsCleanAppOpens(int isCleanAppOpens) {
        this.isCleanAppOpens = isCleanAppOpens;
    }

    public void setIsCleanTempOpens(int isCleanTempOpens) {
        this.isCleanTempOpens = isCleanTempOpens;
    }

    public void setIsCleanTimeTempOpens(int isCleanTimeTempOpens) {
        this.isCleanTimeTempOpens = isCleanTimeTempOpens;
    }
}
