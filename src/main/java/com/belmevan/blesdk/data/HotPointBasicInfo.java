/*
 * Holds a hot point's identity and settings, parsed from a device reply and turned back into a
 * shorter settings payload. setDataFromBytes reads a reply of at least 44 bytes at fixed offsets
 * and fills more fields as the reply reaches 46, 52 and 54 bytes. getDataBytes writes a 26-byte
 * payload that leaves out the MAC, device mode, versions, serial, factory time, key event count
 * and the lock count and list. The nested DST and Timezone classes each parse and produce their
 * own slice of both layouts, and toString gives a multi-line dump of the fields.
 */
package com.belmevan.blesdk.data;

import com.belmevan.blesdk.bean.EnableEnum;
import com.belmevan.blesdk.bean.EnableKeyEnum;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HotPointBasicInfo {
    private String mMac = "";
    private String mDeviceMode = "";
    private String mHardwareVersion = "";
    private String mSoftwareVersion = "";
    /**
     * new Date(0) marks an unset time, the same value DST uses for an unset boundary; these fields
     * keep it until a reply is parsed or a setter is called.
     */
    private Date mFactoryTime = new Date(0);
    private Date mHotPointTime = new Date(0);
    private int mSerialId = 0;
    /**
     * Defaults such as interval 5, permission limit 200, read limit 300 and frequency 1 stay until
     * replaced, and getDataBytes sends them as they are from a fresh instance.
     */
    private int mBleBroadcastIntervalTime = 5;
    private int mNetworkHeartMin = 0;
    private int mHeartRetryTime = 0;
    private int mMsgTimeout = 0;
    private int mMsgRetryTime = 0;
    /**
     * Only setKeyEventCount and toString use this value; the reply parser and getDataBytes leave
     * it alone.
     */
    private int mKeyEventCount = 0;
    private EnableKeyEnum mEnableKeyEnum = EnableKeyEnum.ALL_ENUM;
    private EnableEnum mEnableLockEnum = EnableEnum.ENABLE_ENUM;

    private int mUpdatePermissionLimit = 200;
    private int mReadEventLimit = 300;

    private EnableEnum mBeep = EnableEnum.UN_SET_ENUM;
    private EnableEnum mLight = EnableEnum.UN_SET_ENUM;

    private boolean mIsUsePK = false;

    private int mConnectLockFrequencyMin = 1;
    /**
     * Holds the count the device declares, which can be larger than the list when the reply
     * carries fewer whole MAC entries.
     */
    private int mConnectLockCount = 0;
    /**
     * Lock MACs as colon-separated uppercase hex; the parser replaces the list object rather than
     * adding to it.
     */
    private List<String> mConnectLocksMac = new ArrayList<>();

    private DST mDST = new DST();

    private Timezone mTimezone = new Timezone();

    public List<String> getConnectLocksMac(){
        return mConnectLocksMac;
    }

    public void setConnectLocksMac(List<String> aMac){
        mConnectLocksMac = aMac;
    }

    public int getConnectLockFrequencyMin(){
        return mConnectLockFrequencyMin;
    }

    public void setConnectLockFrequencyMin(int aMin){
        mConnectLockFrequencyMin = aMin;
    }

    public int getConnectLockCount(){
        return mConnectLockCount;
    }

    public void setConnectLockCount(int aCount){
        mConnectLockCount = aCount;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mMac) {
        this.mMac = mMac;
    }

    public String getDeviceMode() {
        return mDeviceMode;
    }

    public void setDeviceMode(String aDeviceMode) {
        this.mDeviceMode = aDeviceMode;
    }

    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    public void setHardwareVersion(String aHardwareVersion) {
        this.mHardwareVersion = aHardwareVersion;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public void setSoftwareVersion(String aSoftwareVersion) {
        this.mSoftwareVersion = aSoftwareVersion;
    }

    public Date getFactoryTime() {
        return mFactoryTime;
    }

    public void setFactoryTime(Date aFactoryTime) {
        this.mFactoryTime = aFactoryTime;
    }

    public Date getHotPointTime() {
        return mHotPointTime;
    }

    public void setHotPointTime(Date aHotPointTime) {
        this.mHotPointTime = aHotPointTime;
    }

    public int getSerialId() {
        return mSerialId;
    }

    public void setSerialId(int aSerialId) {
        this.mSerialId = aSerialId;
    }

    public int getBleBroadcastIntervalTime() {
        return mBleBroadcastIntervalTime;
    }

    public void setBleBroadcastIntervalTime(int aBleBroadcastIntervalTime) {
        this.mBleBroadcastIntervalTime = aBleBroadcastIntervalTime;
    }

    public int getNetworkHeartMin() {
        return mNetworkHeartMin;
    }

    public void setNetworkHeartMin(int aNetworkHeartMin) {
        this.mNetworkHeartMin = aNetworkHeartMin;
    }

    public int getHeartRetryTime() {
        return mHeartRetryTime;
    }

    public void setHeartRetryTime(int aHeartRetryTime) {
        this.mHeartRetryTime = aHeartRetryTime;
    }

    public int getMsgTimeout() {
        return mMsgTimeout;
    }

    public void setMsgTimeout(int aMsgTimeout) {
        this.mMsgTimeout = aMsgTimeout;
    }

    public int getMsgRetryTime() {
        return mMsgRetryTime;
    }

    public void setMsgRetryTime(int aMsgRetryTime) {
        this.mMsgRetryTime = aMsgRetryTime;
    }

    public int getKeyEventCount() {
        return mKeyEventCount;
    }

    public void setKeyEventCount(int aKeyEventCount) {
        this.mKeyEventCount = aKeyEventCount;
    }

    public EnableKeyEnum getEnableKeyEnum() {
        return mEnableKeyEnum;
    }

    public void setEnableKeyEnum(EnableKeyEnum aEnableKeyEnum) {
        this.mEnableKeyEnum = aEnableKeyEnum;
    }

    public EnableEnum getEnableLockEnum() {
        return mEnableLockEnum;
    }

    public void setEnableLockEnum(EnableEnum aEnableLockEnum) {
        this.mEnableLockEnum = aEnableLockEnum;
    }

    public EnableEnum getBeep() {
        return mBeep;
    }

    public void setBeep(EnableEnum aBeep) {
        this.mBeep = aBeep;
    }

    public EnableEnum getLight() {
        return mLight;
    }

    public void setLight(EnableEnum aLight) {
        this.mLight = aLight;
    }

    public boolean isUsePK() {
        return mIsUsePK;
    }

    public void setUsePK(boolean aUsePK) {
        mIsUsePK = aUsePK;
    }

    public DST getDST() {
        return mDST;
    }

    public void setDST(DST aDST) {
        mDST = aDST;
    }

    public Timezone getTimezone() {
        return mTimezone;
    }

    public void setTimezone(Timezone aTimezone) {
        mTimezone = aTimezone;
    }

    /**
     * Reads fixed offsets: time 0-3, MAC 4-9, model 10-18, versions 19-22, serial 23-26, factory
     * time 27-30, then one and two-byte settings up to offset 43. Fields past the reply's length
     * keep their earlier values, so parsing a shorter reply into a used object leaves the earlier
     * beep, light, timezone, DST or lock data in place.
     */
    public void setDataFromBytes(byte[] bytes) {
        // Null or a reply under 44 bytes changes nothing; 44 is the least length that covers the
        // read event limit at 42-43.
        if (bytes == null || bytes.length < 44) {
            return;
        }

        try {
            // The reply holds whole seconds, scaled by 1000 because Date takes milliseconds: a
            // stored 60 becomes 60000 ms after the epoch.
            mHotPointTime = new Date(1000L * DataFormatUtils.BytesToLong(bytes, 0, 4));
            // MAC is transmitted in reverse byte order
            mMac = String.format("%02X:%02X:%02X:%02X:%02X:%02X", bytes[9], bytes[8], bytes[7], bytes[6], bytes[5], bytes[4]);

            // All 9 model bytes are taken as they are, so zero padding ends up as NUL characters
            // in the string instead of being trimmed.
            byte[] deviceModeByte = new byte[9];
            System.arraycopy(bytes, 10, deviceModeByte, 0, 9);
            mDeviceMode = new String(deviceModeByte, "UTF8");

            // Versions are kept as decimal text of the two-byte value, so a value of 258 reads as
            // "258", not as dotted parts.
            mSoftwareVersion = String.valueOf(DataFormatUtils.byte2Int(bytes, 19, 2));
            mHardwareVersion = String.valueOf(DataFormatUtils.byte2Int(bytes, 21, 2));

            mSerialId = DataFormatUtils.byte2Int(bytes, 23, 4);

            mFactoryTime = new Date(1000l * DataFormatUtils.BytesToLong(bytes, 27, 4));

            // Widths follow the wire layout: interval, heartbeat retry and message retry take one
            // byte each, heartbeat and message timeout take two.
            mBleBroadcastIntervalTime = DataFormatUtils.byte2Int(bytes, 31, 1);
            mNetworkHeartMin = DataFormatUtils.byte2Int(bytes, 32, 2);
            mHeartRetryTime = DataFormatUtils.byte2Int(bytes, 34, 1);
            mMsgTimeout = DataFormatUtils.byte2Int(bytes, 35, 2);
            mMsgRetryTime = DataFormatUtils.byte2Int(bytes, 37, 1);
            mEnableKeyEnum = EnableKeyEnum.fromByte(bytes[38]);
            mEnableLockEnum = EnableEnum.fromByte(bytes[39]);
            mUpdatePermissionLimit = DataFormatUtils.byte2Int(bytes, 40, 2);
            mReadEventLimit = DataFormatUtils.byte2Int(bytes, 42, 2);

            // Beep and light arrive only in replies of 46 bytes or more; a 44 or 45-byte reply
            // leaves them as they were.
            if (bytes.length >= 46) {
                mBeep = EnableEnum.fromByte(bytes[44]);
                mLight = EnableEnum.fromByte(bytes[45]);
            }

            // Timezone takes 2 bytes from 46 and DST 4 bytes from 48, copied into arrays sized to
            // what each constructor reads.
            if (bytes.length >= 52) {
                byte[] timezoneBytes = new byte[2];
                System.arraycopy(bytes, 46, timezoneBytes, 0, 2);
                mTimezone = new Timezone(timezoneBytes);

                byte[] dstBytes = new byte[4];
                System.arraycopy(bytes, 48, dstBytes, 0, 4);
                mDST = new DST(dstBytes);
            }

            // Read only when the length is 54 plus a multiple of 6. The layout is 1 byte of
            // frequency, 1 byte of count, then 6 bytes per lock MAC from offset 54. For a 60-byte
            // reply, (60 - 54) / 6 = 1 whole entry is available.
            if (bytes.length >= 54 && (bytes.length - 54) % 6 == 0) {
                mConnectLockFrequencyMin = DataFormatUtils.byte2Int(bytes, 52, 1);
                mConnectLockCount = DataFormatUtils.byte2Int(bytes, 53, 1);
                int availableLocks = (bytes.length - 54) / 6;
                // The loop stops at the smaller of the declared count and the whole entries
                // present, so a large count cannot read past the end. Entries fill a new list, in
                // transmitted byte order, unlike the reversed device MAC above.
                mConnectLocksMac = new ArrayList<>();
                for (int position = 0; position < mConnectLockCount && position < availableLocks; position++){
                    mConnectLocksMac.add(String.format("%02X:%02X:%02X:%02X:%02X:%02X", bytes[54 + position * 6 + 0], bytes[54 + position * 6 + 1],
                            bytes[54 + position * 6 + 2], bytes[54 + position * 6 + 3], bytes[54 + position * 6 + 4], bytes[54 + position * 6 + 5]));
                }
            }

        } catch (UnsupportedEncodingException e) {
            // If the charset lookup at the model step fails, the time and MAC set above stay
            // updated while all later fields keep their old values.
            e.printStackTrace();
            return;
        }
    }

    public int getUpdatePermissionLimit() {
        return mUpdatePermissionLimit;
    }

    public void setUpdatePermissionLimit(int aUpdatePermissionLimit) {
        this.mUpdatePermissionLimit = aUpdatePermissionLimit;
    }

    public int getReadEventLimit() {
        return mReadEventLimit;
    }

    public void setReadEventLimit(int aReadEventLimit) {
        this.mReadEventLimit = aReadEventLimit;
    }

    /**
     * Layout: time 0-3, interval 4, heartbeat 5-6, heartbeat retry 7, message timeout 8-9, message
     * retry 10, key and lock enums 11-12, permission and event limits 13-16, beep 17, light 18,
     * frequency 19, timezone 20-21, DST 22-25. These offsets differ from the reply layout that
     * setDataFromBytes reads.
     */
    public byte[] getDataBytes() {
        byte[] result = new byte[26];

        // Integer division drops the milliseconds, so 60999 ms is sent as 60 seconds.
        byte[] timelongByte = DataFormatUtils.longToByteArray(mHotPointTime.getTime() / 1000, 4);
        System.arraycopy(timelongByte, 0, result, 0, 4);

        // Single-byte fields keep only the low 8 bits, so an interval of 300 goes out as 44.
        result[4] = (byte) (mBleBroadcastIntervalTime);

        byte[] networkHeartMinByte = DataFormatUtils.intToByteArray(mNetworkHeartMin, 2);
        System.arraycopy(networkHeartMinByte, 0, result, 5, 2);

        result[7] = (byte) (mHeartRetryTime);

        byte[] msgTimeoutByte = DataFormatUtils.intToByteArray(mMsgTimeout, 2);
        System.arraycopy(msgTimeoutByte, 0, result, 8, 2);

        result[10] = (byte) (mMsgRetryTime);

        result[11] = mEnableKeyEnum.toByte();

        result[12] = mEnableLockEnum.toByte();

        byte[] updatePermissionLimitBytes = DataFormatUtils.intToByteArray(mUpdatePermissionLimit, 2);
        System.arraycopy(updatePermissionLimitBytes, 0, result, 13, 2);

        byte[] readEventLimitBytes = DataFormatUtils.intToByteArray(mReadEventLimit, 2);
        System.arraycopy(readEventLimitBytes, 0, result, 15, 2);

        result[17] = mBeep.toByte();

        result[18] = mLight.toByte();

        // Of the lock fields only the frequency is sent; the count and MAC list are not part of
        // this payload.
        result[19] = (byte) mConnectLockFrequencyMin;

        // Timezone and DST must be non-null here; their toBytes give 2 and 4 bytes, matching the
        // copy lengths.
        System.arraycopy(mTimezone.toBytes(), 0, result, 20, 2);

        System.arraycopy(mDST.toBytes(), 0, result, 22, 4);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(64);
        // %S upper-cases the formatted text, so dates, model and enum names appear in capitals;
        // the limits and lock fields use %d instead.
        result.append(String.format("HotPointTime:%S\n", mHotPointTime.toString()));
        result.append(String.format("Mac:%S\n", mMac));
        result.append(String.format("DeviceMode:%S\n", mDeviceMode));
        result.append(String.format("HardwareVersion:%S\n", mHardwareVersion));
        result.append(String.format("SoftwareVersion:%S\n", mSoftwareVersion));
        result.append(String.format("FactoryTime:%S\n", mFactoryTime));
        result.append(String.format("SerialId:%S\n", mSerialId));
        result.append(String.format("BleBroadcastIntervalTime:%S\n", mBleBroadcastIntervalTime));
        result.append(String.format("NetworkHeartMin:%S\n", mNetworkHeartMin));
        result.append(String.format("HeartRetryTime:%S\n", mHeartRetryTime));
        result.append(String.format("MsgTimeout:%S\n", mMsgTimeout));
        result.append(String.format("MsgRetryTime:%S\n", mMsgRetryTime));
        result.append(String.format("KeyEventCount:%S\n", mKeyEventCount));
        result.append(String.format("EnableKeyEnum:%S\n", mEnableKeyEnum));
        result.append(String.format("EnableLockEnum:%S\n", mEnableLockEnum));
        result.append(String.format("UpdatePermissionLimit:%d\n", mUpdatePermissionLimit));
        result.append(String.format("ReadEventLimit:%d\n", mReadEventLimit));
        result.append(String.format("EnableBeepEnum:%S\n", mBeep));
        result.append(String.format("EnableLightEnum:%S\n", mLight));
        result.append(String.format("ConnectLockFrequencyMin:%dMin\n", mConnectLockFrequencyMin));
        result.append(String.format("ConnectLockCount:%d\n", mConnectLockCount));
        // Hour and minute print unpadded and signed, so hour 8, minute 0 gives UTC8:0 and hour -5
        // gives UTC-5:0.
        result.append(String.format("Timezone:UTC%d:%d\n", mTimezone.hour, mTimezone.minute));
        result.append(String.format("DST:%s -- %s\n", mDST.beginTime.toString(), mDST.endTime.toString()));
        for (int position = 0; position < mConnectLocksMac.size(); position++){
            result.append(String.format("ConnectLockMac %d:%s\n",position, mConnectLocksMac.get(position)));
        }
        return result.toString();
    }

    /**
     * Daylight-saving start and end as Dates, though only month, week of month, day of week and,
     * on read, hour travel on the wire; Date(0) marks a boundary as unset.
     */
    public static class DST {
        private Date beginTime;
        private Date endTime;

        public DST(Date aBeginTime, Date aEndTime) {
            beginTime = aBeginTime;
            endTime = aEndTime;
        }

        public DST() {
            beginTime = new Date(0);
            endTime = new Date(0);
        }

        /**
         * Needs at least 4 bytes, which give 8 hex characters, 4 per boundary. For example, bytes
         * 32 18 read as month 3 (Calendar index 2), week 2, day 1 (Calendar.SUNDAY), hour 8. FF FF
         * reads back as unset, new Date(0), as toBytes takes it.
         */
        public DST(byte[] bytes) {
            beginTime = fromStr(HexUtil.encodeHexStr(bytes).substring(0, 4));
            endTime = fromStr(HexUtil.encodeHexStr(bytes).substring(4, 8));
        }

        /**
         * Decodes one 4-hex-digit boundary, one digit each for month, week of month, day of week
         * and hour, into a Date in the current year.
         */
        private Date fromStr(String aMode) {
            if (aMode.equalsIgnoreCase("ffff")) {
                return new Date(0);
            }
            // Starts from the current time, so year and seconds come from the clock; minute and
            // millisecond are cleared.
            Calendar mcalendar = Calendar.getInstance();
            mcalendar.set(Calendar.MINUTE, 0);
            mcalendar.set(Calendar.MILLISECOND, 0);

            // os uses 0 month to 11 month,but in the BLE DST mode,we use 1 month to 12 month.
            mcalendar.set(Calendar.MONTH, Integer.valueOf(aMode.substring(0, 1), 16) - 1);

            // Week, day and hour digits are used without the offset the month gets; one hex digit
            // limits the hour to 0-15.
            mcalendar.set(Calendar.WEEK_OF_MONTH, Integer.valueOf(aMode.substring(1, 2), 16));
            mcalendar.set(Calendar.DAY_OF_WEEK, Integer.valueOf(aMode.substring(2, 3), 16));
            mcalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(aMode.substring(3, 4), 16));

            return mcalendar.getTime();
        }

        public Date getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(Date aBeginTime) {
            this.beginTime = aBeginTime;
        }

        public Date getEndTime() {
            return endTime;
        }

        public void setEndTime(Date aEndTime) {
            this.endTime = aEndTime;
        }

        /**
         * Encodes each boundary as two bytes, left as FF FF when unset; a boundary counts as unset
         * when its time is not after the epoch.
         */
        public byte[] toBytes() {
            byte[] result = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
            if (beginTime.getTime() > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(beginTime);
                // Month+1 (1-12), week of month, day of week (1-7) and a fixed 0 for the hour each
                // print as one hex digit, so the 4-character string decodes to exactly 2 bytes:
                // month index 2, week 2, Sunday gives "3210", bytes 32 10.
                System.arraycopy(
                        HexUtil.decodeHex(String.format("%x%x%x%x",
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.WEEK_OF_MONTH),
                                calendar.get(Calendar.DAY_OF_WEEK),
                                0).toCharArray()),
                        0, result, 0, 2);
            }

            if (endTime.getTime() > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endTime);
                System.arraycopy(
                        HexUtil.decodeHex(String.format("%x%x%x%x",
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.WEEK_OF_MONTH),
                                calendar.get(Calendar.DAY_OF_WEEK),
                                0).toCharArray()),
                        0, result, 2, 2);
            }

            return result;
        }
    }

    /**
     * Offset from UTC as signed hour and minute, read from and written to 2 bytes.
     */
    public static class Timezone {
        private int hour = 0;
        private int minute = 0;

        public Timezone() {
            hour = 0;
            minute = 0;
        }

        public Timezone(int aHour, int aMinute) {
            hour = aHour;
            minute = aMinute;
        }

        /**
         * Each byte is sign-extended, so 0xFB reads as hour -5; the array needs at least 2 bytes.
         */
        public Timezone(byte[] bytes) {
            hour = bytes[0];
            minute = bytes[1];
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int aHour) {
            this.hour = aHour;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int aMinute) {
            this.minute = aMinute;
        }

        /**
         * Casting keeps the low 8 bits, so hour -5 goes back out as 0xFB, the inverse of the byte
         * constructor.
         */
        public byte[] toBytes() {
            return new byte[]{(byte) hour, (byte) minute};
        }
    }

}
