/*
 * Exposes Wi-Fi information to JavaScript as a React Native native module whose two methods run
 * synchronously on the bridge. Both methods get the WifiManager from the application context,
 * switch Wi-Fi on if needed with a 3-second wait, request a scan and read the scan results.
 * startScan only stores results and configured networks in fields. getConnectWifi matches the
 * connected network's name against the scan results to fill in its auth and encryption mode, then
 * returns it as a JSON string. The context is static and set by the constructor, so every instance
 * reads whichever context was passed last.
 */
package com.fenmedor.modules;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.fenmedor.utils.WifiUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.belmevan.blesdk.bean.WifiAuthModeEnum;
import com.belmevan.blesdk.bean.WifiCodeEncryModeEnum;

import java.util.List;

/**
 * Wifi获取
 */
public class WifiScanModule extends ReactContextBaseJavaModule {

    /**
     * Shared by all instances and overwritten on each construction; both methods reach the system
     * Wi-Fi service through its application context.
     */
    private static ReactApplicationContext reactContext;

    private WifiManager mWifiManager; //扫描网络
    private List<ScanResult> mWifiList; //wifi详细列表
    private List<WifiConfiguration> mWifiConfiguration; //wifi配置
    WifiManager.WifiLock mWifiLock; //当设备进入休眠状态时，这个Lock能锁住wifi模块不关闭
    private WifiInfo mWifiInfo; // 已连接的WiFi

    public WifiScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
        WifiScanModule.reactContext = reactContext;
    }

    /**
     * Emits the named event through the RCTDeviceEventEmitter JS module; params may be null, which
     * sends the event with no payload.
     */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * 开始扫描
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void startScan() {
        try {
            mWifiManager = (WifiManager) reactContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mWifiInfo = mWifiManager.getConnectionInfo();
            // If Wi-Fi is off, an enable request is made, and only when it is accepted does the
            // thread pause 3000 ms so the radio can come up before scanning.
            if (!mWifiManager.isWifiEnabled()) {
                if (mWifiManager.setWifiEnabled(true)) Thread.sleep(3000);
            } else {
                if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    Thread.sleep(3000);
                }
            }
            // startScan only requests a scan; getScanResults returns the latest results the system
            // holds, so the list read right after can come from an earlier scan.
            mWifiManager.startScan(); //开始扫描
            // 得到扫描结果
            mWifiList = mWifiManager.getScanResults();
            // 得到配置好的网络连接
            mWifiConfiguration = mWifiManager.getConfiguredNetworks();
        } catch (InterruptedException error) {
            // On interruption the scan-result and configuration reads are skipped, so those fields
            // keep their previous values.
            error.printStackTrace();
        }
    }

    /**
     * 获取已连接的wifi
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getConnectWifi() {
        // Repeats the enable-and-scan steps of startScan, so it works even if startScan was never
        // called, and refreshes the shared fields.
        try {
            mWifiManager = (WifiManager) reactContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!mWifiManager.isWifiEnabled()) {
                if (mWifiManager.setWifiEnabled(true)) Thread.sleep(3000);
            } else {
                if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    Thread.sleep(3000);
                }
            }
            mWifiManager.startScan(); //开始扫描
            // 得到扫描结果
            mWifiList = mWifiManager.getScanResults();
            mWifiInfo = mWifiManager.getConnectionInfo();
            WifiAdapter wifiAdapter = new WifiAdapter();
            // getSSID wraps the name in double quotes (for example "\"Home\""), while
            // ScanResult.SSID does not, so the quotes are removed to make the names comparable
            // ("Home").
            wifiAdapter.setSsid(mWifiInfo.getSSID().replace("\"", "")); //自动匹配已连接WiFi，并自动完成初始化
            // Each matching entry overwrites the modes, so when several access points share the
            // name, the last one in the list wins; with no match, the defaults set in WifiAdapter
            // stay.
            for (ScanResult scanResult : mWifiList) {
                if (scanResult.SSID.equals(wifiAdapter.getSsid())) {
                    wifiAdapter.setSsid(scanResult.SSID);
                    // Turns the entry's capabilities string into a WifiKeyGen whose two fields
                    // carry the auth mode and encryption mode as integers.
                    WifiUtils.WifiKeyGen wifiKeyGen = WifiUtils.getWifiCapabilities(scanResult.capabilities);
                    wifiAdapter.setWifiAuthMode(wifiKeyGen.wifiAuthMode);
                    wifiAdapter.setWifiCodeEncryMode(wifiKeyGen.wifiCodeEncryMode);
                }
            }
            // fastjson serializes through the getters, giving keys ssid, wifiAuthMode and
            // wifiCodeEncryMode.
            return JSON.toJSONString(wifiAdapter);
        } catch (InterruptedException error) {
            error.printStackTrace();
        }
        // Reached only after an InterruptedException, so JavaScript receives an empty string
        // instead of JSON.
        return "";
    }

    /**
     * 已连接wifi的信息
     */
    class WifiAdapter {
        /**
         * Starts empty and holds the connected name with quotes removed, or the matching scan
         * entry's SSID.
         */
        private String ssid = "";
        /**
         * Default auth mode, kept when no scan entry matches the connected name.
         */
        private int wifiAuthMode = WifiAuthModeEnum.WPAPSK_ENUM.toInteger(); //加密方式
        /**
         * Default encryption mode, kept when no scan entry matches the connected name.
         */
        private int wifiCodeEncryMode = WifiCodeEncryModeEnum.AES_ENUM.toInteger(); //加密算法

        public WifiAdapter() {}

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public int getWifiAuthMode() {
            return wifiAuthMode;
        }

        public void setWifiAuthMode(int wifiAuthMode) {
            this.wifiAuthMode = wifiAuthMode;
        }

        public int getWifiCodeEncryMode() {
            return wifiCodeEncryMode;
        }

        public void setWifiCodeEncryMode(int wifiCodeEncryMode) {
            this.wifiCodeEncryMode = wifiCodeEncryMode;
        }
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript looks this module up by this exact name, so changing it breaks the JS side.
        return "WifiScanModule";
    }
}
