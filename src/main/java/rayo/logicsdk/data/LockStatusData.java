package rayo.logicsdk.data;

import rayo.logicsdk.bean.LockStatusEnum;

/**
 * The lock's status: cylinder, tongue, handle and magnetism, one byte each.
 */
public class LockStatusData {
    private LockStatusEnum cylinderStatus = LockStatusEnum.NO_STATUS_ENUM;
    private LockStatusEnum tongueStatus = LockStatusEnum.NO_STATUS_ENUM;
    private LockStatusEnum handelStatus = LockStatusEnum.NO_STATUS_ENUM;
    private LockStatusEnum magnetismStatus = LockStatusEnum.NO_STATUS_ENUM;

    public LockStatusEnum getCylinderStatus() {
        return cylinderStatus;
    }

    public LockStatusEnum getTongueStatus() {
        return tongueStatus;
    }

    public LockStatusEnum getHandelStatus() {
        return handelStatus;
    }

    public LockStatusEnum getMagnetismStatus() {
        return magnetismStatus;
    }

    /**
     * Parses only an exact 4-byte frame: cylinder, tongue, handle, magnetism.
     */
    public void setLockStatusFromBytes(byte[] bytes) {
        if ((null != bytes) && (bytes.length == 4)) {
            cylinderStatus = LockStatusEnum.fromByte(bytes[0]);
            tongueStatus = LockStatusEnum.fromByte(bytes[1]);
            handelStatus = LockStatusEnum.fromByte(bytes[2]);
            magnetismStatus = LockStatusEnum.fromByte(bytes[3]);
        }
    }
}
