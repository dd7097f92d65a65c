/*
 * Holds a device's addressing mode and dotted IPv4 address, mask and gateway, and packs them into
 * a 13-byte payload.
 */
package com.belmevan.blesdk.data;

import com.belmevan.blesdk.bean.DeviceIPModeEnum;

public class HotPointIPInfo {
    private DeviceIPModeEnum mDeviceIPModeEnum = DeviceIPModeEnum.DHCP_IP_ENUM;
    private String mDeviceIP = "0.0.0.0";
    private String mDeviceMask = "0.0.0.0";
    private String mDeviceGateway = "0.0.0.0";

    public DeviceIPModeEnum getDeviceIPModeEnum() {
        return mDeviceIPModeEnum;
    }

    public void setDeviceIPModeEnum(DeviceIPModeEnum mDeviceIPModeEnum) {
        this.mDeviceIPModeEnum = mDeviceIPModeEnum;
    }

    public String getDeviceIP() {
        return mDeviceIP;
    }

    public void setDeviceIP(String aDeviceIP) {
        this.mDeviceIP = aDeviceIP;
    }

    public String getDeviceMask() {
        return mDeviceMask;
    }

    public void setDeviceMask(String aDeviceMask) {
        this.mDeviceMask = aDeviceMask;
    }

    public String getDeviceGateway() {
        return mDeviceGateway;
    }

    public void setDeviceGateway(String aDeviceGateway) {
        this.mDeviceGateway = aDeviceGateway;
    }

    /**
     * Layout: mode at 0, address 1-4, mask 5-8, gateway 9-12. An address that does not split into
     * exactly four parts leaves its four bytes at 0 instead of failing.
     */
    public byte[] getDataBytes() {
        byte[] result = new byte[13];
        result[0] = mDeviceIPModeEnum.toByte();

        String[] ipStr = mDeviceIP.split("\\.");
        if (ipStr.length == 4) {
            result[1] = (byte) Integer.parseInt(ipStr[0]);
            result[2] = (byte) Integer.parseInt(ipStr[1]);
            result[3] = (byte) Integer.parseInt(ipStr[2]);
            result[4] = (byte) Integer.parseInt(ipStr[3]);
        }

        String[] ipMask = mDeviceMask.split("\\.");
        if (ipMask.length == 4) {
            result[5] = (byte) Integer.parseInt(ipMask[0]);
            result[6] = (byte) Integer.parseInt(ipMask[1]);
            result[7] = (byte) Integer.parseInt(ipMask[2]);
            result[8] = (byte) Integer.parseInt(ipMask[3]);
        }

        String[] ipGateway = mDeviceGateway.split("\\.");
        if (ipGateway.length == 4) {
            result[9] = (byte) Integer.parseInt(ipGateway[0]);
            result[10] = (byte) Integer.parseInt(ipGateway[1]);
            result[11] = (byte) Integer.parseInt(ipGateway[2]);
            result[12] = (byte) Integer.parseInt(ipGateway[3]);
        }

        return result;
    }
}
