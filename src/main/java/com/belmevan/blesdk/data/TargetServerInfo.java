/*
 * Stores how a device should reach its server (transport, IPv4 text, port, network mode, test
 * mode) and packs these into a 9-byte frame with getDataBytes. The constructor gives every field a
 * default, so a fresh instance packs zeros for IP and port.
 */
package com.belmevan.blesdk.data;

import com.belmevan.blesdk.bean.NetworkModeEnum;
import com.belmevan.blesdk.bean.NetworkTestEnum;
import com.belmevan.blesdk.bean.NetworkTransmissionModeEnum;
import rayo.logicsdk.utils.DataFormatUtils;

public class TargetServerInfo {
    /**
     * transmission mode
     */
    private NetworkTransmissionModeEnum mNetworkTransmissionModeEnum;
    /**
     * network mode, e.g. WIFI-First
     */
    private NetworkModeEnum mNetworkModeEnum;
    /**
     * special network test
     */
    private NetworkTestEnum mNetworkTestEnum;
    /**
     * target server IP
     */
    private String mTargetServerIP;
    /**
     * target server port
     */
    private int mTargetServerPort;

    public TargetServerInfo() {
        mNetworkModeEnum = NetworkModeEnum.WIFI_FIRST_ENUM;
        mNetworkTransmissionModeEnum = NetworkTransmissionModeEnum.UDP_CLIENT_ENUM;
        mTargetServerIP = "0.0.0.0";
        mTargetServerPort = 0;
        mNetworkTestEnum = NetworkTestEnum.UN_TEST_ENUM;
    }

    public String getTargetServerIP() {
        return mTargetServerIP;
    }

    public void setTargetServerIP(String targetServerIP) {
        this.mTargetServerIP = targetServerIP;
    }

    public int getTargetServerPort() {
        return mTargetServerPort;
    }

    public void setTargetServerPort(int targetServerPort) {
        this.mTargetServerPort = targetServerPort;
    }

    public NetworkTransmissionModeEnum getNetworkTransmissionModeEnum() {
        return mNetworkTransmissionModeEnum;
    }

    public void setNetworkTransmissionModeEnum(NetworkTransmissionModeEnum networkTransmissionModeEnum) {
        mNetworkTransmissionModeEnum = networkTransmissionModeEnum;
    }

    public NetworkModeEnum getNetworkModeEnum() {
        return mNetworkModeEnum;
    }

    public void setNetworkModeEnum(NetworkModeEnum networkModeEnum) {
        mNetworkModeEnum = networkModeEnum;
    }

    public NetworkTestEnum getNetworkTestEnum() {
        return mNetworkTestEnum;
    }

    public void setNetworkTestEnum(NetworkTestEnum networkTestEnum) {
        mNetworkTestEnum = networkTestEnum;
    }

    public byte[] getDataBytes() {
        // Layout: byte 0 transport, 1 to 4 IP, 5 to 6 port, 7 network mode, 8 test mode; this
        // order differs from the one HotPointNetworkInfo reads.
        byte[] bytes = new byte[9];
        //transmission mode
        bytes[0] = mNetworkTransmissionModeEnum.toByte();
        //target server IP
        String[] ips = mTargetServerIP.split("\\.");
        // An IP string that does not split into exactly four parts leaves bytes 1 to 4 at zero; a
        // part that is not a number makes parseInt throw NumberFormatException.
        if (ips.length == 4) {
            // The cast keeps the low 8 bits, so "192" becomes byte -64, which is 0xC0 on the wire.
            bytes[1] = (byte) Integer.parseInt(ips[0]);
            bytes[2] = (byte) Integer.parseInt(ips[1]);
            bytes[3] = (byte) Integer.parseInt(ips[2]);
            bytes[4] = (byte) Integer.parseInt(ips[3]);
        }
        //target server port
        byte[] portBytes = DataFormatUtils.intToByteArray(mTargetServerPort, 2);
        // Only the first two bytes returned for the port are copied, into offsets 5 and 6.
        System.arraycopy(portBytes, 0, bytes, 5, 2);
        //network mode
        bytes[7] = mNetworkModeEnum.toByte();
        //special network test mode
        bytes[8] = mNetworkTestEnum.toByte();

        return bytes;
    }

}
