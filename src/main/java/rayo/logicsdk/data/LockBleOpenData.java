package rayo.logicsdk.data;

import java.util.Date;

import rayo.logicsdk.utils.DataFormatUtils;

/**
 * A BLE open request: the lock opens only while its time lies between begin and end.
 */
public class LockBleOpenData {
    private Date mBeginTime = new Date(0);
    private Date mEndTime = new Date(0);

    public void setBeginTime(Date beginTime) {
        mBeginTime = beginTime;
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    /**
     * Eight bytes: 0..3 begin and 4..7 end, each in seconds.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[8];
        System.arraycopy(DataFormatUtils.longToByteArray(mBeginTime.getTime() / 1000, 4), 0, bytes, 0, 4);
        System.arraycopy(DataFormatUtils.longToByteArray(mEndTime.getTime() / 1000, 4), 0, bytes, 4, 4);
        return bytes;
    }
}
