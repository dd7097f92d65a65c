/*
 * Bundles the lock's clock time, an hour offset, a DST window and a minute offset, and packs them
 * into one 10-byte block.
 */
package rayo.logicsdk.bean;

import java.util.Date;

import rayo.logicsdk.utils.DataFormatUtils;

public class LockTimeClass {

    private Date mLockTime;
    private int mTimezone;
    private DSTClass mDSTClass;
    private int mTimezoneMin;

    /**
     * These defaults pack to time 0, both offsets 0 and DST bytes FF FF FF FF.
     */
    public LockTimeClass() {
        mDSTClass = new DSTClass();
        mLockTime = new Date(0);
        mTimezone = 0;
        mTimezoneMin = 0;
    }

    public LockTimeClass(Date lockTime, int timezone, DSTClass dstClass, int timezoneMin) {
        mLockTime = lockTime;
        mTimezone = timezone;
        mDSTClass = dstClass;
        mTimezoneMin = timezoneMin;
    }

    public Date getLockTime() {
        return mLockTime;
    }

    public void setLockTime(Date lockTime) {
        mLockTime = lockTime;
    }

    public int getTimezone() {
        return mTimezone;
    }

    public void setTimezone(int timezone) {
        mTimezone = timezone;
    }

    public DSTClass getDSTClass() {
        return mDSTClass;
    }

    public void setDSTClass(DSTClass dstClass) {
        mDSTClass = dstClass;
    }

    public int getTimezoneMin() {
        return mTimezoneMin;
    }

    public void setTimezoneMin(int timezoneMin) {
        mTimezoneMin = timezoneMin;
    }

    /**
     * Bytes 0-3 hold the time in whole seconds with milliseconds dropped, byte 4 the hour offset,
     * bytes 5-8 the DST window and byte 9 the minute offset. Offsets keep only their low 8 bits,
     * so -5 becomes 0xFB.
     */
    public byte[] toBytes() {

        byte[] data = new byte[10];

        System.arraycopy(DataFormatUtils.longToByteArray(mLockTime.getTime() / 1000, 4), 0, data, 0, 4);
        data[4] = (byte) mTimezone;
        System.arraycopy(mDSTClass.toBytes(), 0, data, 5, 4);
        data[9] = (byte) mTimezoneMin;

        return data;
    }
}
