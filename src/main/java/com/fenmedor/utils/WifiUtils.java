package com.fenmedor.utils;

import com.belmevan.blesdk.bean.WifiAuthModeEnum;
import com.belmevan.blesdk.bean.WifiCodeEncryModeEnum;

/**
 * Reads a Wi-Fi network's auth and encryption modes from a scan result's capabilities text.
 */
public class WifiUtils {

    /**
     * wifiAuthMode is a WifiAuthModeEnum code, wifiCodeEncryMode a WifiCodeEncryModeEnum code.
     */
    public static class WifiKeyGen {
        public int wifiAuthMode;
        public int wifiCodeEncryMode;
    }

    /**
     * "[WPA2-PSK-CCMP][ESS]" gives WPA-PSK and AES (TKIP only when CCMP is absent), WEP gives shared
     * key and WEP, anything else open and none.
     */
    public static WifiKeyGen getWifiCapabilities(String capabilities) {
        WifiKeyGen wifiKeyGen = new WifiKeyGen();
        if (capabilities.contains("WPA")) {
            wifiKeyGen.wifiAuthMode = WifiAuthModeEnum.WPAPSK_ENUM.toInteger();
            wifiKeyGen.wifiCodeEncryMode = capabilities.contains("TKIP") && !capabilities.contains("CCMP")
                    ? WifiCodeEncryModeEnum.TKIP_ENUM.toInteger() : WifiCodeEncryModeEnum.AES_ENUM.toInteger();
        } else if (capabilities.contains("WEP")) {
            wifiKeyGen.wifiAuthMode = WifiAuthModeEnum.SHARED_ENUM.toInteger();
            wifiKeyGen.wifiCodeEncryMode = WifiCodeEncryModeEnum.WEP_H_ENUM.toInteger();
        } else {
            wifiKeyGen.wifiAuthMode = WifiAuthModeEnum.OPEN_ENUM.toInteger();
            wifiKeyGen.wifiCodeEncryMode = WifiCodeEncryModeEnum.NONE_ENUM.toInteger();
        }
        return wifiKeyGen;
    }
}
