/*
 * Carries one Wi-Fi configuration and turns it into the raw values a byte frame needs: lengths,
 * encoded bytes and integer mode codes. A new instance starts with empty SSID and password, open
 * auth, no encryption and signal 0.
 */
package com.belmevan.blesdk.data;

import com.belmevan.blesdk.bean.WifiAuthModeEnum;
import com.belmevan.blesdk.bean.WifiCodeEncryModeEnum;

public class HotPointWifiInfo {
    /**
     * wifi authentication mode
     */
    private WifiAuthModeEnum mWifiAuthModeEnum;
    /**
     * wifi Encry mode
     */
    private WifiCodeEncryModeEnum mWifiCodeEncryModeEnum;
    /**
     * wifi's name
     */
    private String mSsid;
    /**
     * wifi password
     */
    private String mPassword;
    private int mWifiSignal;

    public HotPointWifiInfo() {
        mSsid = "";
        mPassword = "";
        mWifiAuthModeEnum = WifiAuthModeEnum.OPEN_ENUM;
        mWifiCodeEncryModeEnum = WifiCodeEncryModeEnum.NONE_ENUM;
    }

    public String getSSID() {
        return mSsid;
    }

    public void setSSID(String SSID) {
        mSsid = SSID;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public WifiAuthModeEnum getWifiAuthModeEnum() {
        return mWifiAuthModeEnum;
    }

    public void setWifiAuthModeEnum(WifiAuthModeEnum wifiAuthModeEnum) {
        mWifiAuthModeEnum = wifiAuthModeEnum;
    }

    public WifiCodeEncryModeEnum getWifiCodeEncryModeEnum() {
        return mWifiCodeEncryModeEnum;
    }

    public void setWifiCodeEncryModeEnum(WifiCodeEncryModeEnum wifiCodeEncryModeEnum) {
        mWifiCodeEncryModeEnum = wifiCodeEncryModeEnum;
    }

    public int getWifiSignal() {
        return mWifiSignal;
    }

    public void setWifiSignal(int wifiSignal) {
        mWifiSignal = wifiSignal;
    }

    /**
     * Counts chars, not encoded bytes, so it matches getSSIDBytes().length only when every
     * character encodes to one byte; getPasswordLength works the same way.
     */
    public int getSSIDLength() {
        return null == mSsid ? 0 : mSsid.length();
    }

    public int getPasswordLength() {
        return null == mPassword ? 0 : mPassword.length();
    }

    public byte[] getSSIDBytes() {
        // A null SSID yields 32 zero bytes, but a set one yields only its bytes in the platform
        // default charset, with no padding to 32; getPasswordBytes likewise uses 128.
        return null == mSsid ? new byte[32] : mSsid.getBytes();
    }

    public byte[] getPasswordBytes() {
        return null == mPassword ? new byte[128] : mPassword.getBytes();
    }

    /**
     * Returns the enum's integer code; if the mode was set to null this throws
     * NullPointerException.
     */
    public int getWifiAuth() {
        return mWifiAuthModeEnum.toInteger();
    }

    public int getWifiEncryMode() {
        return mWifiCodeEncryModeEnum.toInteger();
    }
}
