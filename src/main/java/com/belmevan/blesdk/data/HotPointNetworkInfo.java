/*
 * Holds a device's networking snapshot and fills it by parsing one fixed 193-byte block: MAC,
 * status byte, target-server settings, device IP settings and Wi-Fi credentials. setDataFromBytes
 * walks the block at fixed offsets and builds new TargetServerInfo, HotPointIPInfo and
 * HotPointWifiInfo objects, which the getters then expose. Until a valid block is parsed, fields
 * keep their declared defaults. toString flattens every part into one multi-line summary.
 */
package com.belmevan.blesdk.data;

import android.annotation.SuppressLint;

import com.belmevan.blesdk.bean.DeviceIPModeEnum;
import com.belmevan.blesdk.bean.NetworkModeEnum;
import com.belmevan.blesdk.bean.NetworkStatusEnum;
import com.belmevan.blesdk.bean.NetworkTransmissionModeEnum;
import com.belmevan.blesdk.bean.WifiAuthModeEnum;
import com.belmevan.blesdk.bean.WifiCodeEncryModeEnum;
import rayo.logicsdk.utils.DataFormatUtils;

import java.io.UnsupportedEncodingException;

/**
 * <pre> HotPoint Network Info:(193Bytes) 
 * <code>
 * ®mac address              6Bytes
 * ®wifi & server Networking status    1Bytes
 * ®Target server info ↓
 * 		®networking mode    1Bytes
 * 		®transport protocol  1Bytes
 * 		®Target server IP	4Bytes
 * 		®Target server port  2Bytes
 * ®DeviceIP info ↓
 * 		®ip allocation mode  1Bytes
 * 		®ip address     4Bytes
 * 		®subnet mask    4Bytes
 * 		®gateway      4Bytes
 * ®Device wifi info  ↓
 * 		®ssid length    1Bytes
 * 		®wifi password length 1Bytes
 * 		®wifi auth method  1Bytes
 * 		®wifi encryption   1Bytes
 *		®wifi signal    1Bytes
 * 		®SSID       32Bytes
 * 		®password     128Bytes  
 * </code></pre>
 * 
 */
public class HotPointNetworkInfo {
    /**
     * Placeholder until a block is parsed; parsed MACs use two uppercase hex digits per byte, e.g.
     * 0A:1B:2C:3D:4E:5F.
     */
    private String mMac = "0:0:0:0:0:0";
    private NetworkStatusEnum mNetworkStatusEnum = NetworkStatusEnum.OFFLINE_ENUM;
    private TargetServerInfo mTargetServerInfo = new TargetServerInfo();
    private HotPointWifiInfo mHotPointWifiInfo = new HotPointWifiInfo();
    private HotPointIPInfo mHotPointIPInfo = new HotPointIPInfo();

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public NetworkStatusEnum getNetworkStatusEnum() {
        return mNetworkStatusEnum;
    }

    public void setNetworkStatusEnum(NetworkStatusEnum networkStatusEnum) {
        mNetworkStatusEnum = networkStatusEnum;
    }

    public TargetServerInfo getTargetServerInfo() {
        return mTargetServerInfo;
    }

    public void setTargetServerInfo(TargetServerInfo targetServerInfo) {
        mTargetServerInfo = targetServerInfo;
    }

    public HotPointWifiInfo getHotPointWifiInfo() {
        return mHotPointWifiInfo;
    }

    public void setHotPointWifiInfo(HotPointWifiInfo hotPointWifiInfo) {
        mHotPointWifiInfo = hotPointWifiInfo;
    }

    public HotPointIPInfo getHotPointIPInfo() {
        return mHotPointIPInfo;
    }

    public void setHotPointIPInfo(HotPointIPInfo hotPointIPInfo) {
        mHotPointIPInfo = hotPointIPInfo;
    }


    @SuppressLint("DefaultLocale")
	public void setDataFromBytes(byte[] bytes) {
        // An array that is null or not exactly 193 bytes is ignored silently, leaving every field
        // as it was.
        if (null != bytes && bytes.length == 193) {
            // The MAC comes from bytes 0 to 5; Formatter's %X prints a negative byte as its
            // unsigned value, so -1 shows as FF.
            try {
            	//mac
                mMac = String.format("%02X:%02X:%02X:%02X:%02X:%02X", bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5]);//hex
                //wifi& server status
                mNetworkStatusEnum = NetworkStatusEnum.fromByte(bytes[6]);
                //server tiles
                mTargetServerInfo = new TargetServerInfo();
                // Server block spans bytes 7 to 14: mode at 7, transport at 8, IPv4 at 9 to 12,
                // port at 13 to 14. A fresh TargetServerInfo is built, so a reference taken
                // earlier from getTargetServerInfo keeps the old values.
                mTargetServerInfo.setNetworkModeEnum(NetworkModeEnum.fromByte(bytes[7]));
                mTargetServerInfo.setNetworkTransmissionModeEnum(NetworkTransmissionModeEnum.fromByte(bytes[8]));
                // Masking with 0xFF maps each signed byte to 0 to 255, so byte -64 prints as 192.
                mTargetServerInfo.setTargetServerIP(String.format("%d.%d.%d.%d", bytes[9] & 0xFF, bytes[10] & 0xFF, bytes[11] & 0xFF, bytes[12] & 0xFF));
                mTargetServerInfo.setTargetServerPort(DataFormatUtils.byte2Int(bytes, 13, 2));
                //ip tiles
                mHotPointIPInfo = new HotPointIPInfo();
                // IP block: allocation mode at 15, then address, mask and gateway as four bytes
                // each at 16, 20 and 24.
                mHotPointIPInfo.setDeviceIPModeEnum(DeviceIPModeEnum.fromByte(bytes[15]));
                mHotPointIPInfo.setDeviceIP(String.format("%d.%d.%d.%d", bytes[16] & 0xFF, bytes[17] & 0xFF, bytes[18] & 0xFF, bytes[19] & 0xFF));
                mHotPointIPInfo.setDeviceMask(String.format("%d.%d.%d.%d", bytes[20] & 0xFF, bytes[21] & 0xFF, bytes[22] & 0xFF, bytes[23] & 0xFF));
                mHotPointIPInfo.setDeviceGateway(String.format("%d.%d.%d.%d", bytes[24] & 0xFF, bytes[25] & 0xFF, bytes[26] & 0xFF, bytes[27] & 0xFF));
                //wifi tiles
                mHotPointWifiInfo = new HotPointWifiInfo();
                // Length bytes at 28 and 29 are clamped to the 32-byte SSID and 128-byte password
                // fields, so a length byte of 0xFF (255) yields 32 and the copies below stay
                // inside the block; bytes past the given length are ignored.
                int ssidLength = Math.min(bytes[28] & 0xFF, 32);
                int passwordLength = Math.min(bytes[29] & 0xFF, 128);
                byte[] ssid = new byte[ssidLength];
                byte[] password = new byte[passwordLength];
                // Auth mode, encryption mode and unsigned signal come from bytes 30, 31 and 32.
                mHotPointWifiInfo.setWifiAuthModeEnum(WifiAuthModeEnum.fromByte(bytes[30]));
                mHotPointWifiInfo.setWifiCodeEncryModeEnum(WifiCodeEncryModeEnum.fromByte(bytes[31]));
                mHotPointWifiInfo.setWifiSignal(bytes[32] & 0xFF);
                // SSID text starts at offset 33 with 32 bytes reserved; the password starts at 65
                // and can reach the last index 192.
                System.arraycopy(bytes, 33, ssid, 0, ssidLength);
                mHotPointWifiInfo.setSSID(new String(ssid, "UTF8"));
                System.arraycopy(bytes, 65, password, 0, passwordLength);
                mHotPointWifiInfo.setPassword(new String(password, "UTF8"));
            } catch (UnsupportedEncodingException e) {
                // On this exception the trace is printed and the method returns with whatever
                // fields were already assigned.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // The %S conversion upper-cases each value, so SSID and password appear capitalized here
        // rather than as stored.
        return new StringBuilder(64)
                .append(String.format("DeviceMac:%S \n", mMac))
                .append(String.format("NetworkStatus:%S \n", mNetworkStatusEnum))
                .append(String.format("NetworkMode:%S \n", mTargetServerInfo.getNetworkModeEnum()))
                .append(String.format("NetworkTransmissionMode:%S \n", mTargetServerInfo.getNetworkTransmissionModeEnum()))
                .append(String.format("TargetServerIP:%S \n", mTargetServerInfo.getTargetServerIP()))
                .append(String.format("TargetServerPort:%S \n", mTargetServerInfo.getTargetServerPort()))
                .append(String.format("DeviceIPMode:%S \n", mHotPointIPInfo.getDeviceIPModeEnum()))
                .append(String.format("DeviceIP:%S \n", mHotPointIPInfo.getDeviceIP()))
                .append(String.format("DeviceGateway:%S \n", mHotPointIPInfo.getDeviceGateway()))
                .append(String.format("DeviceGateMask:%S \n", mHotPointIPInfo.getDeviceMask()))
                .append(String.format("SSID:%S \n", mHotPointWifiInfo.getSSID()))
                .append(String.format("Password:%S \n", mHotPointWifiInfo.getPassword()))
                .append(String.format("WifiAuthModeEnum:%S \n", mHotPointWifiInfo.getWifiAuthModeEnum()))
                .append(String.format("WifiCodeEncryModeEnum:%S \n", mHotPointWifiInfo.getWifiCodeEncryModeEnum()))
                .append(String.format("WifiSignal:%S \n", mHotPointWifiInfo.getWifiSignal()))
                .toString();
    }
}
