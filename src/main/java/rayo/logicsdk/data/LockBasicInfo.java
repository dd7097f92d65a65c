package rayo.logicsdk.data;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import rayo.logicsdk.bean.DSTClass;
import rayo.logicsdk.bean.EnableEnum;
import rayo.logicsdk.bean.LockForbiddenFlagEnum;
import rayo.logicsdk.bean.LockNoClass;
import rayo.logicsdk.bean.LockTimeClass;
import rayo.logicsdk.bean.LockTypeEnum;
import rayo.logicsdk.bean.OfficeModeEnum;
import rayo.logicsdk.bean.VerifyPermissionModeEnum;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.TimeUtils;

/**
 * Lock basic information class, used to store basic lock data
 */
@SuppressWarnings("unused")
public class LockBasicInfo {
    // ************Read-only data************//
    private String mMac = "";// Lock Mac address
    private String mHardwareVersion = "";// Lock hardware version
    private String mSoftwareVersion = "";// Lock software version
    /**
     * Epoch 0 stands for a factory time that has not been read yet.
     */
    private Date mFactoryTime = new Date(0);// Lock manufacturing time
    private LockTimeClass mLockTimeClass = new LockTimeClass();// Lock time
    private int mSerialId = 0;// Lock Serial
    private int mCylinderId = 0;// Lock cylinder ID
    private int mBattery = 0;// Lock battery
    // ************Read and write data************//
    private LockNoClass mLockNoClass = new LockNoClass();// Lock No
    /**
     * The UN_SET_ENUM defaults stay until a value is parsed or set. The byte getters send whatever
     * code that constant carries.
     */
    private LockTypeEnum mLockTypeEnum = LockTypeEnum.UN_SET_ENUM;// Lock type
    private int mAutoLockTimeSec = 0;// Automatic lock time
    /**
     * The default 0x08 is 8 units of 100 ms, which is 800 ms.
     */
    private int mBleBroadcastIntervalTime = 0x08;// Ble broadcast interval
    private VerifyPermissionModeEnum mVerifyPermissionModeEnum =
            VerifyPermissionModeEnum.UN_SET_ENUM;// Verification permission
    private LockForbiddenFlagEnum mLockForbiddenFlagEnum =
            LockForbiddenFlagEnum.UN_SET_ENUM;// Lock prohibited sign
    private EnableEnum mHotPointModeEnum =
            EnableEnum.UN_SET_ENUM;// Open hotspot mode
    private OfficeModeEnum mOfficeModeEnum =
            OfficeModeEnum.UN_SET_ENUM;// Office mode
    private EnableEnum mAutoCleanOverduePermissionEnum =
            EnableEnum.UN_SET_ENUM;// Automatically clean overdue permissions
    private EnableEnum mAutoCleanOverdueBlackListEnum =
            EnableEnum.UN_SET_ENUM;// Automatically clean the overdue blacklist
    private EnableEnum mBeep=
            EnableEnum.UN_SET_ENUM;
    private EnableEnum mLight=
            EnableEnum.UN_SET_ENUM;
    private EnableEnum mProtect=
            EnableEnum.UN_SET_ENUM;
    private EnableEnum mTempPinCode=
            EnableEnum.UN_SET_ENUM;
    /**
     * Only setIsUsePKFromBytes ever changes this flag; there is no plain setter.
     */
    private boolean mIsUsePK=false;

    /**
     * Byte order is reversed: element 5 is printed first, so {0x01,0x02,0x03,0x04,0x05,0x06}
     * becomes "06:05:04:03:02:01". A null array, or one whose length is not exactly 6, leaves the
     * stored Mac unchanged.
     */
    public void setMacFromBytes(byte[] macBytes) {
        if (null == macBytes) {
            return;
        }

        if (6 != macBytes.length) {
            return;
        }
        mMac =
                String.format("%02X:%02X:%02X:%02X:%02X:%02X", macBytes[5],
                        macBytes[4],
                        macBytes[3], macBytes[2], macBytes[1], macBytes[0]);
    }

    /**
     * Get Mac address
     *
     * @return Mac address
     */
    public String getMac() {
        return mMac;
    }

    /**
     * Set Mac address
     *
     * @param mac Mac address
     */
    public void setMac(String mac) {
        mMac = mac;
    }

    /**
     * Get hardware Version
     *
     * @return hardware Version
     */
    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    /**
     * Set hardware Version
     *
     * @param strHardwareVersion Hardware Version
     */
    public void setHardwareVersion(String strHardwareVersion) {
        mHardwareVersion = strHardwareVersion;
    }

    /**
     * A null array leaves the old value. Java always supports UTF-8, so the catch only logs.
     */
    public void setHardwareVersionFromBytes(byte[] hardwareVersionBytes) {
        if (null != hardwareVersionBytes) {
            try {
                mHardwareVersion = new String(hardwareVersionBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get Software Version
     *
     * @return Software Version
     */
    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    /**
     * Set Software Version
     *
     * @param strSoftwareVersion Software Version
     */
    public void setSoftwareVersion(String strSoftwareVersion) {
        mSoftwareVersion = strSoftwareVersion;
    }

    /**
     * Same as the hardware version: a null array is ignored and the bytes are decoded as UTF-8.
     */
    public void setSoftwareVersionFromBytes(byte[] softwareVersionBytes) {
        if (null != softwareVersionBytes) {
            try {
                mSoftwareVersion = new String(softwareVersionBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get Lock factory time
     *
     * @return Lock factory time
     */
    public Date getFactoryTime() {
        return mFactoryTime;
    }

    /**
     * Set Lock factory time information
     *
     * @param factoryTime Lock factory time information
     */
    public void setFactoryTime(Date factoryTime) {
        mFactoryTime = factoryTime;
    }

    /**
     * The lock sends seconds and Date takes milliseconds, so 1 becomes 1000 ms. The multiply is
     * done in long, so it does not overflow int.
     */
    public void setFactoryTimeFromLong(long time) {
        mFactoryTime = new Date(time * 1000);
    }

    /**
     * Get Lock time information
     *
     * @return Lock time information
     */
    public LockTimeClass getLockTimeClass() {
        return mLockTimeClass;
    }

    /**
     * Set Lock time information
     *
     * @param lockTimeClass Lock time information
     */
    public void setLockTimeClass(LockTimeClass lockTimeClass) {
        mLockTimeClass = lockTimeClass;
    }

    /**
     * This changes the current LockTimeClass in place, so an object passed to setLockTimeClass
     * earlier changes too.
     */
    public void setLockTimeFromLong(long time) {
        mLockTimeClass.setLockTime(new Date(time * 1000));
    }

    /**
     * Byte 0 holds the hours and byte 1 the minutes, both signed. 0xFB gives -5, not 251. There is
     * no null or length check, so null or fewer than 2 bytes throws.
     */
    public void setLockTimezoneFromBytes(byte[] bytesZone) {

        int timezone = bytesZone[0];
        int timezoneMin = bytesZone[1];
        mLockTimeClass.setTimezone(timezone);
        mLockTimeClass.setTimezoneMin(timezoneMin);
    }

    /**
     * Only an array of exactly 4 bytes is accepted; anything else keeps the current DST.
     */
    public void setLockDstFromBytes(byte[] lockDstBytes) {
        if (null == lockDstBytes) {
            return;
        }

        if (4 != lockDstBytes.length) {
            return;
        }
        mLockTimeClass.setDSTClass(new DSTClass(lockDstBytes));
    }

    /**
     * Get Lock Serial
     *
     * @return Lock Serial
     */
    public int getSerialId() {
        return mSerialId;
    }

    /**
     * Set Lock Serial
     *
     * @param serialId Lock Serial
     */
    public void setSerialId(int serialId) {
        mSerialId = serialId;
    }

    public void setSerialIdFromBytes(byte[] serialIdBytes) {
        mSerialId = DataFormatUtils.byteArrayToInt(serialIdBytes);
    }

    /**
     * Get Lock cylinderData
     *
     * @return : Lock cylinderData
     */
    public int getCylinderId() {
        return mCylinderId;
    }

    /**
     * Set Lock cylinderData
     *
     * @param cylinderId : Lock cylinderData
     */
    public void setCylinderId(int cylinderId) {
        mCylinderId = cylinderId;
    }

    public void setCylinderIdFromBytes(byte[] cylinderIdBytes) {
        mCylinderId = DataFormatUtils.byteArrayToInt(cylinderIdBytes);
    }

    /**
     * Return Lock cylinderData as 2 bytes
     *
     * @return Lock cylinderData bytes
     */
    public byte[] getCylinderIdBytes() {
        // The cylinder ID is always sent as 2 bytes.
        return DataFormatUtils.intToByteArray(mCylinderId, 2);
    }

    /**
     * Get lock battery
     *
     * @return Lock battery
     */
    public int getBattery() {
        return mBattery;
    }

    /**
     * Set lock battery
     *
     * @param battery lock battery
     */
    public void setBattery(int battery) {
        mBattery = battery;
    }

    public void setBatteryFromBytes(byte[] batteryBytes) {
        mBattery = DataFormatUtils.byteArrayToInt(batteryBytes);
    }

    /**
     * Get Lock Number
     *
     * @return Lock Number
     */
    public LockNoClass getLockNoClass() {
        return mLockNoClass;
    }

    /**
     * Set Lock Number
     *
     * @param lockNoClass Lock Number
     */
    public void setLockNoClass(LockNoClass lockNoClass) {
        mLockNoClass = lockNoClass;
    }

    /**
     * The array must be exactly 3 bytes: building, floor, room. Masking with 0xFF keeps each value
     * in 0..255, so 0xFF gives 255 rather than -1.
     */
    public void setLockNoClassFromBytes(byte[] lockNoClassBytes) {
        if (null == lockNoClassBytes) {
            return;
        }

        if (3 != lockNoClassBytes.length) {
            return;
        }
        mLockNoClass.setBuildingNo(lockNoClassBytes[0] & 0xFF);
        mLockNoClass.setFloorNo(lockNoClassBytes[1] & 0xFF);
        mLockNoClass.setRoomNo(lockNoClassBytes[2] & 0xFF);
    }

    /**
     * Get bytes to save
     *
     * @return Get bytes to save
     */

    public byte[] getLockNoClassBytes() {
        return mLockNoClass.getLockNo();
    }

    /**
     * Only the low 8 bits of the special type are sent.
     */
    public byte[] getLockSpecialTypeBytes() {
        return new byte[]{
                (byte) (mLockNoClass.getSpecialLockType() & 0xFF)};
    }

    /**
     * Only a 1-byte array is accepted; any other length keeps the current value.
     */
    public void setLockSpecialTypeFromBytes(byte[] specialTypeBytes) {
        if (null == specialTypeBytes) {
            return;
        }

        if (1 != specialTypeBytes.length) {
            return;
        }
        mLockNoClass.setSpecialLockType(specialTypeBytes[0] & 0xFF);
    }

    /**
     * Get Lock type
     *
     * @return Lock type
     */
    public LockTypeEnum getLockTypeEnum() {
        return mLockTypeEnum;
    }

    /**
     * Set Lock type
     *
     * @param lockTypeEnum Lock type
     */
    public void setLockTypeEnum(LockTypeEnum lockTypeEnum) {
        mLockTypeEnum = lockTypeEnum;
    }

    /**
     * Only element 0 is read and extra bytes are ignored. A null or empty array throws.
     */
    public void setLockTypeFromBytes(byte[] lockTypeBytes) {
        mLockTypeEnum = LockTypeEnum.fromByte(lockTypeBytes[0]);
    }

    /**
     * Gets the Lock type through the underlying communication protocol
     *
     * @return Lock type
     */
    public byte[] getLockTypeBytes() {
        return new byte[]{mLockTypeEnum.toByte()};
    }

    /**
     * Get automatic locking time
     *
     * @return Automatic locking of time
     */
    public int getAutoLockTimeSec() {
        return mAutoLockTimeSec;
    }

    /**
     * Set automatic locking of time
     *
     * @param autoLockTimeSec Automatic locking of time
     */
    public void setAutoLockTimeSec(int autoLockTimeSec) {
        mAutoLockTimeSec = autoLockTimeSec;
    }

    public void setAutoLockTimeSecFromBytes(byte[] autoLockTimeSecBytes) {
        mAutoLockTimeSec = DataFormatUtils.byteArrayToInt(autoLockTimeSecBytes);
    }

    /**
     * Get bytes to automatic locking
     *
     * @return bytes to automatic locking
     */
    public byte[] getAutoLockTimeSecBytes() {
        // Only the low 8 bits go on the wire. 300 seconds is sent as 300 & 0xFF = 44, so values
        // above 255 do not survive.
        return new byte[]{(byte) (mAutoLockTimeSec & 0xFF)};
    }

    /**
     * Get BLE broadcast interval, in units of 100MS
     *
     * @return BLE broadcast interval, in units of 100MS
     */
    public int getBleBroadcastIntervalTime() {
        return mBleBroadcastIntervalTime;
    }

    /**
     * Set BLE broadcast interval, in units of 100MS
     *
     * @param bleBroadcastIntervalTime BLE broadcast interval, in units of 100MS
     */
    public void setBleBroadcastIntervalTime(int bleBroadcastIntervalTime) {
        mBleBroadcastIntervalTime = bleBroadcastIntervalTime;
    }

    public void setBleBroadcastIntervalTimeFromBytes(byte[] bleBroadcastIntervalTimeBytes) {
        mBleBroadcastIntervalTime =
                DataFormatUtils.byteArrayToInt(bleBroadcastIntervalTimeBytes);
    }

    /**
     * Get the BLE broadcast interval via the underlying communication protocol bytes
     *
     * @return Get the BLE broadcast interval via the underlying communication protocol bytes
     */
    public byte[] getBleBroadcastIntervalTimeBytes() {
        // Same single-byte limit as the auto-lock time. The default 8 is sent as 0x08.
        return new byte[]{(byte) (mBleBroadcastIntervalTime & 0xFF)};
    }

    /**
     * Get Verification Permissions Pattern
     *
     * @return Verification Permissions Pattern
     */
    public VerifyPermissionModeEnum getVerifyPermissionModeEnum() {
        return mVerifyPermissionModeEnum;
    }

    /**
     * Set Verification Permissions Pattern
     *
     * @param verifyPermissionModeEnum Verification Permissions Pattern
     */
    public void setVerifyPermissionModeEnum(VerifyPermissionModeEnum verifyPermissionModeEnum) {
        mVerifyPermissionModeEnum = verifyPermissionModeEnum;
    }

    /**
     * Get Verification Permissions Pattern bytes
     *
     * @return Verification Permissions Pattern bytes
     */
    public byte[] getVerifyPermissionModeBytes() {
        return new byte[]{mVerifyPermissionModeEnum.toByte()};
    }

    /**
     * Set Verification Permissions Pattern from bytes
     *
     * @param verifyPermissionModeBytes Verification Permissions Pattern
     */
    public void setVerifyPermissionModeFromBytes(byte[] verifyPermissionModeBytes) {
        mVerifyPermissionModeEnum =
                VerifyPermissionModeEnum.fromByte(verifyPermissionModeBytes[0]);
    }
    /**
     * Like the other one-setting parsers, this reads only element 0 and throws on a null or empty
     * array.
     */
    public void setLightModeFromBytes(byte[] lightModeBytes) {
        mLight =
                EnableEnum.fromByte(lightModeBytes[0]);
    }

    public void setProtectFromBytes(byte[] protectBytes) {
        mProtect =
                EnableEnum.fromByte(protectBytes[0]);
    }
    public void setBeepFromBytes(byte[] beepBytes) {
       mBeep= EnableEnum.fromByte(beepBytes[0]);
    }
    public void setTempPinCodeFromBytes(byte[] tempPinCodeBytes) {
        mTempPinCode =
                EnableEnum.fromByte(tempPinCodeBytes[0]);
    }
    /**
     * Only 0x00 means false; any other value, such as 0x01 or 0xFF, sets the flag.
     */
    public void setIsUsePKFromBytes(byte[] usePKBytes){
        if(usePKBytes[0]==0x00){
            mIsUsePK=false;

        }else{
            mIsUsePK=true;
        }

    }


    /**
     * Get Lock prohibited sign
     *
     * @return Lock prohibited sign
     */
    public LockForbiddenFlagEnum getLockForbiddenFlagEnum() {
        return mLockForbiddenFlagEnum;
    }

    /**
     * Set Lock prohibited sign
     *
     * @param lockForbiddenFlagEnum Lock prohibited sign
     */
    public void setLockForbiddenFlagEnum(LockForbiddenFlagEnum lockForbiddenFlagEnum) {
        mLockForbiddenFlagEnum = lockForbiddenFlagEnum;
    }

    public void setLockForbiddenFlagFromBytes(byte[] lockForbiddenFlagBytes) {
        mLockForbiddenFlagEnum = LockForbiddenFlagEnum.fromByte(lockForbiddenFlagBytes[0]);
    }

    /**
     * Get bytes to Lock prohibited sign
     *
     * @return bytes to Lock prohibited sign
     */
    public byte[] getLockForbiddenFlagBytes() {
        return new byte[]{mLockForbiddenFlagEnum.toByte()};
    }

    /**
     * Get hot point Mode
     *
     * @return hot point Mode
     */
    public EnableEnum getHotPointModeEnum() {
        return mHotPointModeEnum;
    }

    /**
     * Set hot point Mode
     *
     * @param hotPointModeEnum hot point Mode
     */
    public void setHotPointModeEnum(EnableEnum hotPointModeEnum) {
        mHotPointModeEnum = hotPointModeEnum;
    }

    public void setHotPointModeFromBytes(byte[] hotPointModeBytes) {
        mHotPointModeEnum = EnableEnum.fromByte(hotPointModeBytes[0]);
    }

    /**
     * Get office mode
     *
     * @return Office mode
     */
    public OfficeModeEnum getOfficeModeEnum() {
        return mOfficeModeEnum;
    }

    /**
     * Set office mode
     *
     * @param officeModeEnum Office mode
     */
    public void setOfficeModeEnum(OfficeModeEnum officeModeEnum) {
        mOfficeModeEnum = officeModeEnum;
    }

    public void setOfficeModeFromBytes(byte[] officeModeBytes) {
        mOfficeModeEnum = OfficeModeEnum.fromByte(officeModeBytes[0]);
    }

    /**
     * Get automatically clear overdue permissions
     *
     * @return Automatically clear overdue permissions
     */
    public EnableEnum getAutoCleanOverduePermissionEnum() {
        return mAutoCleanOverduePermissionEnum;
    }

    /**
     * Set automatically clear overdue permissions
     *
     * @param autoCleanOverduePermissionEnum Automatically clear overdue permissions
     */
    public void setAutoCleanOverduePermissionEnum(EnableEnum autoCleanOverduePermissionEnum) {
        mAutoCleanOverduePermissionEnum = autoCleanOverduePermissionEnum;
    }

    /**
     * Get automatically clear overdue permissions
     *
     * @return Automatically clear overdue permissions
     */
    public byte[] getAutoCleanOverduePermissionBytes() {
        return new byte[]{mAutoCleanOverduePermissionEnum.toByte()};
    }

    /**
     * Set automatically clear overdue permissions from bytes
     *
     * @param autoCleanOverduePermissionBytes Automatically clear overdue permissions
     */
    public void setAutoCleanOverduePermissionFromBytes(byte[] autoCleanOverduePermissionBytes) {
        mAutoCleanOverduePermissionEnum =
                EnableEnum.fromByte(autoCleanOverduePermissionBytes[0]);
    }

    /**
     * Get automatically clean the blacklist
     *
     * @return Automatically clean the blacklist
     */
    public EnableEnum getAutoCleanOverdueBlackListEnum() {
        return mAutoCleanOverdueBlackListEnum;
    }

    /**
     * Set automatically clean the blacklist
     *
     * @param autoCleanOverdueBlackListEnum Automatically clean the blacklist
     */
    public void setAutoCleanOverdueBlackListEnum(EnableEnum autoCleanOverdueBlackListEnum) {
        mAutoCleanOverdueBlackListEnum = autoCleanOverdueBlackListEnum;
    }

    public void setAutoCleanOverdueBlackListFromBytes(byte[] autoCleanOverdueBlackListBytes) {
        mAutoCleanOverdueBlackListEnum =
                EnableEnum.fromByte(autoCleanOverdueBlackListBytes[0]);
    }

    /**
     * Get automatically clean the blacklist
     *
     * @return Automatically clean the blacklist
     */
    public byte[] getAutoCleanOverdueBlackListBytes() {
        return new byte[]{mAutoCleanOverdueBlackListEnum.toByte()};
    }
    /**
     * Beep, light, protect and temp PIN are each sent as one byte taken from their enum code.
     */
    public byte[] getBeepBytes() {
        return new byte[]{mBeep.toByte()};
    }
    public byte[] getLightBytes() {
        return new byte[]{mLight.toByte()};
    }
    public byte[] getProtectBytes() {
        return new byte[]{mProtect.toByte()};
    }

    public byte[] getTempPinCodeBytes() {
        return new byte[]{mTempPinCode.toByte()};
    }


    public EnableEnum getBeep() {
        return mBeep;
    }

    public void setBeep(EnableEnum mBeep) {
        this.mBeep = mBeep;
    }

    public EnableEnum getLight() {
        return mLight;
    }

    public void setLight(EnableEnum mLight) {
        this.mLight = mLight;
    }

    public EnableEnum getProtect() {
        return mProtect;
    }

    public void setProtect(EnableEnum mProtect) {
        this.mProtect = mProtect;
    }

    public EnableEnum getTempPinCode() {
        return mTempPinCode;
    }

    public void setTempPinCode(EnableEnum mTempPinCode) {
        this.mTempPinCode = mTempPinCode;
    }

    public boolean getIsUsePK() {
        return mIsUsePK;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        // 64 is only the starting capacity; the buffer grows as needed.
        StringBuffer stringBasicInfo = new StringBuffer(64);

        // %S upper-cases its argument, so the Mac, the versions and the formatted times print in
        // capitals.
        stringBasicInfo.append(String.format("Mac:%S\n", mMac))
                .append(String.format("HardwareVersion:%S\n", mHardwareVersion))
                .append(String.format("SoftwareVersion:%S\n", mSoftwareVersion))
                .append(String.format("FactoryTime:%S\n", TimeUtils.dateToNotYMDHMS(mFactoryTime)))
                .append(String.format("LockTime:%S\n", TimeUtils.dateToNotYMDHMS(mLockTimeClass.getLockTime())))
                .append(String.format("SerialId:%d\n", mSerialId))
                .append(String.format("CylinderId:%d\n", mCylinderId))
                .append(String.format("Battery:%d", mBattery) + "%\n")
                .append(String.format("Building No. :%d;Floor No. :%d;Room No. :%d; " +
                                "Special Type No. :%d\n", mLockNoClass.getBuildingNo(),
                        mLockNoClass.getFloorNo(), mLockNoClass.getRoomNo(),
                        mLockNoClass.getSpecialLockType()))
                .append(String.format("LockType:%d \n",
                        mLockTypeEnum.toInteger()))
                .append(String.format("AutoLockTime:%d S\n", mAutoLockTimeSec))
                .append(String.format("BleBroadcastIntervalTime:%d *100MS\n",
                        mBleBroadcastIntervalTime))
                .append(String.format("VerifyPermissionModeEnum:%d \n",
                        mVerifyPermissionModeEnum.toInteger()))
                .append(String.format("LockForbiddenFlagEnum:%d \n",
                        mLockForbiddenFlagEnum.toInteger()))
                .append(String.format("HotPointModeEnum:%d \n",
                        mHotPointModeEnum.toInteger()))
                .append(String.format("AutoCleanOverduePermissionEnum:%d \n",
                        mAutoCleanOverduePermissionEnum.toInteger()))
                .append(String.format("AutoCleanOverdueBlackListEnum:%d \n",
                        mAutoCleanOverdueBlackListEnum.toInteger()))
                .append(String.format("OfficeModeEnum:%d \n",
                        mOfficeModeEnum.toInteger()))
                .append(String.format("Timezone:UTC%d:%d\n",
                        mLockTimeClass.getTimezone(),
                        mLockTimeClass.getTimezoneMin()))
                .append(String.format("DST:%s -- %s\n",
                        mLockTimeClass.getDSTClass().getBeginTime().toString(),
                        mLockTimeClass.getDSTClass().getEndTime().toString()))
                .append(String.format("BeepEnum:%d \n",
                        mBeep.toInteger()))
                .append(String.format("LightEnum:%d \n",
                        mLight.toInteger()))
                .append(String.format("ProtectEnum:%d \n",
                        mProtect.toInteger()))
                .append(String.format("TempPinCode:%d \n",
                        mTempPinCode.toInteger()));

        return stringBasicInfo.toString();
    }


}
