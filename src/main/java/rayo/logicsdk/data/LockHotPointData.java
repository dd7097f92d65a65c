/*
 * Holds a lock's hot-point settings (a mode flag, a BLE name, the last connect time and six enable
 * flags) and converts them to and from byte records. fromBytes reads a 31-byte record that carries
 * a four-byte time, while toBytes writes a 27-byte record with no time. In one record the six
 * flags sit at 25..30 and in the other at 21..26, so fromBytes does not accept the output of
 * toBytes.
 */
package rayo.logicsdk.data;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import rayo.logicsdk.bean.EnableEnum;
import rayo.logicsdk.utils.DataFormatUtils;

public class LockHotPointData {
    /**
     * Every flag starts disabled, the name empty and the time at the epoch. These values hold
     * until fromBytes succeeds or a setter runs.
     */
    private EnableEnum mHotPointModeEnum = EnableEnum.DISABLE_ENUM;
    private String mHotPointBleName = "";
    private Date mLastConnectTime = new Date(0);
    private EnableEnum mEnableSetLockInfo = EnableEnum.DISABLE_ENUM;
    private EnableEnum mEnableSyncEvent = EnableEnum.DISABLE_ENUM;
    private EnableEnum mEnableSyncLockPermission = EnableEnum.DISABLE_ENUM;
    private EnableEnum mEnableSyncBlacklist = EnableEnum.DISABLE_ENUM;
    private EnableEnum mEnableSyncOfficeMode = EnableEnum.DISABLE_ENUM;
    private EnableEnum mEnableRemoteOpen = EnableEnum.DISABLE_ENUM;

    public EnableEnum getHotPointModeEnum() {
        return mHotPointModeEnum;
    }

    public void setHotPointModeEnum(EnableEnum mHotPointModeEnum) {
        this.mHotPointModeEnum = mHotPointModeEnum;
    }

    public String getHotPointBleName() {
        return mHotPointBleName;
    }

    public void setHotPointBleName(String mHotPointBleName) {
        this.mHotPointBleName = mHotPointBleName;
    }

    public Date getLastConnectTime() {
        return mLastConnectTime;
    }

    public void setLastConnectTime(Date mLastConnectTime) {
        this.mLastConnectTime = mLastConnectTime;
    }

    public EnableEnum getEnableSetLockInfo() {
        return mEnableSetLockInfo;
    }

    public void setEnableSetLockInfo(EnableEnum mEnableSetLockInfo) {
        this.mEnableSetLockInfo = mEnableSetLockInfo;
    }

    public EnableEnum getEnableSyncEvent() {
        return mEnableSyncEvent;
    }

    public void setEnableSyncEvent(EnableEnum mEnableSyncEvent) {
        this.mEnableSyncEvent = mEnableSyncEvent;
    }

    public EnableEnum getEnableSyncLockPermission() {
        return mEnableSyncLockPermission;
    }

    public void setEnableSyncLockPermission(EnableEnum mEnableSyncLockPermission) {
        this.mEnableSyncLockPermission = mEnableSyncLockPermission;
    }

    public EnableEnum getEnableSyncBlacklist() {
        return mEnableSyncBlacklist;
    }

    public void setEnableSyncBlacklist(EnableEnum mEnableSyncBlacklist) {
        this.mEnableSyncBlacklist = mEnableSyncBlacklist;
    }

    public EnableEnum getEnableRemoteOpen() {
        return mEnableRemoteOpen;
    }

    public void setEnableRemoteOpen(EnableEnum mEnableRemoteOpen) {
        this.mEnableRemoteOpen = mEnableRemoteOpen;
    }

    public EnableEnum getEnableSyncOfficeMode() {
        return mEnableSyncOfficeMode;
    }

    public void setEnableSyncOfficeMode(EnableEnum mEnableSyncOfficeMode) {
        this.mEnableSyncOfficeMode = mEnableSyncOfficeMode;
    }

    public void fromBytes(byte[] bytes) {
        // A null array or any length other than 31 is ignored silently, and every field keeps its
        // value.
        if ((null != bytes) && bytes.length == 31) {
            this.mHotPointModeEnum = EnableEnum.fromByte(bytes[0]);
            try {
                // Bytes 1..20 hold the name. trim drops the zero padding, because zero bytes
                // decode to characters at or below space.
                this.mHotPointBleName = new String(bytes, 1, 20, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                // If it did, the name would keep its earlier value while the other fields are
                // still updated.
                e.printStackTrace();
            }
            // The wire value counts seconds. It is scaled to milliseconds for Date.
            this.mLastConnectTime = new Date(DataFormatUtils.FourBytesToLong(bytes, 21) * 1000L);
            // Bytes 21..24 hold the time, so the six flags follow at 25..30. They come in the same
            // order that toBytes writes at 21..26.
            this.mEnableSetLockInfo = EnableEnum.fromByte(bytes[25]);
            this.mEnableSyncEvent = EnableEnum.fromByte(bytes[26]);
            this.mEnableSyncLockPermission = EnableEnum.fromByte(bytes[27]);
            this.mEnableSyncBlacklist = EnableEnum.fromByte(bytes[28]);
            this.mEnableRemoteOpen = EnableEnum.fromByte(bytes[29]);
            this.mEnableSyncOfficeMode = EnableEnum.fromByte(bytes[30]);
        }
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[27];
        bytes[0] = this.mHotPointModeEnum.toByte();
        // The name goes into bytes 1..20; a longer name is cut at 20 bytes, and bytes after a
        // shorter name stay zero.
        byte[] name = this.mHotPointBleName.getBytes();
        System.arraycopy(name, 0, bytes, 1, Math.min(name.length, 20));
        bytes[21] = this.mEnableSetLockInfo.toByte();
        bytes[22] = this.mEnableSyncEvent.toByte();
        bytes[23] = this.mEnableSyncLockPermission.toByte();
        bytes[24] = this.mEnableSyncBlacklist.toByte();
        bytes[25] = this.mEnableRemoteOpen.toByte();
        bytes[26] = this.mEnableSyncOfficeMode.toByte();
        return bytes;
    }
}
