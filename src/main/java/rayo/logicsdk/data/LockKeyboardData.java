/*
 * Keeps a keyboard's identity and link settings and converts them to and from byte records.
 * setKeyboardInfoFromBytes fills the identity fields from a 60-byte record: its own MAC, hardware
 * and software versions, factory time and serial id, plus the MAC and name of its connected lock.
 * getKeyboardInfoToBytes covers only the link, packing the lock MAC and name, the beep and light
 * flags and the three code arrays into 64 bytes. The two layouts differ, and beep, light and the
 * codes are written to bytes but never read back from them.
 */
package rayo.logicsdk.data;

import java.util.Date;

import rayo.logicsdk.bean.EnableEnum;
import rayo.logicsdk.bean.LockCodeClass;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.TimeUtils;

public class LockKeyboardData {
    private String mMac = "";
    private String mHardwareVersion = "";
    private String mSoftwareVersion = "";
    private Date mFactoryTime = new Date(0);
    private int mSerialId = 0;
    private String mConnectLockBleMac = "";
    private String mConnectLockBleName = "";
    private EnableEnum mBeep = EnableEnum.UN_SET_ENUM;
    private EnableEnum mLight = EnableEnum.UN_SET_ENUM;
    /**
     * The three code arrays start as the LockCodeClass defaults. getKeyboardInfoToBytes copies 4
     * bytes from sysCode and 16 each from ivCode and registerCode, so a shorter array set here
     * makes it throw ArrayIndexOutOfBoundsException.
     */
    private byte[] sysCode = LockCodeClass.DEFINE_SYS_CODE;
    private byte[] ivCode = LockCodeClass.DEFINE_IV_CODE;
    private byte[] registerCode = LockCodeClass.DEFINE_REGISTER_CODE;

    public void setKeyboardInfoFromBytes(byte[] bytes) {
        // A null array or any length other than 60 is ignored, and every field keeps its value.
        if ((null != bytes) && bytes.length == 60) {
            // Formatter prints a negative byte under %X as its unsigned value, so byte 0xAB gives
            // "AB" with no sign extension. Bytes 0..5 are the keyboard's own MAC.
            this.mMac = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                    bytes[0],
                    bytes[1],
                    bytes[2],
                    bytes[3],
                    bytes[4],
                    bytes[5]);
            // The two versions are 10-byte fields at 6..15 and 16..25, decoded with the platform
            // default charset. trim removes the zero padding.
            this.mHardwareVersion = new String(bytes, 6, 10).trim();
            this.mSoftwareVersion = new String(bytes, 16, 10).trim();
            // Bytes 26..29 hold seconds, which are scaled to milliseconds for Date.
            this.mFactoryTime = new Date(DataFormatUtils.FourBytesToLong(bytes, 26) * 1000L);
            this.mSerialId = DataFormatUtils.byte2Int(bytes, 30, 4);
            this.mConnectLockBleMac = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                    bytes[34],
                    bytes[35],
                    bytes[36],
                    bytes[37],
                    bytes[38],
                    bytes[39]);
            // Bytes 40..59 hold the connected lock's name. Bytes 34..39 above hold its MAC,
            // formatted the same way as the keyboard's.
            this.mConnectLockBleName = new String(bytes, 40, 20).trim();
        }
    }

    public byte[] getKeyboardInfoToBytes() {
        // An invalid MAC yields an empty array rather than an exception, so callers must check for
        // length 0.
        if (!DataFormatUtils.isValidMac(this.mConnectLockBleMac)) {
            return new byte[0];
        }
        byte[] bytes = new byte[64];
        String[] macPairs = this.mConnectLockBleMac.split(":");
        // Each hex pair lands at the index of its position, so "AB:..." puts 0xAB (171) into
        // bytes[0].
        for (int i = 0; i < macPairs.length; i++) {
            bytes[i] = (byte) (Integer.parseInt(macPairs[i], 16) & 0xFF);
        }
        byte[] name = this.mConnectLockBleName.getBytes();
        // The name fills bytes 6..25. It is cut at 20 bytes, and zeros follow a shorter name.
        System.arraycopy(name, 0, bytes, 6, Math.min(name.length, 20));
        // Beep and light default to UN_SET_ENUM and are sent as that value if never set.
        bytes[26] = this.mBeep.toByte();
        bytes[27] = this.mLight.toByte();
        // The register code fills 28..43, the IV code 44..59 and the system code 60..63,
        // completing the 64-byte record.
        System.arraycopy(this.registerCode, 0, bytes, 28, 16);
        System.arraycopy(this.ivCode, 0, bytes, 44, 16);
        System.arraycopy(this.sysCode, 0, bytes, 60, 4);
        return bytes;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mMac) {
        this.mMac = mMac;
    }

    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    public void setHardwareVersion(String mHardwareVersion) {
        this.mHardwareVersion = mHardwareVersion;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public void setSoftwareVersion(String mSoftwareVersion) {
        this.mSoftwareVersion = mSoftwareVersion;
    }

    public Date getFactoryTime() {
        return mFactoryTime;
    }

    public void setFactoryTime(Date mFactoryTime) {
        this.mFactoryTime = mFactoryTime;
    }

    public int getSerialId() {
        return mSerialId;
    }

    public void setSerialId(int mSerialId) {
        this.mSerialId = mSerialId;
    }

    public String getConnectLockBleMac() {
        return mConnectLockBleMac;
    }

    public void setConnectLockBleMac(String mConnectLockBleMac) {
        this.mConnectLockBleMac = mConnectLockBleMac;
    }

    public String getConnectLockBleName() {
        return mConnectLockBleName;
    }

    public void setConnectLockBleName(String mConnectLockBleName) {
        this.mConnectLockBleName = mConnectLockBleName;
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

    public byte[] getSysCode() {
        return sysCode;
    }

    public void setSysCode(byte[] sysCode) {
        this.sysCode = sysCode;
    }

    public byte[] getIvCode() {
        return ivCode;
    }

    public void setIvCode(byte[] ivCode) {
        this.ivCode = ivCode;
    }

    public byte[] getRegisterCode() {
        return registerCode;
    }

    public void setRegisterCode(byte[] registerCode) {
        this.registerCode = registerCode;
    }

    @Override
    public String toString() {
        // Only the parsed identity and link fields are printed. Beep, light and the codes are left
        // out.
        StringBuffer buffer = new StringBuffer(64);
        buffer.append(String.format("ble mac address: %s\n", this.mMac));
        buffer.append(String.format("Hardware Version: %s\n", this.mHardwareVersion));
        buffer.append(String.format("Software Version: %s\n", this.mSoftwareVersion));
        buffer.append(String.format("FactoryTime: %s\n", TimeUtils.dateToNotYMDHMS(this.mFactoryTime)));
        buffer.append(String.format("SerialId: %d\n", this.mSerialId));
        buffer.append(String.format("Connect Lock Ble Mac: %s\n", this.mConnectLockBleMac));
        buffer.append(String.format("Connect Lock Ble Name: %s\n", this.mConnectLockBleName));
        return buffer.toString();
    }
}
