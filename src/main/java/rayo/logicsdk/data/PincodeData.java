package rayo.logicsdk.data;

import java.util.Date;

import rayo.logicsdk.bean.LockCodeClass;

/**
 * What BleLockSdk.createPincode needs to make a pin for one lock: the lock's device id, MAC bytes,
 * factory time and codes, the pin's batch and its end time.
 */
public class PincodeData {
    private byte[] mDeviceId = new byte[0];
    private byte[] mMac = new byte[6];
    private Date mFactoryTime = new Date(0);
    private LockCodeClass mLockCodeClass = new LockCodeClass();
    private int mBatch = 0;
    private Date mEndTime = new Date();

    public byte[] getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(byte[] deviceId) {
        mDeviceId = deviceId;
    }

    public byte[] getMac() {
        return mMac;
    }

    public void setMac(byte[] mac) {
        mMac = mac;
    }

    public Date getFactoryTime() {
        return mFactoryTime;
    }

    public void setFactoryTime(Date factoryTime) {
        mFactoryTime = factoryTime;
    }

    public LockCodeClass getLockCodeClass() {
        return mLockCodeClass;
    }

    public void setLockCodeClass(LockCodeClass lockCodeClass) {
        mLockCodeClass = lockCodeClass;
    }

    /**
     * The batch, two bits of the pin.
     */
    public int getBatch() {
        return mBatch;
    }

    public void setBatch(int batch) {
        mBatch = batch;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }
}
